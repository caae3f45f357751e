/*
 * Stand-in for Huawei's HMSAgent wrapper of the HMS SDK (sign-in, billing and game services), which
 * no registry serves: plain local behaviour, each answer posted to the main thread as the SDK does.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HMSAgent {
    /** Login's answer before connect. */
    public static final int NOT_CONNECTED = -1;
    /** Pay's answer: this stand-in takes no payment. */
    public static final int UNPAID = 30000;

    /** Set by connect, cleared by init: sign-in needs a connection. */
    public static boolean connected;

    public static void init(Activity activity) {
        connected = false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        connected = true;
        post(() -> handler.onConnect(0));
    }

    /** There is never a newer version here. */
    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        post(() -> handler.onResult(0));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Game {
        /** The handler of the last sign-in, told when the account changes. */
        public static LoginHandler loginHandler;
        public static GamePlayerInfo playerInfo;
        public static boolean floatWindowShown;

        /** Signs in a local player. */
        public static void login(LoginHandler handler, int forceLogin) {
            loginHandler = handler;
            if (!connected) {
                post(() -> handler.onResult(NOT_CONNECTED, null));
                return;
            }
            GameUserData player = new GameUserData("Local Player", "local-player", 1, 1,
                    String.valueOf(System.currentTimeMillis()), "");
            post(() -> handler.onResult(0, player));
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            playerInfo = info;
            post(() -> handler.onResult(0));
        }

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }
    }

    public static final class Pay {
        /** The last order asked for. */
        public static PayReq payReq;

        public static void pay(PayReq req, PayHandler handler) {
            payReq = req;
            post(() -> handler.onResult(UNPAID, null));
        }
    }
}
