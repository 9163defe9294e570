/*
 * Shows vehicles in a dialog list, with the vehicle name as the title and its route name as the
 * subtitle, and passes the tapped vehicle to the DialogVehicleListUtils given to the constructor.
 * Each holder registers itself as its row's click listener once, when it is created, so binding
 * only sets text.
 */
package com.renrira.ssms.transport.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.transport.model.Vehicle;
import com.renrira.ssms.util.DialogVehicleListUtils;

public class VehicleListDialogAdapter extends RecyclerView.Adapter<VehicleListDialogAdapter.MyViewHolder> {

    private Vehicle[] vehicles;
    private Context context;
    private DialogVehicleListUtils mDialog;

    public VehicleListDialogAdapter(Context context, Vehicle[] vehicles, DialogVehicleListUtils dialog) {
        this.context = context;
        this.vehicles = vehicles;
        this.mDialog = dialog;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Vehicle vehicle = this.vehicles[position];
        holder.titleView.setText(vehicle.getName());
        holder.subtitleView.setText(vehicle.getRoute_name());
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return vehicles == null ? 0 : vehicles.length;
    }

    /**
     * An inner, non-static class, so a click can reach the adapter's vehicles and dialog.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final TextView subtitleView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the holder is detached or an update is
            // pending; such clicks are ignored rather than indexing the array with -1.
            int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION) return;
            onVehicleSelect(this, position);
        }
    }

    /**
     * Passes the vehicle at the clicked position to the dialog.
     */
    private void onVehicleSelect(MyViewHolder viewHolder, int position) {
        mDialog.selectVehicle(this.vehicles[position]);
    }
}
