/*
 * Checks that a number typed into the app's number entry dialog is cut to its digit limit and
 * written into the TextView it was opened on once the positive button is pressed.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dormeno.com.playperfectvplite.R;

/**
 * The number entry the trip screens open on a money or meter field.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberEntryTest {

    /**
     * Depth-first search of the dialog's views for the first EditText; returns null when there is
     * none.
     */
    static EditText findEntry(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEntry(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void numberTypedLandsInItsTextView() {
        // AboutActivity serves only as a host for the dialog.
        BaseActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PPVPLite app = (PPVPLite) activity.getApplication();
        TextView cashIn = new TextView(activity);
        cashIn.setText("$100");

        app.showNumberEntry(activity, R.string.trip_cashin2, cashIn, 5, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText entry = findEntry(dialog.getWindow().getDecorView());
        // Five digits at most: the sixth is refused.
        entry.setText("250000");
        // The positive button writes the entry back; idling runs any posted work before the text
        // is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The old $100 is replaced by the five-digit number 25000.
        assertEquals("25000", cashIn.getText().toString());
    }
}
