package com.dorteno.hsp.manyu.customview.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorteno.hsp.manyu.R;

import java.util.Objects;

/**
 * 弹出层底部弹出的 dialog
 */
public class BottomDialog extends DialogFragment {

    public Builder builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the builder field across configuration changes. A fragment
        // restored after process death has no builder and falls back to the default dialog.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Returns the same AlertDialog the Builder created, not a new one each time. A dialog
        // recreated after a configuration change gets the default dialog instead, since the
        // builder's one belongs to the destroyed activity.
        if (builder != null && savedInstanceState == null) {
            return builder.dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    /** Used when the system restores the fragment. */
    public BottomDialog() {
    }

    public BottomDialog(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {

        public AlertDialog dialog;
        public FrameLayout contentContainer;

        /**
         * 1. 创建 AlertDialog$Builder(context, R.style.Dialog)
         * 2. 初始化视图
         * 3. 创建dialog，并设置
         * @param context
         */
        public Builder(Context context) {
            // The dialog is created right away with the bottom gravity. requireNonNull throws if
            // create() produced no window.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog);
            @SuppressLint("InflateParams")
            final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
            contentContainer = contentView.findViewById(R.id.content);
            final TextView closeTv = contentView.findViewById(R.id.btn_close);
            builder.setView(contentView);
            dialog = builder.create();
            // The close button only dismisses; no callback is run.
            closeTv.setOnClickListener(view -> dialog.dismiss());
            Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        }

        public Builder addContentView(View contentView) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // Each added view fills the container. Several calls stack the views on top of each
            // other.
            this.contentContainer.addView(contentView, params);
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
