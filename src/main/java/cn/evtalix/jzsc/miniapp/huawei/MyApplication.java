/*
 * Registers the application instance with the mobile services SDK once, at process start, before
 * any activity runs, and logs that this happened.
 */
package cn.evtalix.jzsc.miniapp.huawei;

import android.app.Application;
import android.util.Log;

import com.huawei.hms.api.HuaweiMobileServicesUtil;

public class MyApplication  extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the standard SDK.
        HuaweiMobileServicesUtil.setApplication(this);
        Log.d(MainActivity.TAG, "==onCreate MyApplication==");
    }
}
