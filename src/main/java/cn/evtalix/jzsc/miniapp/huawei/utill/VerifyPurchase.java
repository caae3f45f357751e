/*
 * Sends a purchase's data and signature as a UTF-8 form POST to the verify endpoint on a
 * background thread. When the JSON reply has c equal to 0, it runs the supplied Runnable on the
 * main thread. It is the asynchronous POST counterpart of Security.verifyPurchase, which sends the
 * same data and sign fields to the same path by GET and applies the same c == 0 test. Callers
 * start it with execute(data, signature).
 */
package cn.evtalix.jzsc.miniapp.huawei.utill;

import android.os.AsyncTask;
import android.util.Log;

import cn.evtalix.jzsc.miniapp.huawei.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPurchase extends AsyncTask<String, Void, String> {
    private Runnable callback;

    /**
     * The Runnable runs only after a successful check, on the main thread through onPostExecute,
     * so it may update the UI.
     */
    public VerifyPurchase(Runnable callback){
        this.callback = callback;
    }
    @Override
    protected String doInBackground(String... params) {
        // Both params are read by index before the try block, so passing fewer than two values
        // throws before any request is made.
        Log.d(MainActivity.TAG, "doInBackground: ====params0======"+params[0]);
        Log.d(MainActivity.TAG, "doInBackground: ====params1======"+params[1]);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://pay.sample-backend.example/pass_a/jdk/psm/7000235p/verify");
        Log.d(MainActivity.TAG, "===VerifyPurchase: 订单验签开始====");

        try {
            // 创建参数列表
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("data", params[0]));
            nameValuePairs.add(new BasicNameValuePair("sign", params[1]));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Execute HTTP Post Request
            Log.d(MainActivity.TAG, "doInBackground uri:" + httppost.getURI());
            Log.d(MainActivity.TAG, "doInBackground params:" + nameValuePairs.toString());
            HttpResponse response = httpclient.execute(httppost);
            // The status is logged but not checked; the body of any HTTP response is returned and
            // judged in onPostExecute.
            int statusCode = response.getStatusLine().getStatusCode();

            String responseBody = EntityUtils.toString(response.getEntity());
            Log.d(MainActivity.TAG, "===VerifyPurchase: ===statusCode:"+statusCode);
            Log.d(MainActivity.TAG, "Signed in as: " + responseBody);

            return responseBody;
        } catch (ClientProtocolException e) {
            Log.e(MainActivity.TAG, "Error sending ID token to backend.", e);
        } catch (IOException e) {
            Log.e(MainActivity.TAG, "Error sending ID token to backend.", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(MainActivity.TAG, "====VerifyPurchase: 订单验签结束===="+result);
        // 请求失败时没有返回内容
        if (result == null) {
            return;
        }
        try {
            JSONObject rest = new JSONObject(result);
            // Uses field c, as Security.verifyPurchase does, rather than code as VerifyPayData
            // does. For example, {"c":0} runs the callback, {"c":1} only logs, and a reply without
            // c throws JSONException, which is caught below.
            int it = rest.getInt("c");
            if(it == 0) {
                Log.d(MainActivity.TAG, "===onPostExecute: ===成功" + result);
                callback.run();
            } else {
                Log.d(MainActivity.TAG, "====VerifyPurchase: 订单验签失败====" + result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
