/*
 * Displays one News item passed as the "news" parcelable extra: its date, its subject (also used
 * as the toolbar title), an HTML description and an attachment image loaded with Glide. Views are
 * filled in onPostCreate, after onCreate has set the layout. Without the extra they keep their
 * layout content and the toolbar title stays empty.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.News;
import com.renrira.ssms.util.Util;

public class NewsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setupToolbar("", null, true);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView dateView = findViewById(R.id.date);
        TextView subject = findViewById(R.id.subject);
        TextView description = findViewById(R.id.description);
        ImageView imageView = findViewById(R.id.image);

        if (getIntent().hasExtra("news")) {
            final News news = getIntent().getParcelableExtra("news");
            // A null date shows as empty text. Otherwise the stored string is parsed and
            // reformatted as day, short month name and four-digit year.
            dateView.setText(news.getDate() != null? Util.formatDate(Util.convertToDate(news.getDate()), "dd MMM yyyy"): "");
            subject.setText(news.getSubject());
            setToolbarTitle(news.getSubject());
            // The description is parsed as HTML markup and shown with its formatting; a null
            // description shows as empty.
            description.setText(news.getDescription() != null? Html.fromHtml(news.getDescription()): "");
            String attachment = news.getAttachment();
            Glide.with(getApplicationContext())
                    .load(attachment)
                    .placeholder(R.drawable.no_thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);

            // Tapping opens the full-screen viewer only for a non-empty attachment. It passes the
            // URL as "image" and the subject as "imageInfo", the extra keys ProfilePictureActivity
            // reads.
            if (attachment != null && attachment.length() > 0) {
                imageView.setOnClickListener(v -> {
                    Intent intent = new Intent(NewsDetailActivity.this, ProfilePictureActivity.class);
                    intent.putExtra("image", attachment);
                    intent.putExtra("imageInfo", news.getSubject());
                    startActivity(intent);
                });
            }
        }
    }
}
