/*
 * Checks two pieces of logic without the backend. Hashtags in a text are coloured with the primary
 * colour. A banner that gets no ad falls back exactly once, leaving the container empty.
 */
package com.renlerel.dp.caption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlerel.dp.caption.hashtag.HashtagHighlighter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void hashtagsAreColouredUpToTheirEndInThePrimaryColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        // Tags run from '#' up to a space or the next '#', so "c#d#e" yields #d and #e. The final
        // '#' has nothing after it and gets no span.
        text.setText("#ab c#d#e f#", TextView.BufferType.SPANNABLE);
        HashtagHighlighter highlighter = new HashtagHighlighter(null, (byte) 0);
        // The text view is set directly so that highlightHashtags has a view to colour.
        highlighter.textView = text;
        highlighter.highlightHashtags(text.getText());
        Spannable spannable = (Spannable) text.getText();
        ForegroundColorSpan[] spans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        // a trailing '#' is not a tag yet
        assertEquals(3, spans.length);
        assertEquals("#ab", spannable.subSequence(spannable.getSpanStart(spans[0]), spannable.getSpanEnd(spans[0])).toString());
        assertEquals("#d", spannable.subSequence(spannable.getSpanStart(spans[1]), spannable.getSpanEnd(spans[1])).toString());
        assertEquals("#e", spannable.subSequence(spannable.getSpanStart(spans[2]), spannable.getSpanEnd(spans[2])).toString());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), spans[0].getForegroundColor());
    }

    @Test
    public void aBannerWithoutAnAdFallsBackOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int[] fallbacks = {0};
        AdManager adManager = new AdManager(activity);
        adManager.useFallback = true;
        adManager.fallbackCallback = () -> {
            fallbacks[0]++;
            // The callback tries the rectangle and AdMob banners. The count of 1 shows this second
            // attempt does not call the callback again.
            adManager.showBannerWithFallback(container, AppConstants.fbRectangleId, AppConstants.adMobBannerId);
        };
        adManager.loadFacebookBanner(container, AppConstants.fbBannerId);
        // No fill is reported through a post to the main looper, so the looper must be idled
        // before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fallbacks[0]);
        // No ad loaded in either attempt, so nothing was added to the container.
        assertEquals(0, container.getChildCount());
    }
}
