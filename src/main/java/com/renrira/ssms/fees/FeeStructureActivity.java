/*
 * Shows one student's fee breakdown for a single fee type. Launch extras choose the fee type,
 * student, category and header text. Two separate network calls then run: one puts the student's
 * name and class-section in the toolbar, the other fills an expandable list with fee items and
 * their summed total. A successful fee response is cached in preferences under a key built from
 * fee type, student and category. Either failure path redraws from that cache or shows a dash.
 * onCreate must read the extras before setupFeeHeader runs and before onPostCreate triggers
 * fetchData, since both depend on those fields.
 */
package com.renrira.ssms.fees;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.util.SafelyToDouble;
import com.renrira.ssms.fees.adapters.FeeStructureExpandableListAdapter;
import com.renrira.ssms.model.FeeStructure;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.function.ToDoubleFunction;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeStructureActivity extends BaseActivity {
    /**
     * Public extra keys for the category, student primary key and head-hiding flag; the fee type,
     * due month and session name extras are read with literal keys instead.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_STUDENT_PK = "student_pk";
    public static final String KEY_HIDE_HEADS = "hide_heads";
    private ExpandableListView feeStructureList;
    private TextView feeTotal;
    private String feeType;
    private long student_pk;
    private String feeDueMonth;
    private String category;
    private TextView feeTypeTitle;
    private ImageView feeTypeIcon;
    /**
     * Passed unchanged to the list adapter, which decides what it hides.
     */
    private boolean hideHeads;
    private TextView feeTypeSubtitle;
    private String currentSessionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_structure);
        setupToolbar("Student", "Class", true);

        feeStructureList = findViewById(R.id.fee_structure_list);
        feeTotal = findViewById(R.id.fee_total);
        feeTypeTitle = findViewById(R.id.fee_type_title);
        feeTypeIcon = findViewById(R.id.fee_type_icon);
        feeTypeSubtitle = findViewById(R.id.fee_type_subtitle);
        // Falls back to -1 when the caller gives no student key, and that -1 is still sent to both
        // requests.
        student_pk = getIntent().getLongExtra(KEY_STUDENT_PK, -1);
        feeType = getIntent().getStringExtra("fee_type");
        feeDueMonth = getIntent().getStringExtra("fee_due_month");
        currentSessionName = getIntent().getStringExtra("current_session_name");
        category = getIntent().getStringExtra(KEY_CATEGORY);
        hideHeads = getIntent().getBooleanExtra(KEY_HIDE_HEADS, false);

        // The header depends only on the extras, so it is drawn before any network result arrives.
        setupFeeHeader();
        fetchStudentProfile(student_pk);
    }

    private void fetchStudentProfile(long studentPk) {
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        // This profile request only feeds the toolbar; the fee list comes from the separate
        // request in fetchData.
        Call<ResponseBody> call = service.studentProfile("mobile", user.getToken(), studentPk);

        showProgress(true);
        call.enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> body) {
                showProgress(false);
            }

            @Override
            protected void success(StudentProfile success) {
                showProgress(false);
                setToolbarTitle(success.getName());
                // Joins class and section with a hyphen, e.g. class 7 and section B give 7-B.
                setToolbarSubtitle(String.format("%s-%s", success.getClass_name(), success.getSection_name()));
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once the window has focus, when the list is laid out and getRight and getWidth hold
        // real values; the group indicator is placed in a 40-pixel strip at the list's right edge.
        feeStructureList.setIndicatorBounds(
                feeStructureList.getRight() - 40,
                feeStructureList.getWidth());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fee fetch starts after onCreate, so the views and extra-derived fields are already
        // set.
        fetchData();
    }

    private void fetchData() {
        showProgress(true);
        final User user = Util.getUser(this);

        AppService service = ServiceLoader.createService(AppService.class);
        service.feeStructure("mobile", user.getToken(), feeType, student_pk, category)
                .enqueue(new CallbackHandler<FeeStructure[]>(this, true, FeeStructure[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                        // Fallback when the request fails: redraw from the last cached response
                        // for the same key, or show a dash as the total when nothing was cached.
                        FeeStructure[] fees = getSavedFees();
                        if (fees != null) {
                            updateView(fees);
                        } else {
                            feeTotal.setText("-");
                        }
                    }

                    @Override
                    protected void failure(Response<ResponseBody> body) {
                        showProgress(false);
                        // Same cache fallback as the exception path, used when the server answers
                        // with an error response.
                        FeeStructure[] fees = getSavedFees();
                        if (fees != null) {
                            updateView(fees);
                        } else {
                            feeTotal.setText("-");
                        }
                    }

                    @Override
                    protected void success(FeeStructure[] success) {
                        showProgress(false);
                        // The cache is written before drawing, so a later failed request can still
                        // show this data.
                        saveFees(success);
                        updateView(success);
                    }
                });
    }

    private void setupFeeHeader() {
        // With no fee type, the header keeps its layout defaults; an unrecognised fee type
        // likewise falls through every branch below.
        if (TextUtils.isEmpty(feeType)) return;
        // Each known fee type picks a title string and icon; only next_installment and total_fee
        // show a subtitle, and only when their extra is non-empty.
        if (feeType.equals("next_installment")) {
            feeTypeTitle.setText(R.string.activity_fee_fee_due);

            Drawable arrowRight = AppCompatResources.getDrawable(FeeStructureActivity.this, R.drawable.ic_keyboard_arrow_right_black_24dp);
            feeTypeIcon.setImageDrawable(arrowRight);

            if (!TextUtils.isEmpty(feeDueMonth)) {
                feeTypeSubtitle.setText(feeDueMonth);
                feeTypeSubtitle.setVisibility(View.VISIBLE);
            }
        } else if (feeType.equals("balance_fee")) {
            feeTypeTitle.setText(R.string.activity_fee_balance_fee);

            Drawable icon = AppCompatResources.getDrawable(FeeStructureActivity.this, R.drawable.law);
            feeTypeIcon.setImageDrawable(icon);
        } else if (feeType.equals("total_student_fee")) {
            feeTypeTitle.setText(R.string.activity_fee_balance_fee);

            Drawable icon = AppCompatResources.getDrawable(FeeStructureActivity.this, R.drawable.ic_add_24);
            feeTypeIcon.setImageDrawable(icon);
        } else if (feeType.equals("opening_balance_fee")) {
            feeTypeTitle.setText(R.string.activity_previous_balance_fee);
            Drawable icon = AppCompatResources.getDrawable(FeeStructureActivity.this, R.drawable.ic_fee);
            feeTypeIcon.setImageDrawable(icon);
        } else if (feeType.equals("total_fee")) {
            feeTypeTitle.setText(R.string.activity_fee_fee_structure);
            Drawable icon = AppCompatResources.getDrawable(FeeStructureActivity.this, R.drawable.ic_add_24);
            feeTypeIcon.setImageDrawable(icon);

            if (!TextUtils.isEmpty(currentSessionName)) {
                feeTypeSubtitle.setText(currentSessionName);
                feeTypeSubtitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateView(FeeStructure[] success) {
        // The total is the sum of every item's amount parsed as a double, with each parse wrapped
        // in SafelyToDouble; e.g. amounts 1500 and 250.50 give 1750.5 before currency formatting,
        // and an empty array gives 0.
        feeTotal.setText(Util.formatCurrency(Arrays.stream(success)
                .mapToDouble(new SafelyToDouble<>(new FeeStructureToAmount())).sum()));

        feeStructureList.setAdapter(new FeeStructureExpandableListAdapter(this, success, hideHeads));
    }

    private void saveFees(FeeStructure[] feeStructure) {
        // The key concatenates fee type, student key and category, so each combination has its own
        // cache entry; a missing category becomes the text null, e.g.
        // fee_structure_cache_balance_fee_12_null.
        PreferencesUtil.writeObject(getBaseContext(), "fee_structure_cache_" + feeType + "_" + student_pk + "_" + category, feeStructure);
    }

    private FeeStructure[] getSavedFees() {
        // Returns null when no entry exists for the key, which the failure handlers test before
        // drawing.
        return PreferencesUtil.readObject(FeeStructure[].class, getBaseContext(), "fee_structure_cache_" + feeType + "_" + student_pk + "_" + category, null);
    }

    static class FeeStructureToAmount implements ToDoubleFunction<FeeStructure> {
        @Override
        public double applyAsDouble(FeeStructure value) {
            // Double.parseDouble throws NumberFormatException on non-numeric text and
            // NullPointerException on a null amount.
            return Double.parseDouble(value.getAmount());
        }
    }
}
