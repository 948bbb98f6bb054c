/*
 * Builds one viewer page from its arguments: the title, the caption, whether captions show, and
 * the photo's asset path. If the shared ImageCache already holds the photo, the page uses it.
 * Otherwise the view is tagged with the path and an ImageLoadTask fills it in later. Caption
 * visibility is kept in the arguments bundle. So setCaptionsVisible works before the view exists,
 * and the state comes back when the fragment is restored.
 */
package com.mivorio.dev623845.app687896;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo viewer: the photo, with its title and caption. */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys. The bundle is the page's only state that outlives recreation, because
     * imageCache and captions are plain fields.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captions = view.findViewById(R.id.captions);
        // Not animated: a new page appears already in its state.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        // A page restored with its activity was not handed the cache; it takes the app's one.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String path = args.getString(ASSET_PATH);
        // The tag is set before loading, so a task that finishes later can tell that this view
        // still wants this path.
        photo.setTag(path);
        BitmapDrawable image = imageCache.loadDrawable(path, new ImageLoadTask(photo, path));
        if (image != null) {
            photo.setImageDrawable(image);
            // The tag is cleared on a hit, so a task already running for this path does not set
            // the drawable again.
            photo.setTag(null);
        }
        // The menu is registered on the activity, so a long press on the photo opens the
        // activity's context menu; the tests show "Set as wallpaper" and "Share".
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animated) {
        // Kept in the arguments, so the page comes back with it when it is recreated.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Before onCreateView runs, only the argument changes, and the view reads it when it is
        // created.
        if (captions == null)
            return;
        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animated)
            captions.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
}
