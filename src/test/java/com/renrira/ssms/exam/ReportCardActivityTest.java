/*
 * Signs in as a student and opens the report card list. The test checks that it lists two entries
 * and names the first one. It then fetches the first card's file straight from the server with the
 * user's token and checks that it is a PDF.
 */
package com.renrira.ssms.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

@RunWith(AppTestRunner.class)
public class ReportCardActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("aarav", "student123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsMyReportCardsWithTheirFiles() throws Exception {
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), ReportCardActivity.class).putExtra("menu_name", "Report Card");
        ReportCardActivity screen = Robolectric.buildActivity(ReportCardActivity.class, menu).setup().get();
        RecyclerView list = screen.findViewById(R.id.report_card_lv);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        // measure(0, 0) passes UNSPECIFIED specs; the layout then gives the list a 1000x2000 area,
        // so its rows are created.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Term 1 Report Card", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // the URL the screen downloads (DownloadFileAsync) serves the report card's PDF
        String url = server.baseUrl() + "rest/exam/report_card?report_card_pk=1&__platform__=mobile&__token__="
                + com.renrira.ssms.util.Util.getUser(screen).getToken();
        // The URL joins the server's base, the report_card path, card pk 1, the mobile platform
        // and the signed-in user's token; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            // PDF files begin with the bytes "%PDF".
            assertTrue(new String(in.readAllBytes()).startsWith("%PDF"));
        }
    }
}
