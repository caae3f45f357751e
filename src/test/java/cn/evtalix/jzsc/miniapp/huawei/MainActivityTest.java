/*
 * Drives MainActivity under Robolectric and checks it through shadows and the static fields that
 * the SDK classes record. start grants the phone permission and sets the IMEI before building the
 * activity, idles the main looper so posted SDK answers run, and returns the bridge registered as
 * MiniApp. Tests then call the bridge or the web view client and inspect the last loaded URL, the
 * latest toast or the next started intent. Tests that read a static field set it to null first, so
 * a value from an earlier call cannot pass.
 */
package cn.evtalix.jzsc.miniapp.huawei;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.support.api.entity.pay.PayReq;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MainActivityTest {
    private static final String GAME_URL = "https://game.example/pass_a/jdk/play/7000152";
    /**
     * Put in the shadow TelephonyManager's slot 0, and expected back as temp_gamecn_device_imei
     * and from getDeviceId.
     */
    private static final String IMEI = "861234567890123";

    private MainActivity activity;

    /** MainActivity started with READ_PHONE_STATE granted, its messages handled; returns its bridge. */
    private MainActivity.JsInterface start() throws Exception {
        // It is granted before building, so setup finds the permission held and skips the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setImei(0, IMEI);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return (MainActivity.JsInterface) shadowOf(activity.webview).getJavascriptInterface("MiniApp");
    }

    private static void idle() {
        // Runs every task due on the main looper; HMSAgent posts its answers there, so their
        // callbacks wait for this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl() {
        return shadowOf(activity.webview).getLastLoadedUrl();
    }

    @Test
    public void appStartHandsTheApplicationToHms() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), HuaweiMobileServicesUtil.application);
    }

    @Test
    public void startWithoutPhonePermissionAsksThenLoadsWhetherGrantedOrDenied() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setImei(0, IMEI);
        // The permission is denied and then granted; both answers must end with the game loaded,
        // and only the IMEI differs.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(100, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
            // The web view stays null until the permission answer arrives.
            assertNull(activity.webview);

            if (answer == PackageManager.PERMISSION_GRANTED) {
                // It is also granted on the shadow application, since the results array alone does
                // not change what a later permission check sees.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            }
            activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{answer});
            idle();
            assertEquals(GAME_URL, lastUrl());
            // A denial leaves the empty string, not null.
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? IMEI : "", activity.temp_gamecn_device_imei);
        }
    }

    @Test
    public void startWithPermissionSetsUpTheWebViewConnectsAndLoadsTheGame() throws Exception {
        start();
        assertEquals(IMEI, activity.temp_gamecn_device_imei);
        WebSettings settings = activity.webview.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getJavaScriptCanOpenWindowsAutomatically());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        // init clears connected and connect sets it, so true shows connect ran last.
        assertTrue(HMSAgent.connected);
        assertEquals(GAME_URL, lastUrl());
        // The log line is only present because start idled the looper that the update check
        // answered on.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("check app update rst:")));
    }

    @Test
    public void bridgeLoginSignsInAndHandsThePlayerToThePage() throws Exception {
        MainActivity.JsInterface bridge = start();
        bridge.login();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.imageBg).getVisibility());
        String prefix = "JavaScript:onAppData('login',";
        assertTrue(lastUrl().startsWith(prefix));
        // For JavaScript:onAppData('login',{...}) this keeps the text after the comma and drops
        // the closing parenthesis.
        JSONObject data = new JSONObject(lastUrl().substring(prefix.length(), lastUrl().length() - 1));
        // These values match the player that HMSAgent.Game.login builds; ts is its login time in
        // milliseconds, and gameAuthSign is empty but present.
        assertEquals("local-player", data.getString("playerId"));
        assertEquals("Local Player", data.getString("displayName"));
        assertEquals(1, data.getInt("isAuth"));
        assertEquals(1, data.getInt("playerLevel"));
        assertTrue(data.has("ts") && data.has("gameAuthSign"));
        assertEquals(IMEI, data.getString("temp_gamecn_device_imei"));

        // An account change signs in again.
        activity.webview.loadUrl("about:blank");
        // After about:blank, the prefix check passes only if onChange led to a fresh login call.
        HMSAgent.Game.loginHandler.onChange();
        idle();
        assertTrue(lastUrl().startsWith(prefix));
    }

    @Test
    public void failedLoginConnectsAgain() throws Exception {
        MainActivity.JsInterface bridge = start();
        activity.webview.loadUrl("about:blank");
        // This makes HMSAgent.Game.login answer NOT_CONNECTED, the failure path under test.
        HMSAgent.connected = false;
        bridge.login();
        idle();
        // The expected recovery is to connect again, reload the game page and leave the background
        // image showing.
        assertTrue(HMSAgent.connected);
        assertEquals(GAME_URL, lastUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageBg).getVisibility());
    }

    @Test
    public void bridgePayFillsTheOrderAndShowsTheUnpaidAnswer() throws Exception {
        MainActivity.JsInterface bridge = start();
        JSONObject order = new JSONObject();
        // Each value is its field name plus -value, so each assert shows which JSON field reached
        // which PayReq field, for example urlver into urlVer.
        for (String field : new String[]{"requestId", "productName", "productDesc", "merchantId", "applicationID",
                "amount", "urlver", "merchantName", "serviceCatalog", "sign"}) {
            order.put(field, field + "-value");
        }
        // sdkChannel is sent as the string "3" and expected as the int 3.
        order.put("sdkChannel", "3");
        HMSAgent.Pay.payReq = null;
        bridge.pay(order.toString());
        idle();
        PayReq req = HMSAgent.Pay.payReq;
        assertEquals("requestId-value", req.requestId);
        assertEquals("amount-value", req.amount);
        assertEquals("urlver-value", req.urlVer);
        assertEquals("sign-value", req.getSign());
        assertEquals(3, req.sdkChannel);
        // Country and currency are not in the order, so the activity is expected to fill them in.
        assertEquals("CN", req.country);
        assertEquals("CNY", req.currency);
        // HMSAgent.Pay answers every order with UNPAID, so the failure toast is expected.
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());

        HMSAgent.Pay.payReq = null;
        // Without merchantId no order should reach HMSAgent.Pay, which the null payReq below
        // shows.
        order.remove("merchantId");
        bridge.pay(order.toString());
        idle();
        assertNull(HMSAgent.Pay.payReq);
    }

    @Test
    public void bridgeReportSavesThePlayerInfo() throws Exception {
        MainActivity.JsInterface bridge = start();
        HMSAgent.Game.playerInfo = null;
        // No idle is needed: savePlayerInfo stores the info at once, and only its answer is
        // posted.
        bridge.report("levelUp", "{\"area\":\"s1\",\"rank\":\"9\",\"role\":\"mage\",\"sociaty\":\"guild\"}");
        assertEquals("s1", HMSAgent.Game.playerInfo.area);
        assertEquals("9", HMSAgent.Game.playerInfo.rank);
        assertEquals("mage", HMSAgent.Game.playerInfo.role);
        assertEquals("guild", HMSAgent.Game.playerInfo.sociaty);

        HMSAgent.Game.playerInfo = null;
        // Without sociaty the save is expected to be skipped.
        bridge.report("levelUp", "{\"area\":\"s1\",\"rank\":\"9\",\"role\":\"mage\"}");
        assertNull(HMSAgent.Game.playerInfo);
    }

    @Test
    public void bridgeGetDeviceIdReturnsTheImei() throws Exception {
        assertEquals(IMEI, start().getDeviceId());
    }

    @Test
    public void floatWindowShowsOnResumeAndHidesOnPause() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup ends in resume, which is expected to show the float window.
        assertTrue(HMSAgent.Game.floatWindowShown);
        controller.pause();
        assertFalse(HMSAgent.Game.floatWindowShown);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes at once, well within two seconds, and must call System.exit;
        // assertExits stops the exit so the next check runs.
        AppRunner.assertExits(activity::onBackPressed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void focusAndResumeGoFullScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        View decor = controller.get().getWindow().getDecorView();
        assertEquals(0, decor.getSystemUiVisibility());
        controller.get().onWindowFocusChanged(true);
        assertEquals(controller.get().immersiveUiFlags, decor.getSystemUiVisibility());

        // Resume alone, with no focus event, must apply the same flags.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        assertEquals(controller.get().immersiveUiFlags, controller.get().getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void pageLinksAndDownloads() throws Exception {
        start();
        WebView webview = activity.webview;
        WebViewClient client = shadowOf(webview).getWebViewClient();
        // Links on the game's host, over https or http, stay in the web view and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(webview, "https://game.example/next"));
        assertFalse(client.shouldOverrideUrlLoading(webview, "http://game.example/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A page off the game's host leaves the bridge's web view for the OS.
        String other = "https://other.example/page";
        // A page on another host is handled by starting an activity on its URL.
        assertTrue(client.shouldOverrideUrlLoading(webview, other));
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getDataString());

        String wxPay = "weixin://wap/pay?prepayid=42";
        assertTrue(client.shouldOverrideUrlLoading(webview, wxPay));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(wxPay, opened.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webview, "tel:10086"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String apk = "https://game.example/client.apk";
        // The download listener is expected to pass the file's URL on through ACTION_VIEW.
        shadowOf(webview).getDownloadListener().onDownloadStart(apk, "", "", "application/octet-stream", 1);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(apk, opened.getDataString());
    }
}
