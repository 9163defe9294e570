/*
 * Lists signed-in accounts under sticky headers grouped by branch, and lets each account other
 * than the current one be logged out. getHeaderId turns the branch name into a group key, and
 * getHeaderView shows that branch's name and logo. getView gives the row whose user_pk equals
 * currentUserId an accessory mark and gives every other row a logout button. Confirming the dialog
 * calls User.logout, and only a successful response removes the user from the cache and from this
 * adapter. currentUserId is read both at bind time and at confirm time.
 */
package com.renrira.ssms.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertConfirmationDialog;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AccountsListAdapter extends ArrayAdapter<User> implements StickyListHeadersAdapter {

    /**
     * Compared with each row's getUser_pk when binding and again when a logout is confirmed, so it
     * decides which row cannot be logged out.
     */
    private long currentUserId;

    /**
     * Rows already drawn keep their accessory or logout button until rebound, but an open confirm
     * handler sees the new value at once.
     */
    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public AccountsListAdapter(Context context, List<User> accounts, long currentUserId) {
        // getView inflates its own row layout rather than the resource passed here.
        super(context, R.layout.accounts_list_image_header, accounts);
        this.currentUserId = currentUserId;
    }

    /**
     * A recycled header is reused through its tagged holder, then title and logo are rebound for
     * the item at i.
     */
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.accounts_list_image_header, parent, false);
            viewHolder = new HeaderViewHolder();
            viewHolder.mHeaderTitle = convertView.findViewById(R.id.headerTitle);
            viewHolder.mHeaderImageView = convertView.findViewById(R.id.headerImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }

        User item = getItem(i);
        viewHolder.mHeaderTitle.setText(item.getBranch().getName());
        // With a logo URL, Glide loads it. Otherwise any pending load on the recycled view is
        // cancelled and the image is cleared, so an earlier branch's logo does not remain.
        if (!TextUtils.isEmpty(item.getBranch().getLogo())) {
            Glide.with(parent.getContext())
                 .load(item.getBranch().getLogo())
                 .into(viewHolder.mHeaderImageView);
        } else {
            Glide.with(parent.getContext()).clear(viewHolder.mHeaderImageView);
            viewHolder.mHeaderImageView.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Rows with equal branch names get equal hash codes and so share one header, and the int hash
     * is widened to long. A null branch or branch name throws here.
     */
    @Override
    public long getHeaderId(int i) {
        // headers are grouped by branch name
        return getItem(i).getBranch().getName().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated and stored as its tag, so recycled
        // rows skip findViewById.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.accounts_tab_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = convertView.findViewById(R.id.textLabel);
            viewHolder.mSubtitle = convertView.findViewById(R.id.detailTextLabel);
            viewHolder.mImageView = convertView.findViewById(R.id.imageView);
            viewHolder.mAccessory = convertView.findViewById(R.id.accessory);
            viewHolder.mLogout = convertView.findViewById(R.id.logout);
            viewHolder.mProgressBar = convertView.findViewById(R.id.progress_bar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder logoutHolder = viewHolder;
        // The spinner is hidden on every bind, so one shown for a logout on an earlier row does
        // not carry over when the view is recycled.
        logoutHolder.mProgressBar.setVisibility(View.GONE);
        User item = getItem(position);
        logoutHolder.mTitle.setText(item.getName());
        logoutHolder.mSubtitle.setText(item.getTitle());
        Glide.with(parent.getContext())
             .load(item.getPhoto())
             .placeholder(AppCompatResources.getDrawable(parent.getContext(), R.drawable.ic_user))
             .into(logoutHolder.mImageView);
        // The current account gets the accessory and no logout action. Its listener is set to null
        // because a recycled view may still hold a listener bound to another user.
        if (currentUserId == item.getUser_pk()) {
            logoutHolder.mAccessory.setVisibility(View.VISIBLE);
            logoutHolder.mLogout.setVisibility(View.GONE);
            logoutHolder.mLogout.setOnClickListener(null);
        } else {
            logoutHolder.mAccessory.setVisibility(View.GONE);
            logoutHolder.mLogout.setVisibility(View.VISIBLE);
            // The listener captures this bind's item and holder, and the confirm dialog is built
            // with the adapter's context.
            logoutHolder.mLogout.setOnClickListener(view -> {

                new SweetAlertConfirmationDialog(getContext()).showCancelButton(true)
                                                              .setTitleText("Are you sure you want to logout ?")
                                                              .setContentText(
                                                                      "this will also logout '" + item.getName() +
                                                                      "' from your device")
                                                              .setConfirmClickListener(sDialog -> {
                                                                  // The check is repeated because setCurrentUserId may
                                                                  // have made this row the current one after it was
                                                                  // bound.
                                                                  if (currentUserId == item.getUser_pk()) {
                                                                      Util.showToast(parent.getContext(),
                                                                              "You cannot logout selected user");
                                                                  } else {
                                                                      logoutHolder.mProgressBar.setVisibility(
                                                                              View.VISIBLE);
                                                                      // The spinner stays visible until the callback
                                                                      // reports either success or failure.
                                                                      User.logout(parent.getContext(), item,
                                                                              new Callback<CallResponse>() {
                                                                                  @Override
                                                                                  public void onSuccess(
                                                                                          CallResponse callResponse) {
                                                                                      logoutHolder.mProgressBar.setVisibility(
                                                                                              View.GONE);
                                                                                      // The row is kept unless the response reports
                                                                                      // success. The cache entry for the user_pk is
                                                                                      // removed first, then ArrayAdapter.remove drops the
                                                                                      // item from the list.
                                                                                      if (callResponse.isSuccess()) {
                                                                                          CacheHelper.removeUserFromCache(
                                                                                                  parent.getContext(),
                                                                                                  item.getUser_pk(),
                                                                                                  true);
                                                                                          remove(item);
                                                                                          AccountsListAdapter.this.notifyDataSetChanged();
                                                                                      }
                                                                                  }

                                                                                  @Override
                                                                                  public void onFailure(
                                                                                          Throwable e) {
                                                                                      // On failure the row stays and only the spinner is
                                                                                      // hidden, and no message is shown.
                                                                                      logoutHolder.mProgressBar.setVisibility(
                                                                                              View.GONE);
                                                                                  }
                                                                              });
                                                                  }
                                                              })
                                                              .show();

            });
        }
        return convertView;
    }

    /**
     * Holds the header's views so a recycled header can be rebound without new lookups.
     */
    private static class HeaderViewHolder {
        ImageView mHeaderImageView;
        TextView  mHeaderTitle;
    }

    /**
     * Holds a row's views so a recycled row can be rebound without new lookups. mProgressBar is
     * the spinner shown while that row's logout runs.
     */
    static class ViewHolder {
        private TextView  mTitle;
        private TextView  mSubtitle;
        private ImageView mImageView;
        private View      mAccessory;
        private View      mLogout;
        ProgressBar mProgressBar;
    }
}
