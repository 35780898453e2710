/*
 * Text view that always reports itself as focused; its three constructors only pass through to the
 * AppCompat text view.
 */
package com.dorteno.hsp.manyu.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

//使其在水平滚动时认为自己一直处于焦点状态，达到跑马灯效果
public class TittleTextView extends AppCompatTextView {
    public TittleTextView(Context context) {
        super(context);
    }
    public TittleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TittleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView runs an ellipsize marquee only while it counts as focused or selected, so returning
     * true keeps it running without real input focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
