/*
 * Wraps a confirm-or-cancel AlertDialog in a DialogFragment. The Builder inflates the layout and
 * creates the AlertDialog at once, and its setters fill in the title and the two buttons. build()
 * passes the builder to a new CommonDialog, whose onCreateDialog returns that prebuilt dialog. A
 * button click calls its listener with the dialog and the matching BUTTON_ constant and does not
 * dismiss the dialog itself.
 */
package com.dorteno.hsp.manyu.customview.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorteno.hsp.manyu.R;

/**
 *描述： 确认或者取消弹出层 封装到 builder 和 dialog 中
 */
public class CommonDialog extends DialogFragment {

    /**
     * Null when the fragment comes from the no-argument constructor; onCreateDialog then falls
     * back to the default dialog.
     */
    public Builder builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the builder reference across configuration changes. Without a builder, as after
        // process death, the default dialog is used.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A dialog recreated after a configuration change gets the default dialog, since the
        // builder's one belongs to the destroyed activity.
        if (builder != null && savedInstanceState == null) {
            return builder.dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    /** Used when the system restores the fragment. */
    public CommonDialog() {
    }

    /**
     * Holds the builder whose dialog onCreateDialog will return.
     */
    public CommonDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * Each instance builds exactly one AlertDialog, in its constructor, so every setter changes
     * views of that same dialog.
     */
    public static class Builder {
        /**
         * The AlertDialog that the fragment returns from onCreateDialog.
         */
        public AlertDialog dialog;
        /**
         * These view references come from the dialog_common layout. The buttons and dividers
         * change visibility only through the two button setters; their starting visibility is
         * whatever the layout gives.
         */
        public TextView titleView;
        public TextView positiveButton;
        public TextView negativeButton;
        public View topDivider;
        public View middleDivider;
        public View bottomDivider;

        public Builder(Context context) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.Dialog);
            @SuppressLint("InflateParams")
            final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            titleView = contentView.findViewById(R.id.title);
            positiveButton = contentView.findViewById(R.id.btn_positive);
            negativeButton = contentView.findViewById(R.id.btn_negative);
            topDivider = contentView.findViewById(R.id.divider_top);
            middleDivider = contentView.findViewById(R.id.divider_middle);
            bottomDivider = contentView.findViewById(R.id.divider_bottom);
            builder.setView(contentView);
            dialog = builder.create();
        }

        public Builder setTitle(@StringRes int title) {
            this.titleView.setText(title);
            return this;
        }

        /**
         * Shows the top and bottom dividers, but the middle one only if the other button is
         * already visible. So whichever button setter runs second turns the middle divider on, in
         * either order.
         */
        public Builder setNegativeButton(@StringRes int negativeButton,
                                         DialogInterface.OnClickListener callback) {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            if (positiveButton.getVisibility() == View.VISIBLE) {
                middleDivider.setVisibility(View.VISIBLE);
            }
            this.negativeButton.setVisibility(View.VISIBLE);
            this.negativeButton.setText(negativeButton);
            // The callback is invoked on every click, so it must be non-null; it gets the dialog
            // and BUTTON_NEGATIVE.
            this.negativeButton.setOnClickListener(view -> {
                callback.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
            });
            return this;
        }

        /**
         * Mirror of setNegativeButton; the middle divider appears only if the negative button is
         * already visible.
         */
        public Builder setPositiveButton(@StringRes int positiveButton,
                                         DialogInterface.OnClickListener callback) {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            if (negativeButton.getVisibility() == View.VISIBLE) {
                middleDivider.setVisibility(View.VISIBLE);
            }
            this.positiveButton.setVisibility(View.VISIBLE);
            this.positiveButton.setText(positiveButton);
            this.positiveButton.setOnClickListener(view -> {
                callback.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            });
            return this;
        }

        /**
         * Configure the builder before this; the fragment returns its dialog as-is.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
