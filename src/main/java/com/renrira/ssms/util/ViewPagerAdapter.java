/*
 * Supplies pager pages for a list of alerts, building a birthday, YouTube or banner page for each
 * one. YouTube pages are registered in a map shared with the caller and keyed by position as a
 * string. setCurrentPage uses that map to play the page at the selected position and pause the
 * rest, and destroyItem uses it to release a player when the pager drops its page.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.renrira.ssms.model.Alert;

import java.util.List;
import java.util.Map;

public class ViewPagerAdapter extends PagerAdapter {

    private final AppCompatActivity mContext;
    private final List<Alert> notifications;
    private final Map<String, YoutubeViewPage> youtubeViewPageMap;
    private final Dialog mDialog;

    /**
     * Selected position; starts at 0 and is read whenever a new YouTube page is built, so that
     * page starts in the matching play state.
     */
    private int currentPage;

    public ViewPagerAdapter(AppCompatActivity context, List<Alert> notifications, Map<String, YoutubeViewPage> youtubeViewPageMap, Dialog dialog) {
        mContext = context;
        this.notifications = notifications;
        this.youtubeViewPageMap = youtubeViewPageMap;
        mDialog = dialog;
    }

    @Override
    public int getCount() {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Alert alert = notifications.get(position);
        View view;
        // The birthday type is checked first, so a birthday alert whose source is youtube still
        // gets a birthday page.
        if("Birthday".equalsIgnoreCase(alert.getType())) {
            view = (new BirthdayViewPage(alert)).getView(container);
        }
        else if(alert.getSource() != null && alert.getSource().equalsIgnoreCase("youtube")) {
            YoutubeViewPage youtubeViewPage = new YoutubeViewPage(mContext, alert, mDialog);
            view = youtubeViewPage.getView(container, mContext.getLifecycle());
            // Replaces any earlier entry at the same position; destroyItem removes it again when
            // the page goes away.
            youtubeViewPageMap.put(String.valueOf(position), youtubeViewPage);
            youtubeViewPage.setCurrentPage(position == currentPage);
        }
        else {
            view = (new BannerViewPage(mContext, alert)).getView(container);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        YoutubeViewPage youtubeViewPage = youtubeViewPageMap.remove(String.valueOf(position));
        if(youtubeViewPage != null) {
            youtubeViewPage.destroy();
        }
        container.removeView((View)object);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;

        for (Map.Entry<String,YoutubeViewPage> entry : youtubeViewPageMap.entrySet()) {
            // Keys put by instantiateItem are String.valueOf(position), so parsing them gives back
            // the position to compare.
            entry.getValue().setCurrentPage(Integer.parseInt(entry.getKey()) == currentPage);
        }
    }
}
