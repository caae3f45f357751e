/* Stand-in for Huawei's HMS SDK, which no registry serves: only what this app calls. */
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);

    /** The signed-in account changed. */
    void onChange();
}
