package com.renrira.ssms.onlinetest;

import com.renrira.ssms.onlinetest.model.OnlineTestResult;

/**
 * Shared holder of the test result the analysis screen loaded, so that the solution screen it
 * opens can read the same result without passing it through the intent.
 */
public class OnlineTestDataHolder {

    private static final OnlineTestDataHolder INSTANCE = new OnlineTestDataHolder();

    private OnlineTestResult testResult;

    private OnlineTestDataHolder() {
    }

    public static OnlineTestDataHolder get() {
        return INSTANCE;
    }

    public OnlineTestResult getTestResult() {
        return testResult;
    }

    public void setTestResult(OnlineTestResult testResult) {
        this.testResult = testResult;
    }
}
