// Stand-in for material-stepper's StepperLayout (not served by any registry here): a small working step layout.
// It shows its adapter's steps one at a time above a Back / Next / Complete bar, asks the current step to verify
// itself before moving on, lets a BlockingStep decide through the callbacks, and tells its StepperListener.
package com.stepstone.stepper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.stepstone.stepper.adapter.StepAdapter;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {

        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    /** Handed to a BlockingStep's onNextClicked; the step calls goToNextStep when it is done. */
    public class OnNextClickedCallback {
        public void goToNextStep() {
            if (currentStepPosition < adapter.getCount() - 1) {
                selectStep(currentStepPosition + 1);
            }
        }
    }

    /** Handed to a BlockingStep's onCompleteClicked; the step calls complete when it is done. */
    public class OnCompleteClickedCallback {
        public void complete() {
            listener.onCompleted(completeButton);
        }
    }

    /** Handed to a BlockingStep's onBackClicked; the step calls goToPrevStep when it is done. */
    public class OnBackClickedCallback {
        public void goToPrevStep() {
            if (currentStepPosition > 0) {
                selectStep(currentStepPosition - 1);
            } else {
                listener.onReturn();
            }
        }
    }

    private static final StepperListener NO_LISTENER = new StepperListener() {
        @Override public void onCompleted(View completeButton) { }
        @Override public void onError(VerificationError verificationError) { }
        @Override public void onStepSelected(int newStepPosition) { }
        @Override public void onReturn() { }
    };

    private final FrameLayout content;
    private final Button backButton;
    private final Button nextButton;
    private final Button completeButton;
    private final ColorStateList buttonTextColors;

    private StepAdapter adapter;
    private StepperListener listener = NO_LISTENER;
    private int currentStepPosition;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton = newButton(context, "Back");
        nextButton = newButton(context, "Next");
        completeButton = newButton(context, "Complete");
        buttonTextColors = nextButton.getTextColors();

        bar.addView(backButton);
        bar.addView(new View(context), new LayoutParams(0, 1, 1));
        bar.addView(nextButton);
        bar.addView(completeButton);

        backButton.setOnClickListener(v -> onBackClicked());
        nextButton.setOnClickListener(v -> onNextClicked());
        completeButton.setOnClickListener(v -> onCompleteClicked());
        updateButtons();
    }

    private static Button newButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        return button;
    }

    public void setAdapter(StepAdapter adapter) {
        this.adapter = adapter;
        selectStep(0);
    }

    public StepAdapter getAdapter() {
        return adapter;
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setCompleteButtonEnabled(boolean enabled) {
        completeButton.setEnabled(enabled);
    }

    /** Marks the Next button as failing verification (red text); it stays clickable if enabled. */
    public void setNextButtonVerificationFailed(boolean failed) {
        markVerificationFailed(nextButton, failed);
    }

    /** Marks the Complete button as failing verification (red text); it stays clickable if enabled. */
    public void setCompleteButtonVerificationFailed(boolean failed) {
        markVerificationFailed(completeButton, failed);
    }

    private void markVerificationFailed(Button button, boolean failed) {
        if (failed) {
            button.setTextColor(Color.RED);
        } else {
            button.setTextColor(buttonTextColors);
        }
    }

    /** Goes one step back (or tells the listener onReturn on the first step); a BlockingStep decides itself. */
    public void onBackClicked() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        Step step = adapter.findStep(currentStepPosition);
        OnBackClickedCallback callback = new OnBackClickedCallback();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(callback);
        } else {
            callback.goToPrevStep();
        }
    }

    private void onNextClicked() {
        Step step = verifiedCurrentStep();
        if (step == null) {
            return;
        }
        OnNextClickedCallback callback = new OnNextClickedCallback();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onNextClicked(callback);
        } else {
            callback.goToNextStep();
        }
    }

    private void onCompleteClicked() {
        Step step = verifiedCurrentStep();
        if (step == null) {
            return;
        }
        OnCompleteClickedCallback callback = new OnCompleteClickedCallback();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onCompleteClicked(callback);
        } else {
            callback.complete();
        }
    }

    /** The current step if it verifies; otherwise tells the step and the listener the error and gives null. */
    private Step verifiedCurrentStep() {
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        Step step = adapter.findStep(currentStepPosition);
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            listener.onError(error);
            return null;
        }
        return step;
    }

    private void selectStep(int position) {
        currentStepPosition = position;
        updateButtons();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        adapter.showStep(content, position);
        adapter.findStep(position).onSelected();
        listener.onStepSelected(position);
    }

    private void updateButtons() {
        int count = adapter == null ? 0 : adapter.getCount();
        boolean last = currentStepPosition >= count - 1;
        backButton.setVisibility(currentStepPosition > 0 ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(count > 0 && !last ? VISIBLE : GONE);
        completeButton.setVisibility(count > 0 && last ? VISIBLE : GONE);
    }
}
