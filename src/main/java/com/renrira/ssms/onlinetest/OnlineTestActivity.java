package com.renrira.ssms.onlinetest;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * The test player, started from the instruction screen with "test_pk" (long) and "resume"
 * (boolean); it returns its result to that screen.
 */
public class OnlineTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
    }

    /**
     * Which questions of a question group are walked through.
     */
    public enum TraverseMode {
        ALL,
        ANSWERED,
        NOT_ANSWERED,
        REVIEW_LATER
    }

    /**
     * The server's reply to a test submission.
     */
    public static class TestSubmissionResponse {
        private String message;
        private String result_message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getResult_message() {
            return result_message;
        }

        public void setResult_message(String result_message) {
            this.result_message = result_message;
        }
    }
}
