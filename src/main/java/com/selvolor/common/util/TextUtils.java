/*
 * Static helpers for TextView and EditText. They move cursors to the end of the text, give a whole
 * string one size, style and optional underline, show and focus an EditText, and empty an editable
 * view's text.
 */
package com.selvolor.common.util;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class TextUtils {

    /**
     * move the cursor to the end of each text
     *
     * @param editTextList {@link EditText}
     */
    public static void setSelectionLast(EditText... editTextList) {
        for (EditText e : editTextList) {
            CharSequence text = e.getText();
            // Only Spannable text can hold a selection, so other text is left as it is.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    public static void setTextStyle(TextView textView, int textSize, String content, int textStyle, boolean isUnderline) {
        SpannableString msp = new SpannableString(content);
        // Each span covers the whole of content, so content must not be null; AbsoluteSizeSpan
        // with one argument reads the size as pixels.
        msp.setSpan(new AbsoluteSizeSpan(textSize), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StyleSpan(textStyle), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isUnderline) {
            msp.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(msp);
    }

    public static void requestFocusWithEdittext(EditText editText) {
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        editText.setCursorVisible(true);
    }

    /**
     * A null view is ignored, as is a view whose getEditableText is null, such as a plain
     * non-editable TextView.
     */
    public static <T extends TextView> void clearText(T editableView) {
        if (editableView != null) {
            Editable editable = editableView.getEditableText();
            if (editable != null) {
                editable.clear();
            }
        }
    }

}
