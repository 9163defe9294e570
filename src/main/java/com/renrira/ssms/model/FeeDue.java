/*
 * Gives a total due fee and its split by session. Each DueSessionFee names a session by pk and
 * name, with its due amount and a count.
 */
package com.renrira.ssms.model;

public class FeeDue {
    private String total_due_fee;
    private DueSessionFee[] due_fee;

    public String getTotal_due_fee() {
        return total_due_fee;
    }

    public DueSessionFee[] getDue_fee() {
        return due_fee;
    }

    /**
     * Static, so session entries exist without an outer FeeDue; the amounts stay strings.
     */
    public static class DueSessionFee {
        private long session_pk;
        private String session_name;
        private String due_fee;
        private int count;

        public long getSession_pk() {
            return session_pk;
        }

        public String getSession_name() {
            return session_name;
        }

        public String getDue_fee() {
            return due_fee;
        }

        public int getCount() {
            return count;
        }
    }
}
