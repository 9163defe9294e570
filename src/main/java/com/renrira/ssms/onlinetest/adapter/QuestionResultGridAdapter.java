/*
 * Supplies one numbered circle per question for a grid of test results. A question is green when
 * attempted and right, red when attempted and wrong, and grey-bordered otherwise. setQuestions
 * swaps the list and stores baseIndex, which the adapter only hands back through getBaseIndex.
 */
package com.renrira.ssms.onlinetest.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QuestionResultGridAdapter extends BaseAdapter {

    private Context context;
    private int baseIndex;
    private List<OnlineTestSubjectResult.Question> questions;


    public QuestionResultGridAdapter(final Context context) {
        this.context = context;
        questions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The null check matters because setQuestions may store a null list; a null list counts as
        // zero items, so getView is never called for it.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public OnlineTestSubjectResult.Question getItem(final int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final TextView queNoView = inflater.inflate(R.layout.layout_question_no, parent, false)
                .findViewById(R.id.que_no);
        queNoView.setText(String.valueOf(position + 1));

        final OnlineTestSubjectResult.Question question = getItem(position);
        // Status is matched to "Attempted" in any case. A null or different status falls through
        // to the grey style.
        if ("Attempted".equalsIgnoreCase(question.getStatus())) {
            if (question.isIs_right()) {
                queNoView.setBackgroundResource(R.drawable.circle_view_green);
                queNoView.setTextColor(Util.getColor(context, R.color.list_green_on_color));
                queNoView.setTypeface(queNoView.getTypeface(), Typeface.NORMAL);
            } else {
                queNoView.setBackgroundResource(R.drawable.circle_view_red);
                queNoView.setTextColor(Util.getColor(context, R.color.list_red_on_color));
                queNoView.setTypeface(queNoView.getTypeface(), Typeface.NORMAL);
            }
        } else {
            queNoView.setBackgroundResource(R.drawable.circle_view_grey_border);
            queNoView.setTextColor(Util.getColor(context, R.color.material_on_surface_emphasis_high_type));
            queNoView.setTypeface(queNoView.getTypeface(), Typeface.NORMAL);
        }
        return queNoView;
    }

    /**
     * This only replaces the list and the index. It does not notify observers, so a grid that is
     * already showing items won't refresh from this call alone.
     */
    public void setQuestions(final List<OnlineTestSubjectResult.Question> questions, final int baseIndex) {
        this.questions = questions;
        this.baseIndex = baseIndex;
    }

    public int getBaseIndex() {
        return baseIndex;
    }
}
