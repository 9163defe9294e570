/*
 * Shows one image full screen with a caption. The image comes either from a local "image_uri" Uri
 * extra or from a remote "image" URL, and "imageInfo" supplies the caption. A local Uri is set
 * directly and the progress view is hidden at once. A URL is loaded with Glide, whose listener
 * hides the progress view when loading ends. The status bar is made translucent, and scale
 * animations are applied on open.
 */
package com.renrira.ssms;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renrira.ssms.base.BaseActivity;

public class ProfilePictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture);
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_scale);
        setStatusBarTranslucent(true);

        final ImageView imageView = findViewById(R.id.gallery_image);
        if (getIntent().hasExtra("image_uri")) {
            findViewById(R.id.progress).setVisibility(View.GONE);
            // "image_uri" takes precedence; when it is present, any "image" URL is ignored.
            imageView.setImageURI((Uri) getIntent().getParcelableExtra("image_uri"));
        }
        else {
            String imageURL = getIntent().getStringExtra("image");
            Glide.with(getApplicationContext())
                    .load(imageURL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            // Returning false from both listener methods lets Glide continue its
                            // default handling, so on success Glide sets the drawable on the
                            // ImageView itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        }

        // A missing "imageInfo" extra gives null, which a TextView shows as empty text.
        String imageInfo = getIntent().getStringExtra("imageInfo");
        ((TextView) findViewById(R.id.image_name_id)).setText(imageInfo);
    }

    /**
     * True adds FLAG_TRANSLUCENT_STATUS so content can draw under the status bar; false clears it.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button acts like back and then finishes the activity explicitly.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
