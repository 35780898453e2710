/*
 * Binds CommentBean rows: avatar, nickname, time, text and like count, plus an optional reply
 * line. The reply line starts with the app name in the primary colour, followed by the reply
 * prefix and the feedback text. The strings and colour are read once in the constructor and reused
 * for every row. Taps on the like icon and the reply view are reported as child clicks, and stable
 * ids come from the comment id.
 */
package com.dorteno.hsp.manyu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.entry.CommentBean;

import com.bumptech.glide.Glide;

public class CommentQAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    // 应用名称
    public String appName;
    // 回复的前缀
    public String replyPrefix;
    // 高亮
    public int highlightColor;

    public CommentQAdapter(Context context, int layoutResId) {
        super(layoutResId);
        // Stable ids let RecyclerView match rows across data changes, so getItemId must return the
        // same id for the same comment.
        setHasStableIds(true);
        appName = context.getString(R.string.app_name);
        replyPrefix = context.getString(R.string.text_reply_prefix);
        highlightColor = context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentBean item) {

        Glide.with(helper.itemView).load(item.getHead_url()).placeholder(R.mipmap.img_avatar_default).error(R.mipmap.img_avatar_default).into(((ImageView) helper.getView(R.id.user_avatar)));
        helper.setText(R.id.user_nickname, item.getNickname());
        helper.setText(R.id.tv_comment_time, item.getCreatedtime());
        helper.setText(R.id.tv_comment_content, item.getDetails());
        helper.setText(R.id.tv_like_count, String.valueOf(item.getLikes()));

        // 设置回复内容
        String feedback = item.getCustomerFeedback();
        TextView replyTv = helper.getView(R.id.cl_item);
        if (!TextUtils.isEmpty(feedback)) {
            replyTv.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(appName);
            // The span covers only the app name because it is set before the prefix and feedback
            // are appended. With SPAN_EXCLUSIVE_EXCLUSIVE, text appended after it stays
            // uncoloured.
            ssb.setSpan(new ForegroundColorSpan(highlightColor), 0,
                    ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(replyPrefix);
            ssb.append(feedback);
            helper.setVisible(R.id.cl_item, true);
            // Collapsed shows one line ending in an ellipsis, and expanded lifts the line limit.
            if (item.isCollapsed()) {
                replyTv.setMaxLines(1);
                replyTv.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                replyTv.setMaxLines(Integer.MAX_VALUE);
            }
            replyTv.setText(ssb);
        } else {
            replyTv.setVisibility(View.GONE);
        }
        // 设置点赞
        ImageView image = helper.getView(R.id.iv_like_icon);
        image.setSelected(item.getIslikes());
        // 设置点击事件
        helper.addOnClickListener(R.id.iv_like_icon, R.id.cl_item);
    }

    @Override
    public long getItemId(int position) {
        CommentBean item = getItem(position);
        // A position with no item yields NO_ID.
        return item != null ? item.getId() : RecyclerView.NO_ID;
    }

}
