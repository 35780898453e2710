/*
 * Collapses long text to a fixed number of lines with a colored expand action, and shows the full
 * text with a collapse action when expanded. Applying text with invalidate true stores it, lays it
 * out in full and installs a one-shot pre-draw listener. That listener reads the finished layout.
 * If the text has more lines than maxLines, it rebuilds the text (through buildCollapsedText and
 * fitTextWidth when collapsed) and sets it again without reinstalling itself. The collapsed flag,
 * originalText and the shared textBounds rectangle are instance state read during that pass, so
 * setCollapsed relies on text having been applied through this path first.
 */
package com.dorteno.hsp.manyu.customview.expandabletextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorteno.hsp.manyu.R;

public class ExpandableTextView extends AppCompatTextView {
    /**
     * Line limit read from the max_collapsed_lines attribute, 4 when absent; buildCollapsedText
     * derives the layout line indices maxLines - 1 and maxLines - 2 from it.
     */
    public int maxLines;
    /**
     * Placed after the trimmed last line in collapsed mode, and also counted in the width test of
     * fitTextWidth so the trimmed line leaves room for it.
     */
    public String ellipsis = "..."; //省略号
    /**
     * Loaded from a string resource in readAttributes; it ends the expanded text, while expandText
     * ends the collapsed text.
     */
    public String collapseText;
    public String expandText;
    /**
     * Color of the span laid over the last two characters of the rebuilt text; falls back to the
     * text color current when attributes are read.
     */
    public int actionColor;

    /**
     * Text as last passed with invalidate true; the pre-draw pass rebuilds from it, and
     * setCollapsed re-applies it, so it keeps the full text even while the view shows a shortened
     * version.
     */
    public CharSequence originalText;
    /**
     * Reused by every fitTextWidth measurement, so the recursive trimming allocates no new Rect
     * per step.
     */
    public Rect textBounds = new Rect();
    //折叠状态
    public boolean collapsed = true;


    /**
     * Both constructors read the custom attributes right after the superclass setup, so maxLines,
     * actionColor and the action strings are ready before any text is applied.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Returns early when the state is unchanged; otherwise re-applies originalText with invalidate
     * true, which lays out the full text again and lets a fresh pre-draw pass rebuild it for the
     * new state.
     */
    public void setCollapsed(boolean collapsed) {
        if (this.collapsed == collapsed) {
            return;
        }
        setTextCollapsed(this.originalText, true, collapsed);
    }

    /**
     * The flag is stored before applyText so that the listener installed there reads the new state
     * when it runs.
     */
    public void setTextCollapsed( CharSequence text,  boolean invalidate,  boolean collapsed) {
        this.collapsed = collapsed;
        applyText(text, invalidate);
    }

    /**
     * With invalidate true it records the text and installs the listener before setting the text,
     * so the next pre-draw sees a layout of the full text. The listener itself calls this with
     * invalidate false, which sets the rebuilt text without adding another listener, so the
     * rebuild runs once per applied text.
     */
    public void applyText( CharSequence text,  boolean invalidate) {
        if (invalidate) {
            super.setText("");
            this.originalText = text;
            installPreDrawListener();
        }
        super.setText(text);
    }

    /**
     * Converts to a plain String, so any spans in originalText are dropped; it dereferences
     * originalText, which stays null until text has been applied with invalidate true.
     */
    public final String getOriginalText() {
        return this.originalText.toString();
    }


    /**
     * Reads both styled attributes before recycle, since the TypedArray must not be read
     * afterwards. It also installs LinkMovementMethod, which lets clickable spans in the text
     * receive touches.
     */
    public final void readAttributes( Context context,  AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,  R.styleable.ExpandableTextView);
        this.maxLines = typedArray.getInt(R.styleable.ExpandableTextView_max_collapsed_lines, 4);
        // getCurrentTextColor runs after the superclass constructor applied the style, so the
        // fallback is the view's configured text color.
        this.actionColor = typedArray.getColor(R.styleable.ExpandableTextView_action_color, getCurrentTextColor());
        setMovementMethod(LinkMovementMethod.getInstance());
        this.collapseText = context.getString( R.string.text_collapse);
        this.expandText = context.getString( R.string.text_expand);
        typedArray.recycle();
    }

    public final void installPreDrawListener() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the listener fire only for the pre-draw that follows
                // its installation, even though the applyText call below triggers another layout.
                ExpandableTextView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                // If the full text fits, no action is added and the draw proceeds; for example,
                // with maxLines 4 a three-line text is drawn as set.
                if (ExpandableTextView.this.getLayout().getLineCount() <= maxLines) {
                    return true;
                }

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // Collapsed: the first maxLines - 1 lines as laid out plus a width-trimmed last
                // line, then the ellipsis and expandText. Expanded: the whole original text
                // followed by collapseText.
                if (collapsed) {
                    spannableStringBuilder.append(buildCollapsedText());
                    spannableStringBuilder.append(ellipsis);
                    spannableStringBuilder.append(expandText);
                } else {
                    spannableStringBuilder.append(getOriginalText());
                    spannableStringBuilder.append(collapseText);
                }

                // The span covers positions length - 2 up to length, so for a built length of 120
                // it colors characters 118 and 119.
                int length = spannableStringBuilder.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(actionColor), length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ExpandableTextView.this.applyText(spannableStringBuilder, false);
                // Returning false cancels this draw pass, so the view draws the rebuilt text on
                // the next pass rather than first showing the unshortened text.
                return false;
            }
        });
    }


    /**
     * 生成折叠文本
     */
    public final String buildCollapsedText() {
        // The layout at this point is still of the full text, so line index maxLines - 1 is the
        // last allowed line; with maxLines 4 that is the fourth line.
        String originalText = getText().subSequence(getLayout().getLineStart(maxLines - 1), getLayout().getLineEnd(maxLines - 1)).toString();
        // The prefix runs from the start to the end of line index maxLines - 2 (the third line for
        // maxLines 4); the fourth line is appended after fitTextWidth has shortened it to leave
        // space for the ellipsis and expand text.
        String text = this.originalText.subSequence(0, getLayout().getLineEnd(maxLines - 2)).toString() + fitTextWidth(originalText);
        return text;
    }


    /**
     * 定制文本显示长度（适用于中英文混合）
     *
     * @param rawText 原始文本
     * @return 最终显示的内容
     */
    public final String fitTextWidth(String rawText) {
        // The suffix is measured together with the candidate line so that the line and the action
        // shown after it are judged against one width.
        String end = ellipsis + expandText;
        rawText = end + rawText;
        getPaint().getTextBounds(rawText, 0, rawText.length(), textBounds);
        // Strict less-than against the layout width; on success the suffix is removed and only the
        // line text is returned.
        if (textBounds.width() < getLayout().getWidth()) {
            return rawText.substring(end.length());
        }

        // Otherwise it strips the suffix and drops the last character, recursing once per removed
        // character; a 20-character line needing three removals returns its first 17 characters
        // after four calls.
        rawText = rawText.substring(end.length(), rawText.length() - 1);
        return fitTextWidth(rawText);
    }

}
