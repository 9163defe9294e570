// Stand-in for carouselview's ImageListener (not served by any registry here): fills the image of one page.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {

    void setImageForPosition(int position, ImageView imageView);
}
