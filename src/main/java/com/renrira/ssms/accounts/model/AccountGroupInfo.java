/*
 * The trial balance for a period: the period the server used, the total credit and debit, and
 * either the list of groups (all groups, or the members of one group) or the month-wise detail of
 * one account.
 */
package com.renrira.ssms.accounts.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class AccountGroupInfo {
    private String from_date;
    private String to_date;
    private String credit;
    private String debit;
    private AccountGroup[] groups;
    private AccountGroup[] account_detail;
}
