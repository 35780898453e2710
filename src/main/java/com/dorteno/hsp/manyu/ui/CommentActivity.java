/*
 * Hosts a comment list fragment for one piece of content and reports the fragment's comment count
 * back to the caller when the user leaves. onCreate reads the content id and type from the intent,
 * then showCommentFragment places a CommentDataFragment in the container under its class name as
 * tag. setResultCount later looks the fragment up by that same tag, so the two must keep using the
 * same tag. Both exits, the back key and the back icon, set the result before the activity
 * finishes.
 */
package com.dorteno.hsp.manyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseActivity;
import com.dorteno.hsp.manyu.ui.comment.CommentDataFragment;

import unnamed.StatusBarUtils;

/**
 * 跟帖评论页面的Activity
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Content id from the "cid" extra; -1 when the extra is absent.
     */
    public int contentId;
    public String contentType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        contentId=getIntent().getIntExtra("cid",-1);
        contentType=getIntent().getStringExtra("type");
        showCommentFragment();
    }

    /**
     * 初始化界面
     */
    public final void showCommentFragment() {
        ImageView back = findViewById(R.id.iv_back);
        View statusSpace = findViewById(R.id.space_status);

        statusSpace.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        back.setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = CommentDataFragment.class.getName();
        // replace rather than add, so calling this again leaves a single fragment in the container
        // under the tag.
        fragmentManager.beginTransaction()
                .replace(R.id.rl_container,CommentDataFragment.newInstance( contentId, contentType), tag)
                .commit();
    }

    /**
     * 将新的评论数作为结果返回
     */
    public final void setResultCount() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CommentDataFragment fragment = (CommentDataFragment)
                fragmentManager.findFragmentByTag(CommentDataFragment.class.getName());
        // When the fragment is not found, no result is set here and the caller gets whatever
        // result was set earlier.
        if (fragment != null) {
            Intent data = new Intent();
            data.putExtra("new_count", fragment.getCommentCount());
            setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set first so it is already in place when the back handling finishes the
        // activity.
        setResultCount();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            setResultCount();
            finish();
        }
    }

}
