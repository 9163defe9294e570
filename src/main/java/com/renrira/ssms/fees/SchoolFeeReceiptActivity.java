/*
 * Shows the fee receipts of one day, starting with today. onCreate resolves the user and their
 * receipt register permission, then shows the date and, where allowed, lets a date picker change
 * the shared calendar and fetch again. fetchData formats that calendar as yyyy-MM-dd for the
 * request. On success it totals the receipt amounts and gives the receipts to a new expandable
 * list adapter. The calendar field is the one source of the chosen day for both the date label and
 * the request.
 */
package com.renrira.ssms.fees;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.ExceptionHandler.TryExpression;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fees.adapters.FeeReceiptExpandableListAdapter;
import com.renrira.ssms.fees.model.FeeReceipt;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.FeeReceiptRegisterPermission;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fee receipt register of a day (menu "Fee Collection", widget today_fee_collection, the
 * School Fee screen): the day's receipts (rest/fees/receipt/register) with their heads, listed by
 * FeeReceiptExpandableListAdapter, and their total. The staff's FeeReceiptRegisterPermission
 * says whether another day may be picked (not with current_day_fee_collection) and whether the
 * receipts may be downloaded (print_fee_receipt_register).
 */
public class SchoolFeeReceiptActivity extends BaseActivity {

    /**
     * Holds the selected day; it starts at the current moment. The picker changes only year, month
     * and day, leaving the time of day as it was.
     */
    private final Calendar calendar = Calendar.getInstance();
    private User user;
    /**
     * Null when the user has no staff permissions. Null allows picking a date and turns off
     * receipt download.
     */
    private FeeReceiptRegisterPermission permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee_receipt);
        setupToolbar("Fee Collection", null, true);

        user = Util.getUser(this);
        Optional<StaffUserPermissions> userPermissionsOptional = AppContextHelper.getUserPermissions(this, user);
        // Optional.map yields an empty result both when permissions are absent and when
        // getFeeReceiptRegister returns null, and orElse(null) turns either case into null.
        permission = userPermissionsOptional.map(StaffUserPermissions::getFeeReceiptRegister).orElse(null);

        TextView dateView = findViewById(R.id.date);
        dateView.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));
        // A date may be picked unless a permission exists that limits the view to the current day.
        // In that case the label is disabled and stays on today.
        if (permission == null || !permission.isShowOnlyCurrentDayFeeCollection()) {
            // The dialog opens on the currently selected day. Calendar months and the picker's
            // months are both zero-based, so the month passes through unchanged. After updating
            // calendar and label the listener fetches the new day.
            dateView.setOnClickListener(view -> new DatePickerDialog(this, (dpView, year, month, dayOfMonth) -> {
                calendar.set(year, month, dayOfMonth);
                dateView.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));
                fetchData();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        } else {
            dateView.setEnabled(false);
        }
        fetchData();
    }

    private void fetchData() {
        Date date = calendar.getTime();
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .feeReceiptRegister("mobile", user.getToken(), Util.formatDate(date, "yyyy-MM-dd"));
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<FeeReceipt[]>(this, true, true, FeeReceipt[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(FeeReceipt[] receipts) {
                showProgress(false);
                // Amounts arrive as strings and are parsed one by one, with 0.0 given to
                // TryExpression as the fallback value. For example, "1200" and "300.50" add up to
                // 1500.5.
                double total = Arrays.stream(receipts)
                        .mapToDouble(r -> TryExpression.executeAndGet(() -> Double.parseDouble(r.getAmount()), 0.0)).sum();
                TextView totalView = findViewById(R.id.total_collection_amount);
                totalView.setText(String.format("%s Receipts: %s", receipts.length, Util.formatRupee(SchoolFeeReceiptActivity.this, total)));
                // Download is offered only when a permission exists and allows printing. Each
                // fetch builds a new adapter, so the previous day's receipts are replaced. The
                // token is set before the adapter is attached to the list.
                FeeReceiptExpandableListAdapter adapter = new FeeReceiptExpandableListAdapter(SchoolFeeReceiptActivity.this,
                        getLayoutInflater(), receipts, false, permission != null && permission.isPrintEnable());
                adapter.setUserToken(user.getToken());
                ExpandableListView listView = findViewById(R.id.fee_receipt_list);
                listView.setAdapter(adapter);
            }
        });
    }
}
