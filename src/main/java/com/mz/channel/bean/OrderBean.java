/*
 * Order-creation reply model. Its data holds the server's own order number (my_order_no), a device
 * string and partner_data. That block is a flat set of signed payment parameters plus a nested
 * reqParam block with a signature of its own.
 */
package com.mz.channel.bean;

public class OrderBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public PartnerDataBean partner_data;
        public String device;
        public String my_order_no;

        /**
         * The field types are mixed: reservedInfor and priceType are ints, while amount is a
         * String. Whatever fills this object must supply matching types.
         */
        public static class PartnerDataBean {

            public String transNo;
            public String sign;
            public String signType;
            public int reservedInfor;
            public String accessKey;
            public String amount;
            public String notifyUrl;
            public String productId;
            public String cpOrderId;
            public int priceType;
            public String developerPayload;
            public String accountId;
            public ReqParam reqParam;

            /**
             * A second parameter set with its own signMethod, signature and notifyUrl, kept apart
             * from the outer sign/signType pair. All of its values, including orderAmount and
             * orderTime, are strings.
             */
            public static class ReqParam {

                public String signMethod;
                public String orderTitle;
                public String appId;
                public String signature;
                public String orderAmount;
                public String cpOrderNumber;
                public String version;
                public String notifyUrl;
                public String orderTime;
                public String orderDesc;
                public String cpId;
            }
        }
    }
}
