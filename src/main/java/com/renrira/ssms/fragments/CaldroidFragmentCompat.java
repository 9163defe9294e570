package com.renrira.ssms.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;

/**
 * The app's Caldroid calendar. Caldroid 3.0.1 clears mChildFragmentManager in onDetach, which the
 * AndroidX fragment library still reads afterwards (a NullPointerException when a calendar screen
 * closes): it is put back.
 */
public class CaldroidFragmentCompat extends CaldroidFragment {
    @Override
    public void onDetach() {
        FragmentManager children = getChildFragmentManager();
        super.onDetach();
        try {
            java.lang.reflect.Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, children);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
