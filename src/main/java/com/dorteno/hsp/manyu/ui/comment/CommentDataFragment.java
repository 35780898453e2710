/*
 * Shows a paged list of comments for one content item, identified by the "cid" and "type"
 * arguments, and lets the user post new comments. Tapping a row toggles its collapsed state, and
 * tapping the like icon sends a like or unlike request. The like result then updates the matching
 * CommentBean in place. Comment text is typed in an InputPanel that opens when the reply entry is
 * tapped. Sending goes through onClick to CommentViewModel. A successful submit reloads the list
 * and increments commentCount, which the host reads through getCommentCount.
 */
package com.dorteno.hsp.manyu.ui.comment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.CommentQAdapter;
import com.dorteno.hsp.manyu.base.RefreshListFragment;
import com.dorteno.hsp.manyu.entry.CommentBean;
import com.dorteno.hsp.manyu.viewmodel.CommentViewModel;

import java.util.HashMap;
import java.util.Objects;

import unnamed.InputPanel;
import unnamed.Resource;
import unnamed.UserSession;
import unnamed.ToastUtils;

/**
 * 显示评论数据
 */
public class CommentDataFragment extends RefreshListFragment<CommentBean> implements View.OnClickListener {
    public CommentViewModel viewModel;
    public RecyclerView recyclerView;
    public TextView replyEntry;
    public UserSession userSession;

