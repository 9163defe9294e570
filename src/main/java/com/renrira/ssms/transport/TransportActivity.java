/*
 * Shows the signed-in user's school bus details. After creation it fetches a Transport through
 * Student.fetchTransport with the user's token, and on success updateView fills two independent
 * sections, pick-up and drop. A section is shown only when its point string is non-empty. Its
 * operators are appended as inflated rows by the static addOperatorRows. The progress indicator
 * shown before the fetch is hidden on both the success and the failure path.
 */
package com.renrira.ssms.transport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class TransportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById lookup in updateView depends on this layout already being set.
        setContentView(R.layout.activity_transport);
        setupToolbar("Transport",null, true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fetch starts here, after onCreate has set the layout, so the views updateView looks
        // up exist when the callback arrives.
        User user = Util.getUser(TransportActivity.this);
        showProgress("Loading...");
        Student.fetchTransport(TransportActivity.this, user.getToken(), new Callback<Transport>() {
            @Override
            public void onSuccess(Transport result) {
                // The finally block hides the progress indicator even if updateView throws while
                // filling the views.
                try {
                    updateView(result);
                } finally {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure only hides progress, and both sections keep whatever visibility the
                // layout gives them.
                hideProgress();
            }
        });

    }

    public void updateView(Transport transport){

        // An empty or null name returns before either section is touched, so both stay as the
        // layout defines them.
        if(TextUtils.isEmpty(transport.getName()))
        {
            Util.showSnackBar(this,"School Bus facility not availed.");
            return;
        }

        // One inflater is shared by the pick-up and drop operator rows.
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View pickDetailContainer=findViewById(R.id.pick_operator_detail_container);
        // The whole pick-up container, including operators, bus number and time, is GONE unless
        // the pick point is non-null and has at least one character.
        if(transport.getPick_point() != null && transport.getPick_point().length() > 0)
        {
            pickDetailContainer.setVisibility(View.VISIBLE);
            Transport.Operator[] pickuOperators = transport.getPick_operators();
            LinearLayout pickUpOperatorLayout = findViewById(R.id.pick_operator_details);

            // The same LinearLayout serves as inflation parent and target, and rows are appended
            // to whatever it already holds.
            addOperatorRows(layoutInflater, pickUpOperatorLayout, pickUpOperatorLayout, pickuOperators);
            TextView pickUpBusNo = findViewById(R.id.pick_bus_no);
            TextView pickUpPoint = findViewById(R.id.pick_location_view);

            // The time row is toggled on its own, so a pick-up section can be shown without a
            // time.
            if(transport.getPick_time() != null && transport.getPick_time().length()>0) {
                findViewById(R.id.pick_time_container).setVisibility(View.VISIBLE);
                TextView pickTime = findViewById(R.id.pick_time);
                pickTime.setText(transport.getPick_time());
            }
            else{
                findViewById(R.id.pick_time_container).setVisibility(View.GONE);
            }
            pickUpBusNo.setText(transport.getPick_registration_no());
            pickUpPoint.setText(transport.getPick_point() != null ? transport.getPick_point(): "");

        }else{
            pickDetailContainer.setVisibility(View.GONE);
        }


        View dropDetailContainer=findViewById(R.id.drop_operator_detail_container);
        // The drop section mirrors the pick-up one with drop fields and ids, so either, both or
        // neither section may be visible.
        if(transport.getDrop_point() != null && transport.getDrop_point().length() > 0)
        {
            dropDetailContainer.setVisibility(View.VISIBLE);
            Transport.Operator[] dropOperators = transport.getDrop_operators();
            LinearLayout dropOperatorLayout = findViewById(R.id.drop_operator_details);

            addOperatorRows(layoutInflater, dropOperatorLayout, dropOperatorLayout, dropOperators);
            TextView dropBusNo = findViewById(R.id.drop_bus_no);
            TextView dropPoint = findViewById(R.id.drop_location_view);

            if(transport.getDrop_time() != null && transport.getDrop_time().length() > 0){
                findViewById(R.id.drop_time_container).setVisibility(View.VISIBLE);
                TextView dropTime = findViewById(R.id.drop_time);
                dropTime.setText(transport.getDrop_time());
            }
            else{
                findViewById(R.id.drop_time_container).setVisibility(View.GONE);
            }
            dropBusNo.setText(transport.getDrop_registration_no());
            dropPoint.setText(transport.getDrop_point() != null ? transport.getDrop_point(): "");

        } else {
            dropDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one operator_row to operatorLayout for each operator (inflated against parent), with a call
     * button when the operator has a mobile number. The transport screen and both profile transport
     * tabs list their pick-up and drop operators with it.
     */
    public static void addOperatorRows(LayoutInflater layoutInflater, ViewGroup parent, LinearLayout operatorLayout, Transport.Operator[] operators) {
        for(Transport.Operator operator : operators)
        {
            // Inflating against parent lets the row's layout params resolve, and attachToRoot
            // false leaves the single attach to addView below; passing true would return the
            // parent and make that addView fail.
            View v =  layoutInflater.inflate(R.layout.operator_row, parent, false);
            TextView name = v.findViewById(R.id.operator_name);
            TextView designation = v.findViewById(R.id.operator_designation);
            Chip call = v.findViewById(R.id.call_action);

            // TextUtils.isEmpty covers both null and "", and in either case the call chip is
            // hidden rather than left without a listener.
            if(TextUtils.isEmpty(operator.getMobile())){
                call.setVisibility(View.GONE);
            } else {
                call.setVisibility(View.VISIBLE);
                // Dialing uses the parent's context, so no context parameter is needed.
                call.setOnClickListener(line -> Util.dial(parent.getContext(),operator.getMobile()));
            }
            name.setText(operator.getName());
            // The designation becomes a label with a trailing colon, e.g. "Driver" is shown as
            // "Driver: ".
            designation.setText(String.format("%s: ",operator.getDesignation()));
            operatorLayout.addView(v);
        }
    }
}
