/*
 * Shows one tab of online tests in a RecyclerView, and subclasses choose the server call and the
 * adapter for the active, upcoming or past tab. newInstance picks the subclass and stores a test
 * key in the arguments. onCreate reads that key into testPk, onViewCreated builds the adapter, and
 * onStart fetches the list. Once a fetch succeeds, handleNotification lets a subclass jump to the
 * test named by testPk. Analysis screens are opened through a result launcher, so coming back with
 * RESULT_OK reloads the list.
 */
package com.renrira.ssms.onlinetest.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.dialog.DialogUserErrorMessage;
import com.renrira.ssms.dialog.DialogUserInfoMessage;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.OnlineTestResultAnalysisActivity;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestDetail;
import com.renrira.ssms.onlinetest.model.OnlineTest;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Response;

public abstract class OnlineTestListFragment extends BaseFragment implements OnLoadMoreListener
{
    /**
     * Tab flags accepted by newInstance and checked by the Types annotation.
     */
    public static final int FLAG_ACTIVE_TAB = 0;
    public static final int FLAG_UPCOMING_TAB = 1;
    public static final int FLAG_PAST_TAB = 2;
    /**
     * Argument key for the test to focus. A value of 0 means none, because subclasses only act
     * when testPk is above 0.
     */
    public static final String ARG_TEST_PK = "test_pk";
    protected RecyclerView recyclerView;
    protected OnlineTestListAdapter mAdapter;
    /**
     * Key of the test to focus after loading, read in onCreate. Subclasses set it back to 0 once
     * they have handled it, so the focus happens only once.
     */
    protected long testPk;
    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, as the AndroidX result API requires. A RESULT_OK return reloads the list with no
     * listener, so handleNotification does not run again.
     */
    private final ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                if (result.getResultCode() == Activity.RESULT_OK)
                {
                    refreshData(true, null);
                }
            });

    /**
     * Gives the past tab with no test to focus.
     */
    public static OnlineTestListFragment newInstance()
    {
        return newInstance(FLAG_PAST_TAB, 0);
    }

    /**
     * Any type other than the active or upcoming flag falls through to the past tab. For example,
     * FLAG_PAST_TAB and an unlisted 5 both give PastOnlineTestListFragment.
     */
    public static OnlineTestListFragment newInstance(@Types int type, long testPk)
    {
        OnlineTestListFragment fragment;

        if (type == FLAG_ACTIVE_TAB)
        {
            fragment = new ActiveOnlineTestListFragment();
        }
        else if (type == FLAG_UPCOMING_TAB)
        {
            fragment = new UpcomingOnlineTestListFragment();
        }
        else
        {

            fragment = new PastOnlineTestListFragment();
        }

        Bundle args = new Bundle();
        args.putLong(ARG_TEST_PK, testPk);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments and a missing key both give 0, meaning no test to focus.
        testPk = args != null ? args.getLong(ARG_TEST_PK, 0) : 0;
    }

    public void launchIntent(Intent intent)
    {
        mStartForResult.launch(intent);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        // Inflate the layout for this fragment
        View parent = inflater.inflate(R.layout.online_test_list_fragment, container, false);

        init(parent);
        return parent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // recyclerView must be assigned before getAdapter runs, because every subclass passes it
        // into its adapter constructor.
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setFitsSystemWindows(true);

        mAdapter = getAdapter();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getValidContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start and reloads the list from scratch. The test named by testPk is only
        // focused after the list has loaded successfully.
        refreshData(true, (success) ->
        {
            // failures report null, so compare instead of unboxing
            if (!Boolean.TRUE.equals(success))
            {
                return;
            }
            handleNotification();
        });
    }

    /**
     * With refreshData true, the list is cleared and a progress dialog is shown before fetching.
     * With false, the current items stay and no progress is shown, as when loading more. The
     * listener gets true on success and null on either kind of failure.
     */
    protected void refreshData(
            boolean refreshData,
            @Nullable OnSuccessListener<Boolean> successListener
    )
    {
        Util.getUser(getContext());

        // Built before the list is cleared. For the past tab, building this call also advances its
        // page counter.
        Call<ZResponse> call = getServiceCall();

        if (refreshData)
        {
            mAdapter.resetItems(new ArrayList<>());
            showProgress("Loading...");
        }

        call.enqueue(new CallbackHandlerImpl<OnlineTest[]>(
                getActivity(),
                true,
                true,
                OnlineTest[].class
        )
        {
            @Override
            protected void failure(Throwable t)
            {
                // Progress is hidden here only when this refresh showed it.
                if (refreshData)
                {
                    hideProgress();
                }

                if (successListener != null)
                {
                    successListener.onSuccess(null);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response)
            {
                if (refreshData)
                {
                    hideProgress();
                }

                if (successListener != null)
                {
                    successListener.onSuccess(null);
                }
            }

            @Override
            protected void success(OnlineTest[] response)
            {
                // Progress is hidden on every success, even for a load-more call that never showed
                // it.
                hideProgress();

                // Replaces the list contents with the received tests, and subclasses may also
                // track paging in their override.
                addItems(response);

                if (successListener != null)
                {
                    successListener.onSuccess(true);
                }
            }
        });
    }

    protected abstract Call<ZResponse> getServiceCall();

    protected abstract OnlineTestListAdapter getAdapter();

    /**
     * Called after a successful load started from onStart. Subclasses override it to focus the
     * test named by testPk.
     */
    protected void handleNotification()
    {
        //Do Nothing in parent
    }

    protected void scrollToTest(final OnlineTest onlineTest)
    {
        // indexOf returns -1 when the test is not in the current list, and then no scroll happens.
        final int scrollTo = mAdapter.getDataSet().indexOf(onlineTest);
        if (scrollTo != -1)
        {
            recyclerView.smoothScrollToPosition(scrollTo);
        }
    }

    /**
     * Chooses by status, ignoring case. Submitted with a Published result opens the analysis
     * screen, Submitted alone shows an info message, and any other status, null included, shows an
     * error.
     */
    public void showTestAnalysis(final OnlineTest onlineTest)
    {
        if ("Submitted".equalsIgnoreCase(onlineTest.getTest_status()) && "Published".equalsIgnoreCase(
                onlineTest.getResult_status()))
        {
            Intent intent = new Intent(
                    requireContext(),
                    OnlineTestResultAnalysisActivity.class
            );
            intent.putExtra("test_pk", onlineTest.getTest_pk());
            // Goes through the result launcher, so a RESULT_OK return refreshes the list.
            launchIntent(intent);
        }
        else if ("Submitted".equalsIgnoreCase(onlineTest.getTest_status()))
        {
            new DialogUserInfoMessage().showDialog(
                    requireContext(),
                    "Analysis will be available after publishing the result.",
                    false
            );
        }
        else
        {
            new DialogUserErrorMessage().showDialog(
                    requireContext(),
                    "You can't get analysis without attempting the test.",
                    false
            );
        }
    }

    /**
     * Returns the first listed test whose key equals testPk, or an empty Optional if the list does
     * not hold that test yet.
     */
    protected Optional<OnlineTest> getOnlineTest()
    {
        return mAdapter.getDataSet().stream().filter(item -> item.getTest_pk() ==
                testPk).findFirst();
    }

    public void showTestDetail(long testPk)
    {
        // Started directly rather than through the result launcher, so returning from it does not
        // reload the list.
        startActivity(DialogOnlineTestDetail.getIntent(requireContext(), testPk));
    }

    /**
     * Does nothing here. Only the past tab pages its results, and it overrides this method.
     */
    @Override
    public void onLoadMore()
    {

    }

    /**
     * Arrays.asList gives a fixed-size list backed by the received array.
     */
    protected void addItems(@NonNull OnlineTest[] tests)
    {
        mAdapter.resetItems(Arrays.asList(tests));
    }

    /**
     * Lint check that limits newInstance's type argument to the three tab flags.
     */
    @IntDef(value = {FLAG_ACTIVE_TAB, FLAG_UPCOMING_TAB, FLAG_PAST_TAB})
    public @interface Types {}
}
