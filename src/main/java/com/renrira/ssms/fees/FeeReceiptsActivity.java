/*
 * Lists a student's fee receipts with the total paid, plus the student's name and class in the
 * toolbar. onCreate reads the student key and menu options, then makes two parallel requests: one
 * for the profile and one for the receipts. A successful receipt response is saved to preferences
 * per student. Either failure path shows that cached copy instead, or a dash when none exists.
 * Tapping a row, allowed only when heads are not hidden, opens the detail screen with a
 * shared-element animation.
 */
package com.renrira.ssms.fees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.ExceptionHandler.TryExpression;
import com.renrira.ssms.fees.adapters.FeeReceiptListAdapter;
import com.renrira.ssms.fees.model.FeeReceipt;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.FeeOptionsFactory;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeReceiptsActivity extends BaseActivity {

    public static final String KEY_STUDENT_PK = "student_pk";
    /**
     * Defaults to -1 when the extra is absent; see getStudent_pk for how that is resolved.
     */
    private long student_pk;
    private ListView feeReceiptList;
    /**
     * Created empty in configureListView and appended to by updateView.
     */
    private FeeReceiptListAdapter feeReceiptListAdapter;
    private TextView paidAmountView;
    private String userToken;
    /**
     * Both flags stay false unless a fee segment is found. They must be set before
     * configureListView copies them into the adapter.
     */
    private boolean hideHeads;
    private boolean isDownloadReceipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipts);

        setupToolbar("Student", "Class", true);

        feeReceiptList = findViewById(R.id.fee_receipt_list);
        paidAmountView = findViewById(R.id.fee_receipt_amount);
        student_pk = getIntent().getLongExtra(KEY_STUDENT_PK, -1);
        String menuParameters = getIntent().getStringExtra("menu_parameters");
        // Menu parameters, when given, are converted into a fee segment; otherwise the stored
        // paid-fee segment is used.
        FeeSegment feeSegment = Util.convert(menuParameters, FeeSegment.class);

        if (menuParameters == null)
            feeSegment = FeeOptionsFactory.getFeeSegment(this, "paid_fee");

        if (feeSegment != null) {
            isDownloadReceipt = feeSegment.isDownload_receipt();
            hideHeads = feeSegment.isHide_heads();
        }

        // Falls back to the stored user's token when no token is set.
        userToken = TextUtils.isEmpty(userToken) ? Util.getUser(this).getToken() : userToken;

        configureListView();
        fetchStudentProfile(getStudent_pk());
        fetchData();
    }

    private void configureListView() {
        feeReceiptListAdapter = new FeeReceiptListAdapter(this, new ArrayList<>());
        feeReceiptListAdapter.setHideHeads(hideHeads);
        feeReceiptListAdapter.setDownloadReceiptEnabled(isDownloadReceipt);
        feeReceiptListAdapter.setUserToken(userToken);
        feeReceiptList.setAdapter(feeReceiptListAdapter);
        // With heads hidden no click listener is set, so rows don't open the detail screen; the
        // instanceof check skips any item that is not a FeeReceipt.
        if (!hideHeads)
            feeReceiptList.setOnItemClickListener((parent, view, position, id) -> {
                Object itemAtPosition = parent.getItemAtPosition(position);
                if (itemAtPosition instanceof FeeReceipt)
                    openFeeReceipt((FeeReceipt) itemAtPosition, view);
            });
    }

    public static Intent createIntent(Context context, long studentPk) {
        Intent intent = new Intent(context, FeeReceiptsActivity.class);
        intent.putExtra(KEY_STUDENT_PK, studentPk);
        return intent;
    }

    private void openFeeReceipt(FeeReceipt feeReceipt, View view) {
        // Passes the receipt object itself, so the detail screen shows it without another request.
        Intent intent = FeeReceiptDetailActivity.getIntent(this, feeReceipt, isDownloadReceipt, userToken);
        String transition = getString(R.string.receiptDetailTransition);

        // The row, its date and its amount views are paired with transition names so the detail
        // screen can animate from them.
        Pair<View, String> rowPair = Pair.create(view, transition);
        Pair<View, String> datePair = Pair.create(view.findViewById(R.id.receiptDate), "receiptDateTransition");
        Pair<View, String> amountPair = Pair.create(view.findViewById(R.id.receiptAmount), "receiptAmountTransition");

        ActivityCompat.startActivity(this, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, rowPair, datePair, amountPair).toBundle());
    }

    private void fetchStudentProfile(long student_pk) {
        Call<ResponseBody> studentProfile = ServiceLoader
                .createService(AppService.class)
                .studentProfile("mobile", userToken, student_pk);

        // Both requests started in onCreate share one progress indicator, so whichever finishes
        // first hides it.
        showProgress(true);
        studentProfile.enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> errorBody) {
                showProgress(false);
            }

            @Override
            protected void success(StudentProfile dataElement) {
                showProgress(false);
                // The student's name replaces the placeholder title, and the subtitle joins class
                // and section with a hyphen.
                setToolbarTitle(dataElement.getName());
                setToolbarSubtitle(String.format("%s-%s", dataElement.getClass_name(), dataElement.getSection_name()));
            }
        });
    }

    private void fetchData() {
        showProgress(true);

        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> feeReceipts = appService.feeReceipts("mobile", userToken, getStudent_pk());

        feeReceipts.enqueue(new CallbackHandler<FeeReceipt[]>(this, true, FeeReceipt[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                // Falls back to the last successful response cached for this student; with no
                // cache the paid total shows a dash and the list stays empty.
                FeeReceipt[] feeReceipts = PreferencesUtil.readObject(FeeReceipt[].class, getBaseContext(), "fee_receipt_cache_" + getStudent_pk(), null);
                if (feeReceipts != null)
                    updateView(feeReceipts);
                else
                    paidAmountView.setText("-");
            }

            @Override
            protected void failure(Response<ResponseBody> errorBody) {
                showProgress(false);
                FeeReceipt[] feeReceipts = PreferencesUtil.readObject(FeeReceipt[].class, getBaseContext(), "fee_receipt_cache_" + getStudent_pk(), null);
                if (feeReceipts != null)
                    updateView(feeReceipts);
                else
                    paidAmountView.setText("-");
            }

            @Override
            protected void success(FeeReceipt[] dataElements) {
                showProgress(false);
                // The cache is written before display so a later failure can still show this data.
                PreferencesUtil.writeObject(getBaseContext(), "fee_receipt_cache_" + getStudent_pk(), dataElements);
                updateView(dataElements);
            }
        });
    }

    private void updateView(FeeReceipt[] dataElements) {
        // Amounts are strings, and any that fail to parse count as 0.0. For example "1500", "n/a"
        // and "250.5" sum to 1750.5 before currency formatting.
        double paid = Arrays.stream(dataElements)
                .mapToDouble(feeReceipt -> TryExpression.executeAndGet(() -> Double.parseDouble(feeReceipt.getAmount()), 0.0))
                .sum();
        paidAmountView.setText(Util.formatCurrency(paid));
        // addAll appends rather than replaces, so the list grows if this runs more than once.
        feeReceiptListAdapter.addAll(dataElements);
    }

    public long getStudent_pk() {
        // A key at or below zero, such as the -1 default, means the signed-in user's own key is
        // used.
        return student_pk <= 0 ? Util.getUser(this).getPk() : student_pk;
    }
}
