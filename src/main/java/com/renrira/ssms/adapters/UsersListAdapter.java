/*
 * Feeds a RecyclerView that lists either students or staff, chosen once by tabType in the
 * constructor, using one shared row layout of title, subtitle and photo. The caller supplies the
 * matching list through its setter before the view asks for items, because getItemCount and
 * onBindViewHolder read that list directly. Setters only replace the list reference and send no
 * change notification. A row tap resolves the holder's current position back to the same list and
 * passes that entry's user_pk to the listener.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.fragments.UsersListFragment;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.staff.model.Staff;

import java.util.List;

public class UsersListAdapter extends RecyclerView.Adapter<UsersListAdapter.MyViewHolder> {
    private final Context context;
    private final UsersListFragment.OnUsersListFragmentInteractionListener listener;
    // UsersListFragment.TAB_STUDENTS lists students, UsersListFragment.TAB_STAFFS lists staff
    private final int tabType;
    private List<StudentProfile> studentProfileList;
    private List<Staff> staffList;

    /**
     * Both lists start null; only the one matching tabType has to be set.
     */
    public UsersListAdapter(Context context, int tabType, UsersListFragment.OnUsersListFragmentInteractionListener listener) {
        super();
        this.context = context;
        this.tabType = tabType;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if (tabType == UsersListFragment.TAB_STUDENTS) {
            StudentProfile studentProfile = studentProfileList.get(position);
            holder.titleView.setText(studentProfile.getName());

            // Class and section are joined with a hyphen, so class 5 section A gives "5-A".
            holder.subTitleView.setText(String.format("%s-%s", studentProfile.getClass_name(), studentProfile.getSection_name()));

            Glide.with(context.getApplicationContext())
                    .load(studentProfile.getImage())
                    .placeholder(R.drawable.default_student)
                    .into(holder.imageView);

        } else if (tabType == UsersListFragment.TAB_STAFFS) {
            Staff staff = staffList.get(position);

            holder.titleView.setText(staff.getName());
            // A department, when present, is appended in parentheses, giving for example "Teacher
            // (Science)"; an empty or null department leaves just the designation.
            String subTitleText = staff.getDesignation();
            if (!TextUtils.isEmpty(staff.getDepartment())) {
                subTitleText += " (" + staff.getDepartment() + ")";
            }
            holder.subTitleView.setText(subTitleText);

            Glide.with(context.getApplicationContext())
                    .load(staff.getPhoto())
                    .placeholder(R.drawable.default_student)
                    .into(holder.imageView);
        }
    }

    /**
     * A tabType matching neither tab reports zero rows, so onBindViewHolder is never called for
     * it.
     */
    @Override
    public int getItemCount() {
        if (tabType == UsersListFragment.TAB_STUDENTS) {
            return studentProfileList.size();
        } else if (tabType == UsersListFragment.TAB_STAFFS) {
            return staffList.size();
        }
        return 0;
    }

    public List<StudentProfile> getStudentProfileList() {
        return studentProfileList;
    }

    /**
     * Only the reference is kept, so later changes to the caller's list show up in the adapter.
     */
    public void setStudentProfileList(List<StudentProfile> studentProfileList) {
        this.studentProfileList = studentProfileList;
    }

    public List<Staff> getStaffList() {
        return staffList;
    }

    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
    }

    /**
     * Inner rather than static so the click handler can read tabType, the lists and the listener
     * of its adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView titleView;
        TextView subTitleView;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.title);
            this.subTitleView = itemView.findViewById(R.id.sub_title);
            this.imageView = itemView.findViewById(R.id.image_view);

            // The whole row is clickable, and the same listener stays attached as the holder is
            // rebound to other positions.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is looked up at click time, since it can change after binding;
            // NO_POSITION means the holder currently has no adapter position, so the tap is
            // dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // Any tabType other than TAB_STAFFS is treated as the student list here.
            if (tabType == UsersListFragment.TAB_STAFFS) {
                listener.onSelect(staffList.get(position).getUser_pk());
            } else {
                listener.onSelect(studentProfileList.get(position).getUser_pk());
            }
        }
    }
}
