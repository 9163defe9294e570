/*
 * Backs a sticky-header list of online lectures for staff. Each row shows the lecture name,
 * subject, teacher, section chips, publish status and a colour-coded live state, and rows are
 * grouped under headers built from their start date-time. Row taps, the Start and Join buttons and
 * the delete menu act only when the context is an OnlineLectureActivity, and each hands off to
 * that activity. Callers set the permission flags, the chapter flags, and the platform and
 * repeat-mode lists through setters. The click lambdas read these fields when a tap happens, so
 * values set after a row is bound still reach the detail screen.
 */
package com.renrira.ssms.onlinelecture.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.image.ImageUtils;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.onlinelecture.OnlineLectureActivity;
import com.renrira.ssms.onlinelecture.StaffOnlineLectureDetailActivity;
import com.renrira.ssms.onlinelecture.model.LectureType;
import com.renrira.ssms.onlinelecture.model.OnlineLectureListItem;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class OnlineLectureListStaffAdapter extends ArrayAdapter<OnlineLectureListItem>
        implements StickyListHeadersAdapter {
    /**
     * Passed unchanged to the detail screen's intent when a row is tapped.
     */
    private final String onlineLectureType;
    private final String platform;
    /**
     * Resolved once from the theme in the constructor and used as the background colour of every
     * section chip.
     */
    private final int colorPrimary;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so removing from it changes
     * what getItem and getCount return.
     */
    private List<OnlineLectureListItem> lectureList;
    private LayoutInflater mInflater;
    private Context mContext;

    public boolean isCanEditLecture() {
        return canEditLecture;
    }

    public void setCanEditLecture(boolean canEditLecture) {
        this.canEditLecture = canEditLecture;
    }

    private boolean canEditLecture;

    public boolean isCanDeleteLecture() {
        return canDeleteLecture;
    }

    public void setCanDeleteLecture(boolean canDeleteLecture) {
        this.canDeleteLecture = canDeleteLecture;
    }

    public boolean isCanAddLecture() {
        return canAddLecture;
    }

    public void setCanAddLecture(boolean canAddLecture) {
        this.canAddLecture = canAddLecture;
    }

    private boolean canDeleteLecture;
    private boolean canAddLecture;

    public boolean isChapterRequired() {
        return chapterRequired;
    }

    public void setChapterRequired(boolean chapterRequired) {
        this.chapterRequired = chapterRequired;
    }

    private boolean chapterRequired;

    public boolean isAskChapter() {
        return askChapter;
    }

    public void setAskChapter(boolean askChapter) {
        this.askChapter = askChapter;
    }

    private boolean askChapter;
    private ArrayList<String> platformStringList = new ArrayList<>();
    private ArrayList<String> repeatModeStringList = new ArrayList<>();


    /**
     * The list is used in place, not copied. Platform and lecture type are stored only so a tapped
     * row can forward them.
     */
    public OnlineLectureListStaffAdapter(Context context, String platform, String onlineLectureType,
                                         List<OnlineLectureListItem> lectureList) {
        super(context, R.layout.online_lecture_list_item, lectureList);
        mContext = context;
        this.platform = platform;
        this.onlineLectureType = onlineLectureType;
        this.lectureList = lectureList;
        ImageUtils.getVectorDrawable(context, R.drawable.ic_check);
        ImageUtils.getVectorDrawable(mContext, R.drawable.ic_add_24);
        colorPrimary = Util.getAttributeColor(mContext, R.attr.colorPrimary);
        Util.getColor(mContext, R.color.material_grey_500);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the reference it is given. The list is put into the detail intent as an extra on each
     * row tap.
     */
    public void setPlatforms(ArrayList<String> platformStringList) {
        this.platformStringList = platformStringList;
    }

    public void setRepeatModes(ArrayList<String> repeatModeStringList) {
        this.repeatModeStringList = repeatModeStringList;

    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter returns the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.online_lecture_list_item, parent, false);
            holder = new ViewHolder();
            holder.lectureName = convertView.findViewById(R.id.lecture_name);
            holder.subject = convertView.findViewById(R.id.subject_name);
            holder.sections = convertView.findViewById(R.id.sections);
            holder.teacher = convertView.findViewById(R.id.staff_name);
            holder.startButton = convertView.findViewById(R.id.start_button);
            holder.joinButton = convertView.findViewById(R.id.join_button);
            holder.statusView = convertView.findViewById(R.id.status);
            holder.statusTextView = convertView.findViewById(R.id.status_text_view);
            holder.publishStatusTextView = convertView.findViewById(R.id.publish_status);
            holder.moreButton = convertView.findViewById(R.id.more_button);
            holder.time = convertView.findViewById(R.id.time);
            // The layout's root view must be a MaterialCardView, or this cast fails.
            holder.cardView = (MaterialCardView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OnlineLectureListItem item = getItem(position);
        if (item == null) {
            return convertView;
        }
        holder.publishStatusTextView.setText(item.getPublishStatus());

        // The detail screen is opened for a result under VIEW_LECTURE, so the activity can react
        // when it returns. The edit flag, platforms and repeat modes are read at tap time.
        convertView.setOnClickListener(view -> {
            if (mContext instanceof OnlineLectureActivity) {
                Intent intent = StaffOnlineLectureDetailActivity
                        .createIntent(mContext, platform, onlineLectureType,
                                item.getPk(), askChapter, chapterRequired);
                intent.putExtra("title", item.getSubject());
                intent.putExtra("subtitle", item.getStartDateTime());
                intent.putExtra("edit_lecture", canEditLecture);
                intent.putExtra("platforms", platformStringList);
                intent.putExtra("repeat_modes", repeatModeStringList);
                ((OnlineLectureActivity) mContext).startActivityForResult(intent, Constants.Requests.VIEW_LECTURE);
            }
        });

        // The status dot, status text, time and subject colour are restyled only when a type is
        // resolved. For PAST and UPCOMING the time reads "at <start>", for ONGOING it reads "since
        // <start>", and for WAITING it is cleared.
        LectureType type = LectureType.valueOf(item.getLectureId());
        if(type != null) {
            // The drawable is wrapped and tinted in place. Each case sets the dot, the status text
            // and the subject to the same colour.
            Drawable drawable = holder.statusView.getDrawable();
            switch (type) {
                case PAST:
                    Drawable wrapDrawable;
                    wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.material_on_surface_emphasis_high_type));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.material_on_surface_emphasis_high_type));
                    holder.statusTextView.setText("was live");
                    holder.time.setText(String.format("at %s",item.getStart_time()));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.material_on_surface_emphasis_high_type));
                    break;
                case ONGOING:
                    wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.list_red));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.list_red));
                    holder.statusTextView.setText("live");
                    holder.time.setText(String.format("since %s",item.getStart_time()));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.list_red));
                    break;
                case WAITING:
                    wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.list_red));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.list_red));
                    holder.statusTextView.setText("waiting to get live");
                    holder.time.setText(null);
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.list_red));
                    break;
                case UPCOMING:
                    // UPCOMING is the only case that sets the status dot's visibility.
                    holder.statusView.setVisibility(View.VISIBLE);
                    wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapDrawable, Util.getColor(getContext(), R.color.list_green));
                    holder.statusTextView.setTextColor(Util.getColor(getContext(), R.color.list_green));
                    holder.statusTextView.setText("live");
                    holder.time.setText(String.format("at %s",item.getStart_time()));
                    holder.subject.setTextColor(Util.getColor(getContext(), R.color.list_green));
                    break;
            }
        }
        holder.lectureName.setText(item.getName());
        holder.subject.setText(item.getSubject());
        holder.teacher.setText(String.format("By: %s", item.getTeacher_name()));
        // An option id of 1 shows Start, 2 shows Join, and any other value hides both.
        holder.startButton.setVisibility(item.getOption_Id() == 1 ? View.VISIBLE : View.GONE);
        holder.joinButton.setVisibility(item.getOption_Id() == 2 ? View.VISIBLE : View.GONE);
        // The overflow button is shown only when deletion is allowed, so this menu is reached only
        // in that case.
        holder.moreButton.setVisibility(isCanDeleteLecture() ? View.VISIBLE : View.GONE);
        holder.moreButton.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), holder.moreButton);
            popupMenu.inflate(R.menu.menu_edit_delete);
            // The shared edit/delete menu is reused with the edit entry hidden, which leaves
            // delete as the only visible action.
            popupMenu.getMenu().findItem(R.id.menu_edit).setVisible(false);

            // Returning true marks any menu click as handled. Only delete does anything, and the
            // activity decides how to remove the lecture.
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.menu_delete) {
                    if (mContext instanceof OnlineLectureActivity) {
                        ((OnlineLectureActivity) mContext).deleteLecture(item);
                    }
                }
                return true;
            });
            popupMenu.show();
        });
        // Both buttons pass only the lecture's pk, and the activity shows its own alert before
        // joining or starting.
        holder.joinButton.setOnClickListener(v -> {
            if (mContext instanceof OnlineLectureActivity)
                ((OnlineLectureActivity) mContext).joinOnlineLectureWithAlert(item.getPk());
        });
        holder.startButton.setOnClickListener(v -> {
            if (mContext instanceof OnlineLectureActivity)
                ((OnlineLectureActivity) mContext).startOnlineLectureWithAlert(item.getPk());
        });

        // Each section name is shown as a highlighted chip, separated by a space
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        if (!CollectionsUtil.isEmpty(item.getSections())) {
            int color = colorPrimary;
            int index = 0;
            // Each name is padded to " name " and followed by one plain space, and only the padded
            // part is highlighted. For sections A and B, " A " covers positions 0 to 3 and the
            // index moves to 4, then " B " covers 4 to 7 and the index moves to 8.
            for (ClassSection section : item.getSections()) {
                String sec = " " + section.getName() + " ";
                spannableStringBuilder.append(sec).append(" ");
                spannableStringBuilder.setSpan(new BackgroundColorSpan(
                        color), index, index + sec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += sec.length() + 1;
            }
        }
        // A row with no sections gets an empty text, which clears chips left over from a recycled
        // view.
        holder.sections.setText(spannableStringBuilder);
        return convertView;
    }

    /**
     * Removes from the list shared with the superclass, then notifies the list so the row and its
     * header are redrawn.
     */
    public void removeItem(OnlineLectureListItem item) {
        lectureList.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.online_lecture_list_header, parent, false);

            holder = new HeaderViewHolder();

            holder.headerName = convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        OnlineLectureListItem item = getItem(position);
        if (item != null && !TextUtils.isEmpty(item.getStartDateTime()))
            holder.headerName.setText(item.getStartDateTime());
        else holder.headerName.setText(null);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        OnlineLectureListItem item = getItem(position);
        if (item != null && !TextUtils.isEmpty(item.getStartDateTime()))
            return item.getStartDateTime().hashCode();
        else return 0;
    }

    private static class HeaderViewHolder {
        public TextView headerName;
    }

    private static class ViewHolder {
        MaterialCardView cardView;
        TextView lectureName;
        public TextView teacher;
        public TextView subject;
        public TextView sections;
        public ImageView statusView;
        /**
         * The getView method never looks up or assigns this view.
         */
        public TextView attachmentCount;
        public TextView time;
        TextView statusTextView;
        View startButton;
        View joinButton;
        View moreButton;
        TextView publishStatusTextView;

    }
}
