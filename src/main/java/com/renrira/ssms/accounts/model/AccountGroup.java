/*
 * Holds one trial-balance row: an account group (or an account, as told by its type) with its
 * credit and debit totals as text. In the month-wise breakdown a row stands for one month and
 * carries that month's own from and to dates.
 */
package com.renrira.ssms.accounts.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class AccountGroup {
    private long pk;
    private String name;
    /**
     * "Account Group" for a group that opens its own members, anything else for an account that
     * opens its month-wise breakdown.
     */
    private String type;
    private String credit;
    private String debit;
    private String month;
    private String from_date;
    private String to_date;
}
