/*
 * Shows a paged, searchable list of dispatched letters fetched from
 * AppService.LetterDispatchRegister. onCreate builds the RecyclerView and its adapter, and
 * onPostCreate loads the first page. The adapter's load-more callback advances page and calls
 * fetchData again, and hasMoreData decides whether another page is asked for. A separate search
 * toolbar is revealed over the main one with a circular animation; each later query change stores
 * q, resets paging through clearAdapter and reloads from offset 0. The fields page, limit,
 * hasMoreData, q and call are shared by all these paths, so every fresh first-page load resets
 * page and hasMoreData first.
 */
package com.renrira.ssms.letter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.letter.adapters.LetterDispatchListAdapter;
import com.renrira.ssms.letter.model.Letter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class LetterDispatchDiaryActivity extends BaseActivity {
        SearchView searchView;
    /**
     * Makes callSearch ignore the first query-text callback; set true in onCreate and false once
     * that first callback has passed.
     */
    private boolean isFirstTime;
    private Toolbar searchToolBar;
    Menu search_menu;
    MenuItem item_search;
    /**
     * Current search text, null until a query is typed; load-more and onRestart reuse it so later
     * pages keep the same filter.
     */
    private String q;


    private AppService service;
    private User user;
    /**
     * The request in flight, kept so fetchData can cancel it before starting a newer one.
     */
    private Call<ZResponse> call;
    private LetterDispatchListAdapter mAdapter;
    /**
     * True while the last response held a full limit of rows; the load-more callback checks it
     * before asking for another page.
     */
    private boolean hasMoreData;
    private int limit;
    private int page;
    private TextView noResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_dispatch_diary);
        setupToolbar("Letter Dispatch", null,true);
        isFirstTime = true;

        user = Util.getUser(this);
        service = ServiceLoader.createService(AppService.class);
        noResult = (TextView) findViewById(R.id.no_result);

        RecyclerView rv = (RecyclerView) findViewById(R.id.letter_dispatch_list_rv);

        setSearchToolbar();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setHasFixedSize(true);

        // Page size 20 with page 0 means the first request asks for offset 0, limit 20.
        this.limit = 20;
        this.page = 0;
        this.hasMoreData = true;

        // The lambda runs when the adapter asks for more rows: it moves to the next page with the
        // current query, or, once a short page has arrived, calls removeItem(null) instead of
        // fetching.
        mAdapter = new LetterDispatchListAdapter(LetterDispatchDiaryActivity.this,rv, new ArrayList<>(), () -> {
            if (hasMoreData) {
                page++;
                fetchData(false,q);
            } else {
                mAdapter.removeItem(null);
            }
        });
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here rather than in onCreate, with a progress dialog and no query.
        fetchData(true,null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_letter_diary, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Shows the search toolbar (circular reveal on Lollipop and later, a plain visibility
        // change before it) and expands the search item so the SearchView opens.
        if (item.getItemId() == R.id.action_search) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                circleReveal(R.id.searchtoolbar,1,false,true);
            } else {
                searchToolBar.setVisibility(View.VISIBLE);
            }

            item_search.expandActionView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the search box is showing but not focused, Back collapses the search item, and the
        // collapse listener then hides the search toolbar; in every other case Back behaves
        // normally.
        if (searchView != null && searchView.isShown() && !searchView.isFocused()) {
            item_search.collapseActionView();
        } else {
            super.onBackPressed();
        }

    }
    /**
     * Empties the list and rewinds paging so the next fetchData starts again at offset 0; callers
     * run it before each fresh first-page load.
     */
    private void clearAdapter() {
        mAdapter.resetItems(new ArrayList<>());
        mAdapter.notifyDataSetChanged();
        this.page=0;
        this.hasMoreData=true;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reloads from the first page and keeps the current search text.
        clearAdapter();
        fetchData(true,q);
    }

    private void fetchData(boolean showProgress, final String q) {
        // Offset counts rows, not pages: page 2 with limit 20 gives offset 40.
        final int offset =page*limit;

        // A previous executed call is cancelled so a late response from an earlier query or page
        // cannot append to the list.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        call = service.LetterDispatchRegister("mobile", user.getToken(), offset, limit,q);
        if (showProgress) {
            showProgress("Loading..");
        }
        call.enqueue(new CallbackHandlerImpl<Letter[]>(this, true, false, Letter[].class) {
            // Both failure handlers only close the progress dialog; the list and the paging state
            // stay as they were.
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    hideProgress();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    hideProgress();
                }
            }

            @Override
            protected void success(Letter[] letters) {
                if (showProgress) {
                    hideProgress();
                }
                // The no-results message appears only for an empty response to a non-empty search;
                // an empty unfiltered list hides it.
                if(letters.length<=0 && q!=null && !q.isEmpty())
                {

                    noResult.setVisibility(View.VISIBLE);
                    noResult.setText(String.format("No Results Found For '%s'", q));

                }
                else
                {
                    noResult.setVisibility(View.GONE);
                }
                // removeItem(null) runs before the new rows are appended, the same call the
                // load-more callback makes when no pages remain.
                mAdapter.removeItem(null);

                mAdapter.addItems(new ArrayList<>(Arrays.asList(letters)));
                // A full page (20 of 20) leaves hasMoreData true so scrolling asks for the next
                // page; a short page such as 7 rows ends paging until clearAdapter resets it.
                hasMoreData = LetterDispatchDiaryActivity.this.limit == letters.length;
            }
        });

    }
    /**
     * All search wiring happens only if the layout contains the search toolbar; otherwise
     * search_menu and item_search stay null.
     */
    public void  setSearchToolbar()
    {

        searchToolBar = (Toolbar) findViewById(R.id.searchtoolbar);

        if (searchToolBar != null) {
            searchToolBar.inflateMenu(R.menu.menu_search);
            search_menu = searchToolBar.getMenu();

            // The navigation icon on the search toolbar hides it again with the shrinking
            // animation.
            searchToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)   {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        circleReveal(R.id.searchtoolbar,1,false,false);
                    } else {
                        searchToolBar.setVisibility(View.GONE);
                    }
                }
            });

            item_search = search_menu.findItem(R.id.m_search);
            item_search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                // Collapsing the search item, whether through Back or otherwise, hides the search
                // toolbar; returning true lets the collapse go ahead.
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        circleReveal(R.id.searchtoolbar,1,false,false);
                    } else {
                        searchToolBar.setVisibility(View.GONE);
                    }
                    return true;
                }
            });

            initSearchView();

        }

    }

    public void initSearchView()
    {

        // Removes the left margin of the SearchView's internal edit frame, looked up by its
        // support-library id.
        final LinearLayout et_frame = (LinearLayout) search_menu.findItem(R.id.m_search).getActionView().findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et_frame.getLayoutParams();
        params.leftMargin = 0;

        searchView = (SearchView) search_menu.findItem(R.id.m_search).getActionView();
        searchView.setSubmitButtonEnabled(false);
        // Caps the expanded SearchView at 1000 px wide.
        searchView.setMaxWidth(1000);

        /**
         *  Change Color
         */
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_24dp);
        Drawable drawable = closeButton.getDrawable();
        int black = Color.BLACK;
        // MULTIPLY with black turns the close icon's visible pixels black and keeps its
        // transparency.
        drawable.setColorFilter(new PorterDuffColorFilter(black, PorterDuff.Mode.MULTIPLY));
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint("Search...");
        searchTextView.setHintTextColor(Color.LTGRAY);
        searchTextView.setTextColor(getResources().getColor(R.color.black));
        try {
            // Sets TextView's private cursor drawable field by reflection; if the field cannot be
            // found or set, the exception is printed and the default cursor remains.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor);


        } catch (Exception e) {
            e.printStackTrace();

        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

            // Skips the first callback, then for each later change stores the query, resets the
            // list and loads page 0 for it; onQueryTextChange fires on every edit, so each
            // keystroke starts a new request and fetchData cancels the one before it.
            public void callSearch(String query) {
                if (!isFirstTime) {
                    q=query;
                    clearAdapter();
                    fetchData(true, query);
                }
                isFirstTime = false;
            }

        });
    }
    /**
     * Animates viewID as a circle centred near its right edge, growing from radius 0 to the
     * adjusted width when isShow is true and shrinking back otherwise; posFromRight and
     * containsOverflow move the centre left by action-button widths.
     */
    public void circleReveal(final int viewID, final int posFromRight, final boolean containsOverflow, final boolean isShow) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.material_grey_500));

        final View myView = findViewById(viewID);

        int width = myView.getWidth();

        // With a 1080 px view, posFromRight 1 and a 96 px button minimum, width becomes 1080 - (96
        // - 48) = 1032, the middle of the rightmost action button.
        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        // The same width is both the centre x and the full radius, so the circle reaches from the
        // centre back to the view's left edge.
        int cx = width;
        int cy = myView.getHeight() / 2;

        Animator anim;
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float) width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) width, 0);

        // 245 ms for both showing and hiding.
        anim.setDuration((long) 245);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding ends with the view invisible; showing ends by turning the inherited
                // toolbar white.
                if (!isShow) {
                    myView.setVisibility(View.INVISIBLE);
                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(LetterDispatchDiaryActivity.this,R.color.white));
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When hiding, the theme's primary colours go back onto the toolbar and status bar
                // as the animation starts, undoing the grey status bar set at the top of this
                // method.
                if (!isShow) {
                    toolbar.setBackgroundColor(Util.getAttributeColor(LetterDispatchDiaryActivity.this, R.attr.colorPrimary));
                    getWindow().setStatusBarColor(Util.getAttributeColor(LetterDispatchDiaryActivity.this, R.attr.colorPrimaryDark));
                }
            }
        });

        // make the view visible and start the animation
        if (isShow) {
            // The view must be visible before the reveal starts, or the growing circle would show
            // nothing.
            myView.setVisibility(View.VISIBLE);
        }
        // start the animation
        anim.start();
    }

}
