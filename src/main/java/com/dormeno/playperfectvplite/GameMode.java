/*
 * Runs one video-poker game screen. Each hand deals five cards and also draws five hidden
 * replacement cards from a shared Deck. The player toggles holds, and Draw compares the player's
 * hold with the top-ranked hold from the app's analysis. The result updates two running win/loss
 * totals, one for the player and one for a perfect player. The Draw button alternates between
 * startNewDeal and finishHand/scoreHand, and dealMode flips on each press. dealtHand, backCards,
 * oldBackCards, practiceCardIds and deck carry the hand between calls; saveState and restoreState
 * write and read them as Bundle entries. Pay-table rows are ViewFlippers, and the row matching the
 * dealt hand blinks until the draw. A tie for best hold opens a non-modal tie dialog.
 */
package com.dormeno.playperfectvplite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import dormeno.com.playperfectvplite.R;

import poker.Card;
import poker.CardHand;
import poker.Deck;
import poker.HandCategory;
import poker.HandEvaluator;
import poker.HandOption;
import poker.HandRecord;
import poker.MathUtil;
import poker.QuickQuadsEvaluator;

import app.trip.ScoreTimer;
import app.trip.TourStep;

import java.util.List;
import java.util.Vector;

public class GameMode extends BaseActivity {

    // Utilities
    protected PPVPLite app = null;
    /**
     * Singleton fetched in onCreate; supplies currentGame, the ranked holds filled by
     * app.analyzeHand, and the change flags that onResume consumes.
     */
    AppState appState = null;
    /**
     * Replaced for each bonus: dice (type 3), super pay (4) and random multiplier (5) at the deal,
     * and wheel spin (1 or 2) at scoring. Every dialog-closing path cancels whichever instance is
     * current.
     */
    ScoreTimer spinner;
    /**
     * The three arrays hold 2, 4 and 8 icons, matching tieCase 1, 2 and 3: one icon for each
     * combination of that many tie bits.
     */
    final int[] tieImagesOneBit = new int[]{R.drawable.tie0, R.drawable.tie1};
    final int[] tieImagesTwoBits = new int[]{R.drawable.tie00, R.drawable.tie01, R.drawable.tie10, R.drawable.tie11};
    final int[] tieImagesThreeBits = new int[]{
            R.drawable.tie000, R.drawable.tie001, R.drawable.tie010, R.drawable.tie011,
            R.drawable.tie100, R.drawable.tie101, R.drawable.tie110, R.drawable.tie111};

    /**
     * Set to the wall-clock time of the deal. While an error warning is open it temporarily holds
     * that time minus the moment the warning began, so finishHand can add only the active play
     * time.
     */
    long handStartMillis = 0;
    /**
     * Each tie bit is 0 or 1, set by computeHandType from the tie-rule settings; tieCase (1 to 3)
     * says how many of the bits select the tie icon.
     */
    int primaryTieBit;
    int secondaryTieBit;
    int tertiaryTieBit;
    int tieCase;
    /**
     * Pay rate charged at the most recent deal; resetHand credits it back, and it survives
     * recreation under key_lastVal.
     */
    double lastBet = 0.0d;

    // Constants
    final Card jokerCard = new Card(1, Card.JOKER);
    /**
     * onResume checks the dealt hand for either joker to decide whether a hand is still valid
     * after the deck's joker count changes.
     */
    final Card jokerCard2 = new Card(2, Card.JOKER);

    // Card Animation
    List payFlippers = null;
    /**
     * -1 means no row is blinking; otherwise it is a position in payFlippers, which buildPayTable
     * fills in row order.
     */
    int flippingIndex = -1; // Index of currently flipping Pays Image
    /**
     * 1 unless a deal-time bonus set it; scoreHand's standard branch scales both hand values by it
     * and then sets it back to 1.
     */
    int multiplier = 1;

    // Cached State indicators
    boolean ignoreNextUpdate = false;

    // State of hand -- maintain within rotation changes
    public Deck deck = new Deck(1, 0);
    /**
     * Filled by dealNewHand in draw order and emptied by popCard when the hand's cards go back
     * into the deck.
     */
    CardHand backCards = new CardHand();
    /**
     * Holds the same replacement cards as backCards, but in fixed slots that are not popped, so
     * scoreHand can still read them after backCards has been emptied.
     */
    CardHand oldBackCards = new CardHand();
    CardHand dealtHand = new CardHand();
    int numCards = 0;
    /**
     * First built by markCorrectHolds, then cleared and rebuilt by scoreHand from oldBackCards; it
     * holds five cards, the best hold plus its replacements.
     */
    CardHand optimalHold = new CardHand();
    /**
     * Held-style art resource for each dealt card, passed to the explanation dialog.
     */
    int[] heldCardIds = new int[5];
    /**
     * A negative entry marks the card in that slot as held. Otherwise the entry is a non-negative
     * value: a card-art resource right after the deal, or the card's index after the player
     * unholds it.
     */
    int[] practiceCardIds = new int[5];

    // Flags specific to screen
    public boolean dealMode = true; // true ==> deal mode; false == drawMode
    /**
     * True for deuces-wild games; rank-2 cards then use the wild art sets in showCardFace and
     * showHandResult.
     */
    boolean useAltCardArt = false;
    /**
     * Stays true until the first press of the Draw button. Until then refreshHand shows card backs
     * and the tie info icon stays visible.
     */
    boolean firstShowing = true;

    // Tie Dialogs Stuff
    Dialog tieDialog = null;
    Dialog spinDialog = null;
    /**
     * Which of the tied best holds is marked, cycling from 0 to tieCount; it is saved under
     * key_evPick.
     */
    int tieIndex = 0;
    /**
     * Number of holds tied with the best one: 0 when there is no tie, 1 or 2 when there is one.
     */
    int tieCount = 0;

    /**
     * Treats a low-memory callback like a UI-hidden trim request.
     */
    @Override
    public void onLowMemory() {
        onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
    }

    @Override
    public void onTrimMemory(int scale) {
        super.onTrimMemory(scale);
        app.trimMemory(scale);
    }

    /**
     * Undoes the subtraction in onClickGameBtnsDraw. Example: deal at 10,000 ms, Draw pressed at
     * 14,000 gives -4,000, and adding 20,000 when play resumes gives 16,000. A finish at 20,000
     * then records 4,000 ms, leaving out the 6-second pause.
     */
    @Override
    public void addElapsedTime (Button dealButton) {
        handStartMillis += System.currentTimeMillis();
    }

    /**
     * Abandons the current hand: stops the blinking row, credits the charged bet back, switches
     * back to deal mode and returns all ten cards to the deck.
     */
    @Override
    public void resetHand(Button dealButton) {
        if(flippingIndex >= 0 && ((ViewFlipper) payFlippers.get(flippingIndex)).isFlipping() == true)
        {
            ((ViewFlipper) payFlippers.get(flippingIndex)).stopFlipping();
            // Child 1 of each flipper is the empty layout, so stepping back shows the payout text
            // again instead of leaving the row blank.
            if(((ViewFlipper) payFlippers.get(flippingIndex)).getDisplayedChild() == 1)
                ((ViewFlipper) payFlippers.get(flippingIndex)).showPrevious();
            flippingIndex = -1;
        }
        // Same calls startNewDeal makes with -1, here with 1. The int cast drops any fraction of
        // lastBet.
        app.addPlayerResult((int) lastBet, 1);
        app.addPerfectResult((int) lastBet, 1);
        setResultText(R.id.gameresultswlamount1,
                app.formatMoney(app.getPlayerWinLoss()));
        setResultText(R.id.gameresultswlamount2,
                app.formatMoney(app.getPerfectWinLoss()));
        dealButton.setText(R.string.cdeal);
        dealMode = !dealMode;
        handStartMillis = 0;
        // Returns each dealt card together with one replacement card; popCard takes from the end
        // of backCards, so after five passes it is empty.
        for(int i = 0; i < 5; i++) {
            deck.addCard(dealtHand.cards[i]);
            deck.addCard(backCards.popCard());
        }
        resetCardBacks();
        return;
    }

    /**
     * Used after the error-warning path: resumes the paused clock before finishHand records play
     * time.
     */
    @Override
    public void evaluateHold(Button dealButton) {
        handStartMillis += System.currentTimeMillis();
        finishHand();
        dealButton.setText(R.string.cdeal);
        dealMode = !dealMode;
    }

    /**
     * Sets both totals to one parsed amount. The skip flag lets the progressive dialog opened by
     * onProgClicked suppress exactly one update.
     */
    @Override
    public void applyWinAmount (String winAmountStr) {

        if (ignoreNextUpdate) {
            ignoreNextUpdate = false;
            return;
        }

        // The amount keeps its cents when the totals are set.
        double winAmount = MathUtil.parseNumber(winAmountStr);
        app.setPlayerWinLoss(winAmount);
        app.setPerfectWinLoss(winAmount);
        setResultText(R.id.gameresultswlamount1,
                app.formatMoney(app.getPlayerWinLoss()));
        setResultText(R.id.gameresultswlamount2,
                app.formatMoney(app.getPerfectWinLoss()));
    }

    /**
     * The position argument is not used; the table is always rebuilt from the selected hand.
     */
    @Override
    void refreshPayTable(int currentPosition) {
        loadPayTable(appState.currentGame.selectedHand());
    }

    // Adds a view to views
    View[] appendView(View[] views, View newView) {
        // Copies into a new array one slot longer; the tour uses it to add optional targets.
        View[] newViews = new View[views.length + 1];
        for(int i = 0; i < views.length; i++)
            newViews[i] = views[i];
        newViews[views.length] = newView;
        return newViews;
    }

