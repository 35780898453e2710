/*
 * Shows one cartoon entry, opened through a data URI whose query carries an integer id and an
 * optional inner flag. onCreate parses the URI, initViews finds and wires the views, and
 * initViewModels registers observers before asking IPViewModel for the entry. Only a successful
 * detail result sets ipBean and runs bindData; the collect, comment and share handlers in onClick
 * then read and adjust that same ipBean. An empty session token counts as signed out and sends
 * collect, comment and contact taps to the login screen. The share count flows through the
 * class-wide ShareStatusViewModel source, which is reset here, filled from the entry and updated
 * after a share is reported.
 */
package com.dorteno.hsp.manyu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.ImgDetailQAdapter;
import com.dorteno.hsp.manyu.entry.IPBean;
import com.dorteno.hsp.manyu.ui.login.LoginAndRegActivity;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.preview.img.PrePreviewActivity;
import com.dorteno.hsp.manyu.viewmodel.CollectViewModel;
import com.dorteno.hsp.manyu.viewmodel.IPViewModel;
import com.dorteno.hsp.manyu.viewmodel.ShareStatusViewModel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiManager;
import unnamed.Resource;
import unnamed.ShareReportCallback;
import com.bumptech.glide.Glide;
import unnamed.UserSession;
import unnamed.ShareUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

public class CartoonDetailActivity extends PrePreviewActivity implements View.OnClickListener {

