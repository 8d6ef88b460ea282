package com.mz.libcommon.model;

/**
 * 游戏下单信息
 */
public class OrderInfo {
    /** 游戏订单号 */
    public String cpOrderId;
    /** 透传参数 */
    public String extraParams = "";
    /** 商品名称 */
    public String goodsName;
    /** 金额 */
    public int price;
}
