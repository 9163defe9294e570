/*
 * Holds one account of the ledger list: its name, its balance as text and the name of the account
 * group it belongs to, which AccountLedgerListAdapter uses as the sticky-header key. The pk is the
 * row id.
 */
package com.renrira.ssms.accounts.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class Account {
    private long pk;
    private String name;
    private String amount;
    private String account_group_name;
}