    public IPViewModel ipViewModel;
    public CollectViewModel collectViewModel;
    public ShareStatusViewModel shareStatusViewModel;
    public ImageView coverImage;
    public TextView[] themeTags;
    public TextView titleView;
    public TextView collectCountView;
    public ImageView clickIcon;
    public TextView clickCountView;
    public View clickContainer;
    public TextView languageView;
    public TextView nationView;
    public TextView ageTypeView;
    public TextView createdAtView;
    public TextView detailsView;
    public TextView stagePhotosLabel;
    public TextView collectionCountView;
    public TextView commentCountView;
    public ImageView collectButton;
    public TextView shareCountView;
    public RecyclerView stagePhotosList;
    /**
     * The loaded entry. It is null until the detail request succeeds and stays null if it fails.
     * The collect, cancel and comment paths change its counters in place, so the labels are
     * redrawn without a reload.
     */
    public IPBean ipBean;
    public UserSession userSession;
    /**
     * Parsed from the URI's id parameter in onCreate and sent with the detail, collect and comment
     * requests.
     */
    public int contentId;
    /**
     * Set from the URI's inner parameter; onBackPressed uses it to choose between the normal back
     * step and opening the main screen.
     */
    public boolean isInner;
    /**
     * Raw query string of the opening URI, for example id=12&inner=true. It is appended to the
     * share page address so a shared link carries the same parameters.
     */
    public String query;
    public TextView durationView;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.liner_collect_button:
                // An empty token means no one is signed in, so the login screen opens instead of a
                // request being sent. The comment and contact cases use the same check.
                if (userSession.getToken().isEmpty()) {
                    startActivity(new Intent(this, LoginAndRegActivity.class));
                    break;
                }
                // Before the detail has loaded, or after it failed, there is no entry to count on.
                if (ipBean == null) break;
                // The button's selected state mirrors whether the entry is collected: bindData
                // sets it and the result observers flip it, so a tap toggles it. This screen
                // passes 0 as the last argument where the comic screen passes 1.
                if (collectButton.isSelected()) {
                    collectViewModel.requestCancelCollect(userSession.getToken(), contentId, 0);
                } else {
                    collectViewModel.requestCollect(userSession.getToken(), contentId, 0);
                }
                break;
            case R.id.liner_comment_button:
                if (userSession.getToken().isEmpty()) {
                    startActivity(new Intent(this, LoginAndRegActivity.class));
                    break;
                }
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("cid", contentId);
                intent.putExtra("type", getString(R.string.cartoon));
                // Request code 291 is matched in onActivityResult, where newly posted comments are
                // added to the count.
                startActivityForResult(intent, 291);
                break;
            case R.id.iv_cover:
                if (ipBean == null) break;
                ArrayList<String> urls = new ArrayList<>();
                // The preview gets a one-item list holding the cover address and starts at index
                // 0, with the cover view as the shared element.
                urls.add(ipBean.getVideourlimage());
                startPreview(urls, coverImage, 0);
                break;
            case R.id.liner_share_button:
                // The share targets read the loaded entry.
                if (ipBean == null) break;
                showShareDialog();
                break;
            case R.id.txt_contact_us:
                if (userSession.getToken().isEmpty()) {
                    startActivity(new Intent(this, LoginAndRegActivity.class));
                    break;
                }
                Intent contactIntent = new Intent(this, ContactUsActivity.class);
                contactIntent.putExtra("type", getString(R.string.cartoon));
                startActivity(contactIntent);
                break;
            case R.id.iv_weibo:
                // Each share target sends the title, the cover image and the share page address
                // with the opening query attached, then closes the share dialog.
                ShareUtils.shareToWeibo(weiboShareHandler, ipBean.getTitle(), ipBean.getVideourlimage(), shareUrl + query);
                shareDialog.dismiss();
                break;
            case R.id.iv_qq:
                ShareUtils.shareToQQ(this, shareApi, ipBean.getTitle(), "", shareUrl + query, ipBean.getVideourlimage(), resultListener);
                shareDialog.dismiss();
                break;
            case R.id.iv_wechat:
                ShareUtils.shareToWechat(ipBean.getTitle(), "", shareUrl + query, ipBean.getVideourlimage(), SendMessageToWX.Req.WXSceneSession, 1, ipBean.getId());
                shareDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cartoon_detail);

        // Without a data URI, or later without an id, the screen finishes at once and registers no
        // listeners or requests.
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        query = uri.getQuery();
        String id = uri.getQueryParameter("id");
        // A missing inner gives false, and so do "false" and "0". Any other value gives true, so
        // inner=1 counts as inner.
        isInner = uri.getBooleanQueryParameter("inner", false);
        if (id == null) {
            finish();
            return;
        }
        // The id must be a plain decimal integer; anything else closes the screen, as a missing
        // id does.
        try {
            contentId = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            finish();
            return;
        }
        // The session must exist before initViewModels, which sends its token with the detail
        // request.
        userSession = new UserSession(this);
        initViews();
        initViewModels();
    }

    public final void initViews() {
        ImageView backButton = findViewById(R.id.iv_back);
        coverImage = findViewById(R.id.iv_cover);
        // The three theme views are kept in an array so bindData can fill them by index.
        themeTags = new TextView[3];
        TextView themeTag1 = findViewById(R.id.txt_theme_1);
        TextView themeTag2 = findViewById(R.id.txt_theme_2);
        TextView themeTag3 = findViewById(R.id.txt_theme_3);
        themeTags[0] = themeTag1;
        themeTags[1] = themeTag2;
        themeTags[2] = themeTag3;
        titleView = findViewById(R.id.txt_title);
        clickIcon = findViewById(R.id.iv_click_icon);
        collectCountView = findViewById(R.id.txt_collect_top);
        durationView = findViewById(R.id.txt_duration);
        clickCountView = findViewById(R.id.txt_click);
        clickContainer = findViewById(R.id.pg_click_container);
        languageView = findViewById(R.id.txt_language);
        nationView = findViewById(R.id.txt_nation);
        ageTypeView = findViewById(R.id.txt_age_type);
        createdAtView = findViewById(R.id.txt_created_at);
        detailsView = findViewById(R.id.txt_detials);
        stagePhotosLabel = findViewById(R.id.txt_stage_photos_label);
        stagePhotosList = findViewById(R.id.recycler_stage_photos);
        collectionCountView = findViewById(R.id.txt_collection_count);
        commentCountView = findViewById(R.id.txt_comment_count);
        shareCountView = findViewById(R.id.txt_share_count);
        collectButton = findViewById(R.id.liner_collect_button);
        TextView contactUsButton = findViewById(R.id.txt_contact_us);
        View collectLayout = findViewById(R.id.layout_collect);
        View commentButton = findViewById(R.id.liner_comment_button);
        View shareButton = findViewById(R.id.liner_share_button);
        View toolBar = findViewById(R.id.tool_bar);
        // Pads the toolbar by the status bar height so its content sits below the status bar.
        toolBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        contactUsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        stagePhotosList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ImgDetailQAdapter adapter = new ImgDetailQAdapter(R.layout.item_stage_photo);
        stagePhotosList.setAdapter(adapter);
        // Tapping a photo's child view opens the preview over the adapter's whole photo list,
        // starting at the tapped position, with the tapped view as the shared element.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            startPreview((ArrayList<String>) quickAdapter.getData(), view, position);
        });
    }

    public final void initViewModels() {
        collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        shareStatusViewModel = ViewModelProviders.of(this).get(ShareStatusViewModel.class);
        ipViewModel = ViewModelProviders.of(this).get(IPViewModel.class);
        // Success selects the button and adds one to the local collection count instead of
        // refetching, so 41 becomes 42. An error shows its message as a toast.
        collectViewModel.collectResult().observe(this, result -> {
            if (result.status == Resource.SUCCESS) {
                collectButton.setSelected(true);
                ipBean.setCollection(ipBean.getCollection() + 1);
                collectionCountView.setText(String.valueOf(ipBean.getCollection()));
            } else if(result.status == Resource.ERROR) {
                ToastUtils.showToast(this, result.message, Toast.LENGTH_SHORT);
            }
        });
        // This mirrors the collect observer: on success it deselects the button and subtracts one,
        // so 42 goes back to 41.
        collectViewModel.cancelResult().observe(this, result -> {
            if (result.status == Resource.SUCCESS) {
                collectButton.setSelected(false);
                ipBean.setCollection(ipBean.getCollection() - 1);
                collectionCountView.setText(String.valueOf(ipBean.getCollection()));
            } else if(result.status == Resource.ERROR) {
                ToastUtils.showToast(this, result.message, Toast.LENGTH_SHORT);
            }
        });
        // Clears any count an earlier screen left in the class-wide source. The value -1 means no
        // count yet, and the observer below shows an empty label for any negative value.
        ShareStatusViewModel.statusSource.setValue(-1);
        shareStatusViewModel.status.observe(this, status -> {
            shareCountView.setText(status < 0 ? "" : String.valueOf(status));
        });
        // On success the entry is stored and drawn. The result returned to the caller carries the
        // position this screen was opened with (-1 if none) and the entry's click count. On error
        // the caller gets RESULT_CANCELED and the message is toasted.
        ipViewModel.detailResult().observe(this, result -> {
            if (result.status == Resource.SUCCESS) {
                ipBean = result.data;
                bindData();
                Intent data = new Intent();
                data.putExtra("position", getIntent().getIntExtra("position", -1));
                data.putExtra("click", ipBean.getClick());
                setResult(RESULT_OK, data);
            } else if(result.status == Resource.ERROR) {
                setResult(RESULT_CANCELED);
                ToastUtils.showToast(this, result.message, Toast.LENGTH_SHORT);
            }
        });
        // The request is sent after every observer above is registered.
        ipViewModel.requestIpDetail(contentId, userSession.getToken());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the comment screen started with code 291 are handled. Their new_count
        // is added to the local count, so 7 plus 2 shows 9.
        if (requestCode == 291 && resultCode == RESULT_OK) {
            // A null result intent, or no loaded entry, is ignored. A missing "new_count" adds 0.
            if (data == null || ipBean == null) return;
            int newComment = data.getIntExtra("new_count", 0);
            ipBean.setComment(ipBean.getComment() + newComment);
            commentCountView.setText(String.valueOf(ipBean.getComment()));
        }
    }

    /**
     * Called only from the detail observer after success, so ipBean is non-null throughout.
     */
    public final void bindData() {
        Glide.with(this).load(ipBean.getVideourlimage())
                .placeholder(R.mipmap.img_ip_default)
                .error(R.mipmap.img_ip_default)
                .into(coverImage);
        // The cover's transition name is its image address, which findSharedView compares to find
        // the view for the shared-element transition.
        coverImage.setTransitionName(ipBean.getVideourlimage());
        List<String> tags = ipBean.getThemes();
        if (tags != null) {
            // At most three tags are shown. Five tags fill all three views and drop the rest; two
            // tags fill the first two views and leave the third untouched.
            int count = Math.min(3, tags.size());
            for (int i = 0; i < count; i++) {
                themeTags[i].setVisibility(View.VISIBLE);
                themeTags[i].setText(tags.get(i));
            }
        }
        titleView.setText(ipBean.getTitle());
        // Each label is built as prefix resource, then number, then suffix resource. The duration
        // label below follows the same pattern.
        String text1 = getString(R.string.text_collect_prefix) + ipBean.getCollect() + getString(R.string.text_collect_suffix);
        collectCountView.setText(text1);
        String text2 = getString(R.string.text_duration_prefix) + ipBean.getTimelong() + getString(R.string.text_duration_suffix);
        durationView.setText(text2);
        clickIcon.setVisibility(View.VISIBLE);
        // Shows one less than the click count the entry reports, so 10 shows 9. The unreduced
        // value is the one passed back to the caller in the detail observer.
        clickCountView.setText(String.valueOf(ipBean.getClick() - 1));
        clickContainer.setVisibility(View.VISIBLE);
        languageView.setText(ipBean.getLanguage());
        nationView.setText(ipBean.getNation());
        ageTypeView.setText(ipBean.getAgetype());
        createdAtView.setText(ipBean.getCreated_at());
        // Details arrive as HTML and are shown as styled text in compact mode.
        detailsView.setText(HtmlCompat.fromHtml(ipBean.getDetails(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        collectionCountView.setText(String.valueOf(ipBean.getCollection()));
        commentCountView.setText(String.valueOf(ipBean.getComment()));
        // Publishes the entry's share count to the class-wide source; the observer registered in
        // initViewModels writes it into the share label.
        ShareStatusViewModel.statusSource.setValue(ipBean.getTranspond());
        collectButton.setSelected(ipBean.getIsCollect());
        List<String> photos = ipBean.getStagephotos();
        // The label and the list are made visible only when there is at least one stage photo;
        // otherwise they keep their layout visibility.
        if (photos != null && photos.size() > 0) {
            stagePhotosLabel.setVisibility(View.VISIBLE);
            stagePhotosList.setVisibility(View.VISIBLE);
            ((BaseQuickAdapter)stagePhotosList.getAdapter()).setNewData(photos);
        }
    }

    @Override
    public void onShareCompleted() {
        // Reports a finished share for this item. ShareReportCallback hands the new share count to the
        // class-wide status source.
        ApiManager.getInstance().getApi()
                .updateTranspond(userSession.getToken(), 1, ipBean.getId(), Locale.getDefault().getLanguage())
                .enqueue(new ShareReportCallback());
    }

    @Override
    public View findSharedView(String name) {
        // Maps a transition name back to its view. The cover is checked first, then the first
        // child of each stage-photo card currently attached to the list. It returns null when
        // nothing matches.
        if (name.equals(coverImage.getTransitionName())) return coverImage;
        for(int i = 0; i < stagePhotosList.getChildCount(); i++) {
            View holderView = ((CardView)stagePhotosList.getChildAt(i)).getChildAt(0);
            if (name.equals(holderView.getTransitionName())) return holderView;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // When the screen was not opened as inner, back starts the main screen and then closes
        // this one, instead of returning to whatever was underneath.
        if (!isInner) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else super.onBackPressed();
    }

    /**
     * Share page address ending in '?'. The opening query is appended directly, giving
     * page?id=12&inner=true.
     */
    public String shareUrl = "http://share.example/special/cartoon.html?";
}
