/*
 * Hook that receives the verified order data so the goods can be delivered.
 */
package cn.evtalix.jzsc.miniapp.huawei.callback;

import org.json.JSONObject;

public interface DeliverGoodsCallback {
    /**
     * 订单验签成功后调用，传入返回的订单数据用于发货
     */
    public void deliver(JSONObject receipt);

}
