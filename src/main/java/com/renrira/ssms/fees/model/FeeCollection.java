/*
 * Keeps the totals and the per-session rows as stored text, and the getters hand back the stored
 * values, so getCollection returns the array itself and a caller writing into it changes this
 * object.
 */
package com.renrira.ssms.fees.model;

/**
 * The school's fee collection: the totals and the collection per session.
 */
public class FeeCollection {

    private String total_collection;
    private String total_discount;
    /**
     * Null until set, so a caller looping over the sessions must handle a missing array as well as
     * an empty one.
     */
    private Collection[] collection;

    public String getTotal_collection() {
        return total_collection;
    }

    public void setTotal_collection(String total_collection) {
        this.total_collection = total_collection;
    }

    public String getTotal_discount() {
        return total_discount;
    }

    public void setTotal_discount(String total_discount) {
        this.total_discount = total_discount;
    }

    public Collection[] getCollection() {
        return collection;
    }

    public void setCollection(Collection[] collection) {
        this.collection = collection;
    }

    /**
     * What was collected (and given as discount) in one session.
     */
    public static class Collection {
        /**
         * Because the class is static, a row can be built without an outer FeeCollection; its
         * collection field is one session's amount as text, not the outer array of the same name.
         */
        private String session;
        private String collection;
        private String discount;

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getCollection() {
            return collection;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
}
