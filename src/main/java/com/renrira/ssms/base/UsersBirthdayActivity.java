/*
 * Abstract activity that sets the birthday grid layout and toolbar, then runs initialize and
 * fetchServerData in that order on creation. Subclasses fetch their data and pass an adapter to
 * registerGridViewAdapter, which binds it to the expanded grid.
 */
package com.renrira.ssms.base;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.ExpandableHeightGridView;

public abstract class UsersBirthdayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int layoutRes = R.layout.activity_users_birthday_grid;
        setContentView(layoutRes);

        setupToolbar(activityTitle(), null, true);
        initialize();
        fetchServerData();
    }

    /**
     * Empty hook that runs before fetchServerData.
     */
    public void initialize() {

    }

    public abstract void fetchServerData();

    public final void registerGridViewAdapter(ListAdapter adapter) {
        final int gridViewId = R.id.bday_grid_view;
        ExpandableHeightGridView gridView = findViewById(gridViewId);
        gridView.setExpanded(true);
        gridView.setAdapter(adapter);
    }

    public String activityTitle() {
        return "";
    }
}
