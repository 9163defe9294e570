/*
 * Shows a list of alerts as swipeable pages in a themed, cancelable dialog. A row of dots marks
 * the current page, and a next button becomes a finish button on the last page. The constructor
 * builds the dialog once, and showDialog must run before any paging callback because it creates
 * the adapter, the dots and the page map. That map is handed to the adapter and read here, with
 * keys compared against the selected position as text, to play, pause or destroy each YouTube
 * page. dismissDialog cancels rather than dismisses, so the cleanup in the cancel listener runs
 * for every close made by this class.
 */
package com.renrira.ssms.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Alert;
import com.renrira.ssms.util.ViewPagerAdapter;
import com.renrira.ssms.util.YoutubeViewPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAlertsDialog implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private final AppCompatActivity activity;
    private final Dialog mDialog;
    private int dotsCount;
    private ImageView[] dots;
    private ViewPager intro_images;
    private ImageButton btnNext, btnFinish;
    private LinearLayout pager_indicator;
    private ViewPagerAdapter mAdapter;
    /**
     * Created fresh by each showDialog and shared with the adapter; a key such as "2" belongs to
     * the third page.
     */
    private Map<String, YoutubeViewPage> youtubeViewPageMap;

    public AppAlertsDialog(AppCompatActivity activity) {

        this.activity = activity;
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's materialAlertDialogTheme attribute, following references to the
        // final style resource, so this plain Dialog is styled like a Material alert dialog.
        activity.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, typedValue, true);
        mDialog = new Dialog(activity, typedValue.resourceId);
        mDialog.setContentView(R.layout.dialog_notifications);
        // Back key and outside taps cancel the dialog, which also triggers the cancel listener
        // that showDialog sets.
        mDialog.setCancelable(true);
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void showDialog(final List<Alert> alertList) {
        // A new map on every showing, so the listeners below only touch players belonging to the
        // current alert list.
        youtubeViewPageMap = new HashMap<>();
        mDialog.show();
        intro_images = mDialog.findViewById(R.id.pager_introduction);
        btnNext = mDialog.findViewById(R.id.btn_next);
        btnFinish = mDialog.findViewById(R.id.btn_finish);
        pager_indicator = mDialog.findViewById(R.id.viewPagerCountDots);
        btnNext.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        mAdapter = new ViewPagerAdapter(activity, alertList, youtubeViewPageMap, mDialog);
        // The page listener is registered after setCurrentItem(0), so onPageSelected does not fire
        // for the first page; the adapter's current page and the first dot are set by hand
        // instead.
        mAdapter.setCurrentPage(0);
        intro_images.setAdapter(mAdapter);
        intro_images.setCurrentItem(0);
        intro_images.setOnPageChangeListener(this);

        View imgv = mDialog.findViewById(R.id.layout);
        // Tapping the root layout closes the dialog through the same cancel path as the finish
        // button.
        imgv.setOnClickListener(view -> dismissDialog());

        setUiPageViewController();
        initDialogButtons();

        // With exactly one alert there is no next page, so finish shows at once; otherwise the
        // layout's initial button visibility holds until the first page change.
        if (alertList != null && alertList.size() == 1) {
            btnNext.setVisibility(View.GONE);
            btnFinish.setVisibility(View.VISIBLE);
        }
        // Destroys every YouTube page in the map when the dialog is cancelled, whether by back
        // key, outside tap, root tap or finish.
        mDialog.setOnCancelListener((mDialogInterface) -> {
            for (Map.Entry<String, YoutubeViewPage> youtubeViewPageEntry : youtubeViewPageMap.entrySet()) {
                youtubeViewPageEntry.getValue().destroy();
            }
        });
    }

    public void dismissDialog() {
        mDialog.cancel();
    }


    /**
     * Adds one dot per adapter page to pager_indicator, with 4-pixel side margins, and highlights
     * the first; with zero pages nothing is added and the length check skips the highlight.
     */
    private void setUiPageViewController() {

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(activity);
            dots[i].setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }

        if (dots.length > 0)
            dots[0].setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.selecteditem_dot));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                intro_images.setCurrentItem((intro_images.getCurrentItem() < dotsCount) ? intro_images.getCurrentItem() + 1 : 0);
                break;
            case R.id.btn_finish:
                dismissDialog();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter is told the new page before the dots and video players are updated.
        mAdapter.setCurrentPage(position);

        // Every dot is reset to unselected first, so only the dot at position ends up highlighted.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.selecteditem_dot));

        // With 3 pages, position 2 gives 2 + 1 == 3, so finish replaces next; positions 0 and 1
        // show next.
        if (position + 1 == dotsCount) {
            btnNext.setVisibility(View.GONE);
            btnFinish.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.GONE);
        }

        String positionS = String.valueOf(position);

        // Only the entry whose key equals the position text, such as "1" for position 1, plays;
        // all other players are paused.
        for (Map.Entry<String, YoutubeViewPage> youtubeViewPageEntry : youtubeViewPageMap.entrySet()) {
            if (positionS.equalsIgnoreCase(youtubeViewPageEntry.getKey())) {
                youtubeViewPageEntry.getValue().playVideo();
            } else {
                youtubeViewPageEntry.getValue().pauseVideo();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void initDialogButtons() {

    }
}
