/*
 * Binds Communication rows into a paged list, with the base footer adapter holding the item list
 * and the context and calling the load-more listener. Each row shows subject, student with class,
 * last message and date, with null strings shown as empty text. Each holder is its row's click
 * listener, and a click hands the thread's pk and the two flags from the constructor to the detail
 * screen.
 */
package com.renrira.ssms.communication.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.communication.CommunicationDetailActivity;
import com.renrira.ssms.communication.model.Communication;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

/**
 * The message threads of a communication list; a thread opens in CommunicationDetailActivity, as
 * a thread of the user's own inbox (isCommunication) or of the whole school.
 */
public class CommunicationListAdapter extends AbstractRecyclerViewFooterAdapter<Communication> {

    /**
     * Only forwarded as the "isCommunication" extra; nothing in this adapter reads it otherwise.
     */
    private final boolean isCommunication;
    /**
     * Only forwarded as the "editable" extra when a row opens.
     */
    private final boolean editable;

    public CommunicationListAdapter(Context context, RecyclerView recyclerView, List<Communication> modelList,
                                    OnLoadMoreListener loadMoreListener, boolean isCommunication, boolean editable) {
        super(context, recyclerView, modelList, loadMoreListener);
        this.isCommunication = isCommunication;
        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        Communication current = getItem(position);
        viewHolder.subjectView.setText(current.getSubject());
        // A null student name becomes empty, and a class is added in parentheses: student "X" with
        // class "7B" reads "X (7B)", and no name with class "7B" reads " (7B)".
        String student = current.getStudent_name() == null ? "" : current.getStudent_name();
        if (current.getClass_name() != null) {
            student = String.format("%s (%s)", student, current.getClass_name());
        }
        viewHolder.studentView.setText(student);
        viewHolder.messageView.setText(current.getLast_message() == null ? "" : current.getLast_message());
        viewHolder.dateView.setText(current.getDate() == null ? "" : current.getDate());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView subjectView;
        private final TextView studentView;
        private final TextView messageView;
        private final TextView dateView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row takes the tap, with the holder as its listener.
            itemView.setOnClickListener(this);
            subjectView = itemView.findViewById(R.id.subject);
            studentView = itemView.findViewById(R.id.student_name);
            messageView = itemView.findViewById(R.id.message);
            dateView = itemView.findViewById(R.id.date);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder with no adapter position, as for a row just removed, ignores the tap
            // instead of reading a wrong item.
            if (position == RecyclerView.NO_POSITION)
                return;
            Intent intent = new Intent(context, CommunicationDetailActivity.class);
            // The pk goes as a String, so the detail screen must read "communication_pk" as a
            // String extra.
            intent.putExtra("communication_pk", String.valueOf(getItem(position).getPk()));
            intent.putExtra("editable", editable);
            intent.putExtra("isCommunication", isCommunication);
            context.startActivity(intent);
        }
    }
}
