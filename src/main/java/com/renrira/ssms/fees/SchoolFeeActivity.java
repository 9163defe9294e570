/*
 * Shows the school fee overview screen. onCreate wires the navigation buttons, shows the ledger
 * action only when the staff permissions allow it, sets up a donut pie chart and then calls fetch.
 * fetch requests the overview from the server with the user's token and switches the progress
 * indicator on and off around the request. On success it hands the SchoolFee to
 * setDataForPieChart, which fills every amount label and the timestamp and draws three slices. The
 * chart must be configured in onCreate before fetch runs, because setDataForPieChart writes into
 * the mChart field.
 */
package com.renrira.ssms.fees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fees.dialog.DialogAskLedgerNo;
import com.renrira.ssms.model.SchoolFee;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Optional;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SchoolFeeActivity extends BaseActivity {

    /**
     * Assigned in onCreate before fetch is called, so it is set by the time setDataForPieChart
     * runs from the success callback.
     */
    PieChart mChart;
    /**
     * Stays null until the ledger action is first tapped; after that the same dialog instance is
     * shown again on later taps.
     */
    private DialogAskLedgerNo dialogAskLedgerNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee);
        setupToolbar("FEE OVERVIEW", null, true);

        Optional<StaffUserPermissions> userPermissionsOptional = AppContextHelper.getUserPermissions(this, Util.getUser(this));
        // An empty Optional counts the same as a false flag, so a user without staff permissions
        // never sees the ledger action.
        boolean showLedger = userPermissionsOptional.isPresent() && userPermissionsOptional.get().isShowFeeLedgerTransactions();

        findViewById(R.id.student_fee_action).setOnClickListener(view -> startActivity(new Intent(this, SearchStudentFeesActivity.class)));

        View ledger_fee_action = findViewById(R.id.ledger_fee_action);

        ledger_fee_action.setOnClickListener(view -> {
            // The dialog is built on the first tap and reused afterwards.
            if (dialogAskLedgerNo == null) dialogAskLedgerNo = new DialogAskLedgerNo(this);
            dialogAskLedgerNo.showDialog(); });
        if(showLedger) ledger_fee_action.setVisibility(View.VISIBLE);
        else ledger_fee_action.setVisibility(View.GONE);

        findViewById(R.id.fee_collection_action).setOnClickListener(view -> startActivity(new Intent(this, SchoolFeeReceiptActivity.class)));
        mChart = findViewById(R.id.fee_chart);
        // An empty description text keeps the chart from drawing a description label in its
        // corner.
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setRotationEnabled(true);
        mChart.setDrawCenterText(true);
        mChart.setCenterTextSize(18);
        // Both radii are percentages of the chart radius, so the transparent ring is drawn between
        // 55 and 60 percent around the center text.
        mChart.setHoleRadius(55);
        // Theme attributes are used here so the hole and center text follow the active surface
        // colours rather than fixed colours.
        mChart.setHoleColor(Util.getAttributeColor(this,R.attr.colorSurface));
        mChart.setCenterTextColor(Util.getAttributeColor(this,R.attr.colorOnSurface));
        mChart.setTransparentCircleRadius(60);
        // Slice labels are hidden; a label only appears in the toast when a slice is tapped.
        mChart.setDrawEntryLabels(false);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;

                // The cast is valid because setDataForPieChart only adds PieEntry objects; tapping
                // the pending slice with 1200 shows "PENDING is 1200.0".
                Toast.makeText(getApplicationContext(), ((PieEntry) e).getLabel() + " is " + ((PieEntry) e).getValue(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Called last, so the chart and its listener are fully configured before any data can
        // arrive.
        fetch();
    }

    /**
     * Views are looked up again on each call and their click listeners are set here. The fee due,
     * today's collection and received amount views therefore only navigate after the first
     * successful load.
     */
    public void setDataForPieChart(SchoolFee school) {
        TextView fee_due_amount = findViewById(R.id.fee_due_amount);
        TextView today_collection_amount = findViewById(R.id.today_collection_amount);
        View today_collection_view = findViewById(R.id.today_collection_view);
        View fee_due_view = findViewById(R.id.fee_due_view);
        TextView previous_fee_amount =  findViewById(R.id.previous_fee_amount);
        TextView fee_receivable_amount = findViewById(R.id.fee_receivable_amount);
        TextView pending_fee_amount = findViewById(R.id.pending_fee_amount);
        TextView total_collection_amount = findViewById(R.id.total_collection_amount);
        TextView total_discount_amount = findViewById(R.id.total_discount_amount);
        TextView total_cash = findViewById(R.id.total_cash);
        TextView total_bank = findViewById(R.id.total_bank);
        TextView fee_overview_date = findViewById(R.id.fee_overview_date);
        TextView total_fee_amount = findViewById(R.id.total_fee_amount);
        TextView fee_received_amount = findViewById(R.id.fee_received_amount);
        TextView current_fee_amount = findViewById(R.id.current_fee_amount);
        TextView concession_amount = findViewById(R.id.concession_amount);
        fee_due_view.setOnClickListener(view -> startActivity(new Intent(this, FeeDueActivity.class)));
        today_collection_view.setOnClickListener(view -> startActivity(new Intent(this, SchoolFeeReceiptActivity.class)));
        fee_received_amount.setOnClickListener(view -> {
            Intent intent = new Intent(this, FeeCollectionActivity.class);
            // With show_by_date false, FeeCollectionActivity is opened for all received fees and
            // not for a single day.
            intent.putExtra("show_by_date", false);
            startActivity(intent);
        });
        fee_due_amount.setText(Util.formatRupee(this, school.getTotal_due_fee()));
        today_collection_amount.setText(Util.formatRupee(this, school.getToday_collection()));
        previous_fee_amount.setText(Util.formatRupee(this, school.getPre_fee()));
        concession_amount.setText(Util.formatRupee(this, school.getConcession()));
        current_fee_amount.setText(Util.formatRupee(this, school.getTotal_current_fee()));
        fee_receivable_amount.setText(Util.formatRupee(this, school.getTotal_fee()));
        // Double.valueOf(...).longValue() drops the fraction toward zero, so a pending fee of
        // 1234.75 is shown as 1234; the same applies to total collection and discount below.
        pending_fee_amount.setText(Util.formatRupee(this, Double.valueOf(school.getPending_fee()).longValue()));
        total_fee_amount.setText(Util.formatRupee(this, school.getTotal_fee_amount()));
        fee_received_amount.setText(Util.formatRupee(this, school.getTotal_fee_received()));
        total_collection_amount.setText(Util.formatRupee(this, Double.valueOf(school.getTotal_collection()).longValue()));
        total_discount_amount.setText(Util.formatRupee(this,Double.valueOf( school.getTotal_discount()).longValue()));
        total_cash.setText(Util.formatRupee(this, school.getTotal_cash_collection()));
        total_bank.setText(Util.formatRupee(this, school.getTotal_bank_collection()));
        Calendar calendar = Calendar.getInstance();
        // The server time is treated as epoch milliseconds.
        calendar.setTimeInMillis(school.getTime());
        // The pattern gives a two-digit day, short month name, four-digit year and a 12-hour time
        // with an AM/PM marker.
        fee_overview_date.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy hh:mm a"));
        // The percentage text comes from the server as it is and is shown in the middle of the
        // donut.
        mChart.setCenterText(school.getCollection_percentage());
        ArrayList<PieEntry> entries = new ArrayList<>();
        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.

        PieEntry collect = new PieEntry(Float.valueOf(school.getTotal_collection()), 0);
        // The second constructor argument is stored as the entry's data object and does not affect
        // its position. Order in the list alone sets the slice order: collection, discount,
        // pending.
        collect.setLabel("COLLECTION");
        entries.add(collect);
        PieEntry discount = new PieEntry(Float.valueOf(school.getTotal_discount()), 1);
        discount.setLabel("DISCOUNT");
        entries.add(discount);
        PieEntry pending = new PieEntry(Float.valueOf(school.getPending_fee()), 2);
        pending.setLabel("PENDING");
        entries.add(pending);

        // The label is empty because the legend is switched off further down.
        PieDataSet set = new PieDataSet(entries, "");
        // A gap of 1 between slices, and a selected slice moves outward by 8.
        set.setSliceSpace(1);
        set.setSelectionShift(8);

        // Colours are applied to slices by index, so green, red and blue go to collection,
        // discount and pending; reordering the entries without reordering these mismatches the
        // colours.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Util.getColor(this, R.color.material_green_900));
        colors.add(Util.getColor(this, R.color.material_red_900));
        colors.add(Util.getColor(this, R.color.material_blue_900));
        set.setColors(colors);
        // Values are turned off on both the data set and the PieData, so no numbers are drawn on
        // the slices.
        set.setDrawValues(false);

        PieData data = new PieData(set);
        data.setDrawValues(false);
        mChart.setData(data);
        // Passing null clears any highlighted slice left from a previous load.
        mChart.highlightValues(null);
        mChart.getLegend().setEnabled(false);
        // invalidate redraws with the new data, then both axes animate over 1400 ms.
        mChart.invalidate();
        mChart.animateXY(1400, 1400);
    }


    /**
     * Each callback below turns the progress indicator off again, so it does not stay visible
     * after success, an error response or a network failure.
     */
    private void fetch() {
        User user = Util.getUser(getBaseContext());
        Call<ResponseBody> schoolFeeCall = ServiceLoader.createService(AppService.class).schoolFeeOverview("mobile", user.getToken());
        showProgress(true);
        // The handler parses the response body into a SchoolFee before success is called.
        schoolFeeCall.enqueue(new CallbackHandler<SchoolFee>(this, true, SchoolFee.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(SchoolFee schoolFee) {
                showProgress(false);
                setDataForPieChart(schoolFee);
            }
        });
    }


    /**
     * Formats chart values as whole numbers with thousands separators.
     */
    public static class MyValueFormatter implements IValueFormatter {

        private final DecimalFormat mFormat;

        public MyValueFormatter() {
            // The pattern groups digits in threes and has no fraction digits, so 1234567.8 is
            // rounded and shown as "1,234,568".
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Concatenating with the empty string turns the formatted result into the returned
            // String.
            return "" + mFormat.format(value);
        }
    }

}