    /**
     * Builds one blinking pay row. Child 0 is the name-over-amount column and child 1 an empty
     * layout. Flipping every 500 ms alternates between them, so the row blinks. The flipper is
     * appended to payFlippers, so its list position matches the order rows are added.
     */
    void addPayoutRow(boolean isLeft, String payName, String payVal, LinearLayout llHost, boolean boldit)
    {
        ViewFlipper flipper = new ViewFlipper(this);

        flipper.setFlipInterval(500);

        LinearLayout ll1 = new LinearLayout(this);
        LinearLayout.LayoutParams lp_ll1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Left rows get only a left margin and right rows only a right margin, keeping a single 1
        // dp gap at the outer edges.
        int margins = app.dpToPx(1);
        if(isLeft)
            lp_ll1.setMargins(margins,margins,0,0);
        else
            lp_ll1.setMargins(0,margins,margins,0);
        ll1.setLayoutParams(lp_ll1);
        ll1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout ll2 = new LinearLayout(this);
        LinearLayout.LayoutParams lp_ll2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        ll2.setLayoutParams(lp_ll2);
        ll2.setBackgroundColor(
                ContextCompat.getColor(this, R.color.payoutsBack));
        ll2.setOrientation(LinearLayout.VERTICAL);

        TextView textView1 = new TextView(this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int payBorder = margins;
        lp1.setMargins(payBorder,payBorder,payBorder,0);
        textView1.setLayoutParams(lp1);
        textView1.setText(payName);
        textView1.setTextSize(9);
        textView1.setBackgroundColor(
                ContextCompat.getColor(this, R.color.payoutsNameBack));
        textView1.setTextColor(
                ContextCompat.getColor(this, R.color.payoutsNameText));
        textView1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        String payTip = payName + ": " + app.getPayoutDescription(payName);
        // Tooltips exist only from API 26; older devices get no tooltip and a tap does nothing
        // visible beyond the long-click call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                textView1.setTooltipText(Html.fromHtml(payTip, 0));
            }
            else {
                textView1.setTooltipText(Html.fromHtml(payTip));
            }
        }
        // A tap is turned into a long click, which shows the tooltip where supported. Three
        // seconds later the tooltip text is cleared and set again with the same value.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final TextView target = (TextView)v;

                target.performLongClick();

