/*
 * Posts a purchase's data and signature as a UTF-8 form to the recharge endpoint on a background
 * thread. Back on the main thread, it parses the reply and passes the reply's data object to a
 * DeliverGoodsCallback when code is 0. Callers start it with execute(data, signature), and
 * doInBackground reads those two values by position. A network error gives a null result, which
 * onPostExecute ignores; a malformed reply is only printed.
 */
package cn.evtalix.jzsc.miniapp.huawei.utill;

import android.os.AsyncTask;
import android.util.Log;

import cn.evtalix.jzsc.miniapp.huawei.MainActivity;
import cn.evtalix.jzsc.miniapp.huawei.callback.DeliverGoodsCallback;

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

public class VerifyPayData extends AsyncTask<String, Void, String> {
    private DeliverGoodsCallback callback;

    /**
     * The callback must be non-null whenever a reply succeeds, because deliver is called on it
     * directly.
     */
    public VerifyPayData(DeliverGoodsCallback callback){
        this.callback = callback;
    }
    @Override
    protected String doInBackground(String... params) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://pay.sample-backend.example/pass_a/jdk/recharge/7000235p");

        try {
            // 创建参数列表
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("inAppPurchaseData", params[0]));
            nameValuePairs.add(new BasicNameValuePair("inAppPurchaseDataSignature", params[1]));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Execute HTTP Post Request
            Log.d(MainActivity.TAG, "doInBackground uri:" + httppost.getURI());
            Log.d(MainActivity.TAG, "=====doInBackground nameValuePairs:" + nameValuePairs);
            HttpResponse response = httpclient.execute(httppost);
            // The status code is only logged. The body is returned whatever the status, so an
            // error page reaches onPostExecute and then fails either the JSON parse or the code
            // check.
            int statusCode = response.getStatusLine().getStatusCode();

            String responseBody = EntityUtils.toString(response.getEntity());
            Log.d(MainActivity.TAG, "===VerifyPurchase: recharge ===statusCode:"+statusCode);
            Log.d(MainActivity.TAG, "Signed in as recharge: " + responseBody);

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
        // 请求失败时没有返回内容
        if (result == null) {
            return;
        }
        try {
            JSONObject rest = new JSONObject(result);
            // Success means the reply's integer code is 0. For example, {"code":0,"data":{...}}
            // calls deliver with the inner data object, any other code only logs, and a missing
            // code throws JSONException, which is printed below.
            int it = rest.getInt("code");
            if(it == 0) {
                JSONObject dat = rest.getJSONObject("data");
                callback.deliver(dat);
            } else {
                Log.d(MainActivity.TAG, "====VerifyPayData: 订单验签失败====" + result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
