/*
 * Builds the view of one alert page. It inflates the banner layout and loads the alert's url as an
 * image. The image, title and message are each hidden when their value is empty.
 */
package com.renrira.ssms.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Alert;

/**
 * One page of the alerts dialog that shows the alert's title, its message and, where the alert has a url, its image banner.
 */
public class BannerViewPage {

    private final AppCompatActivity mContext;
    private final Alert alert;

    /**
     * Package-private, so only code in this package can create pages.
     */
    BannerViewPage(AppCompatActivity context, Alert alert) {
        mContext = context;
        this.alert = alert;
    }

    public View getView(ViewGroup container) {
        // attachToRoot is false: the caller adds the returned view to the container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.notification_banner_item, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        TextView titleView = view.findViewById(R.id.title);
        TextView messageView = view.findViewById(R.id.message);

        imageView.setVisibility(TextUtils.isEmpty(alert.getUrl()) ? View.GONE : View.VISIBLE);
        // The load is bound to the application context, so it is not tied to this activity's
        // lifecycle.
        Glide.with(mContext.getApplicationContext())
                .load(alert.getUrl())
                .into(imageView);

        titleView.setText(alert.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(alert.getTitle()) ? View.GONE : View.VISIBLE);
        messageView.setText(alert.getMessage());
        messageView.setVisibility(TextUtils.isEmpty(alert.getMessage()) ? View.GONE : View.VISIBLE);
        return view;
    }
}
