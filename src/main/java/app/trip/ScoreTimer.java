/*
 * Animates a random score in a TextView while counting down, then shows a score chosen up front.
 * The mode picks one of five value tables with cumulative cutoffs. The constructor draws
 * finalValue once, each tick draws and shows a fresh currentValue, and onFinish shows finalValue
 * zero-padded. setTextView must be called before the timer starts, since both callbacks write to
 * the text view.
 */
package app.trip;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Random;

public class ScoreTimer extends CountDownTimer {

    public int currentValue = 0;
    public int finalValue = 0;

    public ScoreTimer(int inMode, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        mode = inMode;

        if (mode==1)
        {
            values = wheelValues;
            cutoffs = wheelCutoffs;
        } else if (mode==2)
        {
            values = colorWheelValues;
            cutoffs = colorWheelCutoffs;
        } else if (mode==3)
        {
            values = diceValues;
            cutoffs = diceCutoffs;
        } else if (mode==4)
        {
            values = superPayValues;
            cutoffs = superPayCutoffs;
        } else if (mode==5)
        {
            values = multiplierValues;
            cutoffs = multiplierCutoffs;
        }

        // The first draw becomes the score returned by getScore. Later ticks only change
        // currentValue, so the animation never affects the result.
        pickNextValue();
        finalValue = currentValue;
    }

    public static int randomBetween(int min, int max)
    {
        int deltaRange = max-min;
        int randomDelta = RANDOM.nextInt(deltaRange+1);
        int result = min + randomDelta;
        return result;
    }

    public int getScore()
    {
        return finalValue;
    }

    public void setTextView(TextView inTextView)
    {
        textView = inTextView;
    }

    /**
     * Each cutoff row is cumulative and ascending; a value's chance is its step over the last
     * cutoff, e.g. wheel value 100 has 5 in 154.
     */
    static int[] wheelValues =       {100, 150, 200, 250,  300, 400, 500, 600, 800, 1000, 2000};
    static int[] wheelCutoffs =      {  5,  13,  31,  57,   78, 104, 126, 133, 142, 151,  154};

    static int[] colorWheelValues =  { 50,  60,  80, 100,  125, 150, 200, 250, 500, 1000, 2000};
    static int[] colorWheelCutoffs = { 42,  92, 134, 167,  189, 234, 272, 306, 317,  321,  323 };

    /**
     * Dice steps rise from 1 to 6 and fall back to 1, so 7 has 6 chances in 36 while 2 and 12 have
     * 1 each.
     */
    static int[] diceValues =        {               2,    3,          4,       5,  6,  7,  8,  9, 10, 11, 12};
    static int[] diceCutoffs =       {               1,    3,          6,      10, 15, 21, 26, 30, 33, 35, 36};

    static int[] superPayValues =    {               2,                3,       4,                 5,      8, 10};
    static int[] superPayCutoffs =   {              17,                50,      66,                90,     96, 100};

    static int[] multiplierValues =  {   1,     2,         3,        4,  5,  6,  7};
    static int[] multiplierCutoffs = {   15,    25,        26,       27, 28, 29, 30};

    /**
     * Shared by every timer and seeded from the clock when the class loads.
     */
    static Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * Selects the tables in the constructor and the padding width in onFinish and onTick.
     */
    int mode;

    int[] values = null;
    int[] cutoffs = null;
    TextView textView = null;

    void pickNextValue()
    {
        // Draws from 1 to the last cutoff and takes the first value whose cutoff reaches the draw.
        // On the wheel, a draw of 14 passes 5 and 13 and stops at 31, giving 200.
        int whichOne = randomBetween(1, cutoffs[cutoffs.length-1]);
        for (int i=0; i<cutoffs.length; i++)
        {
            if (cutoffs[i] >= whichOne)
            {
                currentValue  = values[i];
                return;
            }
        }
    }

    @Override
    public void onFinish() {
        String currentText = "" + finalValue;
        // Modes 3 to 5 pad to two digits, others to four: 7 shows "07", and 50 shows "0050".
        if ((mode==3)||(mode==4)||(mode==5))
        {
            if (finalValue < 10)
                currentText = "0" + currentText;
        } else
        {
            if (finalValue < 100)
                currentText = "00" +  currentText;
            else if (finalValue < 1000)
                currentText = "0" +  currentText;
        }
        textView.setText(currentText);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        pickNextValue();
        String currentText = "" + currentValue;
        if ((mode==3)||(mode==4)||(mode==5))
        {
            if (currentValue < 10)
                currentText = "0" + currentText;
        } else
        {
            if (currentValue < 100)
                currentText = "00" +  currentText;
            else if (currentValue < 1000)
                currentText = "0" +  currentText;
        }
        textView.setText(currentText);
    }
}
