/*
 * Shows contact options, each a JsonObject, in a RecyclerView inside a dialog. The dialog and its
 * layout are built once in the constructor with the theme's materialAlertDialogTheme. Each
 * showDialog call attaches a new adapter, which is also given the dialog itself.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.ContactOptionListAdapter;

import java.util.List;

public class DialogContactSelectorUtils  {

	private Context context;
	private Dialog mDialog;


	public DialogContactSelectorUtils(Context context) {

		this.context = context;

		TypedValue typedValue = new TypedValue();
		// Passing true follows attribute references, so resourceId ends up naming the style that
		// the Dialog constructor needs.
		context.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, typedValue, true);

		mDialog = new Dialog(context, typedValue.resourceId );
		mDialog.setContentView(R.layout.dialog_contact_selector);
		mDialog.setCancelable(true);
	}

	public void showDialog(List<JsonObject> contactOptionList) {
		mDialog.show();

		RecyclerView rv = mDialog.findViewById(R.id.contact_list_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(layoutManager);
		rv.setHasFixedSize(true);

		// Each show replaces the adapter, so the list always reflects the options passed to this
		// call.
		ContactOptionListAdapter adapter = new ContactOptionListAdapter(context, contactOptionList, mDialog);
		rv.setAdapter(adapter);

	}

	public void dismissDialog() {
		mDialog.dismiss();
	}
}
