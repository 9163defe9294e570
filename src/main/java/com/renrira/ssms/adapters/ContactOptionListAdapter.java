/*
 * Lists contact options inside a dialog. Each option is a JSON object with "mobile" and "type"
 * string members. A row shows the number with a "+91 " prefix and its type. Tapping a row opens
 * the phone dialer for the raw number and dismisses the dialog. When the context is a
 * BaseActivity, dialing first goes through its CALL_PHONE permission check.
 */
package com.renrira.ssms.adapters;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

import java.util.List;

public class ContactOptionListAdapter extends RecyclerView.Adapter<ContactOptionListAdapter.MyViewHolder> {
    private Context context;
    private List<JsonObject> contacts;
    private Dialog mDialog;

    public ContactOptionListAdapter(Context context, List<JsonObject> contacts, Dialog mDialog) {
        this.context = context;
        this.contacts = contacts;
        this.mDialog = mDialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_option_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JsonObject contact = contacts.get(position);
        // The "+91 " prefix is only for display. The dial URI uses the mobile value without it.
        holder.contactNoView.setText(String.format("+91 %s", contact.get("mobile").getAsString()));

        String type = contact.get("type").getAsString();
        holder.typeView.setText(type);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView contactNoView;
        private final TextView typeView;

        public MyViewHolder(View itemView) {
            super(itemView);

            contactNoView = (TextView) itemView.findViewById(R.id.contact_no);
            typeView = (TextView) itemView.findViewById(R.id.type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // The tap is passed to the outer adapter, which holds the option list, the context and
            // the dialog.
            ContactOptionListAdapter.this.onOptionSelect(position);
        }
    }

    private void onOptionSelect(int position) {
        JsonObject option = contacts.get(position);

        // Inside a BaseActivity the dialer only opens from the permission callback. With any other
        // context it opens at once. ACTION_DIAL only fills the dialer and does not place the call.
        if (context instanceof BaseActivity) {

            ((BaseActivity) context).checkPermission(Manifest.permission.CALL_PHONE, new OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + option.get("mobile").getAsString()));
                    context.startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + option.get("mobile").getAsString()));
            context.startActivity(intent);
        }

        // The dialog is dismissed straight after the request, possibly before the permission
        // callback runs. The callback still uses the captured option and context.
        mDialog.dismiss();
    }
}
