/*
 * Shows a Material alert dialog with one outlined toggle button per attendance status and sends
 * the chosen status to the server. The Builder collects the status list and whether marking is
 * mandatory. build() constructs the dialog and calls apply(), which rebuilds the buttons and fills
 * statusMap with each button id and its status text. Checking a button enables submit. Clicking
 * submit looks up the status in statusMap and sends it through submitAttendance; on a successful
 * response the dialog is dismissed and the status is passed to the registered listener.
 */
package com.renrira.ssms.attendance.student.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Collection;
import java.util.HashMap;

import retrofit2.Response;

public class DialogMarkAttendance extends androidx.appcompat.app.AlertDialog implements View.OnClickListener {
    private final MaterialButtonToggleGroup buttonToggleGroup;
    private final MaterialButton submitButton;
    private final View closeButton;
    /**
     * Maps each generated button id, which is the button's index in the status array, to its
     * status text; apply fills it, and both the checked listener and the submit click read it.
     */
    private HashMap<Integer, String> statusMap = new HashMap<>();
    /**
     * Optional and notified only after a successful submit; when it is null the notification is
     * skipped.
     */
    private OnAttendanceSubmitListener onAttendanceSubmitListener;

    public void setOnAttendanceSubmitListener(OnAttendanceSubmitListener onAttendanceSubmitListener) {
        this.onAttendanceSubmitListener = onAttendanceSubmitListener;
    }

    /**
     * Passing 0 makes resolveTheme use the current theme's materialAlertDialogTheme.
     */
    public DialogMarkAttendance(@NonNull Context context) {
        this(context, 0);
    }

