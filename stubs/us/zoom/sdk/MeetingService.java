// Stand-in for the Zoom SDK's MeetingService (not served by any registry here): joins no meeting. It keeps its
// listeners and the last join request (meeting number, name, password, options) so a test can read them, and
// answers 0 (call made).
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {

    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private JoinMeetingParams lastJoinParams;
    private JoinMeetingOptions lastJoinOptions;

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public List<MeetingServiceListener> getListeners() {
        return listeners;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        lastJoinParams = params;
        lastJoinOptions = options;
        return 0;
    }

    public JoinMeetingParams getLastJoinParams() {
        return lastJoinParams;
    }

    public JoinMeetingOptions getLastJoinOptions() {
        return lastJoinOptions;
    }
}