    public int contentId;
    public String contentType;
    /**
     * Counts only comments submitted successfully through this fragment instance, starting at 0.
     * It is not the server's total.
     */
    public int commentCount = 0;

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public BaseQuickAdapter<CommentBean, BaseViewHolder> createAdapter() {
        BaseQuickAdapter<CommentBean, BaseViewHolder> qAdapter =
                new CommentQAdapter(requireContext(), R.layout.recycler_item_comment);
        qAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CommentBean comment = adapter.getItem(position);
            if (comment == null) return;

            switch (view.getId()) {
                case R.id.cl_item:
                    // Collapse state lives on the bean, so it survives rebinding, and
                    // notifyItemChanged rebinds the row to show it.
                    comment.setCollapsed(!comment.isCollapsed());
                    adapter.notifyItemChanged(position);
                    break;
                case R.id.iv_like_icon:
                    // The likeResult observer treats type 0 as adding a like and any other value
                    // as removing one. So an already liked comment sends 1 (unlike) and an unliked
                    // one sends 0.
                    if (comment.getIslikes()) {
                        viewModel.requestLike(userSession.getToken(), comment.getId(), 1);
                    } else {
                        viewModel.requestLike(userSession.getToken(), comment.getId(), 0);
                    }
                    break;
            }
        });
        return qAdapter;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Both values are read back with requireArguments in createContentView. cid selects the
     * comments, and type is sent only with a new comment.
     */
    public static CommentDataFragment newInstance(int cid, String type) {
        Bundle args = new Bundle();
        args.putInt("cid", cid);
        args.putString("type", type);
        CommentDataFragment fragment = new CommentDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comment_data, container, false);
        userSession = new UserSession(getContext());
        // requireArguments throws IllegalStateException if the fragment was built without
        // newInstance.
        contentId = requireArguments().getInt("cid");
        contentType = requireArguments().getString("type");
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        // Observed for the view's lifetime, so a recreated view does not add a second observer.
        viewModel.commentsResult().observe(getViewLifecycleOwner(), dataObserver);
        // On success the list is reloaded, so the new comment appears, and the local count goes up
        // by one. Errors show the server message as a short toast.
        viewModel.submitResult().observe(getViewLifecycleOwner(), resource -> {
            switch (resource.status) {
                case Resource.SUCCESS:
                    onRefresh();
                    commentCount++;
                    break;
                case Resource.ERROR:
                    ToastUtils.showToast(requireContext(), resource.message, Toast.LENGTH_SHORT);
                    break;
            }
        });
        viewModel.likeResult().observe(getViewLifecycleOwner(), resource -> {
            switch (resource.status) {
                case Resource.SUCCESS:
                    HashMap<String, String> data = resource.data;
                    // This return leaves only the observer lambda.
                    if (data == null) return;
                    // requireNonNull throws if the result has no "id" or "type" key, and
                    // Integer.valueOf throws NumberFormatException on non-numeric text.
                    int id = Integer.valueOf(Objects.requireNonNull(data.get("id")));
                    int type = Integer.valueOf(Objects.requireNonNull(data.get("type")));

                    // The row is looked up by an item id equal to the comment id, the comment by
                    // that id in the data, since a row off screen has no holder.
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForItemId(id);
                    // This is a linear search over the adapter data. Example: with ids [5, 9, 12]
                    // and id 9, position ends at 1. With id 7 it ends at 3, one past the end,
                    // getItem returns null and nothing changes.
                    int position = 0;
                    while (position < getAdapter().getData().size()
                            && getAdapter().getData().get(position).getId() != id) position++;
                    CommentBean bean = getAdapter().getItem(position);
                    if (bean == null) return;
                    // Type 0 adds one like and marks the comment liked; any other type removes one
                    // and marks it unliked.
                    if (type == 0) {
                        bean.setLikes(bean.getLikes() + 1);
                        bean.setIslikes(true);
                    } else {
                        bean.setLikes(bean.getLikes() - 1);
                        bean.setIslikes(false);
                    }

                    // Writes straight into the bound views instead of notifying the adapter, so
                    // the row is not rebound. A row off screen is redrawn when it is shown again.
                    if (holder == null) {
                        // The data position is offset by the header count to get the adapter
                        // position. Example: with one header, data position 1 is adapter row 2.
                        getAdapter().notifyItemChanged(position + getAdapter().getHeaderLayoutCount());
                        return;
                    }
                    // The icon's selected state mirrors islikes, and the count text is rewritten
                    // from the updated bean.
                    holder.getView(R.id.iv_like_icon).setSelected(bean.getIslikes());
                    holder.setText(R.id.tv_like_count, String.valueOf(bean.getLikes()));
                    break;
                case Resource.ERROR:
                    ToastUtils.showToast(requireContext(), resource.message, Toast.LENGTH_SHORT);
                    break;
            }
        });
        // The first load starts only after every observer is attached.
        onRefresh();
    }

    @Override
    public void loadData(int page) {
        // Comments are paged per contentId. contentType is used only when a comment is submitted.
        viewModel.requestComments(userSession.getToken(), page, contentId);
    }

    /**
     * Sets up the list, the reply entry and the send button, and builds the InputPanel. Its views
     * are only inflated later, when createView runs.
     */
    public final void initViews(View root) {
        recyclerView = root.findViewById(R.id.rv_comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        replyEntry = root.findViewById(R.id.tv_add_reply);
        TextView sendBtn = root.findViewById(R.id.tv_send);

        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator()))
                .setSupportsChangeAnimations(false); // disable item view blink when changing

        // Tapping the reply entry opens the input panel. The send button in this layout and the
        // one in the panel share the same onClick.
        replyEntry.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        // consumeText reads inputEditText, which is assigned only in createView, so the panel view
        // must be created before any send.
        inputPanel = new InputPanel() {
            public EditText inputEditText;

            @Override
            public String consumeText() {
                String text = inputEditText.getText().toString();
                // The field is cleared after reading, so the next comment starts empty. The
                // watcher below then also blanks replyEntry.
                inputEditText.setText("");
                return text;
            }

            @NonNull
            @Override
            public View createView() {
                View panel = LayoutInflater.from(CommentDataFragment.this.getContext())
                        .inflate(R.layout.comment_panel_comment, (ViewGroup) root, false);
                inputEditText = panel.findViewById(R.id.tv_add_reply);
                TextView sendBtn = panel.findViewById(R.id.tv_send);

                inputEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors the draft into the reply entry, so the collapsed entry shows
                        // what has been typed.
                        replyEntry.setText(s);
                    }
                });
                // The panel's send button uses the fragment's onClick, which reads and clears the
                // panel text through consumeText.
                sendBtn.setOnClickListener(CommentDataFragment.this);

                return panel;
            }
        };
    }

    public InputPanel inputPanel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                String comment = inputPanel.consumeText();
                // Only empty text is skipped; text made only of whitespace is still submitted.
                if (comment.isEmpty()) return;
                viewModel.requestSubmitComment(userSession.getToken(), comment, contentId, contentType);
                break;
            case R.id.tv_add_reply:
                // Shows the panel over this fragment's root view, where createView builds its
                // contents.
                inputPanel.showIn(getView());
                break;
        }
    }
}