    public DialogMarkAttendance(@NonNull Context context, int themeResId) {
        super(context, resolveTheme(context, themeResId));
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mark_student_attendance, null);
        setView(layout);
        submitButton = layout.findViewById(R.id.submit_action);
        submitButton.setOnClickListener(this);
        buttonToggleGroup = layout.findViewById(R.id.attendanceGroup);
        // Submit is enabled only when the newly checked button maps to a non-empty status.
        // Unchecking never disables it, so after the first valid check it stays enabled until
        // reset runs again.
        buttonToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (!TextUtils.isEmpty(statusMap.get(checkedId)) && isChecked) {
                submitButton.setEnabled(true);
            }
        });
        // With single selection and selection required, one status stays checked once the user
        // picks it, and tapping the checked button again cannot clear the group.
        buttonToggleGroup.setSingleSelection(true);
        buttonToggleGroup.setSelectionRequired(true);
        closeButton = layout.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
    }

    /**
     * A theme id of 0 means none was given, so it is replaced by the resource the current theme
     * assigns to materialAlertDialogTheme; any non-zero id is returned unchanged.
     */
    static int resolveTheme(Context context, int themeResId) {
        if (themeResId == 0) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, outValue, true);
            themeResId = outValue.resourceId;
        }
        return themeResId;
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int id = v.getId();
        if (id == R.id.submit_action) {
            if (v instanceof MaterialButton) {
                var button = (MaterialButton) v;
                // getCheckedButtonId returns View.NO_ID when nothing is checked; that id has no
                // entry in statusMap, so the lookup yields null and leads to the toast below.
                String status = statusMap.get(buttonToggleGroup.getCheckedButtonId());
                if (TextUtils.isEmpty(status)) {
                    Util.showToast(getContext(), "Cannot Update Empty Status.");
                    return;
                }
                // Blocks repeat submits and status changes while the request is in flight; the
                // callback undoes both whatever the outcome.
                button.setClickable(false);
                buttonToggleGroup.setEnabled(false);
                // The spinner is drawn in colorOnPrimary and shown as the submit button's icon
                // until the callback clears it.
                var circularProgressDrawable = new CircularProgressDrawable(getContext());
                circularProgressDrawable.setColorSchemeColors(Util.getAttributeColor(getContext(), R.attr.colorOnPrimary));
                circularProgressDrawable.setStrokeWidth(4);
                button.setIcon(circularProgressDrawable);
                circularProgressDrawable.start();
                submitAttendance(status, callResponse -> {
                    circularProgressDrawable.stop();
                    v.setClickable(true);
                    buttonToggleGroup.setEnabled(true);
                    button.setIcon(null);
                    // Failures arrive as null, so the dialog stays open with its controls restored
                    // and the user can retry. Only success dismisses the dialog, and the listener
                    // is told afterwards.
                    if (callResponse != null && callResponse.isSuccess()) {
                        dismiss();
                        if (onAttendanceSubmitListener != null) {
                            onAttendanceSubmitListener.onSubmitAttendance(status);
                        }
                    }
                });
            }

        } else if (id == R.id.close_button) {
            dismiss();
        }
    }

    /**
     * Sends the status with the stored user's token and routes every outcome into the single
     * consumer: the parsed CallResponse on success, and null for both the exception path and the
     * error-response path.
     */
    private void submitAttendance(String status, OnSuccessListener<CallResponse> callResponseConsumer) {
        User user = Util.getUser(getContext());
        AppService service = ServiceLoader.createService(AppService.class);
        service.markAttendance("mobile", user.getToken(), status).enqueue(new CallbackHandlerImpl<>(getContext(), true, true, CallResponse.class) {
            @Override
            protected void failure(Throwable t) {
                callResponseConsumer.onSuccess(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                callResponseConsumer.onSuccess(null);
            }

            @Override
            protected void success(CallResponse data) {
                callResponseConsumer.onSuccess(data);
            }
        });
    }

    /**
     * Clears the buttons and the map together, so ids and statuses from an earlier apply cannot
     * linger, and disables submit until a new choice is checked.
     */
    private void reset() {
        buttonToggleGroup.removeAllViews();
        statusMap.clear();
        submitButton.setEnabled(false);
    }

    public void apply(Builder builder) {
        reset();
        // When marking is required, back, an outside touch and the close button are all
        // unavailable, which leaves submit as the only way out.
        setCancelable(!builder.requireMarkAttendance);
        setCanceledOnTouchOutside(!builder.requireMarkAttendance);
        closeButton.setVisibility(builder.requireMarkAttendance ? View.GONE : View.VISIBLE);
        // With no statuses set, the group stays empty and submit stays disabled.
        if (builder.statusArray != null) {
            // More than three statuses stack vertically. For example, four statuses give a column
            // of full-width buttons, while three sit in one row, each with zero width and weight
            // 1.
            buttonToggleGroup.setOrientation(builder.statusArray.length > 3 ? MaterialButtonToggleGroup.VERTICAL : MaterialButtonToggleGroup.HORIZONTAL);
            for (int i = 0; i < builder.statusArray.length; i++) {
                String status = builder.statusArray[i];
                MaterialButton button = new MaterialButton(getContext(), null, R.attr.materialButtonOutlinedStyle);
                ViewGroup.LayoutParams layoutParams;
                if (buttonToggleGroup.getOrientation() == MaterialButtonToggleGroup.VERTICAL) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    layoutParams = params;
                }
                // Ids run from 0 to length minus 1 and match the statusMap keys put on the next
                // line.
                button.setId(i);
                statusMap.put(i, status);
                button.setLayoutParams(layoutParams);
                button.setText(status);
                buttonToggleGroup.addView(button);
            }
        }
    }

    public interface OnAttendanceSubmitListener {
        void onSubmitAttendance(String attendance);
    }

    /**
     * Holds the options until build creates the dialog and applies them; because apply is public,
     * it can also reapply another Builder to an existing dialog.
     */
    public static class Builder {
        private final Context context;
        private final int themeResourceId;
        private boolean requireMarkAttendance;
        private String[] statusArray;

        public Builder(@NonNull Context context) {
            this(context, 0);
        }

        public Builder(@NonNull Context context, int themeResourceId) {
            this.context = context;
            this.themeResourceId = themeResourceId;
        }

        public Builder setRequireMarkAttendance(boolean requireMarkAttendance) {
            this.requireMarkAttendance = requireMarkAttendance;
            return this;
        }

        /**
         * The varargs array is kept by reference, not copied.
         */
        public Builder setStatus(String... status) {
            statusArray = status;
            return this;
        }

        public Builder setStatus(Collection<String> status) {
            // Copies the collection into a new array, so later changes to the collection are not
            // seen.
            statusArray = status.toArray(new String[0]);
            return this;
        }

        public DialogMarkAttendance build() {
            var marAttendance = new DialogMarkAttendance(context, themeResourceId);
            marAttendance.apply(this);
            return marAttendance;
        }

        /**
         * Returns the shown dialog so the caller can still attach a submit listener.
         */
        public DialogMarkAttendance show() {
            DialogMarkAttendance dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
