// Stand-in for material-stepper's StepAdapter (not served by any registry here): gives a StepperLayout its steps.
package com.stepstone.stepper.adapter;

import android.view.ViewGroup;

import com.stepstone.stepper.Step;

public interface StepAdapter {

    Step createStep(int position);

    /** The step at the position, made with createStep the first time it is asked for. */
    Step findStep(int position);

    int getCount();

    /** Shows the step at the position inside the container, hiding the others. */
    void showStep(ViewGroup container, int position);
}
