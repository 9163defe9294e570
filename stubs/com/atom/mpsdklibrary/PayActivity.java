// Stand-in for the Atom payment SDK's PayActivity (not served by any registry here): takes no payment. The
// payment request stays in the starting intent's extras (merchantId, amt, txnid, ...) for a test to read; the
// screen answers at once as unpaid: RESULT_CANCELED with "status" = "cancelled" and no response arrays.
package com.atom.mpsdklibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("status", "cancelled");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
