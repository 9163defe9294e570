/*
 * Lists the user's branches and ticks the one whose pk equals mCurrentBranchPkCopy. A tap on
 * another row moves the tick at once, shows a progress dialog and asks User.reInitialise for that
 * branch with the user's token. On success the reply becomes an AppContext that is cached with the
 * already cached institute, device info is updated, and the role's main activity replaces the
 * whole task. On failure the tick returns to the branch the adapter was created with.
 */
package com.renrira.ssms.helper.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Branch;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * The user's branches with a tick at the current one. Choosing another branch re-initialises the
 * user for it and restarts the role's home screen; on failure the tick goes back.
 */
public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.MyViewHolder> {

    private final BaseActivity context;
    private final List<Branch> branchList;
    /**
     * The branch in use when the adapter was made; a failed switch puts the tick back here.
     */
    private final int currentBranchPk;
    private final User currentUser;
    /**
     * The branch the tick shows. It changes on tap, before the server answers, so the user sees
     * the choice immediately.
     */
    private int mCurrentBranchPkCopy;

    public BranchListAdapter(BaseActivity context, List<Branch> branchList, int currentBranchPk, User currentUser) {
        this.context = context;
        this.branchList = branchList;
        this.currentBranchPk = currentBranchPk;
        this.mCurrentBranchPkCopy = currentBranchPk;
        this.currentUser = currentUser;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Branch branch = branchList.get(position);
        holder.branchView.setText(branch.getName());
        // INVISIBLE rather than GONE keeps the icon's space in every row, ticked or not.
        holder.checkIcon.setVisibility(branch.getPk() == mCurrentBranchPkCopy ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return branchList == null ? 0 : branchList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView branchView;
        ImageView checkIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            branchView = itemView.findViewById(R.id.branch);
            checkIcon = itemView.findViewById(R.id.check_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is being removed or re-laid out, so the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            Branch branch = branchList.get(position);
            // Tapping the branch already ticked does nothing, so no request is sent.
            if (branch.getPk() == mCurrentBranchPkCopy) {
                return;
            }
            mCurrentBranchPkCopy = branch.getPk();
            notifyDataSetChanged();
            context.showProgress("Loading...");
            User.reInitialise(context, currentUser.getToken(), branch.getPk(), null, new Callback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    // The reply is turned into the new context and cached before the home screen
                    // starts, so that screen reads the new branch.
                    AppContext appContext = AppContextHelper.populateUserContextModel(jsonObject);
                    Institute institute = CacheHelper.getInstitute(context);
                    CacheHelper.cacheUserContext(context, institute, appContext, false, false);
                    Util.updateDeviceInfo(context);
                    Intent intent = new Intent(context, AppContextHelper.getMainActivity(currentUser.getRole()));
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                    // Back cannot return to screens built for the old branch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    context.finish();
                }

                @Override
                public void onFailure(Throwable e) {
                    // The progress dialog is hidden only here; on success the activity finishes
                    // instead.
                    context.hideProgress();
                    // The tick goes back to the branch still in use, since the switch did not
                    // happen.
                    mCurrentBranchPkCopy = currentBranchPk;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
