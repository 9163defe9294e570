package com.renrira.ssms.helper.util;

import android.content.Intent;

/**
 * A screen (activity or fragment) that can start another screen for a result, so that an adapter
 * can have the result delivered to the screen that shows it.
 */
public interface ZContext {

    void startActivityForResult(Intent intent, int requestCode);
}
