/* Stand-in for Huawei's HMS SDK, which no registry serves: only what this app calls. */
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
    void onResult(int retCode);
}
