/*
 * Builds the rows and department headers for a list of staff leave records, grouped by department
 * name. Each getView call rebuilds two dynamic strips inside the recycled row: coloured chips
 * naming each leave-balance type, and one text per approval stage coloured by its status. It then
 * fills the dates, the staff name, a status icon with a colour filter, and the reason. The flag
 * selects history mode, where headers are blank and the department is shown beside the name. A row
 * click goes back to the hosting LeavesActivity.
 */
package com.renrira.ssms.attendance.student.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.staff.LeavesActivity;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.Status;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.text.MessageFormat;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LeavesAdapter extends ArrayAdapter<Leaves> implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final List<Leaves> leaveRequestList;
    /**
     * Compared with Constants.FLAG_HISTORY_TAB to choose row text and header behaviour.
     */
    private final int flag;
    /**
     * Chip backgrounds; getView picks one index from these eleven for each leave-type chip.
     */
    private final int[] backgrounds = {R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo, R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_lime, R.drawable.text_bg_pink, R.drawable.text_bg_brown, R.drawable.text_bg_teal, R.drawable.text_bg_grey, R.drawable.text_bg_orange};

    /**
     * The list argument is stored in a field, while ArrayAdapter receives none. getItem therefore
     * reads ArrayAdapter's own list, which starts empty.
     */
    public LeavesAdapter(Context context, List<Leaves> leaveRequestList, int flag) {
        super(context, R.layout.leave_request_item);
        mContext = context;
        this.leaveRequestList = leaveRequestList;
        this.flag = flag;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // vi is what gets returned: it is a fresh inflation for a new row, or the recycled
        // convertView otherwise.
        View vi = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            vi = mInflater.inflate(R.layout.leave_request_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.fromToDate = vi.findViewById(R.id.leave_from_to_date);
            viewHolder.staffName = vi.findViewById(R.id.leave_student_name);
            viewHolder.icon = vi.findViewById(R.id.leave_icon);
            viewHolder.reason = vi.findViewById(R.id.leave_reason_text);
            viewHolder.leave_layout = vi.findViewById(R.id.leave_relative_layout);
            viewHolder.statusContainer = vi.findViewById(R.id.status_container);
            viewHolder.flexboxLayout = vi.findViewById(R.id.flex_box);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Leaves leaveRequest = getItem(position);
        Status[] statuses = leaveRequest.getLeave_approval();
        // The chips are cleared before they are re-added. Without this, a recycled row would keep
        // the previous record's chips alongside the new ones.
        viewHolder.flexboxLayout.removeAllViews();
        // A null or empty balance array leaves the strip empty after the clear above.
        if (leaveRequest.getLeave_bal() != null && leaveRequest.getLeave_bal().length > 0) {
            for (LeaveType leaveType : leaveRequest.getLeave_bal()) {
                // Each chip is inflated against the flexbox for layout parameters but not attached
                // (false); addView below attaches it.
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.homework_subject_icon_item, viewHolder.flexboxLayout, false);
                textView.setText(leaveType.getLeave_type_name());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(params);
                // Math.random() is below 1, so the index falls in 0..10. The colour is chosen at
                // random on every bind, not from the leave type, so a chip can change colour when
                // its row is rebound.
                textView.setBackgroundResource(backgrounds[(int) (Math.random() * backgrounds.length)]);
                viewHolder.flexboxLayout.addView(textView);
            }
        }
        // The approval texts are cleared before rebuilding, for the same recycling reason as the
        // chip strip.
        viewHolder.statusContainer.removeAllViews();
        if (statuses != null) {
            for (Status status : statuses) {
                TextView textView = (TextView) mInflater.inflate(R.layout.status_icon_item, viewHolder.statusContainer, false);
                textView.setText(status.getStatus_name());
                // Matching here is exact and untrimmed. A status name outside these cases keeps
                // the text colour from the status_icon_item layout.
                switch (status.getStatus_name()) {
                    case "Approved":
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_green_500));
                        break;
                    case "Pending":
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_yellow_500));
                        break;
                    case "Rejected":
                    case "Cancelled":
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.material_red_500));
                        break;
                }
                viewHolder.statusContainer.addView(textView);
            }
        }
        // Joins the two dates with "  to  ", for example "01-03  to  05-03".
        viewHolder.fromToDate.setText(MessageFormat.format("{0}  to  {1}", leaveRequest.getFrom_date(), leaveRequest.getTo_date()));
        // On the history tab the department follows the name, for example "Name (Dept)". Other
        // tabs show only the name, because the header already shows the department.
        if (flag == Constants.FLAG_HISTORY_TAB) {
            viewHolder.staffName.setText(MessageFormat.format("{0} ({1})", leaveRequest.getStaff_name(), leaveRequest.getDepartment_name()));
        } else {
            viewHolder.staffName.setText(leaveRequest.getStaff_name());
        }
        viewHolder.staffName.setTypeface(viewHolder.staffName.getTypeface(), Typeface.BOLD);
        // The overall status is trimmed before matching. Any other value leaves the icon as it
        // was.
        switch (leaveRequest.getStatus().trim()) {
            case "Approved":
                Drawable draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_check);
                // MULTIPLY keeps the icon's alpha shape and multiplies its colours by the theme
                // colour.
                draw.setColorFilter(Util.getAttributeColor(mContext, R.attr.colorSuccess), PorterDuff.Mode.MULTIPLY);
                viewHolder.icon.setImageDrawable(draw);
                break;
            case "Pending":
                draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_info);
                draw.setColorFilter(Util.getColor(mContext, R.color.list_yellow), PorterDuff.Mode.MULTIPLY);
                viewHolder.icon.setImageDrawable(draw);
                break;
            case "Rejected":
                draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_close_24dp);
                draw.setColorFilter(Util.getAttributeColor(mContext, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                viewHolder.icon.setImageDrawable(draw);
                break;
            case "Cancelled":
                draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_outline_remove_circle_outline_24);
                draw.setColorFilter(Util.getAttributeColor(mContext, R.attr.colorError), PorterDuff.Mode.MULTIPLY);
                viewHolder.icon.setImageDrawable(draw);
                break;
        }
        // Empty text is set explicitly so a recycled row does not keep the previous reason.
        if (!leaveRequest.getReason().isEmpty()) {
            viewHolder.reason.setText(leaveRequest.getReason());
            viewHolder.reason.setTypeface(viewHolder.reason.getTypeface(), Typeface.BOLD);
        } else {
            viewHolder.reason.setText("");
        }

        // The listener is re-set on each bind to capture this row's record. It casts the context
        // to LeavesActivity, so the adapter must be built with one.
        viewHolder.leave_layout.setOnClickListener(view -> ((LeavesActivity) mContext).leavesDetail(leaveRequest, flag));

        return vi;
    }

    @NonNull
    @Override
    public View getHeaderView(int position, View convertView, @NonNull ViewGroup parent) {
        // History mode draws no department header and returns an empty or recycled View instead.
        if (flag == Constants.FLAG_HISTORY_TAB) {
            if (convertView != null) {
                return convertView;
            } else {
                return new View(parent.getContext());
            }
        }
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.leave_request_list_header, parent, false);
            holder.DepartmentName = (TextView) convertView.findViewById(R.id.leave_class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Leaves leaveRequest = getItem(position);
        holder.DepartmentName.setText(leaveRequest.getDepartment_name());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows whose department names hash equally share one sticky header, so the
        // list should be ordered by department.
        Leaves leaveRequest = getItem(position);
        return leaveRequest.getDepartment_name().hashCode();
    }

    private static class HeaderViewHolder {
        public TextView DepartmentName;
    }

    private static class ViewHolder {
        public TextView fromToDate;
        public TextView staffName;
        public TextView reason;
        public ImageView icon;
        public RelativeLayout leave_layout;
        public LinearLayout statusContainer;
        public FlexboxLayout flexboxLayout;
    }
}
