/*
 * Base fragment with three ways to show loading: a layout spinner swapped with the form by
 * showProgress(boolean), a spinner built in code and placed next to the form view, and a lazily
 * created dialog used through IProgressIndicator. init must run before onViewCreated so the form
 * view is known when the code-built spinner is inserted and hidden. onAttach requires the host to
 * implement OnFragmentNeedsContextListener, and runOnParentContext forwards tasks to it until
 * onDetach clears it.
 */
package com.renrira.ssms.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

public class BaseFragment extends Fragment implements IProgressIndicator {

    protected DialogProgressBarUtils progressBarUtils;
    private ProgressBar mProgressView;
    public OnFragmentNeedsContextListener needsContextListener;
    private View hideableView;
    private ProgressBar progressBar;
    private String title;

    private Context parentActivityContext;

    /**
     * Finds the layout spinner and the form view; if the spinner is absent, tinting is skipped,
     * and either field stays null when its id is not in rootView.
     */
    public void init(View rootView) {
        mProgressView = rootView.findViewById(R.id.progress_indicator);
        if (mProgressView != null) {

            int color = Util.getAttributeColor(getValidContext(), R.attr.colorPrimaryVariant);
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            mProgressView.getIndeterminateDrawable().setColorFilter(colorFilter);
        }

        hideableView = rootView.findViewById(R.id.app_form);

    }

    /**
     * Tasks passed while no host is attached, such as after onDetach, are dropped without running.
     */
    public void runOnParentContext(OnContextRunnableListener task) {
        if (needsContextListener != null) {
            needsContextListener.onContextNeed(task);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        setUpProgressBar(context);

        // Without a form view no spinner is inserted, so showProgressBar and hideProgressBar then
        // do nothing.
        if (hideableView != null) {
            addProgressBarAbove(hideableView);
            hideProgressBar();
        }

    }

    private void setUpProgressBar(Context context) {
        // Builds the spinner with getContext() but tints it with the passed view context, centred
        // through CoordinatorLayout parameters.
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);

        int primaryColor = Util.getAttributeColor(context, R.attr.colorPrimary);
        progressBar.getIndeterminateDrawable().setColorFilter(
                primaryColor, PorterDuff.Mode.MULTIPLY);

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
    }

    /**
     * Inserts the spinner right after the form view in its parent's child order, so in layouts
     * that stack children, such as a CoordinatorLayout, it draws over the form; the form view must
     * already have a ViewGroup parent.
     */
    private void addProgressBarAbove(View hideableView) {
        ViewGroup parentView = (ViewGroup) hideableView.getParent();
        int controlledViewIndex = parentView.indexOfChild(hideableView);
        parentView.addView(progressBar, controlledViewIndex + 1);
    }

    /**
     * Makes the form INVISIBLE rather than GONE, so it keeps its space while the spinner shows;
     * init must have found both views.
     */
    public void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        hideableView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progressBarUtils != null && progressBarUtils.isShowing()) {
            progressBarUtils.hide();
        }
    }

    @Override
    public void showProgress(@Nullable String message) {
        // The dialog is made once on first use and is not shown again while it is already up.
        if (progressBarUtils == null) {
            progressBarUtils = new DialogProgressBarUtils(getValidContext());
        }

        if (!progressBarUtils.isShowing()) {
            progressBarUtils.show(message);
        }
    }

    /**
     * Sets the form to GONE, unlike showProgress(boolean), and does nothing until both views
     * exist.
     */
    protected void showProgressBar() {
        if (hideableView != null && progressBar != null) {
            hideableView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (hideableView != null && progressBar != null) {
            hideableView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        parentActivityContext = context;

        if (context instanceof OnFragmentNeedsContextListener) {
            needsContextListener = (OnFragmentNeedsContextListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentNeedsContextListener");
        }

    }

    protected Context getValidContext() {
        Context context;
        // Falls back to the context saved in onAttach when the fragment has no context, for
        // example after detaching.
        if ((context = getContext()) != null) return context;
        return parentActivityContext;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        needsContextListener = null;
    }

    /**
     * If this is called after onViewCreated, the code-built spinner stays beside the earlier form
     * view.
     */
    protected void setHideableView(View view) {
        hideableView = view;
    }

    public String getTitle() {
        return (title != null) ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void callback(boolean success) {

    }

    public interface OnFragmentInteractionListener {
        void finishActivity();
    }

    public interface OnFragmentNeedsContextListener {
        void onContextNeed(OnContextRunnableListener task);
    }

    public interface OnContextRunnableListener {
        void runOn(Context context);
    }
}
