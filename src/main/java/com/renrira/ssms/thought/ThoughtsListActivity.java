package com.renrira.ssms.thought;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * Staff screen listing the thoughts (menu "Thoughts"); its ThoughtsAdapter rows call
 * editThought and deleteThought.
 */
public class ThoughtsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thoughts_list);
    }

    /**
     * Called by a row's edit action with the thought's text, author and pk. Editing is not built
     * yet (no endpoint exists for it in this code base).
     */
    public void editThought(String thought, String thoughtBy, long pk) {
    }

    /**
     * Called by a row's delete action once the user confirmed. Deleting is not built yet (no
     * endpoint exists for it in this code base).
     */
    public void deleteThought(long pk) {
    }
}
