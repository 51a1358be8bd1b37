/*
 * Text helpers: isMobile only forwards to GameUtils.isMobile, and highlightString wraps a text in
 * a SpannableString with one coloured range.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtil {

    public static boolean isMobile(String mobile) {
        return GameUtils.isMobile(mobile);
    }

    /**
     * The text with the first occurrence of part in the colour resource colorResId.
     */
    public static CharSequence highlightString(Context context, String text, String part, int colorResId) {
        SpannableString spannable = new SpannableString(text);
        // A null part, or one that is not found, gives -1, so the text comes back without a span.
        // Only the first match is coloured: for the text "abab" and the part "ab", the range is 0
        // to 2.
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
