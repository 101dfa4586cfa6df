package com.dormeno.playperfectvplite;

import android.os.Build;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of every screen. The hooks below are called back by the dialogs of PPVPLite; a
 * screen that has nothing to do for a hook keeps the empty body.
 */
public class BaseActivity extends AppCompatActivity {

    // Finishes the hand that the pre-draw warning held back ("score anyway").
    public void evaluateHold(Button dealButton) {
    }

    // Goes back to the hand after the pre-draw warning, restarting the hand timer.
    public void addElapsedTime(Button dealButton) {
    }

    // Abandons the hand after the pre-draw warning and returns its cards.
    public void resetHand(Button dealButton) {
    }

    // Takes the amount entered in the performance or progressive dialog.
    public void applyWinAmount(String amount) {
    }

    // Redraws the pay table after the progressive values changed.
    void refreshPayTable(int index) {
    }

    // The up button of the screens that show it and do not handle it themselves goes back.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the framework gives the action bar's up button.
        if (item.getItemId() == android.R.id.home) {
            // finish returns to whatever screen is below in the back stack, not to a declared
            // parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // for support of API lower than 23
    public void applyStyle(TextView txt, int r) {
        // The one-argument setTextAppearance exists only from API 23 (M). Older versions need the
        // form that takes a Context.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            txt.setTextAppearance(this, r);
        else
            txt.setTextAppearance(r);
    }
}
