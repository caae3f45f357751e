/*
 * Checks Security.verifyPurchase and the VerifyPurchase and VerifyPayData tasks against a local
 * PayServer on port 443. Each startServer replaces the running server with one whose paid check
 * counts itself and answers paid only for exactly PURCHASE and SIGN, and only when paid is true.
 */
package cn.evtalix.jzsc.miniapp.huawei.utill;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.evtalix.jzsc.miniapp.huawei.AppRunner;
import payserver.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Against the stand-in pay server on this machine, which the hosts file maps the pay host to. */
@RunWith(AppRunner.class)
public class PurchaseCheckTest {
    /**
     * The &, =, + and / make the checks pass only if the client encodes them and the server
     * decodes them back unchanged.
     */
    private static final String PURCHASE = "{\"orderId\":\"A&B=1\",\"price\":\"6.00\"}";
    private static final String SIGN = "sig+/=";

    private PayServer server;
    private final AtomicInteger checks = new AtomicInteger();

    private void startServer(boolean paid) throws Exception {
        stopServer();
        server = new PayServer(443) {
            @Override
            protected boolean paid(String data, String sign) {
                // Counts only requests that reached the server.
                checks.incrementAndGet();
                return paid && PURCHASE.equals(data) && SIGN.equals(sign);
            }
        };
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void verifyPurchaseIsTrueOnlyForAPaidAnswer() throws Exception {
        startServer(true);
        assertTrue(Security.verifyPurchase(PURCHASE, SIGN));
        assertFalse(Security.verifyPurchase(PURCHASE, "other"));
        assertFalse(Security.verifyPurchase("", SIGN));
        assertFalse(Security.verifyPurchase(PURCHASE, null));
        // Two of the four calls reach the server: empty data and a null sign are expected to be
        // refused before any request.
        assertEquals(2, checks.get());

        stopServer();
        // With no server the request fails; verifyPurchase is expected to give false, not throw.
        assertFalse(Security.verifyPurchase(PURCHASE, SIGN));
    }

    private boolean verifyPurchaseTaskRuns(boolean paid) throws Exception {
        startServer(paid);
        AtomicInteger runs = new AtomicInteger();
        // get waits for the background work; the callback is posted to the main looper, which idle
        // then runs.
        new VerifyPurchase(runs::incrementAndGet).execute(PURCHASE, SIGN).get();
        shadowOf(Looper.getMainLooper()).idle();
        return runs.get() == 1;
    }

    @Test
    public void verifyPurchaseTaskRunsItsCallbackOnlyWhenPaid() throws Exception {
        assertTrue(verifyPurchaseTaskRuns(true));
        assertFalse(verifyPurchaseTaskRuns(false));
    }

    private JSONObject deliveredBy(boolean paid) throws Exception {
        startServer(paid);
        AtomicReference<JSONObject> delivered = new AtomicReference<>();
        new VerifyPayData(delivered::set).execute(PURCHASE, SIGN).get();
        shadowOf(Looper.getMainLooper()).idle();
        return delivered.get();
    }

    @Test
    public void verifyPayDataDeliversTheReceiptOnlyWhenPaid() throws Exception {
        assertEquals("A&B=1", deliveredBy(true).getString("orderId"));
        // An unpaid answer is expected to leave the callback uncalled, so delivered stays null.
        assertNull(deliveredBy(false));
    }
}
