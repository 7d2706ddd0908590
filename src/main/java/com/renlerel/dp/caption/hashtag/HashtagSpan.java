/*
 * Draws a hashtag in a fixed colour without an underline and, on tap, passes the tagged word to
 * the callback.
 */
package com.renlerel.dp.caption.hashtag;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A coloured, clickable hashtag that reports its text, without the '#', to its callback.
 */
public final class HashtagSpan extends ClickableSpan {

    public interface HashtagClickCallback {
        void onHashtagClick(String hashtag);
    }

    private final int color;
    private final HashtagClickCallback callback;

    public HashtagSpan(int color, HashtagClickCallback callback) {
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Spanned text = (Spanned) ((TextView) widget).getText();
        // The name is the text between the span's ends minus its first character, so a span over
        // "#travel" reports "travel". The widget must be a TextView whose text is Spanned and
        // holds this span.
        callback.onHashtagClick(text.subSequence(text.getSpanStart(this) + 1, text.getSpanEnd(this)).toString());
    }
}
