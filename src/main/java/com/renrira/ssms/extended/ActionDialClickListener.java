/*
 * Opens the dialer, prefilled from the Uri given at construction, when the bound view is clicked;
 * ACTION_DIAL shows the number without placing the call.
 */
package com.renrira.ssms.extended;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ActionDialClickListener implements View.OnClickListener {

    private final Uri uri;

    public ActionDialClickListener(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        view.getContext().startActivity(intent);
    }
}
