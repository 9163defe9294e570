package com.renrira.ssms.fees;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * The students whose fee is due (menu "Fee Due"); FeeDueListAdapter opens it for one session with
 * the extras "session_pk", "session_name" and "only_selected_session". So far only the frame is
 * here: the layout and the toolbar, subtitled with the session.
 */
public class SchoolFeeDueActivity extends BaseActivity {

    public static final String KEY_SESSION_PK = "session_pk";
    public static final String KEY_SESSION_NAME = "session_name";
    public static final String KEY_ONLY_SELECTED_SESSION = "only_selected_session";

    private long sessionPk;
    private boolean onlySelectedSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee_due);

        sessionPk = getIntent().getLongExtra(KEY_SESSION_PK, -1);
        onlySelectedSession = getIntent().getBooleanExtra(KEY_ONLY_SELECTED_SESSION, false);
        setupToolbar("Fee Due", getIntent().getStringExtra(KEY_SESSION_NAME), true);
    }
}
