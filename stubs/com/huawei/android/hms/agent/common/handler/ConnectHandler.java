/* Stand-in for Huawei's HMS SDK, which no registry serves: only what this app calls. */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
