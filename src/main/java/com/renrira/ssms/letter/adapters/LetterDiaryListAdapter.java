/*
 * Binds Letter items to rows of a paged RecyclerView list whose footer and load-more handling come
 * from AbstractRecyclerViewFooterAdapter. onCreateBasicItemViewHolder inflates the
 * letter_diary_item row and onBindBasicItemView fills it from the Letter at that position. A tap
 * on a row opens LetterDiaryDetailActivity with the letter's pk. The backgrounds array is shared
 * by binding and clicking, so a row's circle colour and the backgroundID extra come from the same
 * position modulo its length.
 */
package com.renrira.ssms.letter.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.letter.LetterDiaryDetailActivity;
import com.renrira.ssms.letter.model.Letter;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class LetterDiaryListAdapter extends AbstractRecyclerViewFooterAdapter<Letter> {

	/**
	 * Circle backgrounds are cycled by list position; with nine entries, positions 0, 9 and 18 all
	 * get the first one.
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

	public LetterDiaryListAdapter(Context context, RecyclerView recyclerView, List<Letter> list, OnLoadMoreListener listener) {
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
		myHolder.title.setText(item.getLetter_from());
		myHolder.icon.setBackgroundResource(backgrounds[position % backgrounds.length]);
		// Builds up to two initials: trim, then split on whitespace into at most two parts, e.g.
		// "Head Office Admin" becomes ["Head", "Office Admin"] and the icon shows "HO". A blank
		// sender splits to a single empty string, so the icon text is empty.
		String[] sender = item.getLetter_from().trim().split("\\s+", 2);
		String letter = sender[0].isEmpty() ? "" : String.valueOf(sender[0].charAt(0));
		if (sender.length > 1){
			letter += String.valueOf(sender[1].charAt(0));
		}
		myHolder.icon.setText(letter);
		myHolder.description.setText(String.valueOf(item.getAddress()));
		myHolder.date.setText(String.format("%s %s", item.getDate(), item.getMonth()));
		// A null or empty subject is shown as "(no subject)".
		myHolder.subject.setText(item.getSubject() != null && !item.getSubject().isEmpty() ? item.getSubject() : "(no subject)");
		// Both branches set visibility because row views are recycled; without the else a row
		// could keep the icon of a letter bound to it earlier.
		if (item.isAttachment()){
			myHolder.attachment.setVisibility(View.VISIBLE);
		}else {
			myHolder.attachment.setVisibility(View.GONE);
		}
		// The reply icon shows only for letters that need a reply, but the tint below is set
		// either way.
		if (item.isReply_required()){
			myHolder.replyIcon.setVisibility(View.VISIBLE);
		}else {
			myHolder.replyIcon.setVisibility(View.GONE);
		}
		// MULTIPLY tints the icon's drawable with the theme's colorPrimary once replied, or with
		// the disabled on-surface colour otherwise.
		if (item.isReplied()){
			myHolder.replyIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(Util.getAttributeColor(context, R.attr.colorPrimary), PorterDuff.Mode.MULTIPLY));
		}else {
			myHolder.replyIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.material_on_surface_disabled), PorterDuff.Mode.MULTIPLY));
		}
	}


	/**
	 * Inner rather than static so it can reach the adapter's context, getItem and backgrounds; the
	 * whole row is the click target.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final TextView date;
		private final TextView title;
		private final TextView description;
		private final TextView icon;
		private final TextView subject;
		private final ImageView attachment;
		private final ImageView replyIcon;

		public MyViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);
			date = view.findViewById(R.id.arrival_date);
			title = view.findViewById(R.id.letter_from);
			description = view.findViewById(R.id.description);
			icon = view.findViewById(R.id.icon);
			subject = view.findViewById(R.id.subject);
			attachment = view.findViewById(R.id.attachment_icon);
			replyIcon = view.findViewById(R.id.reply_icon);
		}

		@Override
		public void onClick(View view) {
			// NO_POSITION comes back while the holder is not tied to an adapter item, e.g. just
			// after removal, so the tap is ignored instead of reading a bad index.
			int pos = getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION)
				return;
			Letter item = getItem(pos);
			Intent intent = new Intent(context, LetterDiaryDetailActivity.class);
			intent.putExtra("letter_pk", item.getPk());
			// Carries the same index used for this row's circle, not the drawable id itself.
			intent.putExtra("backgroundID", pos % backgrounds.length);
			context.startActivity(intent);
		}
	}
}
