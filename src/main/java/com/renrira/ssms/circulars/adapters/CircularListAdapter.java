/*
 * Shows circulars in a paged RecyclerView list and lets the user pick several of them with a long
 * press to delete them through a support action mode. A tap opens the detail screen, or toggles
 * the item while selection mode is on. A long press, wired only when deleting is allowed, starts
 * the action mode and selects the item. Selection is kept in two places that toggleSelection keeps
 * in step: the selection flag on each Circular, which drives the bound background and check mark,
 * and the selectedCirculars list, which drives the title count and the delete request. Ending the
 * action mode by any route clears both and leaves selection mode.
 */
package com.renrira.ssms.circulars.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.renrira.ssms.R;
import com.renrira.ssms.circulars.CircularActivity;
import com.renrira.ssms.circulars.model.Circular;
import com.renrira.ssms.common.util.ObjectsUtil;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CircularListAdapter extends AbstractRecyclerViewFooterAdapter<Circular> {

    /**
     * Set once at construction; when false the holders get no long-click listener, so selection
     * and deletion can never begin.
     */
    private final boolean deleteAllowed;
    /**
     * Non-null only between the long press that starts the action mode and onDestroyActionMode;
     * the long press checks it so that only one action mode is started.
     */
    private ActionMode actionMode;
    /**
     * While true, taps toggle selection instead of opening the detail screen.
     */
    private boolean selectionMode = false;
    /**
     * Items picked in the current action mode, in the order they were picked; its size becomes the
     * action mode title and its pks form the delete request.
     */
    private final List<Circular> selectedCirculars = new ArrayList<>();

    public CircularListAdapter(Context context, RecyclerView recyclerView, List<Circular> circulars, OnLoadMoreListener loadMoreListener, boolean deleteAllowed) {
        super(context, recyclerView, circulars, loadMoreListener);
        this.deleteAllowed = deleteAllowed;
    }

    /**
     * Maps each circular to its pk and has Gson turn the list into a JSON array; for pks 4 and 9
     * the result is [4,9].
     */
    private JsonArray convertToPkArray(List<Circular> circulars) {
        var pks = circulars.stream().map(Circular::getPk).collect(Collectors.toList());
        return new GsonBuilder().create().toJsonTree(pks).getAsJsonArray();
    }

    /**
     * Removes each given circular through removeItem and returns how many were passed in, which
     * the success message reports.
     */
    private int deleteAll(List<Circular> circulars) {
        int i = 0;
        for(Circular circular : circulars) {
            removeItem(circular); i++;
        }
        return i;
    }

    /**
     * Ending the mode triggers onDestroyActionMode, which deselects everything and resets the
     * selection state.
     */
    public void finishActionMode() {
        if(actionMode != null)
            actionMode.finish();
    }

    /**
     * Scans the whole data set for items whose selection flag is set, independent of the
     * selectedCirculars list.
     */
    private List<Circular> getSelectedCircularsFromAdapter() {
        return getDataSet().stream().filter(ObjectsUtil::nonNull).filter(Circular::isSelection).collect(Collectors.toList());
    }

    /**
     * A full rebind is requested only when some item was actually flagged, but the pick list is
     * cleared in every case.
     */
    private void deselectAll() {
        var circulars = getSelectedCircularsFromAdapter();
        if(!CollectionsUtil.isEmpty(circulars)) {
            circulars.forEach(circular -> circular.setSelection(false));
            notifyDataSetChanged();
        }
        selectedCirculars.clear();
    }

    /**
     * Shared callback for the action mode started by a long press; its menu carries the delete
     * action.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.activity_circular, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Deleting needs the hosting context to be a CircularActivity and at least one pick;
            // otherwise the click is still consumed and nothing happens.
            if (item.getItemId() == R.id.delete_action) {
                if(context instanceof CircularActivity && !selectedCirculars.isEmpty()) {
                    var pkArray = convertToPkArray(selectedCirculars);
                    ((CircularActivity) context).deleteCircular(pkArray, success -> {
                        // The result arrives through the callback; on success the picked items are
                        // removed locally and a count is shown, so three picks give "3 Circulars
                        // Deleted Successfully".
                        if(success) {
                            int i = deleteAll(selectedCirculars);
                            if(i > 0) {
                                ((CircularActivity) context).showMessage(String.format(Util.getDefaultLocale(), "%d Circulars Deleted Successfully", i));
                                mode.finish();
                            }
                        } else {
                            ((CircularActivity) context).showMessage("Error Deleting Circulars");
                            // On failure the items stay in the list and are only unmarked.
                            deselectAll();
                        }
                        // Finishing the mode runs onDestroyActionMode, which clears the pick list
                        // after any removal.
                        mode.finish();
                    });
                }
                return true;
            }
            return false;
        }

        // Runs on every exit from the action mode, including finish(), so this is where selection
        // state is reset and actionMode released for the next long press.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            deselectAll();
            selectionMode = false;
            CircularListAdapter.this.actionMode = null;
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(@NonNull RecyclerView.ViewHolder holder, int position) {
        var myViewHolder = (MyViewHolder) holder;
        var circular = getItem(position);
        myViewHolder.circularDateView.setText(circular.getDate());
        myViewHolder.circularMonthView.setText(circular.getMonth());
        myViewHolder.circularTitleView.setText(circular.getTitle());
        // A null description is shown as empty text so a recycled view does not keep the previous
        // item's text.
        myViewHolder.circularDescriptionView.setText((circular.getDescription() == null) ? "" : circular.getDescription());
        // Visibility is set in both branches because holders are reused for different items.
        if(circular.isAttachment())
            myViewHolder.circularAttachmentView.setVisibility(View.VISIBLE);
        else
            myViewHolder.circularAttachmentView.setVisibility(View.GONE);
        // Selected rows get the theme highlight color and a visible check mark; other rows get a
        // transparent background and an invisible mark that still keeps its space.
        if(circular.isSelection()) {
            myViewHolder.itemView.setBackgroundColor(Util.getAttributeColor(context, R.attr.colorControlHighlight));
            myViewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context , R.color.colorTransparent));
            myViewHolder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isInSelectionMode() {
        return selectionMode;
    }

    /**
     * The title is the number of picked items, for example "2".
     */
    private void updateActionModeTitle() {
        if(actionMode != null)
        actionMode.setTitle(String.valueOf(selectedCirculars.size()));
    }

    /**
     * Holds one row's views and routes its tap and long press into the adapter's selection state.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View checkView;
        private final TextView circularDateView;
        private final TextView circularMonthView;
        private final TextView circularTitleView;
        private final TextView circularDescriptionView;
        private final View circularAttachmentView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            if(deleteAllowed) {
                itemView.setOnLongClickListener(v -> {
                    // NO_POSITION means the holder has no current adapter position, so the press
                    // is ignored and not consumed.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return false;
                    // Only the first long press starts the action mode, and only when the context
                    // is an AppCompatActivity; later long presses just toggle another item.
                    if (actionMode == null) {
                        if (context instanceof AppCompatActivity)
                            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
                    }
                    selectionMode = true;
                    toggleSelection(position);
                    return true;
                });
            }
            checkView = itemView.findViewById(R.id.check_view);
            circularDateView  = itemView.findViewById(R.id.circular_date);
            circularMonthView = itemView.findViewById(R.id.circular_month);
            circularTitleView = itemView.findViewById(R.id.circular_title);
            circularDescriptionView = itemView.findViewById(R.id.circular_description);
            circularAttachmentView = itemView.findViewById(R.id.circular_attachment);
        }

        /**
         * Flips the item's flag and mirrors it in selectedCirculars, then refreshes the title and
         * rebinds only this row.
         */
        public void toggleSelection(int position) {
            var item = getItem(position);
            item.setSelection(!item.isSelection());
            if(item.isSelection())
                selectedCirculars.add(item);
            else
                selectedCirculars.remove(item);
            updateActionModeTitle();
            notifyItemChanged(position);
        }

        @Override
        public void onClick(View v) {
            var position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION)
                return;
            var circular = getItem(position);
            if(selectionMode) {
                toggleSelection(position);
                // Unpicking the last item ends both the action mode and selection mode.
                if(selectedCirculars.isEmpty()) {
                    finishActionMode();
                    selectionMode = false;
                }
            } else {
                // Outside selection mode, a tap opens the item's detail in the hosting
                // CircularActivity.
                if(context instanceof CircularActivity) {
                    ((CircularActivity) context).showDetail(circular);
                }
            }
        }
    }

}
