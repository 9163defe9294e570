/*
 * Lists transport routes with their vehicle, student total, and drop and pick-up tallies, and
 * sends user actions back to the hosting screen. Each tally reads as "done・remaining", with the
 * separator and remaining count drawn in a color. The call button dials straight away when a route
 * has one operator, or opens a bottom sheet to choose from several. The pick and drop buttons
 * start the pick/drop screen with the route key and a flag. The listeners cast the context to
 * TransportAttendanceActivity, so the adapter must be created with that activity.
 */
package com.renrira.ssms.transport.adapters;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;
import com.renrira.ssms.fragments.BusOperatorsBottomSheetFragment;
import com.renrira.ssms.model.RouteAttendance;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.transport.TransportAttendanceActivity;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.List;

public class TransportRouteListAdapter extends RecyclerView.Adapter<TransportRouteListAdapter.RouteViewHolder> {
    private final List<RouteAttendance> routeAttendanceList;
    private final Activity context;

    public TransportRouteListAdapter(Activity context,  List<RouteAttendance> routeAttendanceList) {
        this.routeAttendanceList = routeAttendanceList;
        this.context = context;
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.transport_route_item,parent,false);
        return new RouteViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        final RouteAttendance attendance = routeAttendanceList.get(position);
        holder.routeName.setText(attendance.getRouteName());
        holder.busNo.setText(attendance.getVehicleName());
        String dropText = String.valueOf(attendance.getNoOfDroppedStudent());
        // Remaining is the total minus the number dropped; with 30 students and 12 dropped the
        // text is "12・18".
        String droppedSummary = String.format("%s%s%s", dropText, "\u30fb", attendance.getTotalNumberOfStudents() - attendance.getNoOfDroppedStudent());
        SpannableStringBuilder builder = new SpannableStringBuilder(droppedSummary);
        // The span starts at the end of the done count, so it colors the separator and the
        // remaining count; in "12・18" it covers indices 2 to 5 in the theme's primary color.
        builder.setSpan(new ForegroundColorSpan(Util.getAttributeColor(context, R.attr.colorPrimary)),
                dropText.length(), droppedSummary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.totalDropped.setText(builder);

        String pickedUpText = String.valueOf(attendance.getNoOfPickedStudent());
        // Built the same way as the drop tally: with 30 students and 25 picked the text is "25・5".
        String pickedSummary = String.format("%s%s%s", pickedUpText, "\u30fb", attendance.getTotalNumberOfStudents() - attendance.getNoOfPickedStudent());
        SpannableStringBuilder builder2 = new SpannableStringBuilder(pickedSummary);
        // Same span layout as the drop tally, but in a fixed green color instead of the theme
        // color.
        builder2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_green_900)),
                pickedUpText.length(), pickedSummary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.totalPicked.setText(builder2);

        // Operators are read from the list when the button is tapped. No operators does nothing,
        // one operator is dialled directly, and more open a bottom sheet tagged "OperatorList".
        holder.call.setOnClickListener(v -> {
            RouteAttendance routeAttendance = routeAttendanceList.get(position);
            List<Transport.Operator> operatorList = Arrays.asList(routeAttendance.getOperators());
            if(operatorList.isEmpty()) return;
            else if(operatorList.size() == 1) {
                Util.dial(context, operatorList.get(0).getMobile());
                return;
            }
            BusOperatorsBottomSheetFragment busOperatorsFragment = BusOperatorsBottomSheetFragment.newInstance(operatorList);
            busOperatorsFragment.show(((TransportAttendanceActivity) context).getSupportFragmentManager(), "OperatorList");
        });

        // true asks the activity for the pick-up flow for this route.
        holder.pickButton.setOnClickListener(view -> ((TransportAttendanceActivity)context).startPickDropActivity(attendance.getPk(), true, attendance.getRouteName()));
        holder.noOfStudents.setText(String.valueOf(routeAttendanceList.get(position).getTotalNumberOfStudents()));
        // false asks the activity for the drop flow for the same route.
        holder.dropButton.setOnClickListener(view -> ((TransportAttendanceActivity)context).startPickDropActivity(attendance.getPk(), false, attendance.getRouteName()));
    }

    @Override
    public int getItemCount() {
        return routeAttendanceList.size();
    }

    /**
     * Caches every view a route row binds so that onBindViewHolder does no lookups.
     */
    static  class RouteViewHolder extends RecyclerView.ViewHolder {
        View superView;
        TextView routeName;
        TextView busNo;
        TextView totalDropped;
        TextView totalPicked;
        MaterialButton pickButton;
        MaterialButton dropButton;
        ImageButton call;
        TextView noOfStudents;

        public RouteViewHolder(View superView) {
            super(superView);
            this.superView = superView;
            this.routeName = superView.findViewById(R.id.route_name);
            this.busNo = superView.findViewById(R.id.bus_no);
            this.totalDropped = superView.findViewById(R.id.total_dropped);
            this.totalPicked = superView.findViewById(R.id.total_picked);
            this.pickButton = superView.findViewById(R.id.pick_button);
            this.dropButton = superView.findViewById(R.id.drop_button);
            this.noOfStudents = superView.findViewById(R.id.number_of_students);
            this.call = superView.findViewById(R.id.call);
        }
    }
}
