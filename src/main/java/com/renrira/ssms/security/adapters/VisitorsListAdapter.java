/*
 * Binds a list of visitors to rows showing name, address, phone, purpose, email and an image
 * loaded with Glide. The list is the caller's own instance, so items the caller adds appear once a
 * notify method is called. deleteItem removes a row and remembers the item and its position, then
 * shows a Snackbar whose Undo action puts it back at that position. Only the latest deletion is
 * remembered.
 */
package com.renrira.ssms.security.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.renrira.ssms.R;
import com.renrira.ssms.security.model.Visitor;

import java.util.List;

public class VisitorsListAdapter extends RecyclerView.Adapter<VisitorsListAdapter.ViewHolder> {

    private final List<Visitor> visitorList;
    private final Activity mActivity;
    /**
     * Holds just the last deleted visitor and its index; a second delete before Undo overwrites
     * both.
     */
    private Visitor mRecentlyDeletedItem;
    private int mRecentlyDeletedItemPosition;

    public VisitorsListAdapter(Activity cntx, List<Visitor> listOfVisitors) {
        mActivity = cntx;
        visitorList = listOfVisitors;
    }

    public Activity getContext() {
        return mActivity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_list_item, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Visitor visitor = visitorList.get(position);
        holder.visitorName.setText(visitor.getName());
        holder.visitorsAddress.setText(visitor.getAddress());
        holder.visitorContact.setText(visitor.getPhone());
        holder.visitorPurpose.setText(visitor.getPurpose());
        // A null email is shown as empty text; otherwise its String value is shown.
        holder.visitorEmail.setText(visitor.getEmail() == null ? "" : String.valueOf(visitor.getEmail()));
        // Glide is scoped to the activity, so the load follows that activity's lifecycle.
        Glide.with(mActivity).load(visitor.getImage()).into(holder.visitorImage);
    }

    public void deleteItem(int position) {
        // The item and its index are saved before removal so undoDelete can reinsert it where it
        // was.
        mRecentlyDeletedItem = visitorList.get(position);
        mRecentlyDeletedItemPosition = position;
        visitorList.remove(position);
        notifyItemRemoved(position);
        showUndoSnackbar(mRecentlyDeletedItem.getName());
    }

    private void showUndoSnackbar(String name) {
        // The Snackbar is anchored to the activity's coordinator_layout view, not to the swiped
        // row.
        View view = mActivity.findViewById(R.id.coordinator_layout);
        Snackbar snackbar = Snackbar.make(view, String.format("%s is checked in", name), Snackbar.LENGTH_LONG);
        snackbar.setAction("Undo", v -> undoDelete());
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
            }
        });
        snackbar.show();
    }

    private void undoDelete() {
        // Reinserts at the saved index; if rows were added or removed since, it lands at that
        // index in the changed list.
        visitorList.add(mRecentlyDeletedItemPosition, mRecentlyDeletedItem);
        notifyItemInserted(mRecentlyDeletedItemPosition);
    }

    @Override
    public int getItemCount() {
        return visitorList.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding doesn't search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView visitorImage;
        private final TextView visitorName;
        private final TextView visitorsAddress;
        private final TextView visitorPurpose;
        private final TextView visitorContact;
        private final TextView visitorEmail;

        public ViewHolder(View view) {
            super(view);
            visitorImage = view.findViewById(R.id.visitor_img);
            visitorName = view.findViewById(R.id.visitor_name);
            visitorsAddress = view.findViewById(R.id.visitor_address);
            visitorPurpose = view.findViewById(R.id.visitor_purpose);
            visitorContact = view.findViewById(R.id.visitor_contact);
            visitorEmail = view.findViewById(R.id.visitor_email);
        }
    }
}
