/*
 * Opens the image pager with a shared-element transition and, on return, points the transition at
 * whichever image the pager ended on. startPreview stores the tapped view's transition name and
 * launches PreviewImgActivity with the image list and start index. onActivityReenter replaces that
 * name with the string the pager sends back. The exit callback registered in onCreate then pairs
 * the stored name with the view that subclasses return from findSharedView.
 */
package com.dorteno.hsp.manyu.ui.preview.img;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;

import com.dorteno.hsp.manyu.base.ShareActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PrePreviewActivity extends ShareActivity {
    public String transitionName = "";

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    /**
     * findSharedView
     *
     * @param transitionName transitionName
     * @return View
     */
    public abstract View findSharedView(String transitionName);

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only an OK result with data changes the name; otherwise the name stored by startPreview
        // stays in place for the return transition.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The pager returns its current page's image string here, so after swiping from
                // image 0 to image 3 the exit side maps image 3's name rather than the tapped one.
                transitionName = data.getStringExtra("translation_name");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered once at creation, so it is already in place before any
        // preview is started or any return happens.
        setExitSharedElementCallback(sharedElementCallback);
    }

    /**
     * startPreview
     *
     * @param imgs      images
     * @param sharedBtn view
     * @param position  position
     */
    public void startPreview(ArrayList<String> imgs, View sharedBtn, int position) {
        String targetName = sharedBtn.getTransitionName();
        // A view with no transition name launches nothing, because no shared element could be
        // matched on either side.
        if (targetName != null && !targetName.isEmpty()) {
            setTransitionName(targetName);

            ActivityOptionsCompat activityOptions =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this);

            Intent intent = new Intent(this, PreviewImgActivity.class);
            intent.putStringArrayListExtra("imgs", imgs);
            intent.putExtra("position", position);
            startActivity(intent, activityOptions.toBundle());
        }
    }

    public final SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // Clearing both collections makes the transition carry exactly one element: the
            // current transitionName mapped to the subclass's view for that name.
            sharedElements.clear();
            names.clear();
            names.add(transitionName);
            sharedElements.put(transitionName, findSharedView(transitionName));
        }
    };
}
