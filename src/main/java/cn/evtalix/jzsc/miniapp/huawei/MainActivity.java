/*
 * Hosts the game page in a WebView and bridges it to the HMSAgent game and payment SDK. Startup
 * runs from onCreate, through a phone-state permission request if one is needed, into
 * initX5Environment. That step reads device identifiers into temp_gamecn_device_imei, configures
 * the WebView, registers the MiniApp JavaScript bridge, and then posts message 0 so mHandler runs
 * initSDK. The game URL loads only once the HMS connect finishes with a result other than 13. Page
 * script then calls MiniApp methods that route to doHwLogin, hwPay and savePlayerInfo, and login
 * results are pushed back into the page through a javascript: URL calling onAppData. Fullscreen
 * and notch handling is reapplied on resume, on focus gain and on system UI visibility changes.
 */
package cn.evtalix.jzsc.miniapp.huawei;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity  {

    public static String TAG = "JZSC_MINIAPP_MainActivity";

    /**
     * Base game address. LoadDefaultUrl appends a path to it, and its host is the only one
     * shouldOverrideUrlLoading keeps inside the WebView.
     */
    private static final String DEFAULT_URL = "https://game.example/pass_a/jdk/play/7000152"; //游戏地址


    public WebView webview;
    /**
     * Filled once by getPhoneImei during startup and left empty when READ_PHONE_STATE is not
     * granted. Multi-slot devices get comma-joined values. It is returned by
     * JsInterface.getDeviceId and added to the login payload.
     */
    public String temp_gamecn_device_imei = "";

    //长按连点2000ms为二次退出
    private long firstTime = 0;

    /**
     * Holds a single permission, so onCreate checks index 0 and onRequestPermissionsResult reads
     * grantResults[0].
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    // 隐藏 Android 虚拟按键
    final int immersiveUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Used by doAdapter only on API levels from ICE_CREAM_SANDWICH up to, but not including,
     * KITKAT; immersiveUiFlags covers KITKAT and later.
     */
    private final int lowUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;



    /**
     * Must exist before initX5Environment runs, because that method sends message 0 through it and
     * can be reached from inside onCreate itself.
     */
    public Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //必须调用 HMSAgent.init(this)
        //SDK 初始化
        showLog("Huawei SDK INIT");
        HMSAgent.init(this);

        // 去除启动图，若无需设置闪屏图可不调用该方法
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_main);

        // Created on the main thread, so it uses the main looper. sendEmptyMessage(0) makes
        // initSDK run after the current callback returns rather than inside it. Any other message
        // code only shows a toast.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:  initSDK();  break;
                    default:
                        Toast.makeText(MainActivity.this, "未知消息："+msg.what, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        // Runtime permission requests exist only from M onward; older versions grant at install
        // time and go straight on. Every path reaches initX5Environment, either here or from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showLog("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT
                    + "  Build.VERSION_CODES.M:" + Build.VERSION_CODES.M);
            int hasPermission = ContextCompat.checkSelfPermission(this,permissions[0]);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                showLog("no premission startRequestPermission");
                //验证是否许可权限
                startRequestPermission();
            }else{
                showLog("already have permission");
                initX5Environment();
            }
        }else {
            showLog("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT
                    + "  Build.VERSION_CODES.M:" + Build.VERSION_CODES.M);
            initX5Environment();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 100 matches the request code used in startRequestPermission. initX5Environment runs
        // whether the permission was granted or denied; on denial the identifier readers log and
        // return empty strings.
        if (requestCode == 100) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                showLog("get permission success");
            }
            initX5Environment();
        }
    }

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    /**
     * Identifiers are read first so the login payload and getDeviceId have them. The WebView and
     * bridge are set up before message 0 triggers initSDK, whose connect callback is what loads
     * the page.
     */
    private void initX5Environment() {
        getPhoneImei();
        initX5WebView();
        mHandler.sendEmptyMessage(0);
    }

    private void initX5WebView() {
        webview = findViewById(R.id.webview);
        Log.d(TAG, "initX5WebView: " + webview);

        //进行个性化设置 改为使用设置中的WebSettings
        WebSettings ws = webview.getSettings();

        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        ws.setDomStorageEnabled(true);

        // Caps the application cache at 8 * 1024 * 1024 = 8,388,608 bytes, stored in the app's
        // cache directory.
        ws.setAppCacheMaxSize(8 * 1024 * 1024L);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);

        //启用js

        ws.setJavaScriptEnabled(true);

        ws.setJavaScriptCanOpenWindowsAutomatically(true);


        mediaPlaybackRequiresUserGesture(ws);


        // Returning false lets the WebView load the URL itself; returning true stops it. For
        // example, an https URL on the DEFAULT_URL host (compared case-insensitively) stays in the
        // WebView. An https URL on another host opens through an ACTION_VIEW intent. Any scheme
        // other than http, https or the weixin pay prefix is dropped without action.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Only the game's own pages stay here with the MiniApp bridge; the OS opens others
                    if (Uri.parse(DEFAULT_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                        return false;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Otherwise allow the OS to handle it
                else if(url.startsWith("weixin://wap/pay?")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

        });

        // Downloads are not handled in the app; the URL is handed to whatever activity answers
        // ACTION_VIEW.
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });



        JsInterface mJsInterface = new JsInterface(this);
        // The page sees this object as window.MiniApp. An added interface appears in JavaScript
        // only from the next page load, so it must be registered before LoadDefaultUrl runs.
        webview.addJavascriptInterface(mJsInterface,"MiniApp");

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void mediaPlaybackRequiresUserGesture(WebSettings ws) {
        // The setting exists from JELLY_BEAN_MR1 onward; turning it off lets page audio and video
        // start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }

    }

    /**
     * Posting to the WebView's queue makes loadUrl run on the UI thread, whatever thread the HMS
     * callback arrives on. The path is appended unchanged, so "" loads the base address. The catch
     * only covers the post call, not the later load.
     */
    public void LoadDefaultUrl(final String path) {
        //加载默认连接
        try {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(DEFAULT_URL + path);
                }
            });
        } catch (Exception ex) {
            Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The update check is started right after the connect request and does not wait for its
     * result.
     */
    public void initSDK() {

        //华为SDK初始化
        doHwConnect();
        //版本更新检查（可忽略）
        doHwCheckUpdate();

    }

    /**
     * Result code 13 starts another connect attempt at once, with no attempt counter. Every other
     * result, including failures, goes on to load the game page.
     */
    public void doHwConnect() {
        HMSAgent.connect(MainActivity.this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                showLog("HMS connect end:" + rst);
                if(rst==13){
                    doHwConnect();
                }else{
                    showLog("start load html");
                    LoadDefaultUrl("");
                }
            }
        });
    }

    public void doHwCheckUpdate() {
        HMSAgent.checkUpdate(MainActivity.this, new CheckUpdateHandler() {
            @Override
            public void onResult(int rst) {
                showLog("check app update rst:" + rst);
            }
        });
    }

    /**
     * Success needs retCode 0 and non-null userData. Success hides the imageBg view and, when a
     * display name is present, sends the player data to the page. Any other outcome reconnects.
     */
    public void doHwLogin() {
        showLog("begin hms.game.login");
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, GameUserData userData) {
                //card game login
                if (retCode == 0 && userData != null) {
                    showLog(
                            "game login: onResult: retCode=" + retCode + "  user=" + userData.getDisplayName()
                                    + "|" + userData.getPlayerId() + "|" + userData.getIsAuth() + "|"
                                    + userData.getPlayerLevel());
                    showLog("==hide imagebg==");
                    ImageView iv = findViewById(R.id.imageBg);
                    iv.setVisibility(View.GONE);
                    if (userData.getDisplayName() != null) {

                        JSONObject loginData = new JSONObject();
                        try {
                            loginData.put("playerId",userData.getPlayerId());
                            loginData.put("isAuth",userData.getIsAuth());
                            loginData.put("displayName",userData.getDisplayName());
                            loginData.put("playerLevel",userData.getPlayerLevel());
                            loginData.put("ts",userData.getTs());
                            loginData.put("gameAuthSign",userData.getGameAuthSign());
                            loginData.put("temp_gamecn_device_imei",temp_gamecn_device_imei);
                            showLog(loginData.toString());

                            // The JSON text is placed directly as the object argument of the
                            // page's onAppData function, for example
                            // onAppData('login',{"playerId":"…","isAuth":1,…}), so the page must
                            // define onAppData before login completes.
                            webview.loadUrl("JavaScript:onAppData('login',"+loginData.toString()+")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    if (userData.getIsAuth() == 1) {
                        showLog(
                                "game login: onResult: retCode=" + retCode + " getIsAuth =1  user=" + userData
                                        .getDisplayName() + "|" + userData.getPlayerId() + "|"
                                        + userData.getIsAuth() + "|" + userData.getPlayerLevel());
                    }

                } else {
                    //user loginfail off line(exclude double login)
                    showLog("==doHwConnect again==");
                    showLog("game login: onResult: retCode=" + retCode);
                    // doHwConnect reloads the base URL on any result other than 13, so a failed
                    // login usually reloads the game page as well.
                    doHwConnect();
                }
            }

            @Override
            public void onChange() {
                showLog("game login: login changed!");
                // Runs the whole login again after the account changes.
                doHwLogin();
            }
        }, 1);
    }


    /**
     * Copies fields from the page's JSON into a PayReq. A missing key makes getString throw
     * JSONException, so no payment starts. sdkChannel is parsed with Integer.valueOf, which throws
     * NumberFormatException on non-numeric text. The JSON key for urlVer is the lowercase
     * "urlver". Country and currency are fixed to CN and CNY whatever the page sends.
     */
    public void hwPay(JSONObject param) throws JSONException {

        showLog(param.toString());
        PayReq payReq = new PayReq();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");

        SecureRandom rad =new SecureRandom();
        int random = rad.nextInt() % 100000;

        if(random < 0){
            random = -random;
        }

        payReq.requestId = param.getString("requestId");
        payReq.productName = param.getString("productName");
        payReq.productDesc = param.getString("productDesc");
        payReq.merchantId = param.getString("merchantId");
        payReq.applicationID = param.getString("applicationID");
        payReq.amount = param.getString("amount");
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = Integer.valueOf(param.getString("sdkChannel"));
        payReq.urlVer = param.getString("urlver");
        payReq.merchantName = param.getString("merchantName");
        payReq.serviceCatalog = param.getString("serviceCatalog");
        payReq.extReserved = "这是测试支付的功能";
        payReq.sign = param.getString("sign");
        showLog("sign " + payReq.getSign());

        HMSAgent.Pay.pay(payReq, new PayHandler() {
            @Override
            public void onResult(int retCode, PayResultInfo payInfo) {
                // retCode 0 with a result shows the success toast. Codes -1005, 30002 and 30005
                // produce neither a toast nor a log. Any other code shows the failure toast.
                if (retCode == 0 && payInfo != null) {
                    showLog("game pay: onResult: pay success " + retCode);
                    Toast.makeText(MainActivity.this, "充值成功", Toast.LENGTH_LONG).show();
                } else if (retCode == -1005 || retCode == 30002 || retCode == 30005) {

                } else {
                    Toast.makeText(MainActivity.this, "充值失败", Toast.LENGTH_LONG).show();
                    showLog("game pay: onResult: pay fail=" + retCode);
                }
            }
        });
    }


    /**
     * Picks the reader by API level: below M it calls getDeviceId(); from M up to, but not
     * including, O it calls per-slot getDeviceId(i); from O onward it calls per-slot getImei(i).
     */
    public void getPhoneImei() {
        Log.d(TAG, "getPhoneImei: Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            temp_gamecn_device_imei = getPhoneImei_low();
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            temp_gamecn_device_imei = getPhoneImei_middle();
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            temp_gamecn_device_imei = getPhoneImei_hight();
        }
    }

    /**
     * Each reader checks the permission itself and returns "" without it, so startup still works
     * after a denial.
     */
    public String getPhoneImei_low() {

        String getDeviceId = "";

        // 获取系统电话服务
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_low: 没有权限==");
        }else{
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            // 获取设备唯一序列号
            getDeviceId = telephonyManager.getDeviceId();
            Log.d(TAG, "getPhoneImei_low: imei:"+getDeviceId);
        }


        return  getDeviceId;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String getPhoneImei_middle() {

        String getDeviceId = "";

        // 获取系统电话服务
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_middle: 没有权限==");
        }else{
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

            // A separator goes between entries but not after the last. With two slots, i=0 adds
            // the first id and a comma, and i=1 adds only the second id, giving "A,B". A null slot
            // is appended as the text "null".
            for(int i=0;i<telephonyManager.getPhoneCount();i++){
                String deviceId = telephonyManager.getDeviceId(i);
                getDeviceId+=deviceId;
                if(i<telephonyManager.getPhoneCount()-1)
                    getDeviceId+=",";
            }
            Log.d(TAG, "getPhoneImei_middle: imei:"+getDeviceId);
        }

        return  getDeviceId;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public String getPhoneImei_hight() {

        String getDeviceId = "";

        //Manifest.permission.READ_PHONE_STATE 没有权限
        // 获取系统电话服务
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_hight: 没有权限==");
        }else{
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

            for(int i=0;i<telephonyManager.getPhoneCount();i++){
                String deviceId = telephonyManager.getImei(i);
                getDeviceId+=deviceId;
                if(i<telephonyManager.getPhoneCount()-1)
                    getDeviceId+=",";
            }
            Log.d(TAG, "getPhoneImei_hight: imei:"+getDeviceId);

        }

        return  getDeviceId;
    }


    public void showLog(String log) {
        Log.d(TAG, log);
    }



    /**
     * The notch probes are evaluated in order and stop at the first true. On a notch device only
     * FLAG_FULLSCREEN is cleared and no system UI flags are set. Otherwise KITKAT and later get
     * the immersive flags, ICE_CREAM_SANDWICH up to KITKAT get hide-navigation, and older versions
     * get nothing.
     */
    public void doAdapter() {
        if (hasNotchInHuawei(this) || hasNotchInOppo(this) || hasNotchInVivo(this)) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                getWindow().getDecorView().setSystemUiVisibility(immersiveUiFlags);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                getWindow().getDecorView().setSystemUiVisibility(lowUiFlags);
            }

        }
    }

    /**
     * Loads a vendor utility class by name and invokes its static hasNotchInScreen. Any exception,
     * such as the class being absent on other devices, leaves the result false.
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Needs no reflection: it checks a vendor system feature flag through the PackageManager.
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");

    }

    /**
     * Scans the declared methods of a vendor class for isFeatureSupport (case-insensitive) and
     * invokes the first match with flag 0x20. Returns false if the class is missing, no method
     * matches, or the call throws.
     */
    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        final int NOTCH_IN_SCREEN_VOIO = 0x00000020;//是否有凹槽
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method != null && method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        ret = (boolean) method.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the fullscreen setup every time the window regains focus.
        if (hasFocus) {
            doAdapter();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with hideFloatWindow in onPause, so the HMS floating window shows only while the
        // activity is in the foreground.
        HMSAgent.Game.showFloatWindow(this);

        doAdapter();
        // The view holds a single visibility listener, so registering again on each resume
        // replaces the previous one. Every visibility change reruns doAdapter, which hides the
        // bars again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                doAdapter();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        HMSAgent.Game.hideFloatWindow(this);

    }

    @Override
    public void  onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Two presses within 2000 ms quit. For example, a press at t=10,000 shows the hint and
        // sets firstTime to 10,000. A press at 11,500 differs by 1,500 and quits. A press at
        // 12,500 differs by 2,500, so it shows the hint again and resets firstTime.
        if(secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            quitApp();
        }
    }

    public void quitApp() {
        finish();
        // Ends the whole process after finishing the activity, not just the activity.
        System.exit(0);
    }



    public class JsInterface {
        Context mContext;

        JsInterface(Context c) {
            mContext = c;
        }

        // retrieved from JavaScript
        @JavascriptInterface
        public String getDeviceId() {
            // Returns the value captured at startup, which is "" if the permission was denied.
            return temp_gamecn_device_imei;
        }

        @JavascriptInterface
        public void  login() {
            doHwLogin();
        }

        @JavascriptInterface
        public void pay(String jsonStr) {
            // Malformed JSON, or a missing field inside hwPay, is caught here and only printed, so
            // the page gets no result.
            JSONObject payData = null;
            try {
                payData = new JSONObject(jsonStr);
                hwPay(payData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void report(String action, String data) {

            GamePlayerInfo gpi = new GamePlayerInfo();

            try {
                // The data must be JSON with string keys area, rank, role and sociaty. A missing
                // key throws before savePlayerInfo is called, so nothing is reported.
                JSONObject reportData = new JSONObject(data);

                gpi.area = reportData.getString("area");
                gpi.rank = reportData.getString("rank");
                gpi.role = reportData.getString("role");
                gpi.sociaty = reportData.getString("sociaty");
                HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
                    @Override
                    public void onResult(int retCode) {
                        showLog("game savePlayerInfo: onResult="+retCode);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



}
