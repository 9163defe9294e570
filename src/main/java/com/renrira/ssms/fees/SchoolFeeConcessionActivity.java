/*
 * Lists fee concessions, optionally filtered by concession head. onCreate creates the head popup,
 * starts loading the heads and fetches the unfiltered list with a null key. Loaded heads fill the
 * popup adapter, with an extra "ALL HEADS" entry with a null key at position 0. Tapping the
 * toolbar subtitle opens the popup, and picking an item updates the subtitle and fetches again
 * with that head's key. Each successful fetch replaces the total text and the student list.
 */
package com.renrira.ssms.fees;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fees.adapters.FeeConcessionListAdapter;
import com.renrira.ssms.model.ConcessionHead;
import com.renrira.ssms.model.SchoolFeeConcession;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SchoolFeeConcessionActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Null until the heads request succeeds; it is the same adapter the popup shows, so positions
     * in onItemClick line up with its items.
     */
    private ArrayAdapter<ConcessionHead> concessionHeadAdaptor;
    private ListPopupWindow concessionHeadList;
    private TextView feeConcessionView;
    private StickyListHeadersListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fee_concession);
        // The lambda reads concessionHeadList when the toolbar is tapped, so assigning it on the
        // next line is enough.
        setupToolbar("Fee Concession", "", true, view -> concessionHeadList.show());
        concessionHeadList = new ListPopupWindow(this);
        loadConcessionHeads();
        // Retrofit's enqueue delivers callbacks after onCreate returns, so the views assigned
        // below are set before updateView uses them.
        fetchData(null);
        feeConcessionView = findViewById(R.id.fee_concession);
        listView = findViewById(R.id.fee_concession_list);
        // The popup opens under the subtitle view at 500 by 850 pixels and, being modal, takes
        // focus until dismissed.
        concessionHeadList.setAnchorView(getSubtitleView());
        concessionHeadList.setWidth(500);
        concessionHeadList.setHeight(850);
        concessionHeadList.setModal(true);
        concessionHeadList.setOnItemClickListener(this);
    }

    private void loadConcessionHeads() {
        User user = Util.getUser(getBaseContext());
        ServiceLoader.createService(AppService.class).concessionHeads("mobile", user.getToken())
                .enqueue(new CallbackHandlerImpl<ConcessionHead[]>(this, true, true, ConcessionHead[].class) {
                    @Override
                    protected void success(ConcessionHead[] concessionHeads) {
                        List<ConcessionHead> headList = new ArrayList<>(Arrays.asList(concessionHeads));
                        // The entry with a null key stands for no filter; choosing it calls
                        // fetchData(null) like the first load.
                        headList.add(0, new ConcessionHead(null, "ALL HEADS"));
                        concessionHeadAdaptor = new ArrayAdapter<ConcessionHead>(SchoolFeeConcessionActivity.this, android.R.layout.simple_list_item_1, headList.toArray(new ConcessionHead[0])) {
                            @Override
                            public long getItemId(int position) {
                                // A null key becomes id 0, so the "ALL HEADS" entry reports id 0.
                                return headList.get(position).getPk() == null ? 0 : headList.get(position).getPk();
                            }
                        };
                        concessionHeadList.setAdapter(concessionHeadAdaptor);
                        // Position 0 is always the inserted "ALL HEADS" entry, so the subtitle
                        // starts with that name.
                        setToolbarSubtitle(concessionHeadAdaptor.getItem(0).getName());
                    }

                    // On either failure the popup gets no adapter, so it has no heads to choose
                    // from.
                    @Override
                    protected void failure(Throwable t) {

                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {

                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null pk asks for concessions across all heads; otherwise only the chosen head.
     */
    private void fetchData(Long pk) {
        User user = Util.getUser(getBaseContext());
        Call<ZResponse> concessionCall = ServiceLoader.createService(AppService.class).feeConcessionList("mobile", user.getToken(), pk);
        showProgress(true);
        concessionCall.enqueue(new CallbackHandlerImpl<SchoolFeeConcession>(this, true, true, SchoolFeeConcession.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(SchoolFeeConcession concession) {
                showProgress(false);
                updateView(concession);
            }
        });
    }

    private void updateView(SchoolFeeConcession concession) {
        // The total is shown as "Concession : " followed by the amount formatted by
        // Util.formatRupee.
        feeConcessionView.setText(String.format("Concession : %s", Util.formatRupee(this, concession.getAmount())));
        FeeConcessionListAdapter adapter = new FeeConcessionListAdapter(this, Arrays.asList(concession.getStudents()));
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list with "ALL HEADS" first, so position 0 refetches
        // without a filter.
        ConcessionHead value = concessionHeadAdaptor.getItem(position);
        setToolbarSubtitle(value.getName());
        concessionHeadList.dismiss();
        fetchData(value.getPk());
    }
}
