/*
 * All message threads of the school (menu "School Communication"), read-only: a thread opens in
 * CommunicationDetailActivity through schoolCommunicationDetail, without the reply area.
 */
package com.renrira.ssms.communication;

import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;

import retrofit2.Call;

public class AllCommunicationActivity extends CommunicationListActivity {

    @Override
    protected Call<ZResponse> threads(AppService service, String token, int offset, int pageSize) {
        return service.schoolCommunications("mobile", token, offset, pageSize);
    }

    @Override
    protected boolean isCommunication() {
        return false;
    }
}
