/*
 * Stand-in for the game's pay server (https://pay.sample-backend.example), which can't be had here:
 * a small HTTPS server on this machine serving the two paths that utill calls. Its key is the
 * default SSL context's (javax.net.ssl.keyStore). It answers every purchase check unpaid.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class PayServer {
    private final HttpsServer server;

    public PayServer(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        // Security.verifyPurchase (GET query) and VerifyPurchase (POST form): fields data and sign.
        server.createContext("/pass_a/jdk/psm/7000235p/verify", exchange -> {
            Map<String, String> form = form(exchange);
            answer(exchange, "{\"c\":" + (paid(form.get("data"), form.get("sign")) ? 0 : 1) + "}");
        });
        // VerifyPayData (POST form): a paid answer carries the purchase data as its data object.
        server.createContext("/pass_a/jdk/recharge/7000235p", exchange -> {
            Map<String, String> form = form(exchange);
            String data = form.get("inAppPurchaseData");
            answer(exchange, paid(data, form.get("inAppPurchaseDataSignature"))
                    ? "{\"code\":0,\"data\":" + data + "}" : "{\"code\":1}");
        });
        server.start();
    }

    /** Whether a purchase is paid: never, here. */
    protected boolean paid(String data, String sign) {
        return false;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body == null ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
