/*
 * Starts or resumes an online test on the server and passes the loaded exam to callers through a
 * LiveData. The call runs asynchronously, so the method returns the LiveData at once and the value
 * arrives later, when the success callback fires.
 */
package com.renrira.ssms.onlinetest.model;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineTestExamRepository
{
    /**
     * One LiveData per repository, returned by every call, so observers see each newly loaded
     * exam.
     */
    private MutableLiveData<OnlineTestExam> mutableLiveData = new MutableLiveData<>();

    public MutableLiveData<OnlineTestExam> getMutableLiveData(
            Context context, String token,
            IProgressIndicator progressIndicator, long testPk, boolean resume
    )
    {
        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ZResponse> call;

        // When resume is true the resume endpoint is used; otherwise the test is started fresh.
        if (resume)
        {
            call = appService.resumeTest("mobile", token, testPk);
        }
        else
        {
            call = appService.startTest("mobile", token, testPk);
        }

        // Shown before the call is enqueued and hidden in each of the three callbacks.
        progressIndicator.showProgress("Loading test...");
        call.enqueue(new CallbackHandlerImpl<OnlineTestExam>(
                context,
                true,
                true,
                OnlineTestExam.class
        )
        {
            @Override
            protected void failure(Throwable t)
            {
                progressIndicator.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response)
            {
                progressIndicator.hideProgress();
            }

            @Override
            protected void success(OnlineTestExam response)
            {
                progressIndicator.hideProgress();

                // A null body leaves the previous value in place, and so does any failure.
                if (response != null)
                {
                    mutableLiveData.setValue(response);
                }
            }
        });

        return mutableLiveData;
    }
}
