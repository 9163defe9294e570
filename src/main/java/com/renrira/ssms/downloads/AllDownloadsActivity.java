/*
 * Lists download categories in a RecyclerView and lets the user step into nested categories. The
 * field pk holds the category being shown, and pkList and nameList work as parallel stacks of the
 * parent pks and titles. openCategory pushes onto them and refetches, and onBackPressed pops from
 * them and refetches. A category without children opens ShowDownloadsActivity instead. The list is
 * loaded once in onPostCreate and reloaded on every onRestart.
 */
package com.renrira.ssms.downloads;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.downloads.adapters.AllDownloadsAdapter;
import com.renrira.ssms.downloads.model.Download;
import com.renrira.ssms.model.Category;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllDownloadsActivity extends BaseActivity {

    private AllDownloadsAdapter mAdapter;
    private long pk = -1; //This pk will identify category
    private String name;
    /**
     * pkList and nameList always grow and shrink together, so index k in one matches index k in
     * the other.
     */
    private List<Long> pkList;
    private List<String> nameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_downloads);

        // The toolbar name saved for back navigation comes from the "menu_name" extra, or from the
        // activity title when that extra is absent.
        if (getIntent().hasExtra("menu_name"))
            name = getIntent().getStringExtra("menu_name");
        else
            name = getTitle().toString();

        setupToolbar("All Downloads", null, true);
        RecyclerView recyclerView = findViewById(R.id.recycle_view_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        mAdapter = new AllDownloadsAdapter(AllDownloadsActivity.this, recyclerView, new ArrayList<>(), () -> mAdapter.removeItem(null));

        recyclerView.setAdapter(mAdapter);

        pkList = new ArrayList<>();
        nameList = new ArrayList<>();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first load happens here, after onCreate has created the adapter and the stacks.
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {

        User user = Util.getUser(AllDownloadsActivity.this);

        if (showProgress)
            showProgress("Loading");

        Download.allDownloads(AllDownloadsActivity.this, user.getToken(), pk, new Callback<Category[]>() {

            @Override
            public void onSuccess(Category[] categories) {

                if (showProgress)
                    hideProgress();
                // removeItem(null) runs before the new categories are added.
                mAdapter.removeItem(null);

                // A null or empty result shows a snackbar and adds nothing.
                if (categories != null && categories.length > 0) {
                    NotificationHelper.updateNotificationStatus(getBaseContext(), "All Downloads");
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(categories)));
                } else {
                    Util.showSnackBar(AllDownloadsActivity.this, "Downloads Not Available");
                }
            }

            @Override
            public void onFailure(Throwable e) {

                if (showProgress)
                    hideProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // With an empty stack, back leaves the screen. Otherwise the last parent is popped and
        // reloaded. For example, if the user moved from pk -1 into category 5 and then into 9,
        // pkList is [-1, 5], and one back press returns to pk 5 with pkList [-1].
        if (pkList.size() == 0)
            super.onBackPressed();
        else {
            pk = pkList.get(pkList.size() - 1);
            pkList.remove(pkList.size() - 1);

            name = nameList.get(nameList.size() - 1);
            nameList.remove(nameList.size() - 1);

            setToolbarTitle(name);

            mAdapter.resetItems(new ArrayList<>());
            fetchData(true);
        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Reloading on restart refreshes the current category when the user returns, for example
        // from ShowDownloadsActivity.
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    public void openCategory(Category category) {

        // The current pk and name are pushed before being replaced, so onBackPressed can restore
        // them.
        if (category.isHas_child()) {
            pkList.add(pk);
            nameList.add(name);

            pk = category.getPk();
            name = category.getName();
            setToolbarTitle(name);

            mAdapter.resetItems(new ArrayList<>());
            fetchData(true);
        } else {

            // Leaf categories hand their pk and name to ShowDownloadsActivity as the "pk" and
            // "category_name" extras.
            Intent intent = new Intent(this, ShowDownloadsActivity.class);
            intent.putExtra("pk", category.getPk());
            intent.putExtra("category_name", category.getName());
            startActivity(intent);
        }
    }
}
