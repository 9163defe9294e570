/*
 * Watches Zoom meeting status and, when the meeting starts disconnecting, tells the server the
 * user left the lecture before notifying the LiveStreamListener that the stream ended.
 * ZoomLiveStream creates one per join and registers it with the meeting service; the token and
 * lecture detail captured at that time are used for the leave call.
 */
package com.renrira.ssms.livestream.zoom;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.livestream.LiveStream;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.onlinelecture.model.LiveLectureDetail;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;

import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;

public class MeetingListener implements MeetingServiceListener {

    private Context context;
    private String userToken;
    private LiveStream.LiveStreamListener liveStreamListener;
    private LiveLectureDetail liveLectureDetail;

    public MeetingListener(Context context, String userToken, LiveLectureDetail liveLectureDetail, LiveStream.LiveStreamListener liveStreamListener) {
        this.context = context;
        this.userToken = userToken;
        this.liveLectureDetail = liveLectureDetail;
        this.liveStreamListener = liveStreamListener;
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // Only the disconnecting state is acted on; every other status change, and both error
        // codes, are ignored.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
            // A non-positive lecture key skips the leave call entirely, so the listener is never
            // told the stream ended.
            if (liveLectureDetail.getLecture_pk() > 0) {
                OnlineLecture.leaveLecture(context, userToken, liveLectureDetail.getLecture_pk(), new Callback<CallResponse>() {
                    @Override
                    public void onSuccess(CallResponse callResponse) {
                        // A response that arrives but reports failure does not end the stream.
                        if (callResponse.isSuccess() && liveStreamListener != null) {
                            liveStreamListener.onEnded();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed call still ends the stream, so the user is not left waiting
                        // when the network or server fails.
                        if (liveStreamListener != null) {
                            liveStreamListener.onEnded();
                        }
                    }
                });
            }
        }
    }
}
