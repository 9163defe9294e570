/*
 * Read-only holder of student strength figures: overall counts at the top, and one
 * StudentSummaryLineItem per entry of groups carrying the same counts plus a group id, name and
 * percentage. Every figure is kept as a String, so any sum or comparison needs parsing first.
 * Nothing in these classes assigns the fields, which have getters only.
 */
package com.renrira.ssms.model;

public class StudentSummary {
    private String total;
    private String left;
    private String current;
    private String active;
    private String absent;
    private String new_students;
    /**
     * No initializer, so it is null unless something sets it from outside; check it before
     * iterating.
     */
    private StudentSummaryLineItem[] groups;

    public String getTotal() {
        return total;
    }

    public String getLeft() {
        return left;
    }

    public String getCurrent() {
        return current;
    }

    public String getActive() {
        return active;
    }

    public String getAbsent() {
        return absent;
    }

    public String getNew_students() {
        return new_students;
    }

    public StudentSummaryLineItem[] getGroups() {
        return groups;
    }

    public static class StudentSummaryLineItem {
        private String group_id;
        private String group_name;
        private String total;
        private String left;
        private String current;
        private String active;
        private String absent;
        private String new_students;
        /**
         * A String like the other figures; this class neither computes nor checks it.
         */
        private String percentage;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getTotal() {
            return total;
        }

        public String getLeft() {
            return left;
        }

        public String getCurrent() {
            return current;
        }

        public String getActive() {
            return active;
        }

        public String getAbsent() {
            return absent;
        }

        public String getNew_students() {
            return new_students;
        }

        public String getPercentage() {
            return percentage;
        }
    }
}
