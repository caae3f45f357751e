/*
 * Checks a purchase's data and signature against a remote verify endpoint with a blocking HTTP
 * GET. It returns true only when the server answers 200 and the JSON field c equals 0.
 * verifyPurchase builds the query string, opens the connection and passes the response stream to
 * streamToString, which reads it fully into a string. An empty input, a non-200 status, a parse
 * error or a network exception all produce false.
 */
package cn.evtalix.jzsc.miniapp.huawei.utill;

import android.text.TextUtils;
import android.util.Log;

import cn.evtalix.jzsc.miniapp.huawei.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Security {

    /**
     * Runs on the calling thread and blocks for up to the 5 s connect timeout plus 5 s per read.
     * Android throws on network access from the main thread, and the catch below turns that into
     * false, so callers need a background thread.
     */
    public static boolean verifyPurchase(String data, String signature) {
        Log.d(MainActivity.TAG, "verifyPurchase start");
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            Log.d(MainActivity.TAG, "verifyPurchase empty");
            return false;
        }

        try {
            StringBuilder tempParams = new StringBuilder();
            // Both values are URL-encoded because signatures often contain +, / and =. For
            // example, "a+b" becomes "a%2Bb", where the raw + would be read by the server as a
            // space.
            tempParams.append(String.format("%s=%s", "data", URLEncoder.encode(data,"utf-8")));
            tempParams.append("&");
            tempParams.append(String.format("%s=%s", "sign", URLEncoder.encode(signature,"utf-8")));
            Log.d(MainActivity.TAG, "verifyPurchase: ==tempParams===" + tempParams.toString());

            String urlPath = "https://pay.sample-backend.example/pass_a/jdk/psm/7000235p/verify?" + tempParams.toString();

            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");// 维持长连接
            connection.connect();

            // 请求结果返回
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String result = streamToString(connection.getInputStream());
                Log.e(MainActivity.TAG, "Get方式请求成功，result--->" + result);
                JSONObject rest = new JSONObject(result);
                // getInt throws if c is missing or not numeric; that exception is caught below and
                // the method returns false.
                int it = rest.getInt("c");
                if(it == 0){
                    Log.d(MainActivity.TAG, "====verifyPurchase:====验签成功=== ");
                    return  true;
                }
            } else {
                Log.e(MainActivity.TAG, "Get方式请求失败");
            }

            // 断开连接
            connection.disconnect();
        } catch (Exception e) {
            Log.e(MainActivity.TAG, e.toString());
        }

        return false;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset. It returns null on any I/O error, and in verifyPurchase a null
     * result makes the JSON parse throw into the catch, so the method returns false.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 定义每次读取的长度
            final int bufferSize = 1024;
            final byte[] buffer = new byte[bufferSize];
            int len = 0;

            // 从输入流中读取
            while (true) {
                len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                // 往内存输出流中写
                baos.write(buffer, 0, len);
            }
            // 关闭流
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();

            return new String(byteArray);

        } catch (Exception e) {
            Log.e(MainActivity.TAG, e.toString());
            return null;
        }
    }
}