                // The countdown interval equals its length, so only onFinish matters.
                CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String tipTxt = target.getTooltipText().toString();
                            target.setTooltipText(null);
                            target.setTooltipText(tipTxt);
                        }
                    }
                };
                countDownTimer.start();
            }
        });
        textView1.setTypeface(null, Typeface.BOLD);
        if(boldit)
            textView1.setPaintFlags(textView1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ll2.addView(textView1);
        ll1.addView(ll2);

        LinearLayout ll3 = new LinearLayout(this);
        // ll3 shares lp_ll2 with ll2, so both columns take the same full-width, weight-1 layout.
        ll3.setLayoutParams(lp_ll2);
        ll3.setBackgroundColor(
                ContextCompat.getColor(this, R.color.payoutsBack));
        ll3.setOrientation(LinearLayout.VERTICAL);

        TextView textView2 = new TextView(this);
        // lp1 is the same params object textView1 holds, so this call sets a bottom margin on both
        // text views.
        lp1.setMargins(payBorder,payBorder,payBorder,payBorder);
        textView2.setLayoutParams(lp1);
        textView2.setText(payVal);
        textView2.setTextSize(9);
        textView2.setBackgroundColor(
                ContextCompat.getColor(this, R.color.payoutsAmountBack));
        textView2.setTextColor(
                ContextCompat.getColor(this, R.color.payoutsAmount));
        textView2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView2.setTypeface(null, Typeface.BOLD);
        if(boldit)
            textView2.setPaintFlags(textView2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ll3.addView(textView2);
        ll1.addView(ll3);
        flipper.addView(ll1);

        LinearLayout ll4 = new LinearLayout(this);
        // The blank child that the blink alternates with.
        flipper.addView(ll4);

        payFlippers.add(flipper);

        llHost.addView(flipper);
    }

    /**
     * Clears both result hands and shows card backs. In draw mode it also ends the hand first:
     * stops blinking, resets the button label, returns all ten cards to the deck and switches to
     * deal mode.
     */
    void resetCardBacks() {

        resetHandView(R.id.handnum1);
        resetHandView(R.id.handnum2);

        if(!dealMode) {
            if(flippingIndex >= 0) {
                ((ViewFlipper) payFlippers.get(flippingIndex)).stopFlipping();
                flippingIndex = -1;
            }
            ((Button) findViewById(app.isDealCentered() ? R.id.dealcentered : R.id.dealnotcentered)
                    .findViewById(R.id.btndeal)).setText(R.string.cdeal);
            dealMode = true;
            for(int i = 0; i < 5; i++) {
                deck.addCard(dealtHand.cards[i]);
                deck.addCard(backCards.popCard());
            }
        }

        for (int i = 0; i < 5; i++) {

            showCardBack(i, R.drawable.back, R.color.card_normal);
        }

        return;
    }

    // Draw and display 5 cards, keeping 5 replacement cards behind them
    void dealNewHand() {

        // Dealt and replacement cards are drawn alternately: slot i gets one card and the next
        // card becomes replacement i. Clearing size first keeps the previous hand's replacements
        // from staying in backCards.
        backCards.size = 0;
        app.playSound(app.soundDeal);
        for (int i = 0; i < 5; i++) {

            Card card = deck.draw();
            int cardId = card.getIndex();
            showCardFace(i, card, R.color.card_normal, false);
            // New Card objects keep later changes to dealtHand apart from the drawn instances that
            // go back into the deck.
            dealtHand.cards[i] = new Card(card.rank, card.suit);
            heldCardIds[i] = AppState.heldCardImages[cardId];
            // Every slot starts with a non-negative entry, so no card is held after a deal.
            practiceCardIds[i] = AppState.cardImages[cardId];
            card = deck.draw();
            backCards.addCard(card);
            oldBackCards.cards[i] = new Card(card.rank, card.suit);
        }
        numCards = 5;
    }

    /**
     * Shows the dice or super-pay image with the ScoreTimer counting in a text view. The caller
     * must create spinner first. Touching outside cancels the timer and closes the dialog. Either
     * way, the delayed task closes it after 3 seconds and shows the multiplier toast.
     */
    public void showDiceRoll(int diceResId)
    {
        app.applyConfiguration(this, getResources().getConfiguration());
        spinDialog = new Dialog(this);
        spinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinDialog.setContentView(R.layout.my_dice);

        // The listener clears spinDialog so later cleanup in startNewDeal or onStop does not act
        // on a closed dialog.
        spinDialog.setCanceledOnTouchOutside(true);
        spinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                           @Override
                                           public void onCancel(DialogInterface dialog) {
                                               if(spinDialog != null) {
                                                   spinner.cancel();
                                                   spinDialog.dismiss();
                                                   spinDialog = null;
                                               }
                                           }
                                       }
        );
        TextView tv = (TextView)spinDialog.findViewById(R.id.spin2);
        spinner.setTextView(tv);
        ImageView si = (ImageView)spinDialog.findViewById(R.id.spin1);
        si.setImageResource(diceResId);
        spinDialog.show();
        spinner.start();
        // If dice and super pay both trigger in one deal, this runs twice; the later call replaces
        // spinDialog and spinner, and each posted task still closes its own dialog.
        postDismissAfterDelay(3000, spinDialog);
    }

    /**
     * Same dialog pattern as showDiceRoll without an image; after 3 seconds the task closes it and
     * toasts the wheel bonus computed from the current spinner score.
     */
    public void showSpinnerDialog()
    {
        app.applyConfiguration(this, getResources().getConfiguration());
        spinDialog = new Dialog(this);
        spinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinDialog.setContentView(R.layout.my_spinner);

        spinDialog.setCanceledOnTouchOutside(true);
        spinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                           @Override
                                           public void onCancel(DialogInterface dialog) {
                                               if(spinDialog != null) {
                                                   spinner.cancel();
                                                   spinDialog.dismiss();
                                                   spinDialog = null;
                                               }
                                           }
                                       }
        );
        TextView tv = (TextView)spinDialog.findViewById(R.id.spin2);
        spinner.setTextView(tv);
        spinDialog.show();
        spinner.start();
        postWheelBonusAfterDelay(3000, spinDialog);
    }

    /* Support for Tie dialog */
    public void showTieDialog() {

        // Any open tie dialog is replaced, so there is at most one. The icon shows the tie type,
        // tapping the text cycles the tied holds, and the window is left non-modal so the game
        // behind it stays usable.
        app.applyConfiguration(this, getResources().getConfiguration());
        if(tieDialog != null) {
            tieDialog.dismiss();
            tieDialog = null;
        }
        tieDialog = new Dialog(this);
        tieDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tieDialog.setContentView(R.layout.my_tie_dialog);

        ImageButton helpButton = (ImageButton) tieDialog.findViewById(R.id.tieHelpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickInfoTies(v);
            }
        });

        ImageButton b = (ImageButton) tieDialog.findViewById(R.id.tieButton);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tieDialog != null) {
                    tieDialog.dismiss();
                    tieDialog = null;
                }
            }
        });

        int imgId = -1;
        // Only computeHandType opens this dialog, and only after setting tieCase to 1, 2 or 3, so
        // one case always picks an icon.
        switch(tieCase) {
            case 3:
                // The image index is the tie bits read as a binary number. Example:
                // primaryTieBit 1, secondaryTieBit 0 and tie bit 1 give 4 + 0 + 1 = 5, which
                // selects tie101.
                imgId = tieImagesThreeBits[(primaryTieBit * 4) + (secondaryTieBit * 2) +
                        AppState.tieIconOffset(tertiaryTieBit, tieIndex)];
                b.setImageResource(imgId);
                break;
            case 2:
                // Two-bit form of the same encoding. Example: primaryTieBit 1 and tie bit 0 give
                // index 2, tie10.
                imgId = tieImagesTwoBits[(primaryTieBit * 2) +
                        AppState.tieIconOffset(secondaryTieBit, tieIndex)];
                b.setImageResource(imgId);
                break;
            case 1:
                // The last bit of every case comes from AppState.tieIconOffset, which also
                // receives tieIndex, so the icon can change as the player cycles ties.
                imgId = tieImagesOneBit[AppState.tieIconOffset(primaryTieBit, tieIndex)];
                b.setImageResource(imgId);
                break;
        }

        tieDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                          @Override
                                          public void onCancel(DialogInterface dialog) {
                                              tieDialog.dismiss();
                                              tieDialog = null;
                                          }
                                      }
        );

        TextView tv = (TextView)tieDialog.findViewById(R.id.tieText);
        // Closes this dialog before onClickTie, because onClickTie calls computeHandType, which
        // opens a new one.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tieDialog.dismiss();
                tieDialog = null;
                onClickTie(v);
            }
        });

        Window window = tieDialog.getWindow();
        // Without dimming and with NOT_TOUCH_MODAL, touches outside the dialog reach the game
        // screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setGravity(android.view.Gravity.CENTER);
        tieDialog.show();
    }

    // Color the dealt cards by whether they belong to the best hold, and build the optimal hand
    void markCorrectHolds(CardHand bestHand) {

        // Colours each slot: held and correct shows held art on card_right; best-hold but unheld
        // shows normal art on card_right_semi; held but not in the best hold shows held art on
        // card_wrong_semi; others stay normal. A non-zero draw order fills discarded slots with
        // replacements in sequence, otherwise by slot. Example: best hold at slots 0 and 3 uses
        // replacements 0, 1, 2 for slots 1, 2, 4 in sequence, or 1, 2, 4 by slot.
        optimalHold.size = 0;
        int backCardIndex = 0;
        for (int i = 0; i < 5; i++) {

            // Repaints every slot as normal first, so colouring left by an earlier tied hold does
            // not stay.
            showCardFace(i, dealtHand.cards[i], R.color.card_normal, false);
            boolean cardInHand = false;
            for (int j = 0; j < bestHand.size; j++) {

                // Matches by card value, not object identity, since dealtHand holds copies.
                if(dealtHand.cards[i].compareTo(bestHand.cards[j]) == 0) {
                    cardInHand = true;
                    break;
                }
            }
            if(cardInHand) {
                if(practiceCardIds[i] < 0)
                    showCardFace(i, dealtHand.cards[i], R.color.card_right, true);
                else
                    showCardFace(i, dealtHand.cards[i],
                        R.color.card_right_semi, false);
                optimalHold.addCard(dealtHand.cards[i]);
            }
            else {

                if(practiceCardIds[i] < 0)
                    showCardFace(i, dealtHand.cards[i], R.color.card_wrong_semi, true);
                if(app.getDrawOrder() != 0)
                    optimalHold.addCard(backCards.cards[backCardIndex++]);
                else
                    optimalHold.addCard(backCards.cards[i]);
            }
        }
    }

    /**
     * Child 0 of the hand view holds five images and child 1 the explanation panel. The first four
     * slots get the partial back and the last the full back, matching the overlapped layout that
     * showHandResult fills.
     */
    void resetHandView(int handViewId) {

        RelativeLayout hand = (RelativeLayout) findViewById(handViewId);
        hand.setVisibility(View.VISIBLE);
        LinearLayout m = (LinearLayout) hand.getChildAt(1);
        m.setVisibility(View.INVISIBLE);
        LinearLayout ll = (LinearLayout) hand.getChildAt(0);
        for (int i = 0; i < 5; i++) {
            int imageResourceId = R.drawable.pback;
            if (i == 4) {
                imageResourceId = R.drawable.back;
            }
            ImageView iv = (ImageView) ll.getChildAt(i);
            iv.setImageResource(imageResourceId);
        }
    }

    /**
     * Slots 0 to 3 use overlap art and slot 4 full art; a rank-0 card shows a back. The
     * explanation panel appears only for a non-empty explanation, but the amount text is always
     * set.
     */
    void showHandResult(String explanation, int handViewId, CardHand hand, int textViewId, String amountInHand) {

        RelativeLayout handView = (RelativeLayout) findViewById(handViewId);
        handView.setVisibility(View.VISIBLE);
        LinearLayout m = (LinearLayout) handView.getChildAt(1);
        int action_visible = View.INVISIBLE;
        if(explanation.length() > 0)
            action_visible = View.VISIBLE;
        m.setVisibility(action_visible);
        LinearLayout ll = (LinearLayout) handView.getChildAt(0);
        for (int i = 0; i < hand.size; i++) {
            int cardResourceId;
            Card card = hand.cards[i];
            if(card.rank != 0) {
                if (i <= 3) {
                    cardResourceId = AppState.overlapCardImages[card.getIndex()];
                    if(hand.cards[i].rank == 2 && useAltCardArt)
                        cardResourceId = AppState.altOverlapCardImages[hand.cards[i].suit];
                }
                else {
                    cardResourceId = AppState.cardImages[card.getIndex()];
                    if(hand.cards[i].rank == 2 && useAltCardArt)
                        cardResourceId = AppState.wildCardImages[hand.cards[i].suit];
                }
            }
            else
                cardResourceId = R.drawable.pback;
            ImageView iv = (ImageView) ll.getChildAt(i);
            iv.setImageResource(cardResourceId);
        }
        if(explanation.length() > 0) {
            m = (LinearLayout) handView.getChildAt(1);
            TextView tv = (TextView) m.getChildAt(0);
            tv.setText(explanation);
        }
        setResultText(textViewId, amountInHand);
    }

    // Set text Resource
    void setResultText(int textResourceId, String s) {

        TextView tv = (TextView)findViewById(textResourceId);
        tv.setText(s);
    }

    /**
     * Path taken when neither error check is enabled: finish and score at once, then return to
     * deal mode.
     */
    public void finishDealing(Button b) {
        finishHand();
        b.setText(R.string.cdeal);
        dealMode = !dealMode;
        return;
    }

    /**
     * With doScoring false it only redisplays both result hands from the current cards without
     * touching totals, sound, history or the correct-hand count. The analysis must run first
     * because computeHandType and every rankedHolds lookup below read its result, with index 0
     * treated as the best hold.
     */
    void scoreHand(boolean doScoring) {

        findViewById(R.id.gameresultswhy).setVisibility(View.VISIBLE);

        app.analyzeHand(dealtHand);
        computeHandType();
        // The key is just the tie count when there is no tie. With a tie it carries every tie
        // detail, e.g. "1_0_1_0_1_3" for tieCount 1, tieIndex 0, tie bits 1/0/1 and tieCase 3.
        String answerKey = tieCount + "";
        if(tieCount > 0)
            answerKey += "_" + tieIndex + "_" + primaryTieBit + "_" + secondaryTieBit + "_" + tertiaryTieBit + "_" + tieCase;
        // computeHandType has already used the old tieIndex for the dialog icon; resetting it
        // makes the marked hold and the history entry use the best hold.
        tieIndex = 0;
        markCorrectHolds(((HandRecord)appState.rankedHolds.get(0)).cards);

        CardHand playerChoiceHand = new CardHand();
        CardHand heldCards = new CardHand();
        CardHand optimalHoldHand = new CardHand();

        // markCorrectHolds built optimalHold from backCards; this copy keeps its card membership
        // while optimalHold is rebuilt from oldBackCards, which popCard never empties.
        optimalHoldHand.copyFrom(optimalHold);

        // Determine values of both User and Computer Hand
        optimalHold.size = 0; // Reset for Next Hand Computation
        int backCardIndex = 0;
        int oldBackCardIndex = 0;
        // Player and optimal hands use separate replacement counters. Example with a non-zero draw
        // order: the player holds two cards and the best hold keeps four, so the player draws
        // oldBackCards 0 to 2 and the optimal hand draws only oldBackCards 0.
        for (int i = 0; i < 5; i++) {

            if(practiceCardIds[i] < 0) {
                heldCards.addCard(dealtHand.cards[i]);
                playerChoiceHand.addCard(dealtHand.cards[i]);
            }
            else
            {
                if(app.getDrawOrder() != 0) {
                    playerChoiceHand.addCard(oldBackCards.cards[backCardIndex++]);
                }
                else
                    playerChoiceHand.addCard(oldBackCards.cards[i]);
            }

            if(optimalHoldHand.indexOfCard(dealtHand.cards[i]) >= 0)
                optimalHold.addCard(dealtHand.cards[i]);
            else {
                if (app.getDrawOrder() != 0)
                    optimalHold.addCard(oldBackCards.cards[oldBackCardIndex++]);
                else
                    optimalHold.addCard(oldBackCards.cards[i]);
            }
        }

        double playerChoiceValue;
        double optimalValue;
        if(doScoring) {
            app.recordHeldCards(heldCards);
            // In this variant an evaluator category of 22 for either hand brings the spin score
            // into that hand's value and opens the wheel dialog. Color-spin games use the Quick
            // Quads evaluator with spin type 2; others use the plain evaluator with type 1.
            if(appState.currentGame.isHighLowVariant()) {
                int spinType = appState.currentGame.isColorSpin() ? 2 : 1;
                spinner = new ScoreTimer(spinType, 2000, 50);
                HandCategory playerHandClass;
                HandCategory optimalHandClass;
                if(spinType == 1) {
                    playerHandClass = (new HandEvaluator(playerChoiceHand)).classify();
                    optimalHandClass = (new HandEvaluator(optimalHold)).classify();
                }
                else {
                    playerHandClass = (new QuickQuadsEvaluator(playerChoiceHand)).classify();
                    optimalHandClass = (new QuickQuadsEvaluator(optimalHold)).classify();
                }
                if(playerHandClass.category != 22 &&
                   optimalHandClass.category != 22) {
                    playerChoiceValue = appState.currentGame.selectedHand().expectedValue(playerChoiceHand);
                    app.addPlayerResult(5, playerChoiceValue);
                    optimalValue = appState.currentGame.selectedHand().expectedValue(optimalHold);
                    app.addPerfectResult(5, optimalValue);
                }
                else {
                    // getScore returns an int-compatible value, so dividing by 5 truncates. A
                    // score of 12 adds 2, before subtracting the hand's rate and adding its
                    // expected value.
                    if(playerHandClass.category == 22)
                        playerChoiceValue = spinner.getScore() / 5 -
                                                appState.currentGame.selectedHand().rate +
                                                appState.currentGame.selectedHand().expectedValue(playerChoiceHand);
                    else
                        playerChoiceValue = appState.currentGame.selectedHand().expectedValue(playerChoiceHand);
                    app.addPlayerResult(5, playerChoiceValue);
                    if(optimalHandClass.category == 22)
                        optimalValue = spinner.getScore() / 5 -
                                        appState.currentGame.selectedHand().rate +
                                        appState.currentGame.selectedHand().expectedValue(optimalHold);
                    else
                        optimalValue = appState.currentGame.selectedHand().expectedValue(optimalHold);
                    app.addPerfectResult(5, optimalValue);
                    showSpinnerDialog();
                }
            }
            else
            {
                // Both hands get the same bonus multiplier; resetting it here limits the bonus to
                // this hand.
                playerChoiceValue = multiplier * appState.currentGame.selectedHand().expectedValue(playerChoiceHand);
                app.addPlayerResult(5, playerChoiceValue);
                optimalValue = multiplier * appState.currentGame.selectedHand().expectedValue(optimalHold);
                app.addPerfectResult(5, optimalValue);
                multiplier = 1;
            }
        }
        else
        {
            // Display-only values, unscaled by any multiplier, for refreshes after rotation or
            // settings changes.
            playerChoiceValue = appState.currentGame.selectedHand().expectedValue(playerChoiceHand);
            optimalValue = appState.currentGame.selectedHand().expectedValue(optimalHold);
        }

        // Determine user payouts
        String outcomeString = appState.currentGame.selectedHand().resultName(playerChoiceHand);
        if ((doScoring) && outcomeString.length() != 0) {
            boolean useAchievement = false;
            if(appState.currentGame.isColorSpin()) {
                QuickQuadsEvaluator playerHandEvaluator = new QuickQuadsEvaluator(playerChoiceHand);
                HandCategory handScoring = playerHandEvaluator.classify();
                if (handScoring.category == 22) {
                    // The special-win sound needs category 22, a value from 2 to 10, and countOfCounts[3]
                    // equal to 1 in the Quick Quads evaluator. Otherwise the normal win sound plays.
                    if ((handScoring.variant >= 2) && (handScoring.variant <= 10)) {
                        if (playerHandEvaluator.countOfCounts[3] == 1) {
                            useAchievement = true;
                            app.playSound(app.soundSpecialWin);
                        }
                    }
                }
            }
            if(!useAchievement) {
                app.playSound(app.soundWin);
            }
            outcomeString = outcomeString.concat(": " +
                    (app.formatMoney(
                            AppState.denomValues[app.getDenominationIndex()] *
                            5.0 * playerChoiceValue)
                    )
            );
        }
        else
        {
            // Reached when scoring is off or nothing was won; it formats the amount the same way
            // but plays no sound.
            if (outcomeString.length() != 0) {
                outcomeString = outcomeString.concat(": " +
                        app.formatMoney(AppState.denomValues[app.getDenominationIndex()] * 5.0 * playerChoiceValue));
            }
        }

        // Determine computer payouts
        String optimalOutcome = appState.currentGame.selectedHand().resultName(optimalHold);
        if (optimalOutcome.length() != 0) {
            optimalOutcome = optimalOutcome.concat(": " +
                    (app.formatMoney(AppState.denomValues[app.getDenominationIndex()] * 5.0 * optimalValue)));
        }

        // Update cumulative results
        showHandResult(outcomeString, R.id.handnum1, playerChoiceHand, R.id.gameresultswlamount1,
                app.formatMoney(app.getPlayerWinLoss()));
        showHandResult(optimalOutcome, R.id.handnum2, optimalHold, R.id.gameresultswlamount2,
                app.formatMoney(app.getPerfectWinLoss()));

        // Save statistics based upon this decision
        if(doScoring) {

            CardHand heldCardsOnly = new CardHand();
            for(int i = 0; i < 5; i++)
            {
                if(practiceCardIds[i] < 0)
                    heldCardsOnly.addCard(dealtHand.cards[i]);
            }
            int holdIndex = app.findHoldIndex(heldCardsOnly);
            double dev = ((HandRecord)appState.rankedHolds.get(0)).stats.mean() -
                    ((HandRecord)appState.rankedHolds.get(holdIndex)).stats.mean();
            // In errors-only mode, a hand is logged only when its EV gap reaches epsilon. A gap
            // below epsilon counts as a correct hand, whether or not the hand is logged.
            if(!app.isRecordErrorsOnly() ||
               (app.isRecordErrorsOnly() && dev >= MathUtil.EPSILON)) {
                app.addHistoryEntry(
                        appState.currentGame.selectedHand().getCacheKey(),
                        dealtHand, ((HandRecord)appState.rankedHolds.get(tieIndex)).cards,
                        heldCardsOnly,
                        answerKey);
            }
            if(dev < MathUtil.EPSILON) {
                app.setCorrectHands(app.getCorrectHands() + 1);
            }
        }
        // From here on the history button is visible, even in display-only refreshes.
        findViewById(R.id.idhistory_button).setVisibility(View.VISIBLE);
        return;
    }

    void startNewDeal() {

        // The deal order matters: close leftover dialogs, settle the bonus multiplier, deal, start
        // the matching pay row blinking, clear the result hands, then charge the bet.
        handStartMillis = System.currentTimeMillis();
        if(spinDialog != null) {
            spinner.cancel();
            spinDialog.dismiss();
            spinDialog = null;
        }
        if(tieDialog != null) {
            tieDialog.dismiss();
            tieDialog = null;
        }
        // flippingIndex is not reset here because findPayIndex replaces it after the deal.
        if(flippingIndex >= 0 && ((ViewFlipper) payFlippers.get(flippingIndex)).isFlipping() == true) {
            ((ViewFlipper) payFlippers.get(flippingIndex)).stopFlipping();
            if(((ViewFlipper) payFlippers.get(flippingIndex)).getDisplayedChild() == 1)
                ((ViewFlipper) payFlippers.get(flippingIndex)).showPrevious();
        }
        multiplier = 1;
        // The dice bonus triggers with a 1 in 6 chance, the super-pay bonus 1 in 15. If both hit,
        // the super-pay score replaces the dice multiplier.
        if(appState.currentGame.hasDiceBonus() && AppState.random.nextInt(6) < 1) {
            spinner = new ScoreTimer(3, 2000, 50);
            multiplier = spinner.getScore();
            showDiceRoll(R.drawable.dice);
        }
        if(appState.currentGame.isSuperPayVariant() && AppState.random.nextInt(15) < 1) {
            spinner = new ScoreTimer(4, 2000, 50);
            multiplier = spinner.getScore();
            showDiceRoll(R.drawable.supertimespay);
        }
        // The random multiplier is rolled on every deal without a dialog; the timer is cancelled
        // at once and a toast appears only for values above 1.
        if(appState.currentGame.hasRandomMultiplier()) {
            spinner = new ScoreTimer(5, 2000, 50);
            multiplier = spinner.getScore();
            spinner.cancel();
            if(multiplier > 1)
                app.showToast("You Won a " + multiplier + "X Multiplier");
        }

        // Initialize hand view
        dealNewHand();
        // A negative result means the dealt hand matches no pay row, so nothing blinks.
        flippingIndex = app.findPayIndex(dealtHand);
        if(flippingIndex >= 0) {
            app.playSound(app.soundPayFlash);
            ((ViewFlipper)payFlippers.get(flippingIndex)).startFlipping();
        }
        resetHandView(R.id.handnum1);
        resetHandView(R.id.handnum2);

        // Both totals are charged the same pay rate; the amount is kept in lastBet so resetHand
        // can credit it back.
        double newBetAmount = appState.currentGame.getPayRate();
        app.addPlayerResult(appState.currentGame.getPayRate(), -1);
        lastBet = newBetAmount;
        app.addPerfectResult(appState.currentGame.getPayRate(), -1);
        setResultText(R.id.gameresultswlamount1,
                app.formatMoney(app.getPlayerWinLoss()));
        setResultText(R.id.gameresultswlamount2,
                app.formatMoney(app.getPerfectWinLoss()));
    }

    // Scores hand, adjusts win/loss stats, and recycles cards
    void finishHand() {

        // Blinking stops before scoring so the pay row shows its text during the result.
        if(flippingIndex >= 0 && ((ViewFlipper)payFlippers.get(flippingIndex)).isFlipping() == true)
        {
            ((ViewFlipper)payFlippers.get(flippingIndex)).stopFlipping();
            if(((ViewFlipper)payFlippers.get(flippingIndex)).getDisplayedChild() == 1)
                ((ViewFlipper)payFlippers.get(flippingIndex)).showPrevious();
            flippingIndex = -1;
        }

        // Elapsed play time counts from handStartMillis, which the warning pause may have moved
        // forward.
        app.setPlayTime(app.getPlayTime() + (System.currentTimeMillis() - handStartMillis));
        scoreHand(true);

        // Cards go back only after scoring, because markCorrectHolds inside scoreHand reads
        // backCards.cards.
        for(int i = 0; i < 5; i++) {
            deck.addCard(dealtHand.cards[i]);
            deck.addCard(backCards.popCard());
        }
    }

    void restoreState (Bundle savedInstanceState) {
        // Rebuilds every field that saveState wrote, using the same keys; cards are recreated from
        // their saved indices.
        app.loadSettings();
        numCards = savedInstanceState.getInt("key_numCards");
        tieIndex = savedInstanceState.getInt("key_evPick");

        dealtHand = new CardHand();
        dealtHand.size = 5;
        boolean hasInvalidCards = false;
        for(int i = 0; i < 5; i++) {
            dealtHand.cards[i] = new Card(savedInstanceState.getInt("key_dealt_" + i));
            // A rank-0 dealt card marks the hand as unusable, and analysis and the refresh at the
            // end are skipped.
            if(dealtHand.cards[i].rank == 0)
                hasInvalidCards = true;
            heldCardIds[i] = savedInstanceState.getInt("key_heldCardid_" + i);
            practiceCardIds[i] = savedInstanceState.getInt("key_practiceCardid_" + i);
        }
        int optHoldSize = savedInstanceState.getInt("key_optHold_size");
        optimalHold = new CardHand();
        for(int i = 0; i < optHoldSize; i++) {
            optimalHold.addCard(new Card(savedInstanceState.getInt("key_optHold_" + i)));
        }

        int oldBackCardsSize = savedInstanceState.getInt("key_oldBackCards_size");
        oldBackCards = new CardHand();
        for(int i = 0; i < oldBackCardsSize; i++) {
            oldBackCards.addCard(new Card(savedInstanceState.getInt("key_oldBackCards_" + i)));
        }

        int backCardsSize = savedInstanceState.getInt("key_backCards_size");
        backCards = new CardHand();
        for(int i = 0; i < backCardsSize; i++) {
            backCards.addCard(new Card(savedInstanceState.getInt("key_backCards_" + i)));
        }

        int deckSize = savedInstanceState.getInt("key_deck_size");
        int jokers = savedInstanceState.getInt("key_deck_type");
        // The new deck only gets the saved joker count; its cards are then overwritten by the
        // saved ones and its size set to the saved size.
        deck = new Deck(1, jokers);
        for(int i = 0; i < deckSize; i++) {
            deck.cards[i] = new Card(savedInstanceState.getInt("key_deck_" + i));
        }

        deck.size = deckSize;
        ignoreNextUpdate = savedInstanceState.getBoolean("key_inpcb");
        dealMode = savedInstanceState.getBoolean("key_modeDeal");
        firstShowing = savedInstanceState.getBoolean("key_firstShowing");
        flippingIndex = savedInstanceState.getInt("key_curFlip");
        handStartMillis = savedInstanceState.getLong("key_handtime");
        // Recomputed from the current game rather than saved.
        useAltCardArt = appState.currentGame.isDeucesWild();
        setResultText(R.id.gameresultswlamount1,
                app.formatMoney(app.getPlayerWinLoss()));
        setResultText(R.id.gameresultswlamount2,
                app.formatMoney(app.getPerfectWinLoss()));
        lastBet = savedInstanceState.getDouble("key_lastVal");
        resetHandView(R.id.handnum1);
        resetHandView(R.id.handnum2);
        // restoreState does not rebuild payFlippers; onStart does that later through
        // updateGameName.
        if(!hasInvalidCards) {
            app.analyzeHand(dealtHand);
            refreshHand(false);
        }

    }

    void saveState (Bundle savedInstanceState) {

        // Every hand is stored as a size entry followed by one int per card (its getIndex value),
        // which restoreState reads back in the same order.
        savedInstanceState.putInt("key_numCards", numCards);
        savedInstanceState.putInt("key_evPick", tieIndex);
        for(int i = 0; i < 5; i++) {
            savedInstanceState.putInt("key_dealt_" + i, dealtHand.cards[i].getIndex());
            savedInstanceState.putInt("key_heldCardid_" + i, heldCardIds[i]);
            savedInstanceState.putInt("key_practiceCardid_" + i, practiceCardIds[i]);
        }

        savedInstanceState.putInt("key_optHold_size", optimalHold.size);
        for(int i = 0; i < optimalHold.size; i++) {
            savedInstanceState.putInt("key_optHold_" + i, optimalHold.cards[i].getIndex());
        }

        savedInstanceState.putInt("key_oldBackCards_size", oldBackCards.size);
        for(int i = 0; i < oldBackCards.size; i++) {
            savedInstanceState.putInt("key_oldBackCards_" + i, oldBackCards.cards[i].getIndex());
        }

        savedInstanceState.putInt("key_backCards_size", backCards.size);
        for(int i = 0; i < backCards.size; i++) {
            savedInstanceState.putInt("key_backCards_" + i, backCards.cards[i].getIndex());
        }

        // Saving the joker count lets restoreState construct a Deck of the same type before
        // filling it.
        savedInstanceState.putInt("key_deck_size", deck.size);
        savedInstanceState.putInt("key_deck_type", deck.jokers);
        for(int i = 0; i < deck.size; i++) {
            savedInstanceState.putInt("key_deck_" + i, deck.cards[i].getIndex());
        }

        savedInstanceState.putBoolean("key_inpcb", ignoreNextUpdate);
        savedInstanceState.putBoolean("key_modeDeal", dealMode);
        savedInstanceState.putInt("key_curFlip", flippingIndex);
        savedInstanceState.putBoolean("key_firstShowing", firstShowing);
        savedInstanceState.putLong("key_handtime", handStartMillis);
        savedInstanceState.putDouble("key_lastVal", lastBet);
    }

    // Show card image and associated background image
    void showCardFace(int position, Card card, int backgroundResourceId, boolean useColoredArt) {

        // The colour resource is set as the slot's foreground, drawn over the card image as its
        // frame. Art choice: held art when useColoredArt is true, otherwise normal art. In deuces
        // wild a rank-2 card uses heldWildCardImages or wildCardImages for its suit instead.
        final FrameLayout background = (FrameLayout) findViewById(AppState.cardSlotIds[position]);
        final Resources res = getResources();
        background.setForeground(ResourcesCompat.getDrawable(res, backgroundResourceId, null));
        int cardResourceId = AppState.cardImages[card.getIndex()];
        if(card.rank == 2 && useAltCardArt && !useColoredArt)
            cardResourceId = AppState.wildCardImages[card.suit];
        if(useColoredArt) {
            cardResourceId = AppState.heldCardImages[card.getIndex()];
            if(card.rank == 2 && useAltCardArt)
                cardResourceId = AppState.heldWildCardImages[card.suit];
        }
        ImageView img = (ImageView) background.getChildAt(0);
        img.setImageResource(cardResourceId);
        return;
    }

    // Show card image and associated background image
    void showCardBack(int position, int cardResourceId, int backgroundResourceId) {

        // Same slot handling as showCardFace, with a fixed image instead of card art.
        final FrameLayout background = (FrameLayout) findViewById(AppState.cardSlotIds[position]);
        final Resources res = getResources();
        background.setForeground(ResourcesCompat.getDrawable(res, backgroundResourceId, null));
        ImageView img = (ImageView) background.getChildAt(0);
        img.setImageResource(cardResourceId);
        return;
    }

    /**
     * The name turns red when the selected hand is in multiplier mode. refreshPayTable rebuilds
     * payFlippers, so this must run before anything indexes that list.
     */
    void updateGameName() {
        TextView gameNameTextView = (TextView) findViewById(R.id.gamename);
        String lblPays = getResources().getString(R.string.lblpays);
        gameNameTextView.setText(appState.currentGame.formatResult(app.getGameNameFormat(), lblPays));
        gameNameTextView.setTextColor(
                ContextCompat.getColor(this, R.color.gamenamecolor));
        if (appState.currentGame.selectedHand().isMultiplierMode()) {
            gameNameTextView.setTextColor(Color.RED);
        }
        refreshPayTable(-1);
    }

    public void onClickBtnsPay(View view) {
        // The loading message is shown before the pay-table screen starts.
        app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
        Intent intent = new Intent(this, PaytableSelector.class);
        startActivity(intent);
        return;
    }

    public void onClickBtnsReset(View view) {
        // Ignored during a hand. ignoreNextUpdate is true only while showPerformanceDialog runs
        // and then goes back to its earlier value.
        if(!dealMode)
            return;
        boolean oldIgnoreNextUpdate = ignoreNextUpdate;
        ignoreNextUpdate = true;
        app.showPerformanceDialog(this);
        ignoreNextUpdate = oldIgnoreNextUpdate;
    }

    public void onClickGameBtnsDraw (View view) {
        Button dealButton = (Button) view;
        TextView whyResult = (TextView) findViewById(R.id.gameresultswhy);

        // The first press hides the setup info icon and reveals both results panes for good.
        if(firstShowing)
        {
            findViewById(R.id.info_ties).setVisibility(View.GONE);
            findViewById(R.id.playerresults1).setVisibility(View.VISIBLE);
            findViewById(R.id.playerresults2).setVisibility(View.VISIBLE);
            firstShowing = false;
        }

        // In draw mode with either error check on, the clock is paused before the check. Major
        // levels 0, 1, 2 flag an expected-value gap of at least 0.01, 0.05 or 0.10. Minor level 0
        // flags any hold other than index 0, even an equal one, and levels 1 and 2 flag gaps of at
        // least 0.01 and 0.05. Major is tested first. Example: major level 1 with gap 0.03 passes,
        // but minor level 1 shows the minor warning.
        if(!dealMode) {
            if(app.isMajorErrorCheck() ||
               app.isMinorErrorCheck())
            {
                handStartMillis -= System.currentTimeMillis();
                app.analyzeHand(dealtHand);
                CardHand heldCardsOnly = new CardHand();
                for(int i = 0; i < 5; i++)
                {
                    if(practiceCardIds[i] < 0)
                        heldCardsOnly.addCard(dealtHand.cards[i]);
                }
                int holdIndex = app.findHoldIndex(heldCardsOnly);
                double deviationEv = ((HandRecord)appState.rankedHolds.get(0)).stats.mean() -
                        ((HandRecord)appState.rankedHolds.get(holdIndex)).stats.mean();
                if((app.isMajorErrorCheck()) &&
                   ((app.getMajorErrorLevel() == 0 && deviationEv >= 0.01) ||
                    (app.getMajorErrorLevel() == 1 && deviationEv >= 0.05) ||
                    (app.getMajorErrorLevel() == 2 && deviationEv >= 0.10)))
                    app.showErrorWarning(this, R.string.settingmajerr, dealButton);
                else if(app.isMinorErrorCheck() &&
                        ((app.getMinorErrorLevel() == 0 && holdIndex > 0) ||
                         (app.getMinorErrorLevel() == 1 && deviationEv >= 0.01) ||
                         (app.getMinorErrorLevel() == 2 && deviationEv >= 0.05)))
                    app.showErrorWarning(this, R.string.settingminerr, dealButton);
                else
                    evaluateHold(dealButton);
            }
            else {
                finishDealing(dealButton);
            }
        }
        else
        {
            // Deal path: hide the explanation view until the hand is scored, deal, and relabel the
            // button Draw.
            whyResult.setVisibility(View.INVISIBLE);
            startNewDeal();
            dealButton.setText(R.string.cdraw);
            dealMode = !dealMode;
        }
        return;
    }

    public void onClickGameBtnsGames (View view) {

        app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
        Intent intent = new Intent(this, GameSelection.class);
        startActivity(intent);
        return;
    }


    public void onClickGameBtnsHelp (View view) {

        Intent helpIntent = new Intent(this, Help.class);
        startActivity(helpIntent);
    }

    /**
     * The volume button's id depends on which deal bar is shown.
     */
    public void onClickGameBtnsVolume(View view){

        app.setSoundOn(!app.isSoundOn());
        ImageButton soundbutton = (ImageButton)findViewById(
                (app.isDealCentered() ?
                R.id.btnvolume :
                R.id.btnvolumenc));
        if(app.isSoundOn()) {
            soundbutton.setImageResource(R.drawable.volume_up);
        }
        else {
            soundbutton.setImageResource(R.drawable.volume_off);
        }

    }


    public void onClickHistory(View view) {

        Intent intent = new Intent(this, History.class);
        startActivity(intent);
    }

    public void onClickInfo(View v) { app.showHelpDialog(this, R.string.help_gamemodesetup); }

    public void onClickInfoButtons(View v) { app.showHelpDialog(this, R.string.help_gamebuttons); }

    public void onClickInfoGameType(View v) { app.showHelpDialog(this, R.string.help_currentgame); }

    public void onClickInfoHistory(View v) { app.showHelpDialog(this, R.string.help_history); }

    /**
     * Before the first draw this icon sits beside the setup area, so it opens setup help instead
     * of tie help.
     */
    public void onClickInfoTies(View v) {
        if(firstShowing)
            app.showHelpDialog(this, R.string.help_gamemodesetup);
        else
            app.showHelpDialog(this, R.string.help_ties);
    }

    public void onClickInfo_performancereset(View v) { app.showHelpDialog(this, R.string.help_ireset);}

    /**
     * Locked means portrait and unlocked means landscape, matching the choice onCreate makes.
     */
    public void onClickLock(View view) {

        ImageButton lock = (ImageButton)view;
        app.setOrientationLocked(!app.isOrientationLocked());
        int orientation;
        if(app.isOrientationLocked()) {
            lock.setImageResource(R.drawable.lock_closed);
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else {
            lock.setImageResource(R.drawable.lock_open);
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        setRequestedOrientation(orientation);
    }

    /**
     * Options 1 and 2 store a start mode, open advice or practice mode and finish this activity;
     * option 4 opens the trip recorder and keeps this screen running. The text labels do the same
     * through touch listeners, which run on the first touch event instead of a completed tap.
     */
    public void onClickModeSelect (View view) {
        app.applyConfiguration(GameMode.this, getResources().getConfiguration());
        final Dialog modeDialog = new Dialog(GameMode.this);
        modeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modeDialog.setContentView(R.layout.my_quick_select_mode);
        modeDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The event is still passed on because false is returned.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    modeDialog.dismiss();
                }
                return false;
            }
        });

        modeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout ll = (LinearLayout) modeDialog.findViewById(R.id.quickll3);
        ll.setVisibility(View.GONE);
        ImageButton b = (ImageButton) modeDialog.findViewById(R.id.imageButton1);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                app.setStartMode(1);
                Intent intent = new Intent(GameMode.this, AdviceMode.class);
                startActivity(intent);
                modeDialog.dismiss();
                finish();
            }
        });

        b = (ImageButton) modeDialog.findViewById(R.id.imageButton2);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                app.setStartMode(2);
                Intent intent = new Intent(GameMode.this, PracticeMode.class);
                startActivity(intent);
                modeDialog.dismiss();
                finish();
            }
        });

        b = (ImageButton) modeDialog.findViewById(R.id.imageButton4);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(GameMode.this, TripRecorderActivity.class);
                startActivity(intent);
                modeDialog.dismiss();
            }
        });


        TextView b1 = (TextView) modeDialog.findViewById(R.id.textView1);
        b1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                app.setStartMode(1);
                Intent intent = new Intent(GameMode.this, AdviceMode.class);
                startActivity(intent);
                modeDialog.dismiss();
                finish();
                return false;
            }
        });

        b1 = (TextView) modeDialog.findViewById(R.id.textView2);
        b1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                app.setStartMode(2);
                Intent intent = new Intent(GameMode.this, PracticeMode.class);
                startActivity(intent);
                finish();
                modeDialog.dismiss();
                return false;
            }
        });


        b1 = (TextView) modeDialog.findViewById(R.id.textView4);
        b1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(GameMode.this, TripRecorderActivity.class);
                startActivity(intent);
                modeDialog.dismiss();
                return false;
            }
        });

        modeDialog.show();
    }

    public void onClickProgInfo(View v) { app.showHelpDialog(this, R.string.help_progdialog); };

    public void onClickTie(View view) {

        // Cycles from 0 to tieCount: with tieCount 2 the index goes 0, 1, 2, 0. computeHandType
        // reopens the dialog so the icon matches, and only the card colouring changes; the scored
        // hands and totals stay as they were.
        tieIndex++;
        if (tieIndex > tieCount)
            tieIndex = 0;
        computeHandType();
        markCorrectHolds(((HandRecord)appState.rankedHolds.get(tieIndex)).cards);
    }

    public void onClickTour(View view) {

        // Builds the tour steps in screen order. Steps are added only for views present at that
        // moment: the explanation view when visible, the tie dialog views when it is open, history
        // when saved hands exist, orientation where portrait is supported and settings when its
        // menu view exists.
        List tour = new Vector();
        LinearLayout llb = (LinearLayout) findViewById(R.id.dealnotcentered);
        if(app.isDealCentered()) {
            llb = (LinearLayout) findViewById(R.id.dealcentered);
        }
        tour.add(new TourStep("This is the Game Play Screen.  You are dealt a hand " +
                "and then you select cards to hold.  When you Draw, your totals are updated " +
                "and you are shown the correct play.  A competing Perfect Player always selects " +
                "a perfect hold so you can see how you compare.  " +
                "Continue the Tour by clicking anywhere on the screen except the STOP button.", -1));
        tour.add(new TourStep("This is the current Video Poker game.  You can change this " +
                "by tapping the GAMES button below.  The sometimes abbreviated part following " +
                "the name is our id for the pay table.", findViewById(R.id.gamename)));
        tour.add(new TourStep("Here is where dealt cards appear when you tap the DEAL button.  " +
                "Once dealt, tap the cards you want to hold or deselect by tapping again.",
                findViewById(R.id.selectedhand)));
        tour.add(new TourStep("Tap to " + (dealMode ?
                "deal a new hand.  Evaluated holds colored " +
                        "Green were correctly held.  Evaluated cards in Yellow should " +
                        "have been held while red colored cards should not have been held." :
                "evaluate your hold."), llb.findViewById(R.id.btndeal)));
        tour.add(new TourStep("This is where your hand outcome is shown.", findViewById(R.id.handnum1)));
        tour.add(new TourStep("And your cumulative win/loss.", findViewById(R.id.gameresultswlamount1)));
        tour.add(new TourStep("This is where the hand played perfectly is shown.",
                findViewById(R.id.handnum2)));
        tour.add(new TourStep("And the resulting cumulative win/loss.",
                findViewById(R.id.gameresultswlamount2)));

        View[] target = new View[1];
        target[0] = findViewById(R.id.gameresultstitle2);
        View thisView = findViewById(R.id.gameresultswhy);
        if(thisView.getVisibility() == View.VISIBLE) {
            target = appendView(target, thisView);
        }
        tour.add(new TourStep("Tap to get an explanation of why one should hold " +
                "the recommended cards.", target, 0));

        if(tieDialog != null) {
            View tieTextView = tieDialog.findViewById(R.id.tieText);
            View tieButtonView = tieDialog.findViewById(R.id.tieButton);
            View[] targets = new View[]{
                tieTextView,
                tieButtonView
            };
            tour.add(new TourStep("When these are showing, there is a tie for best hold.  " +
                            "Tap to cycle through tied hands.", targets, 0));
            tour.add(new TourStep("This symbol indicates the type of tie.  These are explained " +
                            "in the detail help screens under Perfect Play.  " +
                            "The Settings screen lets you decide how you want ties broken.",
                    tieButtonView));
        }

        tour.add(new TourStep("Tap this to review your performance statistics (play rate, error rates, etc.)  You can also reset all these values in the dialog.",
                llb.findViewById(R.id.btnreset)));

        if(appState.savedHands.size() > 0) {
            tour.add(new TourStep("Tap to review prior hands.", findViewById(R.id.historybtn)));
        }
        tour.add(new TourStep("Tap to select a different Video Poker game.",
                llb.findViewById(R.id.btnmoregames)));
        View[] gameTarget = new View[2];
        gameTarget[0] = findViewById(R.id.leftpays);
        gameTarget[1] = findViewById(R.id.rightpays);
        tour.add(new TourStep("These are the current payouts for this game.  You can " +
                "select a different pay table using the PAYS button. When you are " +
                "dealt a starting hand, any winning outcome will " +
                "blink in the pay table and a sound will be made.", gameTarget, -1));
        tour.add(new TourStep("Tap to select a different pay table for the " +
                "current video poker game.",
                llb.findViewById(R.id.btnpays)));
        // Points at the first pay row, so the pay table must already be built.
        tour.add(new TourStep("Tap a payout to get a definition of the outcome name.  For example, " +
                "RSF = Royal Straight Flush.", (View) payFlippers.get(0)));
        tour.add(new TourStep("Tap to change from the Game mode to the other modes of usage.",
                llb.findViewById(R.id.btnmode)));
        target = new View[0];
        target = appendView(target, llb.findViewById(R.id.btnhelp));
        thisView = findViewById(R.id.help);
        if(thisView != null) {
            target = appendView(target, thisView);
        }
        tour.add(new TourStep("Tap to go to detailed help screens.", target, 0));

        target = new View[2];
        target[0] = findViewById(R.id.info_gametype);
        target[1] = llb.findViewById(R.id.infobtnsgm);
        if(appState.savedHands.size() > 0) {
            target = appendView(target, findViewById(R.id.info_history));
        }
        thisView = findViewById(R.id.info_ties);
        if(thisView.getVisibility() == View.VISIBLE) {
            target = appendView(target, findViewById(R.id.info_ties));
        }

        tour.add(new TourStep("Tap these anytime for more information on nearby items.", target, 0));
        thisView = findViewById(app.isDealCentered() ?
                R.id.btnvolume :
                R.id.btnvolumenc);
        tour.add(new TourStep("Tap to toggle sound on and off.  A long tap lets you change the app volume.", thisView));
        if(PPVPLite.supportsPortrait(this))
            tour.add(new TourStep("Tap to rotate the screen.", llb.findViewById(R.id.btnorientation)));
        thisView = findViewById(R.id.action_settings);
        if(thisView != null)
            tour.add(new TourStep("Tap to view and/or change any Settings.", thisView));
        tour.add(new TourStep("Finally, tap the app bar menu (the three vertical dots in " +
                "the upper right corner) leading to FAQs and our About screen.", -1));
        app.startTour(this, tour, true, findViewById(R.id.tourButton));
    }

    public void onClickWhy(View whyView) {

        // Works only after scoring has made the explanation view visible.
        if(findViewById(R.id.gameresultswhy).getVisibility() != View.VISIBLE)
            return;
        app.showWhyDialog(this, dealtHand, useAltCardArt, heldCardIds);
        return;
    }

    public void onClickdDealtCard01(View v)
    {
        // Only between deal and draw, and never for an empty rank-0 slot. Holding stores -1;
        // unholding stores the card's index, which is non-negative. The next four handlers do the
        // same for slots 2 to 5.
        if (!dealMode &&
            dealtHand.cards[0].rank != 0) {

            if (practiceCardIds[0] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[0] = dealtHand.cards[0].getIndex();
                showCardFace(0, dealtHand.cards[0], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                showCardFace(0, dealtHand.cards[0], R.color.card_normal, true);
                practiceCardIds[0] = -1;
            }
        }
        return;
    }

    public void onClickdDealtCard02(View v)
    {
        if (!dealMode &&
            dealtHand.cards[1].rank != 0) {

            if (practiceCardIds[1] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[1] = dealtHand.cards[1].getIndex();
                showCardFace(1, dealtHand.cards[1], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                showCardFace(1, dealtHand.cards[1], R.color.card_normal, true);
                practiceCardIds[1] = -1;
            }
        }
        return;
    }

    public void onClickdDealtCard03(View v)
    {
        if (!dealMode &&
            dealtHand.cards[2].rank != 0) {

            if (practiceCardIds[2] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[2] = dealtHand.cards[2].getIndex();
                showCardFace(2, dealtHand.cards[2], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                showCardFace(2, dealtHand.cards[2], R.color.card_normal, true);
                practiceCardIds[2] = -1;
            }
        }
        return;
    }

    public void onClickdDealtCard04(View v)
    {
        if (!dealMode &&
            dealtHand.cards[3].rank != 0)
        {
            if (practiceCardIds[3] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[3] = dealtHand.cards[3].getIndex();
                showCardFace(3, dealtHand.cards[3], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                showCardFace(3, dealtHand.cards[3], R.color.card_normal, true);
                practiceCardIds[3] = -1;
            }
        }
        return;
    }

    public void onClickdDealtCard05(View v)
    {
        if (!dealMode &&
            dealtHand.cards[4].rank != 0)
        {
            if(practiceCardIds[4] < 0)
            {
                app.playSound(app.soundUnhold);
                practiceCardIds[4] = dealtHand.cards[4].getIndex();
                showCardFace(4, dealtHand.cards[4], R.color.card_normal, false);
            }
            else
            {
                app.playSound(app.soundHold);
                showCardFace(4, dealtHand.cards[4], R.color.card_normal, true);
                practiceCardIds[4] = -1;
            }
        }
        return;
    }

    /**
     * Portrait is used only when the device supports it and the lock is on. The dealt and
     * replacement hands get size 5 so their slots can be assigned by index. A restore returns
     * early and keeps the saved deck; a fresh start builds a shuffled deck with 0, 1 or 2 jokers
     * from the two joker flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        app = (PPVPLite) getApplication();
        appState = AppState.getInstance();

        // Set orientation
        if(!PPVPLite.supportsPortrait(this) ||
           !app.isOrientationLocked())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Establish view content
        setContentView(R.layout.activity_game_mode);


        // Adjust state information
        dealtHand.size = 5;
        oldBackCards.size = 5;
        ignoreNextUpdate = false;

        if(savedInstanceState != null) {
            restoreState(savedInstanceState);
            return;
        }

        app.loadSettings(); // Update with latest settings

        // State of hand -- maintain within rotation changes
        useAltCardArt = appState.currentGame.isDeucesWild();

        int jokers = 0;
        if(appState.currentGame.isJokerGame())
            jokers += 1;
        if(appState.currentGame.isJokerPoker())
            jokers += 1;
        deck = new Deck(1, jokers);
        deck.shuffle();

        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game_mode, menu);
        return true;
    }

    /**
     * Each recognised item opens its screen and returns true; anything else goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            intent = new Intent(this, Settings.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.help) {
            intent = new Intent(this, Help.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.faqs) {
            app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
            intent = new Intent(this, FAQSActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.aboutItem) {
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips the next applyWinAmount call, which the progressive dialog's result may trigger.
     */
    public void onProgClicked(View v) {

        HandOption currentGame = appState.currentGame.selectedHand();
        ignoreNextUpdate = true;
        app.showProgressiveDialog(this, currentGame,
                currentGame.index, true);
    }

    /**
     * Consumes the change flags other screens set. Settings, pay table or tie-rule changes rescore
     * the hand. Game or card-option changes may abandon the hand when the jokers it holds no
     * longer fit the deck. A deck change builds a new shuffled deck without the cards still in
     * use.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Count the jokers used by the current game.
        int jokers = 0;
        if(appState.currentGame.isJokerGame()) {
            jokers += 1;
        }
        if(appState.currentGame.isJokerPoker()) {
            jokers += 1;
        }

        if(appState.settingsChanged ||
           appState.payTableChanged ||
           appState.tieRulesChanged) {
            // Flags are cleared before refreshing, so the same change is not handled again on the
            // next resume.
            appState.tieRulesChanged = false;
            appState.payTableChanged = false;
            appState.settingsChanged = false;
            // Before the first deal there is no hand to evaluate; refreshHand shows card backs.
            if(!firstShowing)
                app.analyzeHand(dealtHand);
            refreshHand(false);
        }

        if(appState.cardOptionsChanged ||
           appState.gameChanged) {

            useAltCardArt = appState.currentGame.isDeucesWild();
            if(appState.gameChanged &&
               app.isResetOnGameChange()) {
                resetCardBacks();
            }
            else if(appState.cardOptionsChanged) {
                // With no jokers, a hand holding either joker is dropped; with one joker, a hand
                // holding both is dropped. Otherwise, in a one-joker deck a held second joker is
                // swapped for the first, keeping its held art in step.
                if(jokers == 0 && (
                        dealtHand.indexOfCard(jokerCard) >= 0 ||
                        dealtHand.indexOfCard(jokerCard2) >= 0)) {
                    // No jokers selected, and a special card is held
                    resetCardBacks();
                } else if (jokers == 1 && // One special and Both special cards are held
                        dealtHand.indexOfCard(jokerCard) >= 0 &&
                        dealtHand.indexOfCard(jokerCard2) >= 0) {
                    resetCardBacks();
                } else {

                    if (jokers == 1) {
                        int index = dealtHand.indexOfCard(jokerCard2);
                        if(index >= 0) {
                            dealtHand.cards[index] = jokerCard;
                            heldCardIds[index] = AppState.heldCardImages[jokerCard.getIndex()];
                        }
                    }
                    refreshHand(false);
                }
            }
            appState.gameChanged = false;
            appState.cardOptionsChanged = false;
        }

        // Reshuffle the game Deck at any time
        if(appState.deckChanged) {
            // The new deck leaves out the cards in use now, both dealt and replacement. Otherwise
            // they could be drawn twice. Between hands the last hand's cards are back in the deck.
            deck = new Deck(1, jokers);
            deck.shuffle();
            appState.deckChanged = false;
            // In deal mode the last hand's dealt cards are not removed, since they already went
            // back into the deck.
            if(!dealMode)
                deck.removeCards(dealtHand);
            deck.removeCards(backCards);
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The null guard gives saveState a Bundle to write into even when none is passed.
        if(savedInstanceState == null)
            savedInstanceState = new Bundle();

        saveState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Settings are reloaded each start because other screens may have changed the deal layout,
        // sound, orientation lock or display options.
        app.loadSettings();
        app.applyDisplaySettings();
        View v = findViewById(R.id.dealcentered);
        v.setVisibility( (app.isDealCentered()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dealnotcentered).setVisibility((!app.isDealCentered()) ? View.VISIBLE : View.GONE);

        ImageButton soundbutton = (ImageButton)findViewById(
                (app.isDealCentered() ?
                R.id.btnvolume :
                R.id.btnvolumenc));
        soundbutton.setImageResource(app.isSoundOn() ?
                R.drawable.volume_up :
                R.drawable.volume_off);
        soundbutton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                app.showVolumeDialog(GameMode.this);
                return true;
            }
        });

        if(PPVPLite.supportsPortrait(this)) {
            ImageButton btnorientation = (ImageButton)findViewById(app.isDealCentered() ?
                    R.id.dealcentered : R.id.dealnotcentered).findViewById(R.id.btnorientation);
            btnorientation.setVisibility(View.VISIBLE);
            btnorientation.setImageResource((app.isOrientationLocked()) ?
                    R.drawable.lock_closed :
                    R.drawable.lock_open);
        }

        setResultText(R.id.gameresultswlamount1,
                app.formatMoney(app.getPlayerWinLoss()));
        setResultText(R.id.gameresultswlamount2,
                app.formatMoney(app.getPerfectWinLoss()));

        // The pay table must be rebuilt before blinking restarts, because onStop released
        // payFlippers.
        updateGameName();
        if (flippingIndex >= 0) {
            app.playSound(app.soundPayFlash);
            ((ViewFlipper)payFlippers.get(flippingIndex)).startFlipping();
        }

        Button b = (Button)findViewById(app.isDealCentered() ?
                R.id.dealcentered : R.id.dealnotcentered).findViewById(R.id.btndeal);
        b.setText(
                (dealMode ?
                        R.string.cdeal :
                        R.string.cdraw));
        findViewById(R.id.info_ties).setVisibility(firstShowing ? View.VISIBLE : View.GONE);

        findViewById(R.id.resultssection).setVisibility(View.VISIBLE);
        findViewById(R.id.idhistory_button).setVisibility((appState.savedHands.size() > 0) ?
                View.VISIBLE : View.INVISIBLE);

        app.showStartupNews(this, R.string.splash_help, R.string.additionalstartupnews);
        // When a card-option change or a resetting game change is pending, the refresh is left to
        // onResume, which runs next and may drop the hand.
        if(appState.cardOptionsChanged ||
           (appState.gameChanged &&
            app.isResetOnGameChange())) {
        }
        else {
            refreshHand(false);
        }
    }

    @Override
    public void onStop() {
        // Releases the pay rows and closes this screen's dialogs. The app-wide progress and
        // message dialogs are closed only when dismissDialogsOnStop is set.
        super.onStop();

        if(payFlippers != null)
            payFlippers = null;
        if(tieDialog != null) {
            tieDialog.dismiss();
            tieDialog = null;
        }
        if(spinDialog != null) {
            spinner.cancel();
            spinDialog.dismiss();
            spinDialog = null;
        }
        if(appState.dismissDialogsOnStop) {
            if(app.progressDialog != null) {
                app.progressDialog.dismiss();
                app.progressDialog = null;
            }
            if(app.messageDialog != null) {
                app.messageDialog.dismiss();
                app.messageDialog = null;
            }
        }
        return;
    }


    void refreshHand(boolean advanceGame) {

        // Every call here passes false, so a hand already finished is only redisplayed, never
        // scored again. Before the first draw the slots show backs, and mid-hand the held cards
        // are redrawn.
        if(dealMode) {
            if(!firstShowing)
                scoreHand(advanceGame);
            else
                resetCardBacks();
        }
        else {

            redrawHeldCards();
        }
        return;
    }

    void loadPayTable(HandOption currentGame) {

        // Names come one per line, and formatOdds gives a value for each name at the same index.
        String[] payNamesArray = currentGame.buildLabel(
                false,
                false).split("\n");
        String[] payButtonValues = currentGame.formatOdds(
                appState.payFormat,
                appState.payUnits,
                appState.payScale,
                appState.payStyle);

        buildPayTable(payNamesArray, payButtonValues);

        return;
    }

    // Create the buttons which will house our Pay records
    void buildPayTable(String[] payNamesArray, String[] payButtonValues) {
        // Row 0 of the names is skipped. The split puts about half the rows on the left. Example:
        // 10 names give 10 / 2 + 0.99 = 5.99, cut to 5, so rows 1 to 4 go left and 5 to 9 right; 9
        // names give 5.49, also 5, so rows 1 to 4 go left and 5 to 8 right.
        payFlippers = new Vector();
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.leftpays);
        if (llLeft.getChildCount() > 0) {
            llLeft.removeAllViews();
        }
        LinearLayout llRight = (LinearLayout) findViewById(R.id.rightpays);
        if (llRight.getChildCount() > 0) {
            llRight.removeAllViews();
        }
        double rowCount = payNamesArray.length;
        int splitIndex = (int) (rowCount / 2.0d + 0.99d);
        int i = 1;
        while (i < splitIndex) {
            addPayoutRow(true, payNamesArray[i], payButtonValues[i], llLeft, false);
            i++;
        }
        while (i < payNamesArray.length) {
            addPayoutRow(false, payNamesArray[i], payButtonValues[i], llRight, false);
            i++;
        }
    }

    // Detect a tie for the best hold and classify the kind of tie
    void computeHandType() {

        // A tie exists when the top two holds' means compare equal. The early return leaves the
        // old tie bits and case unchanged, but tieCount 0 keeps them out of the answer key. Bits:
        // primary and secondary are 1 unless their rule is 0, tertiary is 1 unless its rule is -1.
        tieCount = 0;
        if(MathUtil.compareDoubles(
                ((HandRecord)appState.rankedHolds.get(0)).stats.mean(),
                ((HandRecord)appState.rankedHolds.get(1)).stats.mean()) != 0) {
            return;
        }
        tieCount++;
        primaryTieBit = (app.getPrimaryTieRule() == 0) ?
                0 :
                1;
        secondaryTieBit = (app.getSecondaryTieRule() == 0) ?
                0 :
                1;
        tertiaryTieBit = (app.getTertiaryTieRule() == -1) ?
                0 :
                1;
        // Case 1: the tied holds differ in variance. Case 2: equal variance but a different
        // set-bit count of their indices. Case 3: neither differs. In case 3, a third hold equal
        // to the best in mean, variance and bit count raises tieCount to 2.
        if(MathUtil.compareDoubles(
                ((HandRecord)appState.rankedHolds.get(0)).stats.variance(),
                ((HandRecord)appState.rankedHolds.get(1)).stats.variance()) != 0) {
            tieCase = 1;
        }
        else {
            int bc1 = MathUtil.bitCounts[((HandRecord)appState.rankedHolds.get(0)).index];
            int bc2 = MathUtil.bitCounts[((HandRecord)appState.rankedHolds.get(1)).index];
            if(bc1 - bc2 != 0)
                tieCase = 2;
            else {
                if (MathUtil.compareDoubles(
                        ((HandRecord)appState.rankedHolds.get(0)).stats.mean(),
                        ((HandRecord)appState.rankedHolds.get(2)).stats.mean()) == 0) {
                    if (MathUtil.compareDoubles(
                            ((HandRecord)appState.rankedHolds.get(0)).stats.variance(),
                            ((HandRecord)appState.rankedHolds.get(2)).stats.variance()) == 0 &&
                            MathUtil.bitCounts[((HandRecord)appState.rankedHolds.get(0)).index] -
                                    MathUtil.bitCounts[((HandRecord)appState.rankedHolds.get(2)).index] == 0) {
                        tieCount++;
                    }
                }
                tieCase = 3;
            }
        }
        showTieDialog();
        return;
    }

    // Redraw dealt cards showing which ones are held
    void redrawHeldCards() {

        // Rank-0 slots (no deal yet) are left as they are.
        for(int i = 0; i < 5; i++) {

            Card card = dealtHand.cards[i];
            if (card.rank > 0) {
                showCardFace(i, card, R.color.card_normal, practiceCardIds[i] < 0);
            }
        }
    }

    /**
     * Posting to the main looper runs the task on the UI thread after the delay. The multiplier is
     * read now, when the delay starts, not when the task runs.
     */
    public void postDismissAfterDelay(final long millisecondDelay, final Dialog dialog) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The multiplier won at the deal; a draw within the three seconds resets the field to 1.
        final int wonMultiplier = multiplier;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                app.showToast("You Won a " + wonMultiplier + "X Multiplier");
            }
        };
        handler.postDelayed(runnable, millisecondDelay);
    }

    /**
     * Unlike the dice task, spinner is read when the task runs, three seconds later. The bonus is
     * denomination × score, so 0.25 × 40 shows 10.00.
     */
    public void postWheelBonusAfterDelay(final long millisecondDelay, final Dialog dialog) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                app.showToast("Your Wheel Bonus is " + app.formatMoney(
                        AppState.denomValues[app.getDenominationIndex()] * spinner.getScore()));
            }
        };
        handler.postDelayed(runnable, millisecondDelay);
    }
}
