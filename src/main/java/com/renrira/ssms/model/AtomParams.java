/*
 * Carries thirteen string parameters: vendor, product, currency, client and account fields,
 * amount, order id, date, a discriminator, request and response signatures, and an ru value. Each
 * one is exposed through a getter only, and toString writes them all.
 */
package com.renrira.ssms.model;

public class AtomParams {
    private String vendor_id;
    private String password;
    private String product_id;
    private String txncurr;
    private String clientcode;
    private String custacc;
    /**
     * The amount is held as text, so its format and any decimal places pass through unchanged.
     */
    private String amount;
    private String order_id;
    private String date;
    private String discriminator;
    private String signature_request;
    private String signature_response;
    private String ru;

    public String getVendor_id() {
        return vendor_id;
    }

    public String getPassword() {
        return password;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getTxncurr() {
        return txncurr;
    }

    public String getClientcode() {
        return clientcode;
    }

    public String getCustacc() {
        return custacc;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate() {
        return date;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public String getSignature_request() {
        return signature_request;
    }

    public String getSignature_response() {
        return signature_response;
    }

    public String getRu() {
        return ru;
    }

    @Override
    public String toString() {
        // Builds one line listing every field as name=value in declaration order, and prints a
        // null field as the word null; for example, an order_id of 7 appears as order_id=7.
        return "AtomParams(vendor_id=" + this.vendor_id + ", password=" + this.password + ", product_id=" + this.product_id + ", txncurr=" + this.txncurr + ", clientcode=" + this.clientcode + ", custacc=" + this.custacc + ", amount=" + this.amount + ", order_id=" + this.order_id + ", date=" + this.date + ", discriminator=" + this.discriminator + ", signature_request=" + this.signature_request + ", signature_response=" + this.signature_response + ", ru=" + this.ru + ")";
    }
}
