/*
 * Shows the solution to each question of a test result as swipeable pages. All subjects' questions
 * are flattened into one list, in subject order. The result is read from OnlineTestDataHolder,
 * which must already hold a test result when this activity starts. Arrow buttons and floating
 * buttons move one page at a time. A page-change callback updates the question counter and hides
 * the arrow that has no page to go to.
 */
package com.renrira.ssms.onlinetest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.adapter.QuestionResultAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestSolutionActivity extends AppCompatActivity {

    private ViewPager2 viewPager;

    private View previousActionView, nextActionView;

    private View nextFloatActionView, previousFloatActionView;

    private TextView queNoView;

    /**
     * The questions of every subject combined, so a page position is an index into this list.
     */
    private List<OnlineTestSubjectResult.Question> questionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_solution);

        viewPager = findViewById(R.id.question_view_pager);
        previousActionView = findViewById(R.id.previous_action);
        nextActionView = findViewById(R.id.next_action);
        queNoView = findViewById(R.id.que_no);

        nextFloatActionView = findViewById(R.id.next_question_floating_action);
        previousFloatActionView = findViewById(R.id.previous_question_floating_action);

        init();
    }

    private void init() {
        // Keeps up to three pages on each side of the current one built.
        viewPager.setOffscreenPageLimit(3);
        questionList = new ArrayList<>();
        for (OnlineTestSubjectResult subject : OnlineTestDataHolder.get().getTestResult().getSubjects()) {
            questionList.addAll(subject.getQuestions());
        }
        QuestionResultAdapter adapter = new QuestionResultAdapter(this, questionList);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On the last page next is hidden; on the first, previous is hidden; with a single
                // question both are hidden. With 5 questions, position 4 hides next, 0 hides
                // previous, and 2 shows both.
                if (position == questionList.size() - 1) {
                    nextActionView.setVisibility(View.GONE);
                    previousActionView.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    previousActionView.setVisibility(View.GONE);
                    nextActionView.setVisibility(position == questionList.size() - 1 ? View.GONE : View.VISIBLE);
                } else if (position != questionList.size() - 1) {
                    nextActionView.setVisibility(View.VISIBLE);
                    previousActionView.setVisibility(View.VISIBLE);
                }
                // Shows a 1-based counter; for example, position 2 of 10 reads "3/10".
                queNoView.setText(String.format("%s/%s", position + 1, questionList.size()));
            }
        });

        // Starting page from the intent; 0 or a missing extra keeps the first page.
        int questionIndex = getIntent().getIntExtra("question_index", 0);
        if (questionIndex > 0) {
            viewPager.setCurrentItem(questionIndex);
        }

        nextActionView.setOnClickListener(view -> {
            int item = this.getItem(+1);
            if (item < questionList.size()) viewPager.setCurrentItem(item);
        });
        nextFloatActionView.setOnClickListener(view -> {
            int item = this.getItem(+1);
            if (item < questionList.size()) viewPager.setCurrentItem(item);
        });
        // Only the upper bound is checked, so on the first page the target is -1; ViewPager2
        // clamps it to page 0.
        previousActionView.setOnClickListener(view -> {
            int item = this.getItem(-1);
            if (item < questionList.size()) viewPager.setCurrentItem(item);
        });
        previousFloatActionView.setOnClickListener(view -> {
            int item = this.getItem(-1);
            if (item < questionList.size()) viewPager.setCurrentItem(item);
        });

    }

    /**
     * Target page relative to the current one; no bounds check is made here.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
}
