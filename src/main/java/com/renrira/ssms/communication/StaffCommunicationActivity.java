/*
 * The staff user's message threads with parents (menu "Communication"); a thread opens in
 * CommunicationDetailActivity, where the staff user replies.
 */
package com.renrira.ssms.communication;

import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;

import retrofit2.Call;

public class StaffCommunicationActivity extends CommunicationListActivity {

    @Override
    protected Call<ZResponse> threads(AppService service, String token, int offset, int pageSize) {
        return service.communications("mobile", token, offset, pageSize);
    }
}
