/*
 * Shows the signed-in user's letter diary as a paged list with a search bar that opens with an
 * animation. The first page loads in onPostCreate. When more rows are wanted, the adapter's
 * callback advances page and calls fetchData, which requests offset page*limit and appends what
 * comes back. Each search callback after the first stores the query, empties the list and starts
 * again at page 0, and onRestart does the same with the stored query. On API 21 and later
 * circleReveal shows and hides the search toolbar; older versions just change its visibility.
 */
package com.renrira.ssms.letter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.letter.adapters.LetterDiaryListAdapter;
import com.renrira.ssms.letter.model.Letter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class LetterDiaryActivity extends BaseActivity {

    /**
     * Only one list request is kept at a time; fetchData cancels the previous one before this
     * field is replaced.
     */
    private Call<ZResponse> call;
    private AppService service;
    private User user;
    private LetterDiaryListAdapter mAdapter;
    /**
     * True while the last response held exactly limit letters; the load-more callback checks it
     * before asking for another page.
     */
    private boolean hasMoreData;
    /**
     * Set in onCreate so that the first query callback from the search view fetches nothing; see
     * callSearch.
     */
    private boolean isFirstTime;
    /**
     * page counts from 0 and limit is the page size, so the request offset is page * limit: page 2
     * with limit 10 starts at item 20.
     */
    private int page, limit;
    private TextView noResult;
    /**
     * Last query typed or submitted in the search view, null until one arrives; load-more and
     * onRestart reuse it so later pages and reloads keep the same filter.
     */
    private String searchQuery;

    //Search
    @Nullable
    SearchView searchView;

    MenuItem item_search;
    private Toolbar searchToolBar;
    Menu search_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_diary);
        isFirstTime = true;
        user = Util.getUser(this);
        service = ServiceLoader.createService(AppService.class);
        noResult = findViewById(R.id.no_result);
        setupToolbar("Letter Diary", null, true);
        RecyclerView recyclerView = findViewById(R.id.letter_diary_list_rv);
        setSearchToolbar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // Starting paging state; clearAdapter restores these same values before each new search or
        // reload.
        limit = 10;
        page = 0;
        hasMoreData = true;
        // Called by the adapter when more rows are wanted. With more data it fetches the next page
        // without the progress dialog, keeping the current query; otherwise it only makes the
        // removeItem(null) call that success also makes before appending rows.
        mAdapter = new LetterDiaryListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                page++;
                fetchData(false, searchQuery);
            } else {
                mAdapter.removeItem(null);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_letter_diary, menu);
        return true;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // circleReveal needs API 21, so older versions just show the toolbar; posFromRight 1
            // centres the reveal on the rightmost action slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                circleReveal(R.id.searchtoolbar, 1, false, true);
            } else {
                searchToolBar.setVisibility(View.VISIBLE);
            }
            // Expands the item held by the search toolbar's own menu, not the item that was
            // tapped.
            item_search.expandActionView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back collapses search only while it is showing and unfocused; submitting clears focus,
        // so a back press after a submit closes search, while one during typing goes to the
        // default handling.
        if (this.searchView != null && this.searchView.isShown() && !this.searchView.isFocused()) {
            item_search.collapseActionView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here rather than in onCreate, with the progress dialog and no query.
        this.fetchData(true, null);
    }

    private void fetchData(boolean showProgress, String query) {
        // isExecuted turns true as soon as a call is enqueued, so any earlier request, finished or
        // still running, is cancelled before the new one replaces it.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        // Offset comes from page * limit: page 3 with limit 10 asks for items 30 to 39.
        call = service.LetterDiary("mobile", user.getToken(), page * limit,
                limit, query);
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<Letter[]>(this, true, false, Letter[].class) {
            @Override
            protected void failure(Throwable throwable) {
                // Both failure paths only hide the dialog; the list, page and hasMoreData are left
                // as they were.
                if (showProgress) {
                    LetterDiaryActivity.this.hideProgress();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    LetterDiaryActivity.this.hideProgress();
                }
            }

            @Override
            protected void success(Letter[] letters) {
                if (showProgress) {
                    LetterDiaryActivity.this.hideProgress();
                }
                NotificationHelper.updateNotificationStatus(LetterDiaryActivity.this,
                        "NewLetterReceived");
                Log.e("Array Length", String.valueOf(letters.length));
                // The no-result message appears only for an empty result under a non-empty query;
                // an empty unfiltered diary just hides it.
                if (!(letters.length > 0) && query != null && !query.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                    noResult.setText(String.format("No Results Found For '%s'", query));
                } else {
                    noResult.setVisibility(View.GONE);
                }
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(letters)));
                // More pages are expected only after a full page: 10 letters with limit 10 keeps
                // paging, 7 stops it, and a full final page costs one more request that returns 0.
                hasMoreData = !(limit != letters.length);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reloads from page 0 with the stored query; clearAdapter must run
        // first because success appends instead of replacing.
        clearAdapter();
        fetchData(true, searchQuery);
    }

    public void setSearchToolbar() {
        // The search menu and search view are set up only when the layout contains the search
        // toolbar.
        searchToolBar = findViewById(R.id.searchtoolbar);
        if (searchToolBar != null) {
            searchToolBar.inflateMenu(R.menu.menu_search);
            search_menu = searchToolBar.getMenu();
            // The toolbar's navigation button hides it with the reverse reveal.
            searchToolBar.setNavigationOnClickListener(v -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    circleReveal(R.id.searchtoolbar, 1, false, false);
                } else {
                    searchToolBar.setVisibility(View.GONE);
                }
            });
            item_search = search_menu.findItem(R.id.m_search);
            // Returning true from both callbacks lets the item expand and collapse; any collapse,
            // including the one from back, also hides the search toolbar.
            item_search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        circleReveal(R.id.searchtoolbar, 1, false, false);
                    } else {
                        searchToolBar.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            initSearchView();
        }
    }

    /**
     * Tints the cursor and both selection handles of an EditText. It reads their private drawable
     * resource ids from TextView through reflection, loads each and tints it with SRC_IN, then
     * writes all three into the private mCursorDrawable field of the text view's editor. Writing
     * is the last step, so any failure, such as a field missing on some platform version, is
     * ignored and leaves the view unchanged.
     */
    private void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fSelectHandleLeft = TextView.class.getDeclaredField("mTextSelectHandleLeftRes");
            fSelectHandleLeft.setAccessible(true);
            int mSelectHandleLeftRes = fSelectHandleLeft.getInt(editText);
            Field fSelectHandleRight = TextView.class.getDeclaredField("mTextSelectHandleRightRes");
            fSelectHandleRight.setAccessible(true);
            int mSelectHandleRightRes = fSelectHandleRight.getInt(editText);
            Field fmEditor = TextView.class.getDeclaredField("mEditor");
            fmEditor.setAccessible(true);
            Object editor = fmEditor.get(editText);
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[3];
            drawables[0] = AppCompatResources.getDrawable(this, mCursorDrawableRes);
            drawables[1] = AppCompatResources.getDrawable(this, mSelectHandleLeftRes);
            drawables[2] = AppCompatResources.getDrawable(this, mSelectHandleRightRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[2].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {

        }
    }

    public void initSearchView() {

        // The action view comes from the search toolbar's menu, so setSearchToolbar must have
        // inflated menu_search before this runs.
        searchView = (SearchView) this.search_menu.findItem(R.id.m_search).getActionView();

        // Enable/Disable Submit button in the keyboard

        final LinearLayout searchEditFrame = searchView.findViewById(R.id.search_edit_frame);
        final LinearLayout.LayoutParams searchEditFrameParams = (LinearLayout.LayoutParams) searchEditFrame
                .getLayoutParams();

        // Zero left margin on the frame that holds the query text field.
        searchEditFrameParams.leftMargin = 0;

        searchView.setSubmitButtonEnabled(false);

        // Change search close button image

        searchView.setMaxWidth(1000);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_24dp);
        closeButton.getBackground().setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));

        // Set hint

        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint("Search...");
        searchTextView.setHintTextColor(Color.LTGRAY);
        searchTextView.setTextColor(getResources().getColor(R.color.black));

        // Points the text field's private cursor resource at search_cursor through reflection; if
        // the field cannot be set, the default cursor stays and only a stack trace is printed.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor); //Use the custom search cursor drawable
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting runs the same search as typing, then clears focus, which lets the
                // next back press collapse search.
                callSearch(query);
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                callSearch(newText);
                return true;
            }

            // The first callback after onCreate only clears isFirstTime. Each later one stores the
            // query, empties the list and reloads page 0 with the progress dialog, so every
            // keystroke starts a new request and fetchData cancels the one before it.
            public void callSearch(String query) {
                if (!isFirstTime) {
                    searchQuery = query;
                    clearAdapter();
                    fetchData(true, query);
                }
                isFirstTime = false;
            }
        });
    }

    /**
     * Empties the list and restores page 0, limit 10 and hasMoreData before a fresh first-page
     * fetch.
     */
    private void clearAdapter() {
        mAdapter.resetItems(new ArrayList<>());
        mAdapter.notifyDataSetChanged();
        this.page = 0;
        this.limit = 10;
        this.hasMoreData = true;
    }

    /**
     * Plays a circular reveal on the given view, centred vertically and horizontally on the action
     * slot chosen by posFromRight. On show the radius grows from 0 to the centre's x, and on hide
     * it shrinks back. Both directions first turn the status bar grey. Hiding restores the primary
     * colours when the animation starts, and showing turns the main toolbar white when it ends.
     */
    public void circleReveal(int viewID, int posFromRight, boolean containsOverflow, final boolean isShow) {

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.material_grey_500));

        final View myView = findViewById(viewID);

        int width = myView.getWidth();

        // Moves the centre to the middle of the posFromRight-th action button from the right: a
        // 1080 px view with a 144 px button and posFromRight 1 gives 1080 - (144 - 72) = 1008.
        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        // Every caller here passes false, so the overflow button width is not subtracted.
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = myView.getHeight() / 2;

        Animator anim;
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float) width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) width, 0);

        anim.setDuration((long) 245);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On hide the view becomes INVISIBLE only after the shrink ends, so the animation
                // is seen in full.
                if (!isShow) {
                    myView.setVisibility(View.INVISIBLE);
                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(LetterDiaryActivity.this, R.color.white));
                }
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                super.onAnimationStart(animation);
                if (!isShow) {
                    toolbar.setBackgroundColor(Util.getAttributeColor(LetterDiaryActivity.this, R.attr.colorPrimary));
                    getWindow().setStatusBarColor(Util.getAttributeColor(LetterDiaryActivity.this, R.attr.colorPrimaryDark));
                }
            }
        });

        // make the view visible and start the animation
        if (isShow)
            myView.setVisibility(View.VISIBLE);

        // start the animation
        anim.start();
    }

}
