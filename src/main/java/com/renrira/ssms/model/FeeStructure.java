/*
 * Describes one fee structure by name and amount, broken into Head entries that each pair a name
 * with an amount, all as strings.
 */
package com.renrira.ssms.model;

public class FeeStructure {
    private String name;
    private String amount;
    private Head[] heads;

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public Head[] getHeads() {
        return heads;
    }

    public static class Head {
        private String name;
        private String amount;

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
