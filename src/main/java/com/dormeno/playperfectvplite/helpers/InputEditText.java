/*
 * Keeps the text cursor pinned to the end of the text. Any selection placed elsewhere, or any
 * selected range, is collapsed back to a cursor at the end.
 */
package com.dormeno.playperfectvplite.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class InputEditText extends AppCompatEditText  {
    public InputEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    // Keeps the cursor at the end of the text.
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if (text != null) {
            // setSelection re-enters this method with end positions, and those then pass to super.
            if ((selStart != text.length() || selEnd != text.length())) {
                setSelection(text.length(), text.length());
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }
}
