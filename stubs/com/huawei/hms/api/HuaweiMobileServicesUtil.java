/* Stand-in for Huawei's HMS SDK, which no registry serves: only what this app calls. */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    /** The application that was handed in. */
    public static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
