/*
 * One pager page: Glide loads the image string from the fragment's arguments into a zoomable
 * ImageViewTouch. The root view's transition name is set to that string, matching the name the
 * activity returns on back. When the load finishes, whether it succeeds or fails, the host's
 * postponed enter transition is started. A single tap resets the zoom and runs the activity's back
 * handling, and pausing the page resets the zoom too.
 */
package com.dorteno.hsp.manyu.ui.preview.img;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

@SuppressWarnings(value = {"ConstantConditions"})
public class PreviewImgItemFragment extends BaseFragment {
    public ImageViewTouch imageView;

    // The string is stored under "img_url" in the arguments, which the framework restores when it
    // recreates the fragment.
    public static PreviewImgItemFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("img_url", url);
        PreviewImgItemFragment f = new PreviewImgItemFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_preview_img_item, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing happens as the pager moves away from this page, so a returning page starts at
        // normal scale.
        imageView.resetMatrix();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments nothing is bound: no transition name, no tap listener and no image
        // load.
        if (bundle == null) {
            return;
        }
        String imgUrl = bundle.getString("img_url");
        imageView = view.findViewById(R.id.img_preview);
        // The transition name is the image string itself, which is how the activity's enter
        // callback and the launcher's exit callback find the same image.
        view.setTransitionName(imgUrl);
        imageView.setSingleTapListener(() -> {
            // Zoom is reset before back handling, so the exit transition starts from the unzoomed
            // image; onBackPressed then returns the current page's string as the result.
            imageView.resetMatrix();
            requireActivity().onBackPressed();
        });

        RequestBuilder<Drawable> request = Glide.with(imageView).load(imgUrl);
        request.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(
                    @Nullable GlideException e,
                    Object o,
                    Target<Drawable> target,
                    boolean b
            ) {
                // A failed load also ends the postponed enter transition, or the preview stays
                // blank.
                if (getActivity() != null) getActivity().supportStartPostponedEnterTransition();
                // Returning false lets Glide go on with its normal handling of the target after a
                // failure.
                return false;
            }

            @Override
            public boolean onResourceReady(
                    Drawable resource,
                    Object model,
                    Target<Drawable> target,
                    DataSource dataSource,
                    boolean isFirstResource
            ) {
                // Every page that finishes loading posts this, including neighbours the pager
                // builds ahead of time. A fragment detached before the 100 ms delay elapses has
                // no activity left to start.
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> {
                                    if (getActivity() != null) getActivity().supportStartPostponedEnterTransition();
                                },
                                100
                        );
                // Returning false lets Glide put the drawable into imageView as usual; the
                // listener only adds the transition start.
                return false;
            }
        });
        // The listener is attached before into(), which starts the load, so no callback is missed.
        request.into(imageView);
    }

}
