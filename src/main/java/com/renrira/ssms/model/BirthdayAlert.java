/*
 * Picks one of six birthday frames at random, each pairing a layout resource with a drawable
 * resource. The list is built on the first randomInstance call and kept in a static field after
 * that.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.Expose;
import com.renrira.ssms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BirthdayAlert {

    @Expose(deserialize = false, serialize = false)
    private static List<BirthdayAlert> birthdayFrames;

    private int layout, drawable;

    public BirthdayAlert(int layout, int drawable) {
        this.layout = layout;
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public static BirthdayAlert randomInstance() {
        if (birthdayFrames == null) {
            birthdayFrames = new ArrayList<>();
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame1, R.drawable.bday_frame1));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame2, R.drawable.bday_frame2));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame3, R.drawable.bday_frame3));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame4, R.drawable.bday_frame4));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame5, R.drawable.bday_frame5));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame6, R.drawable.bday_frame6));
        }
        // nextInt(size) returns 0 to 5 for the six entries, so 3 picks bday_frame4. The same
        // instances come back across calls, so setLayout or setDrawable on a result also changes
        // later picks.
        Random random = new Random();
        return birthdayFrames.get(random.nextInt(birthdayFrames.size()));
    }
}
