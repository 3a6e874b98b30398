/*
 * Order id and discount read from a reply; a discount the reply leaves unset stays 0.0, like any
 * primitive double.
 */
package com.obmenia.sdk.model;

public class PayOrderResult {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String orderId;
        private double discount;

        public String getOrderId() {
            return orderId;
        }

        public double getDiscount() {
            return discount;
        }
    }
}
