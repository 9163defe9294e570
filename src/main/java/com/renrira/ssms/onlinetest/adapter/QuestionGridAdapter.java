/*
 * Backs a grid of numbered question cells for one group of questions. Each cell shows its 1-based
 * number within the group and a colour for the question's state. The highlighted cell is the one
 * whose position plus the count of questions in earlier groups equals the pager's current page.
 * The pager position is read only while building a cell, so the highlight moves only when the grid
 * redraws.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.model.OnlineTestQuestionGroup;
import com.renrira.ssms.util.Util;

import java.util.List;

public class QuestionGridAdapter extends BaseAdapter {

    private Context context;
    private List<OnlineTestQuestionGroup.Question> questions;
    private ViewPager2 questionPager;
    /**
     * Number of questions before this group in the pager. It turns a local grid position into a
     * pager page index.
     */
    private int previousTotal;

    public QuestionGridAdapter(Context context, List<OnlineTestQuestionGroup.Question> questions, ViewPager2 questionPager, int previousTotal) {
        this.context = context;
        this.questions = questions;
        this.questionPager = questionPager;
        this.previousTotal = previousTotal;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public OnlineTestQuestionGroup.Question getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_question_no, parent, false);
        TextView textView = view.findViewById(R.id.que_no);
        // Numbers restart at 1 in each group because position is local to this grid.
        textView.setText(String.valueOf(position + 1));
        OnlineTestQuestionGroup.Question question = getItem(position);
        String questionStatus = question.getQuestionStatus();
        // Checked in priority order: current page, then bookmarked, then attempted, else
        // unvisited. Example: with previousTotal 10 and the pager on page 12, the cell at position
        // 2, labelled 3, is highlighted.
        if (questionPager.getCurrentItem() == previousTotal + position) {
            textView.setBackgroundResource(R.drawable.circle_view_grey_border1);
            textView.setTextColor(Util.getColor(context, R.color.black));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        } else if (question.isBookmarked()) {
            textView.setBackgroundResource(R.drawable.circle_view_yellow);
            textView.setTextColor(Util.getColor(context, R.color.white));
            textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

        } else if ("Attempted".equalsIgnoreCase(questionStatus)) {
            textView.setBackgroundResource(R.drawable.circle_view_green);
            textView.setTextColor(Util.getColor(context, R.color.white));
            textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

        } else {
            textView.setBackgroundResource(R.drawable.circle_view_grey_border);
            textView.setTextColor(Util.getColor(context, R.color.material_grey_900));
            textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

        }
        return textView;
    }
}
