// Stand-in for Razorpay's PaymentData (see Checkout): the order a checkout answered for.
package com.razorpay;

public class PaymentData {
    private final String orderId;

    public PaymentData(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
