/*
 * Binds a student's siblings to a RecyclerView: onCreateViewHolder inflates a row and caches its
 * name, class and photo views, and onBindViewHolder fills them from the Sibling at that position.
 * The list is kept as given and read on every bind, so getItemCount and the rows follow its
 * current contents.
 */
package com.renrira.ssms.student.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.student.model.Student;

import java.util.List;

public class StudentSiblingsTabAdapter extends RecyclerView.Adapter<StudentSiblingsTabAdapter.ViewHolder> {
    private final Context context;
    private final List<Student.Sibling> siblings;

    public StudentSiblingsTabAdapter(Context context, List<Student.Sibling> siblings) {
        this.context = context;
        this.siblings = siblings;
    }

    /**
     * Looks up the three child views once per inflated row so rebinding while scrolling only sets
     * text and images.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView siblingName;
        TextView siblingClass;
        ImageView siblingImage;

        public ViewHolder(View itemView) {
            super(itemView);
            siblingName = itemView.findViewById(R.id.name);
            siblingClass = itemView.findViewById(R.id.sibling_class_name);
            siblingImage = itemView.findViewById(R.id.image);
        }
    }

    @NonNull
    @Override
    public StudentSiblingsTabAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View studentSiblingListItemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.student_siblings_tab_list_item, parent, false);

        return new StudentSiblingsTabAdapter.ViewHolder(studentSiblingListItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentSiblingsTabAdapter.ViewHolder holder, int position) {
        final Student.Sibling sibling = siblings.get(position);
        holder.siblingName.setText(sibling.getSibling_name());
        // Example: class "5-A" and registration "R12" show as "5-A (R12)"; a null on either side
        // prints as "null" through String.format.
        holder.siblingClass.setText(String.format("%s (%s)", sibling.getClass_name(), sibling.getRegisteration_no()));
        // The application context keeps the Glide request from being tied to the host screen's
        // lifecycle; the ic_user drawable shows while the sibling's photo loads.
        Glide.with(context.getApplicationContext())
                .load(sibling.getSibling_image())
                .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_user))
                .into(holder.siblingImage);
    }

    @Override
    public int getItemCount() {
        return siblings.size();
    }
}
