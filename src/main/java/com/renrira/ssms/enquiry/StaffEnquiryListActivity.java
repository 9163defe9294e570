/*
 * Shows a paged, searchable list of admission enquiries to staff, with add and edit controls gated
 * by the user's enquiry permissions. onCreate reads the permissions, builds the adapter with a
 * load-more callback and fetches the first page. fetchData, clearAdapter and addEnquiries share
 * the page, pageSize and hasMoreData fields: each request asks for offset page*pageSize and then
 * advances page. A search toolbar revealed with a circular animation feeds typed text into
 * searchQuery, which restarts paging from zero. A successful add or edit result does the same with
 * the current query.
 */
package com.renrira.ssms.enquiry;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.enquiry.adapters.StudentAdmissionEnquiryListAdapter;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.EnquiryPermission;
import com.renrira.ssms.util.Util;

import java.util.Optional;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class StaffEnquiryListActivity extends BaseActivity {

    /**
     * Request code under which AddOrEditAdmissionEnquiryActivity is started; onActivityResult
     * reloads the list only for this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_UPDATE = 354;

    private boolean canEditEnquiry;
    private boolean canAddEnquiry;

    private FloatingActionButton addEnquiryActionButton;

    private RecyclerView recyclerView;
    private StudentAdmissionEnquiryListAdapter adapter;
    private ProgressBar progressBar;
    private Toolbar searchToolBar;
    private Menu search_menu;
    private MenuItem item_search;
    private SearchView searchView;
    private String searchQuery;
    private boolean isSearchQueryEmpty;
    private boolean isFirstTime;


    /**
     * Paging state: page counts requests already issued, and hasMoreData turns false once a
     * response returns fewer than pageSize rows.
     */
    int pageSize = 10;
    int page = 0;
    boolean hasMoreData = true;
    // Advanced by clearAdapter; responses to requests issued before the last reset are ignored.
    int requestGeneration = 0;

    private AppService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_enquiry_list);
        setupToolbar("Admission Enquires", null, true);

        // Both flags stay false when no permissions are present or the enquiry permission is null,
        // so the add button is hidden and the adapter gets editing disabled.
        Optional userPermission
                = AppContextHelper.getUserPermissions(this, Util.getUser(this));
        EnquiryPermission enquiryPermission = null;

        if (userPermission.isPresent()) {
            enquiryPermission = ((StaffUserPermissions) userPermission.get()).getEnquiryPermission();
        }

        if (enquiryPermission != null) {
            canEditEnquiry = enquiryPermission.isEditAllowed();
            canAddEnquiry = enquiryPermission.isAddAllowed();
        }

        service = ServiceLoader.createService(AppService.class);

        progressBar = findViewById(R.id.progress_bar);
        addEnquiryActionButton = findViewById(R.id.add_enquiry_fab);

        setSearchToolbar();

        recyclerView = findViewById(R.id.enquiry_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Load-more callback: while more pages are expected it fetches the next page with the
        // current searchQuery and no full-screen spinner; otherwise it removes the null item from
        // the adapter instead of requesting more.
        adapter = new StudentAdmissionEnquiryListAdapter(this, recyclerView,
                new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false, searchQuery);
            } else {
                adapter.removeItem(null);
            }
        }, canEditEnquiry);

        // canAddEnquiry was set above, so the permission check must run before this point.
        if (canAddEnquiry) {
            addEnquiryActionButton.setVisibility(View.VISIBLE);
        } else {
            addEnquiryActionButton.setVisibility(View.GONE);
        }

        recyclerView.setAdapter(adapter);

        // First load uses the full-screen progress view; searchQuery is still null here, so the
        // request goes out without a search term.
        fetchData(true, searchQuery);
    }

    public void addEnquiry(View view) {
        Intent intent = new Intent(this, AddOrEditAdmissionEnquiryActivity.class);
        startActivityForResult(intent, REQUEST_CODE_UPDATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_UPDATE == requestCode && resultCode == RESULT_OK) {
            // Posted to the main looper so the search toolbar is hidden and the list reset after
            // the result is delivered. searchQuery is kept, so the reload repeats the last search.
            new Handler(Looper.getMainLooper()).post(() -> {
                final String query = searchQuery;
                if (searchView != null && searchView.isShown()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        circleReveal(R.id.searchtoolbar, 1, false, false);
                    } else searchToolBar.setVisibility(View.GONE);
                    item_search.collapseActionView();
                    searchQuery = query;
                }
                clearAdapter();
                fetchData(true, searchQuery);
            });
        }
    }

    /**
     * Requests one page at offset page*pageSize, e.g. page 0 gives offset 0 and page 2 gives
     * offset 20 with pageSize 10. With showProgress true the list is hidden behind the spinner;
     * with false the call comes from load-more, and the response removes the null item instead of
     * touching the spinner.
     */
    private void fetchData(boolean showProgress, String searchQuery) {
        final User user = Util.getUser(this);
        final int generation = requestGeneration;
        if (showProgress) {
            showProgressView(true);
        }
        AdmissionEnquiry.studentAdmissionEnquiryList(this,
                user.getToken(),
                page * pageSize, pageSize, searchQuery,
                new Callback<AdmissionEnquiry[]>() {
                    @Override
                    public void onSuccess(final AdmissionEnquiry[] enquiries) {
                        if (generation != requestGeneration) return;
                        if (showProgress) {
                            showProgressView(false);
                        } else {
                            adapter.removeItem(null);
                        }
                        if (enquiries != null && enquiries.length > 0) {
                            addEnquiries(enquiries);
                        } else if (page == 1) {
                            Util.showToast(StaffEnquiryListActivity.this, "No data found.");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (generation != requestGeneration) return;
                        page--;
                        if (showProgress) {
                            showProgressView(false);
                        } else {
                            adapter.removeItem(null);
                        }
                    }
                });
        // Runs as soon as the request is issued, before any callback, so the offset for the next
        // call moves on even while this request is pending.
        page++;
    }


    private void addEnquiries(final AdmissionEnquiry[] enquiries) {
        adapter.addItems(Arrays.asList(enquiries));
        // A full page means more may follow: 10 rows gives true and 7 rows gives false. An empty
        // response never reaches this method, so it leaves hasMoreData unchanged.
        hasMoreData = pageSize == enquiries.length;

    }

    // search related

    private void setSearchToolbar() {
        // The search toolbar is optional in the layout; if it is missing, searchView and
        // item_search stay null, which is why onBackPressed and onActivityResult check searchView
        // first.
        searchToolBar = findViewById(R.id.searchtoolbar);

        if (searchToolBar != null) {
            searchToolBar.inflateMenu(R.menu.menu_search);
            search_menu = searchToolBar.getMenu();

            // Navigation on the search toolbar hides it with the reverse reveal on API 21 and
            // later, or by plain visibility on older versions, without collapsing item_search.
            searchToolBar.setNavigationOnClickListener(view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    circleReveal(R.id.searchtoolbar, 1, false, false);
                } else searchToolBar.setVisibility(View.GONE);

            });

            item_search = search_menu.findItem(R.id.m_search);
            item_search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the action view, from back or from an activity result, also hides
                    // the search toolbar, so both paths share this hide animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        circleReveal(R.id.searchtoolbar, 1, false, false);
                    } else searchToolBar.setVisibility(View.GONE);
                    return true;
                }
            });

            initSearchView();

        }
    }

    private void initSearchView() {

        searchView = (SearchView) search_menu.findItem(R.id.m_search).getActionView();

        // Enable/Disable Submit button in the keyboard
        searchView.setSubmitButtonEnabled(false);

        // change search close button image
        ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_24dp);
        closeButton.getDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));

        // Removes the SearchView's default width cap so the field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Setting Default Margin
        LinearLayout search_frame = (LinearLayout) searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) search_frame.getLayoutParams();
        // The LayoutParams object is changed in place, removing the left margin of the edit frame.
        layoutParams.leftMargin = 0;


        AutoCompleteTextView searchTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchTextView.setHint("Search...");
        searchTextView.setHintTextColor(Color.LTGRAY);
        searchTextView.setTextColor(getResources().getColor(R.color.black));
        try {
            // Sets TextView's private mCursorDrawableRes field by reflection to use the custom
            // cursor; any exception is only printed, leaving the default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor); // custom cursor drawable for the search text
        } catch (Exception e) {
            e.printStackTrace();
        }

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                callSearch(newText);
                return true;
            }

            // isFirstTime starts false and is only ever set to false, so every submit and every
            // text change clears the list and fetches page 0 with the new query. An empty query is
            // fetched like any other.
            public void callSearch(String query) {
                if (!isFirstTime) {
                    searchQuery = query;
                    isSearchQueryEmpty = TextUtils.isEmpty(searchQuery);
                    clearAdapter();
                    fetchData(true, query);
                }
                isFirstTime = false;
            }

        };

        searchView.setOnQueryTextListener(textChangeListener);
    }

    /**
     * Resets paging before a new first-page fetch so the offset restarts at 0. The null item is
     * removed before the item list is replaced.
     */
    private void clearAdapter() {
        page = 0;
        requestGeneration++;
        hasMoreData = true;
        adapter.removeItem(null);
        adapter.resetItems(new ArrayList<>());
    }

    // Search Animation

    public void circleReveal(int viewID, int posFromRight, boolean containsOverflow, final boolean isShow) {

        // Both branches first set the status bar to grey; the hide path restores colorPrimaryDark
        // when its animation starts, so grey remains only while search is shown. setStatusBarColor
        // and createCircularReveal need API 21, which callers check.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.material_grey_500));
        final View myView = findViewById(viewID);

        int width = myView.getWidth();

        // Moves the reveal centre from the right edge to the middle of the posFromRight-th action
        // button. With posFromRight 1, a 1080 px toolbar and 144 px buttons: 1080 - (144 - 72) =
        // 1008.
        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = myView.getHeight() / 2;

        Animator anim;
        // The radius equals the centre's x offset, growing from 0 to width on show and shrinking
        // from width to 0 on hide.
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, width, 0);

        anim.setDuration(245);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On hide, the toolbar becomes INVISIBLE only after the animation so the shrinking
                // circle stays visible, and the add button returns. On show, the main toolbar
                // turns white once the reveal finishes.
                if (!isShow) {
                    myView.setVisibility(View.INVISIBLE);
                    addEnquiryActionButton.show();
                } else {
                    // white toolbar background on search expand
                    toolbar.setBackgroundColor(ContextCompat.getColor(
                            StaffEnquiryListActivity.this, R.color.white));
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The hide path restores the main toolbar and status bar colours as the animation
                // starts, and the show path hides the add button before the search toolbar covers
                // it.
                if (!isShow) {
                    toolbar.setBackgroundColor(Util.getAttributeColor(StaffEnquiryListActivity.this, R.attr.colorPrimary));
                    getWindow().setStatusBarColor(Util.getAttributeColor(
                            StaffEnquiryListActivity.this, R.attr.colorPrimaryDark));
                } else {
                    // hide the add button on search expand
                    addEnquiryActionButton.hide();
                }
            }
        });

        // make the view visible and start the animation
        if (isShow)
            myView.setVisibility(View.VISIBLE);

        // start the animation
        anim.start();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search whose field has lost focus; the collapse listener then
        // plays the hide animation. Otherwise it does the normal back action.
        if (searchView != null && searchView.isShown() && !searchView.isFocused()) {
            item_search.collapseActionView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The list and spinner swap between INVISIBLE and VISIBLE, so the layout keeps their space.
     */
    private void showProgressView(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the activity_school_fee menu resource and hides its filter item; action_filter is
        // still consumed in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_school_fee, menu);
        MenuItem filterMenuItem = menu.findItem(R.id.action_filter);
        filterMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_filter) {
            return true;
        } else if (id == R.id.action_search) {

            // Reveals the search toolbar from the first action slot, then expands item_search so
            // its SearchView appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                circleReveal(R.id.searchtoolbar, 1, false, true);
            else {
                searchToolBar.setVisibility(View.VISIBLE);
            }

            item_search.expandActionView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
