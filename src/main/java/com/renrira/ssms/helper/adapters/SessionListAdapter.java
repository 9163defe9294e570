/*
 * Lists the user's sessions in a RecyclerView and puts a check mark on the selected one. Tapping
 * another row switches the app to that session. The tap moves the mark at once, then asks
 * User.reInitialise for the new session's context. On success the context is cached and the role's
 * main activity restarts in a fresh task. On failure the mark returns to the session the adapter
 * was built with.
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
import com.renrira.ssms.model.Session;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

public class SessionListAdapter extends RecyclerView.Adapter<SessionListAdapter.MyViewHolder> {

    private BaseActivity context;
    private List<Session> sessionList;
    private User currentUser;
    /**
     * Session that was active when the adapter was built, kept so a failed switch can roll back to
     * it.
     */
    private final long currentSessionPk;
    /**
     * Pk of the row that shows the check mark. It changes on tap, before the switch has finished.
     */
    private long mCurrentSessionPkCopy;
    private int currentSessionPosition;

    public SessionListAdapter(BaseActivity context, List<Session> sessionList, User currentUser, long currentSessionPk) {
        this.context = context;
        this.sessionList = sessionList;
        this.currentUser = currentUser;
        this.currentSessionPk = currentSessionPk;
        this.mCurrentSessionPkCopy = currentSessionPk;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Session session = sessionList.get(position);
        holder.sessionView.setText(session.getName());
        // Compares against the tentative pk, so the tapped row is already marked while the new
        // context loads.
        if (session.getPk() == mCurrentSessionPkCopy) {
            this.currentSessionPosition = position;
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return sessionList == null ? 0 : sessionList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView sessionView;
        ImageView checkIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sessionView = (TextView) itemView.findViewById(R.id.session);
            checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The holder can lose its adapter position between layout and tap, for example when
            // its item is removed. In that case there is no row to act on.
            if (position == RecyclerView.NO_POSITION)
                return;

            Session session = sessionList.get(position);
            // Tapping the session that is already selected does nothing.
            if (session.getPk() != mCurrentSessionPkCopy) {
                mCurrentSessionPkCopy = session.getPk();
                SessionListAdapter.this.notifyDataSetChanged();
                context.showProgress("Loading...");
                // Reuses the current user's token and passes only the chosen session pk.
                User.reInitialise(SessionListAdapter.this.context, currentUser.getToken(), null, session.getPk(), new Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Builds the context from the response and caches it together with the
                        // institute already held in the cache.
                        AppContext appContext = AppContextHelper.populateUserContextModel(jsonObject);
                        Institute institute = CacheHelper.getInstitute(context);
                        CacheHelper.cacheUserContext(context, institute, appContext, false, false);
                        Util.updateDeviceInfo(context);
                        Intent intent = new Intent(context, AppContextHelper.getMainActivity(currentUser.getRole()));
                        // Clearing the task removes this screen and everything below it, so Back
                        // cannot return to screens from the previous session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        context.finish();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the progress is dismissed and the mark goes back to the
                        // original session. The activity stays open.
                        context.hideProgress();
                        Util.updateDeviceInfo(context);
                        mCurrentSessionPkCopy = currentSessionPk;
                        SessionListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
