/*
 * Signs in as teacher against a fresh SchoolServer, opens MyPaySlipActivity and waits for two pay
 * slips. The list is then laid out by hand, the first row's total payable is checked and its
 * download is tapped until the "File Downloaded" toast appears.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MyPaySlipActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsMyPaySlipsAndDownloadsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyPaySlipActivity activity = Robolectric.buildActivity(MyPaySlipActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.pay_slip_list);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        // Exact 1000 by 2000 specs followed by layout make the RecyclerView create its row views,
        // so getChildAt(0) returns a row.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        // The replaceAll keeps only digits, commas and dots, so a shown "Total 38,400" becomes
        // "38,400".
        assertEquals("38,400", ((TextView) row.findViewById(R.id.total_payable)).getText().toString().replaceAll("[^0-9,.]", ""));
        row.findViewById(R.id.download).performClick();
        // The await is asserted, so the test fails if the toast never comes.
        assertTrue(StandInServer.await(() -> "File Downloaded".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }
}
