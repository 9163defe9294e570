/*
 * Binds Letter items to rows of a paged RecyclerView list built on
 * AbstractRecyclerViewFooterAdapter, reusing the letter_diary_item row layout. Each row shows the
 * sender with initials in a coloured circle, a line reading "to" with the letter_from value and
 * address, the date, a bold subject, and attachment and replied icons. Tapping a row opens
 * LetterDispatchDiaryDetailActivity with the letter's pk and the index of the circle background
 * that binding picked from the same position.
 */
package com.renrira.ssms.letter.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.letter.LetterDispatchDiaryDetailActivity;
import com.renrira.ssms.letter.model.Letter;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class LetterDispatchListAdapter extends AbstractRecyclerViewFooterAdapter<Letter> {

	/**
	 * Nine circle backgrounds, picked by position modulo the array length.
	 */
	private int[] backgrounds = {
			R.drawable.circle_view_blue,
			R.drawable.circle_view_green,
			R.drawable.circle_view_lime,
			R.drawable.circle_view_red,
			R.drawable.circle_view_teal,
			R.drawable.circle_view_yellow,
			R.drawable.circle_view_grey,
			R.drawable.circle_view_purple,
			R.drawable.circle_view_brown
	};

	public LetterDispatchListAdapter(Context context, RecyclerView recyclerView, List<Letter> list, OnLoadMoreListener listener) {
		super(context, recyclerView, list, listener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.letter_diary_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		Letter item = getItem(position);
		myHolder.title.setText(String.valueOf(item.getSender()));
		myHolder.icon.setBackgroundResource(backgrounds[position % backgrounds.length]);
		// A null sender is treated as empty, giving empty icon text; otherwise the first
		// characters of the first two whitespace-separated words are used, e.g. "Accounts Section
		// Office" splits into ["Accounts", "Section Office"] and gives "AS".
		String sender = item.getSender() == null ? "" : item.getSender().trim();
		String[] name = sender.split("\\s+", 2);
		String letter = name[0].isEmpty() ? "" : String.valueOf(name[0].charAt(0));
		if (name.length > 1) {
			letter += String.valueOf(name[1].charAt(0));
		}
		myHolder.icon.setText(letter);
		// Fills the description view, e.g. letter_from "Registrar" and address "Main Block" render
		// as "to Registrar(Main Block)", with no space before the parenthesis.
		myHolder.to.setText(String.format("to %s(%s)", item.getLetter_from(), item.getAddress()));
		myHolder.date.setText(String.format("%s %s", item.getDate(), item.getMonth()));
		myHolder.subject.setText(item.getSubject() != null && !item.getSubject().isEmpty() ? item.getSubject() : "(no subject)");
		// Bold is set on every bind, so every subject in this list is bold.
		myHolder.subject.setTypeface(null, Typeface.BOLD);
		if (item.isAttachment()) {
			myHolder.attachment.setVisibility(View.VISIBLE);
		} else {
			myHolder.attachment.setVisibility(View.GONE);
		}
		// Here the reply icon's visibility follows isReplied and it gets no tint; both branches
		// are needed because rows are recycled.
		if (item.isReplied()) {
			myHolder.replyIcon.setVisibility(View.VISIBLE);
		} else {
			myHolder.replyIcon.setVisibility(View.GONE);
		}
	}


	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final TextView date;
		private final TextView title;
		private final TextView subject;
		private final TextView icon;
		private final TextView to;
		/**
		 * Held as a plain View since only its visibility is changed.
		 */
		private final View attachment;
		private final ImageView replyIcon;


		public MyViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);
			date = view.findViewById(R.id.arrival_date);
			title = view.findViewById(R.id.letter_from);
			subject = view.findViewById(R.id.subject);
			icon = view.findViewById(R.id.icon);
			to = view.findViewById(R.id.description);
			attachment = view.findViewById(R.id.attachment_icon);
			replyIcon = view.findViewById(R.id.reply_icon);
		}

		@Override
		public void onClick(View view) {
			// Ignores taps while the holder has no adapter position, such as during removal.
			int pos = getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION)
				return;
			Letter item = getItem(pos);
			Intent intent = new Intent(context, LetterDispatchDiaryDetailActivity.class);
			intent.putExtra("letter_pk", item.getPk());
			// Same modulo as in binding, so the extra matches the circle shown on this row.
			intent.putExtra("backgroundID", pos % backgrounds.length);
			context.startActivity(intent);
		}
	}
}
