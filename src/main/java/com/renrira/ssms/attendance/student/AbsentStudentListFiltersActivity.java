/*
 * Lets the user choose how many past days the absent report covers, using a slider that maps to 1
 * through 10 days. The choice goes back to the caller as a "lastDays" result when the check menu
 * item is tapped.
 */
package com.renrira.ssms.attendance.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class AbsentStudentListFiltersActivity extends BaseActivity {

    private int lastDays = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_absent_student_list_filters);

        setupToolbar("Filters", null, true);

        final SeekBar seekBar = findViewById(R.id.seek_bar);
        final TextView days = findViewById(R.id.days);

        // Starts from the caller's value, or 1 day when none is passed.
        lastDays = getIntent().getIntExtra("lastDays", 1);

        days.setText(String.format("From Last %s Days", lastDays));

        // Slider progress is one less than the day count, clamped to 0..9; for example 3 days sets
        // progress 2.
        seekBar.setProgress(MathUtils.clamp(lastDays-1, 0, 9));

        // Attached after the first progress is set, so the starting label comes from the setText
        // above. Later moves update both the field and the label; progress 6 gives 7 days.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastDays = progress + 1;
                days.setText(String.format("From Last %s Days", lastDays));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_check) {
            // Returns the chosen count to the report screen, which refetches with it.
            setResult(RESULT_OK, new Intent().putExtra("lastDays", lastDays));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
