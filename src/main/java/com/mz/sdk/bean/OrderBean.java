/*
 * Order reply whose DataBean carries an info string, a float price, the order number as a String
 * and an item count.
 */
package com.mz.sdk.bean;

public class OrderBean extends BaseBean {


    public DataBean data;


    public static class DataBean {
        /**
         * price : 50
         * my_order_no : 4566666
         * count : 2
         */

        public String info;
        public float price;
        public String my_order_no;
        public int count;
    }
}
