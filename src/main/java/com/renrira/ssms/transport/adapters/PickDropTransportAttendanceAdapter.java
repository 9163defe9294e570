/*
 * Shows a flat list of student transport attendance entries, where an entry with a null name is
 * drawn as a pick-point section header and every other entry as a student card. getItemViewType
 * picks the row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it. Tapping a student card flips that entry's status in place in the list given to the
 * constructor and rebinds the row, so the caller's list also holds the current marks.
 */
package com.renrira.ssms.transport.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.transport.model.StudentTransportAttendance;

import java.util.List;

public class PickDropTransportAttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity context;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the two must stay distinct.
     */
    private final int HEADER = 1;
    private final int ITEM = 2;
    private final List<StudentTransportAttendance> attendances;

    public PickDropTransportAttendanceAdapter(Activity context, List<StudentTransportAttendance> attendances) {
        this.context = context;
        this.attendances = attendances;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.transport_pick_point_header, parent, false);
            return new PickDropHeaderVH(viewItem);
        } else {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_transport_attendance_item, parent, false);
            return new PickDropVH(viewItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries without a student name are pick point section headers
        if (attendances.get(position).getName() == null) return HEADER;
        else return ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final StudentTransportAttendance attendance = attendances.get(position);
        // The instanceof checks keep a holder of the wrong kind from being cast; if neither branch
        // matches, the row is left unbound.
        if (getItemViewType(position) == HEADER && holder instanceof PickDropHeaderVH) {
            PickDropHeaderVH headerVH = (PickDropHeaderVH) holder;
            headerVH.pickPoint.setText(attendance.getPickPoint());
        } else if (holder instanceof PickDropVH) {
            PickDropVH vh = (PickDropVH) holder;
            vh.studentName.setText(attendance.getName());
            // Both branches set visibility because holders are recycled and would otherwise keep
            // the overlay state of the row they last showed.
            if(attendance.isStatus()) vh.pickedUpView.setVisibility(View.VISIBLE);
            else vh.pickedUpView.setVisibility(View.GONE);

            String fatherName = attendance.getFatherName();
            if(!TextUtils.isEmpty(fatherName)) {
                String gender = attendance.getGender();
                vh.fatherNameView.setVisibility(View.VISIBLE);
                // The text is the gender, a space, then the father name, and only the gender part
                // is bold; with a three-character gender the bold span covers indices 0 to 3.
                SpannableStringBuilder spannable = new SpannableStringBuilder(gender + " " + fatherName);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, gender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.fatherNameView.setText(spannable);
            } else {
                // Clearing and hiding the view stops a recycled holder from showing the previous
                // student's father line.
                vh.fatherNameView.setText("");
                vh.fatherNameView.setVisibility(View.GONE);
            }
            vh.className.setText(attendance.getClassName());
            // The click flips status on the shared entry object, and notifyItemChanged makes
            // RecyclerView call this method again for the row, which updates the overlay.
            vh.cardView.setOnClickListener(view -> {
                attendance.setStatus(!attendance.isStatus());
                notifyItemChanged(position);
            });
            // Glide loads the image using the application context and shows default_student until
            // the load finishes.
            Glide.with(context.getApplicationContext()).load(attendance.getImage()).placeholder(R.drawable.default_student).into(vh.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    /**
     * Holder for student cards; the root view is stored as cardView and serves as the tap target
     * for toggling status.
     */
    static class PickDropVH extends RecyclerView.ViewHolder {

        View superView;
        View cardView;
        TextView studentName;
        ImageView imageView;
        TextView fatherNameView;
        TextView pickPoint;
        View pickedUpView;
        TextView className;

        public PickDropVH(View cardView) {
            super(cardView);
            this.cardView = cardView;
            this.superView = cardView;
            this.studentName = cardView.findViewById(R.id.student_name);
            this.imageView = cardView.findViewById(R.id.image);
            this.fatherNameView = cardView.findViewById(R.id.father_name);
            this.pickPoint = cardView.findViewById(R.id.pick_point_name);
            this.pickedUpView = cardView.findViewById(R.id.overlay);
            this.className = cardView.findViewById(R.id.class_name);
        }
    }

    /**
     * Holder for header rows; only the pick point name is bound.
     */
    static class PickDropHeaderVH extends RecyclerView.ViewHolder {

        TextView pickPoint;

        public PickDropHeaderVH(View view) {
            super(view);
            this.pickPoint = view.findViewById(R.id.pick_point_name);
        }
    }
}
