package com.renrira.ssms.model;

import java.util.Date;

public class PaySlip {
    private Date date;
    private double totalEarning;
    private double totalDeduction;
    private double totalPayable;

    public Date getDate() {
        return date;
    }

    public double getTotalEarning() {
        return totalEarning;
    }

    public double getTotalDeduction() {
        return totalDeduction;
    }

    public double getTotalPayable() {
        return totalPayable;
    }
}
