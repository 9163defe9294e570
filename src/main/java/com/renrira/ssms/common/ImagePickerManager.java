package com.renrira.ssms.common;

import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;

import com.renrira.ssms.activityResultContracts.PickMultiplePicture;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Lets the user pick one or more pictures from the gallery and tells its observers which were
 * picked. It registers for the activity result on creation, so it must be created before the
 * activity is started (as a field or in onCreate).
 */
public class ImagePickerManager extends Observable {

    private final ActivityResultLauncher<Void> launcher;

    public ImagePickerManager(ComponentActivity activity) {
        launcher = activity.registerForActivityResult(new PickMultiplePicture(), uris -> {
            setChanged();
            notifyObservers(uris);
        });
    }

    /** Opens the system picker. */
    public void start() {
        launcher.launch(null);
    }

    public interface OnImagesPickedListener {
        void onImagesPicked(List<Uri> uris);
    }

    /** Hands the picked pictures' URIs to a listener. */
    public static class OnImagesPickedObserver implements Observer {

        private final OnImagesPickedListener listener;

        public OnImagesPickedObserver(OnImagesPickedListener listener) {
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void update(Observable observable, Object data) {
            listener.onImagesPicked((List<Uri>) data);
        }
    }
}
