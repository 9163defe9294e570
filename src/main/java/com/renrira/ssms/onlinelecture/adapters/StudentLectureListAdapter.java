/*
 * Binds lecture objects to rows and sticky section headers of a list, one row per lecture. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, then styles the row by the
 * LectureType derived from the lecture id: status text, time text, a tint on the subject badge and
 * whether the join button shows. getHeaderView and getHeaderId take the header text and grouping
 * key from the same item, so lectures sharing a lecture id fall under one header. Row taps and
 * join taps are forwarded to the hosting StudentLecturesActivity, and only when the adapter's
 * context is that activity.
 */
package com.renrira.ssms.onlinelecture.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinelecture.StudentLectureDetailActivity;
import com.renrira.ssms.onlinelecture.StudentLecturesActivity;
import com.renrira.ssms.onlinelecture.model.LectureType;
import com.renrira.ssms.onlinelecture.model.StudentLecture;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentLectureListAdapter extends ArrayAdapter<StudentLecture.Lecture> implements StickyListHeadersAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    public StudentLectureListAdapter(Context context, List<StudentLecture.Lecture> objects) {
        super(context, R.layout.online_lecture_list_item, objects);
        mContext = context;
        // The inflater is fetched once from the context and reused by every getView call.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * ArrayAdapter's own id is the position, so ids follow list order rather than the lecture.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh row pays for inflation and findViewById; a recycled row gets its cached
        // views back from the tag set here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_lecture_list_item, parent, false);
            holder = new ViewHolder();
            holder.lectureName = convertView.findViewById(R.id.lecture_name);
            holder.subject = convertView.findViewById(R.id.subject_name);
            holder.sections = convertView.findViewById(R.id.sections);
            holder.teacher = convertView.findViewById(R.id.staff_name);
            holder.joinedOn = convertView.findViewById(R.id.joined_on);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.joinButton = convertView.findViewById(R.id.join_button);
            holder.statusView = convertView.findViewById(R.id.status);
            holder.statusTextView = convertView.findViewById(R.id.status_text_view);
            holder.joinedOnLayout = convertView.findViewById(R.id.joined_on_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StudentLecture.Lecture item = getItem(position);
        // A null item returns the view with whatever a previous bind left in it.
        if (item == null) return convertView;

        // Listeners are reattached on every bind because recycled rows would otherwise still act
        // on the lecture they showed before; the row opens the detail screen for this lecture's
        // pk.
        convertView.setOnClickListener(v -> {
            if (mContext instanceof StudentLecturesActivity) {
                mContext.startActivity(StudentLectureDetailActivity.createIntent(mContext, item.getPk()));
            }
        });

        // Joining is left to the activity, which is handed the whole lecture item.
        holder.joinButton.setOnClickListener(v -> {
            if (mContext instanceof StudentLecturesActivity) {
                ((StudentLecturesActivity) mContext).joinLectureWithAlert(item);
            }
        });

        // The joined-on block is hidden for a null or empty value, so a recycled row never keeps
        // another lecture's date.
        if(!TextUtils.isEmpty(item.getJoined_on())){
            holder.joinedOnLayout.setVisibility(View.VISIBLE);
            holder.joinedOn.setText(item.getJoined_on());
        } else {
            holder.joinedOnLayout.setVisibility(View.GONE);
        }

        // Styling depends on the numeric lecture id mapped to a type; a null result skips the
        // whole switch and leaves the row's previous styling in place.
        LectureType lectureType = LectureType.valueOf(item.getLectureId());
        if (lectureType != null) {
            // SRC_IN recolours the badge drawable with one colour while keeping its shape.
            Drawable background = holder.subject.getBackground();
            switch (lectureType) {
                // Past lecture with start "10:00" shows "was live" and "at 10:00", grey badge, no
                // join button.
                case PAST:
                    holder.joinButton.setVisibility(View.GONE);
                    holder.statusTextView.setText("was live");
                    background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.list_grey), PorterDuff.Mode.SRC_IN));
                    holder.timeView.setText(String.format("at %s", item.getStartDateTime()));
                    holder.subject.setTextColor(ContextCompat.getColor(getContext(), R.color.list_grey_on_color));
                    break;
                case ONGOING:
                    // Ongoing lectures offer joining only when isLiveLecture() is true.
                    holder.joinButton.setVisibility(item.isLiveLecture() ? View.VISIBLE : View.GONE);
                    background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.list_yellow), PorterDuff.Mode.SRC_IN));
                    holder.statusTextView.setText("live");
                    holder.timeView.setText(String.format("since %s", item.getStartDateTime()));
                    holder.subject.setTextColor(ContextCompat.getColor(getContext(), R.color.list_yellow_on_color));
                    break;
                case WAITING:
                    // Waiting lectures have no start time shown, so the time text is cleared
                    // instead of left from a recycled row.
                    holder.joinButton.setVisibility(View.GONE);
                    background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.list_red), PorterDuff.Mode.SRC_IN));
                    holder.statusTextView.setText("Waiting to get live");
                    holder.timeView.setText("");
                    holder.subject.setTextColor(ContextCompat.getColor(getContext(), R.color.list_red_on_color));
                    break;
                case UPCOMING:
                    // Only this case touches statusView's visibility.
                    holder.statusView.setVisibility(View.VISIBLE);
                    background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.list_green), PorterDuff.Mode.SRC_IN));
                    holder.joinButton.setVisibility(View.GONE);
                    holder.statusTextView.setText("live");
                    holder.timeView.setText(String.format("at %s", item.getStartDateTime()));
                    holder.subject.setTextColor(ContextCompat.getColor(getContext(), R.color.list_green_on_color));
                    break;
            }
        }
        // Name, subject and teacher are set for every item, whatever its type.
        holder.lectureName.setText(item.getName());
        holder.subject.setText(item.getSubject());
        holder.teacher.setText(item.getTeacher());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_lecture_list_header, parent, false);
            headerViewHolder = new HeaderViewHolder();
            headerViewHolder.headerName = convertView.findViewById(R.id.header);
            convertView.setTag(headerViewHolder);
        }

        // The holder is read from the tag on both paths, since the new-view branch has just stored
        // it.
        headerViewHolder = (HeaderViewHolder) convertView.getTag();
        StudentLecture.Lecture item = getItem(position);
        // Header text is the lecture's type string, while getHeaderId groups rows by the numeric
        // lecture id.
        headerViewHolder.headerName.setText(item.getLectureType());
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        StudentLecture.Lecture item = getItem(i);
        // Rows with equal header ids share one sticky header; a null item falls into group 0.
        return item == null ? 0 : item.getLectureId();
    }

    private static class HeaderViewHolder {
        public TextView headerName;
    }

    /**
     * Cached child views of one row, filled once at inflation and reused on each rebind.
     */
    private static class ViewHolder {
        private View joinedOnLayout;
        public TextView lectureName, sections, joinedOn;
        public TextView teacher, timeView, subject, statusTextView;
        public View joinButton;
        public ImageView statusView;
    }
}
