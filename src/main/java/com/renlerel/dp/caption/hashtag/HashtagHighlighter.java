/*
 * Colours hashtags in a TextView while the user types. textView must be assigned and textWatcher
 * added to that view, because onTextChanged casts the view's text to Spannable, strips its
 * CharacterStyle spans and re-runs highlightHashtags over the whole text. Each tag gets the
 * colorPrimary colour: as a clickable HashtagSpan when a listener is set, otherwise as a plain
 * ForegroundColorSpan. Clicks come back through onHashtagClick and are passed on to the listener.
 */
package com.renlerel.dp.caption.hashtag;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.renlerel.dp.caption.R;

import java.util.ArrayList;
import java.util.List;

public final class HashtagHighlighter implements HashtagSpan.HashtagClickCallback {

    public TextView textView;
    /**
     * Extra characters allowed inside a tag besides letters and digits; nothing here adds to it,
     * so tags consist of letters and digits only.
     */
    private final List<Character> hashtagChars;
    private int highlightColor = R.color.colorPrimary;
    public OnHashtagClickListener listener;

    public HashtagHighlighter(OnHashtagClickListener listener, byte b)
    {
        this(listener);
    }

    private HashtagHighlighter(OnHashtagClickListener listener) {
        this.listener = listener;
        this.hashtagChars = new ArrayList<>();
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {

        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {
            // Empty implementation for TextWatcher
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (charSequence.length() > 0) {
                Spannable spannableTxt = (Spannable) textView.getText();
                // All CharacterStyle spans are removed before re-highlighting, so a tag that an
                // edit breaks loses its colour.
                CharacterStyle[] spans = spannableTxt.getSpans(0, charSequence.length(), CharacterStyle.class);
                for (CharacterStyle span : spans) {
                    spannableTxt.removeSpan(span);
                }
                highlightHashtags(charSequence);
            }
        }
    };

    public final void highlightHashtags(CharSequence s) {
        Spannable spannable;
        int index = 0;
        // The bound is length minus one, so a '#' as the very last character is never highlighted.
        while (index < s.length() - 1) {
            if (s.charAt(index) == '#') {
                spannable = (Spannable) this.textView.getText();
                int start = index;
                int nextIndex = index + 1;
                // -1 marks that no terminating character has been found yet.
                index = -1;
                // a tag ends at the first character that is neither a letter, a digit nor an allowed extra character
                while (nextIndex < s.length()) {
                    char ch = s.charAt(nextIndex);
                    boolean appendAble = Character.isLetterOrDigit(ch);
                    if (!appendAble) {
                        appendAble = this.hashtagChars.contains(Character.valueOf(ch));
                    }
                    if (!appendAble) {
                        index = nextIndex;
                        break;
                    }
                    nextIndex++;
                }
                if (index == -1) {
                    // No terminator was found, so the tag runs to the end of the text.
                    index = s.length();
                }
                int color = this.textView.getContext().getResources().getColor(this.highlightColor);
                // For "hi #tag!", the '#' is at 3 and '!' ends the tag at 7, so [3,7) is spanned;
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not absorbed.
                // The scan then resumes at 7.
                spannable.setSpan(this.listener != null ? new HashtagSpan(color, this) : new ForegroundColorSpan(color), start, index, 33);
                continue;
            }
            index++;
        }
    }

    @Override
    public void onHashtagClick(String hashtag) {
        // Receives the tag text from HashtagSpan and hands it to the listener unchanged.
        listener.onHashtagClick(hashtag);
    }

    public interface OnHashtagClickListener {
        void onHashtagClick(String hashtag);
    }
}
