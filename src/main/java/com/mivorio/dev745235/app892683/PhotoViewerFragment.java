/*
 * Builds one viewer page from its argument Bundle: newInstance stores the text, path and caption
 * flag there and hands the loader over directly. onCreateView reads them back, shows the photo
 * from the loader or through ImageLoadTask, and registers it for the activity's context menu.
 * setCaptionVisible works before or after the view exists.
 */
package com.mivorio.dev745235.app892683;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. The photo is registered for
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys: all page state lives in the Bundle, which the FragmentManager keeps when it
     * recreates the page.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    /**
     * Kept in the arguments, so a page that the FragmentManager restores shows the caption state
     * it had.
     */
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The loader sits on the instance, not in the Bundle, so it lasts only as long as this
        // object.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the FragmentManager is made without newInstance, so it has no loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.create(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before load because the ImageLoadTask callback shows its image only while
        // the tag still equals assetPath.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.load(assetPath, new ImageLoadTask(photo, assetPath));
        // A non-null result is shown at once; a later result can only arrive through that
        // callback.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // Registering through the activity sends a long press on the photo to the activity's
        // context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // The flag is stored first, so it holds even with no view yet and onCreateView applies it
        // when the view is made.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView == null) {
            // captionView is null until onCreateView has run.
            return;
        }
        if (animate) {
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
