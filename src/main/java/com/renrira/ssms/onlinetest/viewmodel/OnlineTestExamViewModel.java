/*
 * Gives the exam screen a lifecycle-aware source of the online test exam data. Each view model
 * builds its own repository once and forwards every request to it unchanged.
 */
package com.renrira.ssms.onlinetest.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.onlinetest.model.OnlineTestExam;
import com.renrira.ssms.onlinetest.model.OnlineTestExamRepository;

public class OnlineTestExamViewModel extends AndroidViewModel {
    private OnlineTestExamRepository examRepository;

    public OnlineTestExamViewModel(Application application) {
        super(application);
        examRepository = new OnlineTestExamRepository();
    }

    /**
     * Passes all arguments straight through; resume selects between a fresh and a resumed test
     * inside the repository.
     */
    public LiveData<OnlineTestExam> getOnlineTestExam(Context context, String token, IProgressIndicator progressIndicator, long testPk, boolean resume) {
        return examRepository.getMutableLiveData(context, token, progressIndicator, testPk, resume);
    }
}
