/*
 * Base for a tabbed screen built on ViewPager2, where subclasses supply the tab count, titles,
 * stable ids and fragments through abstract methods that the nested adapter forwards to. onCreate
 * runs in a fixed order: layout, toolbar, adapter, the optional popup anchored to the subtitle,
 * the tab mediator, and finally loadData. Choosing a popup item, or the automatic first selection,
 * sets the toolbar subtitle and calls the registered OnPopupSelectionListener. Subclasses use that
 * callback to load data and then rebuild the pager with resetPagerAdapter.
 */
package com.renrira.ssms.timetable;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.util.ObjectsUtil;

import java.util.ArrayList;

public abstract class FragmentTabLayoutActivity extends BaseActivity {

    protected ViewPager2 viewPager2;
    protected ListPopupWindow listPopupWindow;
    protected ArrayAdapter<Object> listPopupAdapter;
    private OnPopupSelectionListener onPopupSelectionListener;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * The popup check is repeated at click time, and listPopupWindow may be null when the popup
     * was never built.
     */
    private final View.OnClickListener toolbarArrowClickListener = v -> {
        if (shouldEnablePopupWindow() && listPopupWindow != null) {
            listPopupWindow.show();
        }
    };

    /**
     * This is read from onCreate before any subclass onCreate body runs, so overrides must return
     * a constant and must not depend on fields set later.
     */
    protected boolean shouldEnablePopupWindow() {
        return false;
    }

    public void setOnPopupSelectionListener(OnPopupSelectionListener onPopupSelectionListener) {
        this.onPopupSelectionListener = onPopupSelectionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        // The arrow click listener reaches the toolbar only when the popup is enabled; otherwise
        // null is passed.
        setupToolbar(null, null, true, shouldEnablePopupWindow() ? toolbarArrowClickListener : null);
        viewPager2 = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(this);
        viewPager2.setAdapter(pagerAdapter);
        // The popup and its adapter must exist before loadData runs, because the results of
        // loadData feed resetPopupItems, which dereferences listPopupAdapter.
        if (shouldEnablePopupWindow()) {
            setupListPopupWindow();
        }
        setupTabLayout(tabLayout);
        // Called last so that viewPager2 and tabLayoutMediator are ready when the subclass's data
        // arrives and the pager is rebuilt.
        loadData();
    }

    /**
     * Only valid after setupTabLayout has created the mediator. It detaches first, installs a
     * fresh adapter so every fragment is recreated from the current data, then reattaches so the
     * tabs are rebuilt from the new item count and titles.
     */
    protected void resetPagerAdapter() {
        tabLayoutMediator.detach();
        viewPager2.setAdapter(new BasePagerAdapter(this));
        tabLayoutMediator.attach();
    }

    private void setupListPopupWindow() {
        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAnchorView(getSubtitleView());
        // ListPopupWindow widths are in pixels, so this is a fixed 500 px regardless of screen
        // density.
        listPopupWindow.setWidth(500);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        listPopupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listPopupWindow.setAdapter(listPopupAdapter);
        // The popup is dismissed before the selection is handled, so a listener that starts a load
        // does so with the popup already closed.
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            listPopupWindow.dismiss();
            Object selectedItem = parent.getItemAtPosition(position);
            setSelectedItem(selectedItem);
        });
    }

    /**
     * Returns early when the popup is disabled, because listPopupAdapter and listPopupWindow are
     * null in that case. The given items are added to whatever the adapter already holds.
     */
    protected void resetPopupItems(Object[] array) {
        if (!shouldEnablePopupWindow()) return;
        listPopupAdapter.addAll(array);
        listPopupAdapter.notifyDataSetChanged();
        // select the first item when nothing has been selected yet
        if (!listPopupAdapter.isEmpty() && listPopupWindow.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            // Goes through setSelectedItem, so the listener fires and the first item's data loads
            // without any user action.
            setSelectedItem(listPopupAdapter.getItem(0));
        }
    }

    /**
     * A null item leaves the subtitle unchanged, but the listener is still called with null.
     */
    private void setSelectedItem(Object item) {
        if (ObjectsUtil.nonNull(item)) {
            setToolbarSubtitle(item.toString());
        }
        if (this.onPopupSelectionListener != null) {
            onPopupSelectionListener.onSelection(item);
        }
    }

    private void setupTabLayout(TabLayout tabLayout) {
        // Tab titles come from getTitleForFragment for each position, so the title source must
        // have at least getFragmentCount entries.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            tab.setText(getTitleForFragment(position));
        });
        tabLayoutMediator.attach();
        // Only onTabSelected acts; it moves the pager to the tapped tab's position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public abstract void loadData();

    abstract String getTitleForFragment(int position);

    abstract Fragment createFragment(int position);

    /**
     * Must agree with getItemId. FragmentStateAdapter uses it to decide whether a fragment it kept
     * for an id still belongs to the data set.
     */
    abstract boolean containFragment(long itemId);

    abstract int getFragmentCount();

    /**
     * Ids must stay stable for the same item across data changes, because FragmentStateAdapter
     * keys saved fragment state by them.
     */
    abstract long getItemId(int position);

    public interface OnPopupSelectionListener {
        /**
         * The default is a no-op, so an implementer can override it or leave it empty.
         */
        default void onSelection(Object source) {

        }
    }

    /**
     * Static, so it holds the activity only through the explicit field below and forwards every
     * query to it.
     */
    private static class BasePagerAdapter extends FragmentStateAdapter {

        private FragmentTabLayoutActivity fragmentTabLayoutActivity;

        public BasePagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            // Only construct this with a FragmentTabLayoutActivity. Any other activity leaves the
            // field null, and each override then throws NullPointerException.
            if (fragmentActivity instanceof FragmentTabLayoutActivity) {
                fragmentTabLayoutActivity = (FragmentTabLayoutActivity) fragmentActivity;
            }
        }

        @Override
        public long getItemId(int position) {
            return fragmentTabLayoutActivity.getItemId(position);
        }

        @Override
        public boolean containsItem(long itemId) {
            return fragmentTabLayoutActivity.containFragment(itemId);
        }

        @Override
        public Fragment createFragment(int position) {
            return fragmentTabLayoutActivity.createFragment(position);
        }

        @Override
        public int getItemCount() {
            return fragmentTabLayoutActivity.getFragmentCount();
        }
    }
}
