package com.renrira.ssms.thought;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * Shows today's thought (menu "Today's Thoughts", notification "Thought").
 */
public class ThoughtOfTheDayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_of_the_day);
    }
}
