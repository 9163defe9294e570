// Stand-in for material-stepper's AbstractFragmentStepAdapter (not served by any registry here): steps that are
// Fragments, added once into the StepperLayout's content area and then shown or hidden.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.Step;

public abstract class AbstractFragmentStepAdapter implements StepAdapter {

    private final FragmentManager fragmentManager;
    private final Context context;
    private final SparseArray<Step> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    public Step findStep(int position) {
        Step step = steps.get(position);
        if (step == null) {
            step = createStep(position);
            steps.put(position, step);
        }
        return step;
    }

    @Override
    public void showStep(ViewGroup container, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < steps.size(); i++) {
            Fragment other = (Fragment) steps.valueAt(i);
            if (steps.keyAt(i) != position && other.isAdded()) {
                transaction.hide(other);
            }
        }
        Fragment fragment = (Fragment) findStep(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }
}
