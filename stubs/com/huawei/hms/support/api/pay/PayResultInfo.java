/* Stand-in for Huawei's HMS SDK, which no registry serves: only what this app calls. */
package com.huawei.hms.support.api.pay;

/** A paid order's result; the stand-in pays nothing, so it makes none. */
public class PayResultInfo {
}
