/*
 * Holds four boolean flags for access to the fee receipt register. Gson fills them from the JSON
 * keys named in each SerializedName, and Lombok adds getters, setters, toString and a no-argument
 * constructor, since no field is final.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@RequiredArgsConstructor
@Setter
@Getter
@ToString
public class FeeReceiptRegisterPermission {

    @SerializedName(value = "fee_receipt_register")
    private boolean enable;

    @SerializedName(value = "current_day_fee_collection")
    private boolean showOnlyCurrentDayFeeCollection;

    @SerializedName(value = "print_fee_receipt_register")
    private boolean printEnable;

    @SerializedName(value = "export_fee_receipt_register")
    private boolean exportEnable;
}
