// Stand-in for material-stepper's Step (not served by any registry here): one page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {

    /** Null when the user may leave this step, otherwise what is wrong. */
    VerificationError verifyStep();

    /** Called when this step becomes the shown one. */
    void onSelected();

    /** Called when leaving the step was refused with the given error. */
    void onError(VerificationError error);
}
