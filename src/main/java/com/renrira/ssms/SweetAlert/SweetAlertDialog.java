/*
 * Shows an alert dialog whose layout carries an optional image: the layout comes from getLayout(),
 * the image view is looked up in mDialog once at construction, and setCustomImage and
 * setImageVisibility only toggle and fill that one view.
 */
package com.renrira.ssms.SweetAlert;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;

public class SweetAlertDialog extends AbstractSweetAlertDialog {

    private ImageView imageView;
    private final Context context;

    public SweetAlertDialog(Context context) {
        super(context);
        this.context = context;
        imageView = mDialog.findViewById(R.id.custom_image);
    }

    /**
     * Set a custom image resource.
     *
     * @param imageResource Image resource.
     * @return This SweetAlertDialog for chaining methods.
     */
    @Override
    public SweetAlertDialog setCustomImage(int imageResource) {
        imageView.setVisibility(View.VISIBLE);
        // Glide is given the application context, so the request is not tied to the activity
        // lifecycle, and dontAnimate shows the image without a fade-in.
        Glide
                .with(context.getApplicationContext())
                .load(imageResource)
                .dontAnimate()
                .into(imageView);

        return this;
    }

    public void setImageVisibility(boolean enable) {
        // GONE rather than INVISIBLE, so a hidden image frees its layout space.
        imageView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sweet_alert;
    }

}
