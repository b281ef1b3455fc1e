/*
 * Callback handed to ImageLoader.load that puts a finished drawable on its ImageView, keeping the
 * path it was made for to compare with the view's tag.
 */
package com.mivorio.dev745235.app892683;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image only while the view's tag still names its path, so a recycled view never
 * shows an image that was meant for an earlier position.
 */
public class ImageLoadTask implements ImageLoader.LoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable bitmap) {
        // A null tag never equals the path, so clearing the tag also drops the result.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(bitmap);
        }
    }
}
