/*
 * Bottom sheet for the signed-in account. It shows the user's photo, name and title, a grid of the
 * other cached accounts to switch to, and four action rows. Subclasses supply what each action
 * does. Each row dismisses the sheet before calling its hook, while tapping the photo calls
 * viewProfile and leaves the sheet open.
 */
package com.renrira.ssms.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.app.adapter.UserIconAdapter;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class BottomDialogUserAccount {
    /**
     * Created on the first showDialog and reused afterwards; its content view and listeners are
     * set again on every call.
     */
    private Dialog mDialog;


    protected abstract void viewProfile();

    protected abstract void addAccount();

    protected abstract void manageAccounts();

    protected abstract void settings();

    protected abstract void notifications();

    public void showDialog(final Activity mAct, final User user, final IProgressIndicator mainActivity) {

        if (mDialog == null) {
            mDialog = new BottomSheetDialog(mAct);
        }
        // Resetting the content view each time gives fresh views, so listeners from an earlier
        // showing are not kept.
        mDialog.setContentView(R.layout.bottom_dialog_user_account);
        mDialog.setCancelable(true);

        mDialog.findViewById(R.id.add_account).setOnClickListener(v -> {
            mDialog.dismiss();
            addAccount();
        });
        mDialog.findViewById(R.id.manage_accounts).setOnClickListener(v -> {
            mDialog.dismiss();
            manageAccounts();
        });
        mDialog.findViewById(R.id.settings).setOnClickListener(v -> {
            mDialog.dismiss();
            settings();
        });
        mDialog.findViewById(R.id.notifications).setOnClickListener(v -> {
            mDialog.dismiss();
            notifications();
        });

        List<User> userList = CacheHelper.getUserList(mAct);

        ExpandableHeightGridView gridView = mDialog.findViewById(R.id.user_grid_view);
        // The grid appears only when more than one account is cached, and the current user is left
        // out by user_pk; with 3 cached accounts it lists the other 2, and with one it is hidden.
        if (userList.size() > 1) {
            final List<User> filterUser = new ArrayList<>();
            for (User u : userList) {
                if (u.getUser_pk() != user.getUser_pk()) {
                    filterUser.add(u);
                }
            }
            gridView.setExpanded(true);

            UserIconAdapter adapter = new UserIconAdapter(mAct, filterUser);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                // The institute is read from the cache at tap time, not when the sheet opens, and
                // the switch is handed to Util.switchUser with the caller's progress indicator.
                Institute institute = CacheHelper.getInstitute(mAct);
                User obj = filterUser.get(position);
                Util.switchUser(mAct, obj, institute, mainActivity);
            });
        } else {
            gridView.setVisibility(View.GONE);
        }

        ImageView image = mDialog.findViewById(R.id.image);
        TextView name = mDialog.findViewById(R.id.name);
        TextView info = mDialog.findViewById(R.id.info);
        Log.e("user.getPhoto()::", user.getPhoto() == null ? "No Photo" : user.getPhoto());

        // Loads through the application context, crops to a circle and shows the default student
        // drawable while the photo loads.
        Glide.with(mAct.getApplicationContext())
                .load(user.getPhoto())
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_student)
                .into(image);

        name.setText(user.getName());
        info.setText(user.getTitle());

        image.setOnClickListener(v -> {
            viewProfile();
        });
        mDialog.show();
    }
}
