/*
 * Loads today's thought from the server when the screen opens and fills three text views with its
 * text, author and date. onCreate binds the views before calling fetchThought, because the success
 * callback writes straight into them. The request carries the signed-in user's token. A progress
 * indicator is shown before the call is enqueued and hidden in each of the three callbacks:
 * network failure, failed response or success.
 */
package com.renrira.ssms.thought;

import android.os.Bundle;
import android.widget.TextView;

import retrofit2.Response;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.thought.model.Thought;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.Util;

import java.util.Date;

/**
 * Shows today's thought (menu "Today's Thoughts", notification "Thought").
 */
public class ThoughtOfTheDayActivity extends BaseActivity {

    private TextView thoughtView, thoughtByView, thoughtDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_of_the_day);
        setupGenericToolbar("Today's Thought");
        thoughtView = findViewById(R.id.thought_value);
        thoughtByView = findViewById(R.id.thought_by);
        thoughtDateView = findViewById(R.id.thought_date);
        fetchThought();
    }

    private void fetchThought() {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        service.todayThought("mobile", user.getToken()).enqueue(new CallbackHandlerImpl<Thought>(this, true, true, Thought.class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(Thought thought) {
                showProgress(false);
                // This runs before the null check, so the "Thought" notification status is updated
                // even when there is no thought to show.
                NotificationHelper.updateNotificationStatus(ThoughtOfTheDayActivity.this, "Thought");
                // With no thought, the author and date views keep whatever the layout gives them.
                if (thought == null || thought.getThought() == null) {
                    thoughtView.setText("No thought for today");
                    return;
                }
                thoughtView.setText(thought.getThought());
                // An author N shows as "- N"; a missing author clears the view.
                thoughtByView.setText(thought.getThought_by() == null ? "" : String.format("- %s", thought.getThought_by()));
                if (thought.getDate() != null) {
                    // The date is epoch milliseconds as text. It is formatted without the time and
                    // with full units, so a date from yesterday reads "Yesterday" and one from two
                    // hours ago earlier today reads "2 hours ago". A missing date leaves the view
                    // untouched.
                    thoughtDateView.setText(DateUtil.socialDateFormat(new Date(Long.parseLong(thought.getDate())), false, false));
                }
            }
        });
    }
}
