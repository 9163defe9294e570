/*
 * Shows a student's fee overview as a grid of coloured tiles, each opening a more detailed fee
 * screen. onCreate takes the student from the student_pk extra, falling back to the logged-in
 * user's pk; only when the extra is present does it fetch the profile to set the toolbar.
 * onPostCreate fetches the fee overview JSON and caches it in preferences per student; on failure
 * it renders the cached copy or blanks the existing tiles. renderForm rebuilds the table from the
 * row layout FeeOptionsFactory supplies, with one FeeOptionHandler per segment that inflates,
 * colours, fills and wires its tile. pendingRequests counts both network calls so the progress
 * indicator stays up until both finish.
 */
package com.renrira.ssms.fees;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.FeeOption;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.FeeSegmentRow;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.FeeOptionsFactory;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class StudentFeesDetailActivity extends BaseActivity {

    /**
     * Extra key shared with the search screen and createIntent; the fee detail screens opened from
     * tiles get it too.
     */
    public static final String KEY_STUDENT_PK = "student_pk";

    /**
     * Rebuilt on each renderForm; updateViewToBlank walks it to blank the tiles.
     */
    private List<FeeOptionHandler> handlers;

    private long student_pk;
    /**
     * Count of calls still in flight; only updatePendingRequests changes it.
     */
    private int pendingRequests;
    private LayoutInflater layoutInflater;

    /**
     * colors, onColors and onColorsMedium are parallel arrays indexed by position % colors.length,
     * so they must stay the same length. With six entries the seventh tile (position 6) is lime
     * again.
     */
    private static final int[] colors = {
            R.color.list_lime,
            R.color.list_green,
            R.color.list_blue,
            R.color.list_red,
            R.color.list_brown,
            R.color.list_yellow
    };

    private static final int[] onColors = {
            R.color.list_lime_on_color,
            R.color.list_green_on_color,
            R.color.list_blue_on_color,
            R.color.list_red_on_color,
            R.color.list_brown_on_color,
            R.color.list_yellow_on_color
    };

    private static final int[] onColorsMedium = {
            R.color.color_on_lime_emphasis_medium,
            R.color.color_on_green_emphasis_medium,
            R.color.color_on_blue_emphasis_medium,
            R.color.color_on_red_emphasis_medium,
            R.color.color_on_brown_emphasis_medium,
            R.color.color_on_yellow_emphasis_medium
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_fees_detail);

        student_pk = getIntent().getLongExtra(KEY_STUDENT_PK, -1);

        // A positive pk means the screen was opened for a given student. Otherwise the -1 default
        // applies, and the logged-in user's own pk and name are used with no profile fetch.
        if (student_pk > 0) {
            fetchData(student_pk);
            setupToolbar("Fee Detail", "Student", true);
        } else {
            User user = Util.getUser(this);
            student_pk = user.getPk();
            setupToolbar(user.getName(), user.getTitle(), true);
        }

        // Set here so it is ready before renderForm creates handlers, which only happens after the
        // overview call returns.
        layoutInflater = getLayoutInflater();
    }

    public static Intent createIntent(Context context, long student_pk) {
        Intent intent = new Intent(context, StudentFeesDetailActivity.class);
        intent.putExtra(KEY_STUDENT_PK, student_pk);
        return intent;
    }

    /**
     * Example: the profile and overview calls raise the count to 2; the first reply lowers it to 1
     * and progress stays visible; the second reaches 0 and hides it.
     */
    private void updatePendingRequests(boolean started) {
        pendingRequests += started ? 1 : -1;
        showProgress(pendingRequests > 0);
    }

    private void fetchData(final long student_pk) {
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);

        String userToken = user.getToken();

        Call<ResponseBody> call = appService.studentProfile("mobile", userToken, student_pk);

        updatePendingRequests(true);

        call.enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {

            @Override
            protected void failure(Throwable e) {
                updatePendingRequests(false);
            }

            @Override
            protected void failure(retrofit2.Response<ResponseBody> response) {
                updatePendingRequests(false);
            }

            @Override
            protected void success(StudentProfile studentProfile) {
                updatePendingRequests(false);
                // The subtitle is built as class name, a dash, then section name.
                String section = studentProfile.getClass_name() + "-" + studentProfile.getSection_name();
                setToolbarTitle(studentProfile.getName());
                setToolbarSubtitle(section);
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Counted before enqueueing, so the indicator shows before any reply can arrive;
        // student_pk was already resolved in onCreate.
        updatePendingRequests(true);
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = appService.feeOverview("mobile", user.getToken(), student_pk);
        call.enqueue(new DataCallback<JsonObject>(this) {

            @Override
            protected void failure(Throwable e) {
                updatePendingRequests(false);
                // Reads the same key that success() writes, so a network failure still shows the
                // last overview fetched for this student.
                JsonObject jsonObject = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), "fee_overview_cache_" + student_pk, null);
                if (jsonObject != null) {
                    renderForm(jsonObject);
                } else {
                    // Blanking only touches tiles that already exist; on a first load with no
                    // cache, handlers is null and nothing is drawn.
                    updateViewToBlank();
                }
            }

            @Override
            protected void failure(retrofit2.Response<JsonObject> response) {
                updatePendingRequests(false);
                // Shows the HTTP status code, then falls back to the cache exactly as for a thrown
                // error.
                Toast.makeText(getApplicationContext(), "Error Code" + response.code(), Toast.LENGTH_LONG).show();
                JsonObject jsonObject = PreferencesUtil.readObject(JsonObject.class, getBaseContext(), "fee_overview_cache_" + student_pk, null);
                if (jsonObject != null) {
                    renderForm(jsonObject);
                } else {
                    updateViewToBlank();
                }
            }

            @Override
            protected void success(retrofit2.Response<JsonObject> response) {
                updatePendingRequests(false);
                JsonObject responseJson = response.body();
                // Cached before rendering, so later failures can render this copy.
                PreferencesUtil.writeObject(getBaseContext(), "fee_overview_cache_" + student_pk, responseJson);
                renderForm(responseJson);
            }
        });
    }

    /**
     * Clears and recreates every tile, so calling it again replaces the grid instead of adding to
     * it.
     */
    private void renderForm(JsonObject jsonObject) {
        if (handlers == null) {
            handlers = new ArrayList<>();
        } else {
            handlers.clear();
        }

        TableLayout tableLayout = findViewById(R.id.table_layout);
        tableLayout.removeAllViewsInLayout();

        FeeSegmentRow[] feeSegmentRows = FeeOptionsFactory.getFeeOptions(this);
        int smallPadding = Util.dpToPx(this, 4);
        int paddingTiny = Util.dpToPx(this, 2);

        // color_position keeps counting across rows so colours continue through the grid; i is the
        // row index and j the column index within a row.
        int color_position = 0;
        int i = 0;
        for (FeeSegmentRow feeSegmentRow : feeSegmentRows) {
            TableRow tableRow = new TableRow(this);
            // Outer edges get 4dp and inner edges 2dp. With three rows: row 0 gets top 4 and
            // bottom 2, row 1 gets 2 and 2, row 2 gets top 2 and bottom 4. A single row gets 4 and
            // 4.
            int paddingTop = i == 0 ? smallPadding : paddingTiny;
            int paddingBottom = i == feeSegmentRows.length - 1 ? smallPadding : paddingTiny;
            tableRow.setPadding(smallPadding, paddingTop, smallPadding, paddingBottom);
            int j = 0;
            FeeSegment[] feeSegments = feeSegmentRow.getCols();
            for (FeeSegment feeSegment : feeSegments) {
                FeeOptionHandler feeOptionHandler = new FeeOptionHandler(feeSegment, color_position, jsonObject, tableRow, feeSegments.length, feeSegmentRow.getCol_count(), j);
                handlers.add(feeOptionHandler);
                color_position++;
                j++;
            }
            // Zero height with weight 1 splits the table's height equally among the rows.
            tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0, 1f));

            i++;
        }
    }

    private void updateViewToBlank() {
        if (handlers != null) {
            for (FeeOptionHandler feeOptionHandler : handlers) {
                feeOptionHandler.setBlankValue();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds one tile in its constructor and keeps the amount and subtitle views so the tile can
     * be blanked later.
     */
    private class FeeOptionHandler {
        private final FeeOption feeOption;
        private final TextView subtitleView;
        private final TextView feeAmountView;

        FeeOptionHandler(FeeSegment feeSegment, int position, JsonObject jsonObject, TableRow tableRow, int segments, int total_count, int columnIndex) {
            // Inflated without a parent; the row's layout params are applied when the view is
            // added at the end of the constructor.
            View view = layoutInflater.inflate(R.layout.layout_fee_option, null);
            view.setBackgroundResource(colors[position % colors.length]);

            // An unknown type gives null. The tile then takes its title from the segment only and
            // gets no amount or click handler.
            this.feeOption = FeeOption.getFeeOption(feeSegment.getType());

            TextView titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            feeAmountView = view.findViewById(R.id.fee_amount);
            ImageView iconView = view.findViewById(R.id.icon);
            // Tints the icon with the medium emphasis colour matching the tile background.
            iconView.getDrawable().setColorFilter(ContextCompat.getColor(StudentFeesDetailActivity.this, onColorsMedium[position % colors.length]), PorterDuff.Mode.MULTIPLY);

            titleView.setText(!TextUtils.isEmpty(feeSegment.getTitle()) ? feeSegment.getTitle() : (feeOption != null ? feeOption.getTitle() : null));
            titleView.setTextColor(ContextCompat.getColor(StudentFeesDetailActivity.this, onColors[position % colors.length]));

            feeAmountView.setTextColor(ContextCompat.getColor(StudentFeesDetailActivity.this, onColors[position % colors.length]));
            subtitleView.setTextColor(ContextCompat.getColor(StudentFeesDetailActivity.this, onColorsMedium[position % colors.length]));
            View feeStructureBox = view.findViewById(R.id.FeeStructureBox);

            // Each case reads its amount with get(key).getAsString(), so that key must be present
            // in the overview JSON.
            if (feeOption != null) {
                switch (feeOption) {
                    case TOTAL_FEE: {
                        String amount = jsonObject.get("total_fee").getAsString();
                        String subtitle = jsonObject.get("current_session_name").getAsString();
                        setAmountAndSubtitle(amount, subtitle);
                        feeStructureBox.setOnClickListener(v -> {
                            // With hide_detail set, the tile still has a listener, but tapping it
                            // does nothing.
                            if (!feeSegment.isHide_detail()) {
                                final Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                                intent.putExtra("fee_type", "total_fee");
                                intent.putExtra(KEY_STUDENT_PK, student_pk);
                                intent.putExtra("hide_heads", feeSegment.isHide_heads());
                                if (subtitle != null) {
                                    intent.putExtra("current_session_name", subtitle);
                                }
                                startActivity(intent);
                            }
                        });
                        break;
                    }
                    // Shows the next installment with its due month as subtitle and forwards that
                    // month as fee_due_month.
                    case FEE_DUE: {
                        String amount = jsonObject.get("next_installment").getAsString();
                        String subtitle = jsonObject.get("due_month").getAsString();
                        setAmountAndSubtitle(amount, subtitle);
                        feeStructureBox.setOnClickListener(v -> {
                            if (!feeSegment.isHide_detail()) {
                                final Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                                intent.putExtra("fee_type", "next_installment");
                                intent.putExtra(KEY_STUDENT_PK, student_pk);
                                intent.putExtra("hide_heads", feeSegment.isHide_heads());
                                if (subtitle != null) {
                                    intent.putExtra("fee_due_month", subtitle);
                                }
                                startActivity(intent);
                            }
                        });
                        break;
                    }
                    // Paid fees open the receipts screen instead and pass the segment's
                    // download_receipt flag.
                    case FEE_PAID:
                        String amount = jsonObject.get("paid_fee").getAsString();
                        setAmountAndSubtitle(amount, null);
                        feeStructureBox.setOnClickListener(v -> {
                            if (!feeSegment.isHide_detail()) {
                                final Intent intent = new Intent(StudentFeesDetailActivity.this, FeeReceiptsActivity.class);
                                intent.putExtra(KEY_STUDENT_PK, student_pk);
                                intent.putExtra("hide_heads", feeSegment.isHide_heads());
                                intent.putExtra("is_download_receipt", feeSegment.isDownload_receipt());
                                startActivity(intent);
                            }
                        });
                        break;
                    case BALANCE_FEE:
                        // amount here is the variable declared under FEE_PAID; unbraced case
                        // labels share one switch scope, so the later cases assign to it.
                        amount = jsonObject.get("balance_fee").getAsString();
                        setAmountAndSubtitle(amount, null);
                        feeStructureBox.setOnClickListener(v -> {
                            if (!feeSegment.isHide_detail()) {
                                final Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                                intent.putExtra(KEY_STUDENT_PK, student_pk);
                                intent.putExtra("fee_type", "balance_fee");
                                intent.putExtra("hide_heads", feeSegment.isHide_heads());
                                startActivity(intent);
                            }
                        });
                        break;
                    case OPENING_BALANCE_FEE:
                        amount = jsonObject.get("opening_balance_fee").getAsString();
                        setAmountAndSubtitle(amount, null);
                        feeStructureBox.setOnClickListener(v -> {
                            if (!feeSegment.isHide_detail()) {
                                final Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                                // Unlike the other cases, fee_type here is the segment's own type
                                // string rather than a fixed literal.
                                intent.putExtra("fee_type", feeSegment.getType());
                                intent.putExtra(KEY_STUDENT_PK, student_pk);
                                intent.putExtra("hide_heads", feeSegment.isHide_heads());
                                startActivity(intent);
                            }
                        });
                        break;
                    case TOTAL_STUDENT_FEE:
                        amount = jsonObject.get("total_student_fee").getAsString();
                        setAmountAndSubtitle(amount, null);
                        feeStructureBox.setOnClickListener(v -> {
                            if (!feeSegment.isHide_detail()) {
                                final Intent intent = new Intent(StudentFeesDetailActivity.this, FeeStructureActivity.class);
                                intent.putExtra("fee_type", "total_student_fee");
                                intent.putExtra(KEY_STUDENT_PK, student_pk);
                                intent.putExtra("hide_heads", feeSegment.isHide_heads());
                                startActivity(intent);
                            }
                        });
                        break;
                    case DISCOUNT:
                        amount = jsonObject.get("discount").getAsString();
                        setAmountAndSubtitle(amount, null);
                        // Discount tiles have no tap action.
                        feeStructureBox.setOnClickListener(null);
                        break;
                }
            }
            // Zero width with weight 1 gives every tile in a row an equal share of the width.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);

            int margin = Util.dpToPx(StudentFeesDetailActivity.this, 2);

            // Gaps come from 2dp margins on facing sides. With three tiles the first gets a right
            // margin, the middle both, and the last a left margin, leaving 4dp between neighbours.
            // A lone tile gets none.
            if (segments > 1) {
                if (columnIndex == 0) {
                    layoutParams.setMargins(0, 0, margin, 0);
                } else if (columnIndex == segments - 1) {
                    layoutParams.setMargins(margin, 0, 0, 0);
                } else {
                    layoutParams.setMargins(margin, 0, margin, 0);
                }
            }
            tableRow.addView(view, layoutParams);
        }

        /**
         * The amount is formatted as rupees. The subtitle is hidden when it is null or empty and
         * shown otherwise.
         */
        private void setAmountAndSubtitle(String amount, String subtitle) {
            feeAmountView.setText(Util.formatRupee(StudentFeesDetailActivity.this, amount));
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(!TextUtils.isEmpty(subtitle) ? View.VISIBLE : View.GONE);
        }


        /**
         * Shows "-" in place of the amount and hides the subtitle; used when no overview or cached
         * copy is available.
         */
        void setBlankValue() {
            if (feeAmountView != null) {
                feeAmountView.setText("-");
            }
            if (subtitleView != null) {
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
            }
        }
    }


}
