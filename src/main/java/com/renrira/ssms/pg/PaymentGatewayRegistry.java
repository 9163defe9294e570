/*
 * Maps gateway id strings to payment handlers, filled once when the class loads. Each id always
 * maps to the same shared handler instance, so activity and fee type set on it carry over between
 * uses.
 */
package com.renrira.ssms.pg;

import com.renrira.ssms.pg.atom.AtomPaymentHandler;
import com.renrira.ssms.pg.payu.PayuPaymentHandler;
import com.renrira.ssms.pg.razorpay.RazorPayPaymentHandler;

import java.util.HashMap;
import java.util.Map;

public class PaymentGatewayRegistry {

    private static Map<String, PaymentHandler> gateways = new HashMap<>();

    static {
        gateways.put(AtomPaymentHandler.GATEWAY, new AtomPaymentHandler());
        gateways.put("payu", new PayuPaymentHandler());
        gateways.put("razorpay", new RazorPayPaymentHandler());
    }

    private PaymentGatewayRegistry() {
    }

    public static PaymentHandler get(String int_gateway_id) {
        // Returns null for any id not among the three registered keys, and callers must handle
        // that.
        return gateways.get(int_gateway_id);
    }
}
