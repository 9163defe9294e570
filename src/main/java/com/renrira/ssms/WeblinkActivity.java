package com.renrira.ssms;

import com.renrira.ssms.base.BaseActivity;

/**
 * Menu target for a "WebLink" menu entry; MenuClickHelper handles this class itself from the
 * menu's parameters instead of starting it.
 */
public class WeblinkActivity extends BaseActivity {
}
