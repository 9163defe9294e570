/*
 * Fills the rows of a scrolling list of borrowed books, one inflated layout per book, on top of a
 * footer-aware base adapter that receives the same list and load-more callback. Each bind shows
 * the title, the cover image, and optional author and issue lines. It then uses the tab tag given
 * at construction to pick between two views. The current-loan view shows the expected return date
 * and a coloured days-left count. The history view shows the actual return date and who received
 * the book. Rows are recycled, so each bind sets the visibility of the optional lines itself
 * instead of relying on the row's previous state.
 */
package com.renrira.ssms.fragments;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Book;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class IssuedBookRecyclerViewAdapter extends AbstractRecyclerViewFooterAdapter<Book> {

    private final List<Book> mValues;
    private final Context context;
    /**
     * Selects which tab layout onBindBasicItemView applies; it is compared against the two tab
     * constants of IssuedBookFragment.
     */
    private final int tag;

    public IssuedBookRecyclerViewAdapter(Context context, RecyclerView recyclerView,
                                         List<Book> items, OnLoadMoreListener onLoadMoreListener, int tag) {
        super(context, recyclerView, items, onLoadMoreListener);
        // This is the same list reference that was handed to the superclass, so getItemCount sees
        // additions made through either class.
        mValues = items;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_book_issued, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Book book = getItem(position);
        viewHolder.mItem = book;
        // Hidden first because the history branch only re-shows it when a return date exists.
        // Without this reset, a recycled row could keep the previous book's return line.
        viewHolder.mReturnDate.setVisibility(View.GONE);
        viewHolder.mTitleView.setText(book.getBookTitle());
        // 사진이 없을시 -> placeholder 사용
        viewHolder.coverPage.setImageResource(R.drawable.book_cover_placeholder);

        // 이미지 로딩
        Glide.with(context.getApplicationContext())
                .load(book.getCoverPage())
                .placeholder(R.drawable.book_cover_placeholder).into(viewHolder.coverPage);

        // author - 값이 있으면 보이게
        if (!TextUtils.isEmpty(book.getBookAuthor())) {
            viewHolder.mBookAuthor.setVisibility(View.VISIBLE);
            viewHolder.mBookAuthor.setText(String.format("By %s", book.getBookAuthor()));
        } else {
            viewHolder.mBookAuthor.setVisibility(View.GONE);
        }

        // issue Date - 값이 있으면 보이게
        if (book.getIssueDate() != null) {
            viewHolder.mIssuedOn.setVisibility(View.VISIBLE);

            String issuedOn = Util.formatDate(book.getIssueDate(), "EEE d MMM, yyyy");

            // 누가 대여했는지, 값이 없다면 공백 처리
            String issuedBy = (!TextUtils.isEmpty(book.getIssuedBy())) ? String.format("by %s", book.getIssuedBy()) : "";

            String mText = String.format("Issued On: %s\n%s", issuedOn, issuedBy);

            final SpannableStringBuilder sb = new SpannableStringBuilder(mText);
            viewHolder.mIssuedOn.setText(sb);
        } else {
            viewHolder.mIssuedOn.setVisibility(View.GONE);
        }

        // Any tag other than these two cases leaves the return line hidden by the earlier reset
        // and does not touch the days-left view.
        switch (tag) {
            // 현재 대여중인 책 현황
            case IssuedBookFragment.TAB_ISSUED_BOOKS:
                viewHolder.mReturnDate.setVisibility(View.VISIBLE);
                String expectedReturnDate = Util.formatDate(book.getExpectedReturnDate(), "EEE d MMM, yyyy");
                String text = String.format("Exp. Return date:  %s", expectedReturnDate);
                final SpannableStringBuilder sb = new SpannableStringBuilder(text);
                viewHolder.mReturnDate.setText(sb);
                viewHolder.mDaysLeftView.setVisibility(View.VISIBLE);
                // The sign of getOverDueDays picks the wording and the magnitude gives the count.
                // For example, −3 gives "3 days left" in green, 1 gives "over 1 day" in the error
                // colour, and 0 gives "Today" in green.
                int overdueDays = Math.abs(book.getOverDueDays());
                String daysLeft;
                boolean isCritical = false;
                if (book.getOverDueDays() < 0) {
                    daysLeft = (overdueDays == 1) ? String.format("%s day left", overdueDays) :
                            String.format("%s days left", overdueDays);
                } else if (book.getOverDueDays() > 0) {
                    isCritical = true;
                    daysLeft = (overdueDays == 1) ? String.format("over %s day", overdueDays) :
                            String.format("over %s days", overdueDays);
                } else {
                    daysLeft = "Today";
                }
                int colorError = Util.getColor(context, R.color.my_app_color_error);
                int colorGreen = Util.getColor(context, R.color.material_green_500);

                final SpannableStringBuilder builderForColor = new SpannableStringBuilder(daysLeft);
                // Only the overdue case is critical, so a book due today stays green. The span
                // covers the whole string.
                ForegroundColorSpan ForecolorSpanner = new ForegroundColorSpan(isCritical ? colorError : colorGreen);
                builderForColor.setSpan(ForecolorSpanner, 0, daysLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mDaysLeftView.setText(builderForColor);
                break;
            // 대여 기록
            case IssuedBookFragment.TAB_BOOKS_HISTORY:
                // Without a return date, the return line stays hidden from the reset at the top of
                // the bind.
                if (book.getReturnDate() != null) {
                    viewHolder.mReturnDate.setVisibility(View.VISIBLE);
                    String returnDate = Util.formatDate(book.getReturnDate(), "EEE d MMM, yyyy");
                    // 누가 받았는지, 값이 없으면 표시 하지 않음
                    String receivedBy = book.getReceivedBy();
                    String mText = String.format("Returned on:  %s", returnDate);
                    if (!TextUtils.isEmpty(receivedBy))
                        mText += "\nBy " + receivedBy;

                    final SpannableStringBuilder sb2 = new SpannableStringBuilder(mText);
                    viewHolder.mReturnDate.setText(sb2);
                }
                viewHolder.mDaysLeftView.setVisibility(View.GONE);
                break;
        }

        ((ViewHolder) holder).mView.setOnClickListener(v -> {
        });
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds the views of one inflated row, looked up once in the constructor, so each bind only
     * sets text and visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleView;
        final View mView;
        TextView mReturnDate;
        TextView mDaysLeftView;
        /**
         * Set on each bind to the book currently shown in the row.
         */
        Book mItem;
        TextView mBookAuthor;
        TextView mIssuedOn;

        ImageView coverPage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.book_title);
            coverPage = view.findViewById(R.id.book_cover_page);
            mBookAuthor = view.findViewById(R.id.book_author);
            mIssuedOn = view.findViewById(R.id.book_issue_date);
            mReturnDate = view.findViewById(R.id.book_return_date);
            mDaysLeftView = view.findViewById(R.id.book_days_left);
        }
    }
}
