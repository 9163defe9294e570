/*
 * Binds notifications into a RecyclerView whose footer and load-more paging come from
 * AbstractRecyclerViewFooterAdapter. Each row shows title, body, relative time, an optional
 * attached image and an icon from the menu that the notification's type and payload map to. Unread
 * rows get a highlight background. Tapping a row marks it read, rebinds it, and then asks
 * NotificationHandler for a result: an Intent is started, null shows an access-denied alert, and
 * any other non-Boolean result opens an info dialog.
 */
package com.renrira.ssms.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.model.ZNotification;
import com.renrira.ssms.pushnotificatons.NotificationHandler;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;
import com.renrira.ssms.views.NotificationInfoDialog;

import java.util.List;
import java.util.Map;

public class NotificationListAdapter extends AbstractRecyclerViewFooterAdapter<ZNotification> {


    public NotificationListAdapter(Context context, RecyclerView recyclerView, List<ZNotification> dataSet,
                                   OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rHolder, int position) {
        final ViewHolder holder = (ViewHolder) rHolder;
        final ZNotification item = getItem(position);
        String data_payload = item.getData_payload();
        // The more button is hidden on every bind and shown again only if the body turns out
        // ellipsized, so a recycled row does not keep it from an earlier item.
        holder.moreButton.setVisibility(View.GONE);
        // An empty or null image URL hides the attachment instead of loading.
        if (!TextUtils.isEmpty(item.getImage())) {
            holder.mAttachment.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext())
                 .load(item.getImage())
                 .into(holder.mAttachment);
        } else {
            holder.mAttachment.setVisibility(View.GONE);
        }

        // The background depends on read state, so marking an item read and notifying it changes
        // the row's color.
        if (item.isRead()) {
            holder.mView.setBackgroundColor(Util.getAttributeColor(context, R.attr.colorSurface));
        } else {
            holder.mView.setBackgroundColor(Util.getAttributeColor(context, R.attr.colorControlHighlight));
        }

        holder.mTitle.setText(item.getTitle());
        holder.mDescription.setText(item.getBody());
        holder.moreButton.setOnClickListener(v -> new NotificationInfoDialog(context).show(item));
        // The check is posted because ellipsis can only be measured after the TextView has laid
        // out its text.
        holder.mDescription.post(() -> {
            if (Util.isTextViewEllipsized(holder.mDescription)) {
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        });
        // The span is measured against the current time at bind, so it only refreshes when the row
        // is bound again.
        holder.mTimestamp.setText(Util.getTimeSpanString(item.getTimestamp(), System.currentTimeMillis()));
        User user = Util.getUser(context);

        Menu notificationMenu =
                AppContextHelper.getNotificationTargetMenu(context, user, item.getType(), Util.toMap(data_payload));
        // The row first gets the icon taken from the layout, so a recycled row keeps no icon from
        // another notification. That icon is replaced only when a target menu with an app menu is
        // found.
        holder.mNotificationIcon.setImageDrawable(holder.mDefaultIcon);
        if (notificationMenu != null) {
            if (notificationMenu.getAppMenu() != null) {
                holder.mNotificationIcon.setImageDrawable(AppCompatResources.getDrawable(context,
                        notificationMenu.getAppMenu()
                                        .getImageDrawable()));
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View              mView;
        private final ImageView         mNotificationIcon;
        private final Drawable          mDefaultIcon;
        private final TextView          mTitle;
        private final TextView          mDescription;
        private final TextView          mTimestamp;
        private final ImageView         mAttachment;
        private final MaterialButton    moreButton;

        public ViewHolder(View view) {
            super(view);
            // Only the view with id selectable triggers onClick, not the whole row.
            view.findViewById(R.id.selectable)
                .setOnClickListener(this);
            mView = view;
            mNotificationIcon = view.findViewById(R.id.notification_icon);
            // Keeps the layout's own drawable so onBindBasicItemView can reset the icon to it.
            mDefaultIcon = mNotificationIcon.getDrawable();
            mTitle = view.findViewById(R.id.notification_title);
            mDescription = view.findViewById(R.id.notification_description);
            mTimestamp = view.findViewById(R.id.timestamp);
            mAttachment = view.findViewById(R.id.notification_attachment);
            moreButton = view.findViewById(R.id.more_button);

        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // A holder that is being removed or is not yet bound has no position, so the tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            ZNotification item = getItem(position);
            // The item is marked read and rebound before navigation, so its row shows the read
            // background.
            item.setRead(true);
            getDataSet().set(position, item);
            notifyItemChanged(position);

            String data = item.getData_payload();
            User user = Util.getUser(context);
            // A null payload gives a null map instead of being parsed.
            Map dataMap = (data == null) ? null : Util.toMap(data);
            Object retObj = NotificationHandler.getNewIntent(context, user, item.getType(), dataMap);
            if (retObj == null) {
                Util.showAccessDeniedAlert(context);
            } else if (retObj instanceof Intent) {
                context.startActivity((Intent) retObj);
            } else if (!(retObj instanceof Boolean)) {
                new NotificationInfoDialog(context).show(item);
            }
            // Runs after every click that gets past the position check, including the
            // access-denied path.
            NotificationHelper.updateNotificationStatus(context, item.getType());
        }
    }

}
