/*
 * Lets the user pick a vehicle from a list in a dialog and reports the choice to the owning
 * AbstractVehicleTrackerActivity. The dialog and its layout are built once in the constructor, so
 * every showDialog reuses the same RecyclerView. The adapter is given this object, and
 * selectVehicle closes the dialog before passing the vehicle to onVehicleSelect.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.util.TypedValue;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.transport.AbstractVehicleTrackerActivity;
import com.renrira.ssms.transport.adapters.VehicleListDialogAdapter;
import com.renrira.ssms.transport.model.Vehicle;

public class DialogVehicleListUtils {
	private AbstractVehicleTrackerActivity activity;
	private Dialog mDialog;

	public DialogVehicleListUtils(AbstractVehicleTrackerActivity activity) {

		this.activity = activity;

		TypedValue typedValue = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, typedValue, true);

		mDialog = new Dialog(activity, typedValue.resourceId );
		mDialog.setContentView(R.layout.dialog_vehicles);
	}

	public void showDialog(Vehicle[] vehicles) {
		mDialog.show();

		RecyclerView recyclerView = mDialog.findViewById(R.id.vehicle_list_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		DividerItemDecoration dividerItemDecorator= new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
		// The same RecyclerView survives between shows, so a divider is added only the first time.
		// Without this check, each show would stack another divider.
		if (recyclerView.getItemDecorationCount() == 0) {
			recyclerView.addItemDecoration(dividerItemDecorator);
		}

		recyclerView.setHasFixedSize(true);

		// Each show installs a new adapter built from the latest array, replacing the previous
		// one.
		VehicleListDialogAdapter adapter = new VehicleListDialogAdapter(activity, vehicles, this);
		recyclerView.setAdapter(adapter);

	}

	public void dismissDialog() {
		mDialog.dismiss();
	}

	/**
	 * Dismissal comes first, so the dialog is already closed when the activity reacts to the
	 * chosen vehicle.
	 */
	public void selectVehicle(Vehicle vehicle) {
		dismissDialog();
		activity.onVehicleSelect(vehicle);
	}
}
