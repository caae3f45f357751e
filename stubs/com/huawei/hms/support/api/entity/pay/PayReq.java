/* Stand-in for Huawei's HMS SDK, which no registry serves: only what this app calls. */
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String requestId;
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String country;
    public String currency;
    public int sdkChannel;
    public String urlVer;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;

    public String getSign() {
        return sign;
    }
}
