/*
 * Runs a video poker practice screen: it deals five cards from a local deck, lets the player
 * toggle holds by tapping cards, then asks app.analyzeHand to rank every hold in
 * gameState.rankedHolds and grades the player's hold against the top one. The dealing flag drives
 * a two-step cycle on one button: while dealing is true the button deals through startHand, and
 * while false it evaluates through finishHand and showResults, possibly after an error warning.
 * The pay table is rebuilt as a list of ViewFlippers, and the row that matches the dealt hand
 * blinks until the hand is evaluated. Hand, holds, deck and timer are written to the instance
 * Bundle in saveState and read back in restoreState with matching keys, while onStart and onResume
 * redraw the screen after settings, game or pay table changes.
 */
package com.dormeno.playperfectvplite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import dormeno.com.playperfectvplite.R;

import poker.Card;
import poker.CardHand;
import poker.Deck;
import poker.HandOption;
import poker.HandRecord;
import poker.MathUtil;

import app.trip.TourStep;

import java.util.List;
import java.util.Vector;

public class PracticeMode extends BaseActivity {
    protected PPVPLite app = null;
    /**
     * Shared object from AppState.getInstance(). Its rankedHolds list, filled by app.analyzeHand,
     * is read for grading, ties and EV loss, and its change flags are consumed in onStart and
     * onResume.
     */
    AppState gameState = null;
    /**
     * Tie-rule bits of 0 or 1, set by updateTieDisplay from the primary, secondary and tertiary
     * tie settings. They select the tie icon and are written into the history tie tag.
     */
    int primaryTieBit;
    int secondaryTieBit;
    int tertiaryTieBit;
    /**
     * Tie depth found by updateTieDisplay: 1 when the top two holds differ in variance, 2 when
     * they differ only in the bitCounts of their index, and 3 when they match on both.
     */
    int tieKind;
    /**
     * Snackbar showing the EV loss of the last evaluated hold; it is dismissed when the next hand
     * is dealt.
     */
    Snackbar evSnackbar = null;

    /**
     * Start of the current hand in milliseconds, used by finishHand to add the hand's time to app
     * play time. While an error warning may be open it holds start minus the pause time, and
     * adding the current time back on resume shifts the start forward by the paused span. For
     * example, start 1000, pause at 5000 gives -4000, resume at 8000 gives 4000, so finishing at
     * 9000 counts 5000 ms instead of 8000.
     */
    long handStartTime = 0;
    /**
     * When true, the next applyWinAmount call is consumed without changing the wager;
     * onProgClicked sets it before opening the progressive dialog.
     */
    boolean ignoreNextUpdate = false;
    /**
     * Reference joker cards compared against the hand in onResume when the pay table changes the
     * number of jokers in play.
     */
    final Card jokerCard = new Card(1, Card.JOKER);
    final Card jokerCard2 = new Card(2, Card.JOKER);
    /**
     * One ViewFlipper per pay table row, in the order fillPayTable adds them, so flippingIndex
     * indexes straight into it. It is set to null in onStop and recreated in onStart.
     */
    List payFlippers = null;
    /**
     * Index of the blinking pay row, or -1 when none blinks.
     */
    int flippingIndex = -1;

    /**
     * Placeholder deck; onCreate or restoreState replaces it with one built for the current game's
     * joker count.
     */
    public Deck deck = new Deck(1, 0);
    CardHand hand = new CardHand();
    /**
     * Number of cards dealt, saved and restored with the instance state.
     */
    int numCards = 0;
    /**
     * Adding the current time undoes the subtraction made in onClickGameBtnsDraw before a warning,
     * so time spent on the warning is left out of play time. The hand is then graded and the
     * button flips back to deal.
     */
    @Override
    public void evaluateHold(Button dealBtn) {
        handStartTime += System.currentTimeMillis();
        finishHand();
        dealBtn.setText(R.string.cdeal);
        dealing = !dealing;
    }

    /**
     * Same timer resume as evaluateHold, but without finishing the hand; dealing is left
     * unchanged, so the hand stays open for more hold changes.
     */
    @Override
    public void addElapsedTime(Button dealBtn) {
        handStartTime += System.currentTimeMillis();
    }

    /**
     * Keeps only the integer part of the wager through the cast (if parseNumber yields 2.5, the
     * stored wager is 2). It stores that value as both the current and saved wager, then refreshes
     * the results title. A pending ignoreNextUpdate makes this call a no-op and clears the flag,
     * so only the one following update is skipped.
     */
    @Override
    public void applyWinAmount(String wagerStr) {
        if (ignoreNextUpdate) {
            ignoreNextUpdate = false;
            return;
        }
        int wager = (int) MathUtil.parseNumber(wagerStr);
        double amount = wager;
        app.setCurrentWager(amount);
        app.setSavedWager(amount);
        updateResultsTitle();
    }

    /**
     * The highlightRank argument is not used. The whole table is rebuilt from the selected pay
     * option, which also recreates payFlippers.
     */
    @Override
    void refreshPayTable(int highlightRank) {
        populatePayTable(gameState.currentGame.selectedHand());
    }

    /**
     * Builds one pay row as a vertical pair of cells, name on top and payout below, and wraps it
     * in a ViewFlipper whose second child is an empty layout. Because of that blank child,
     * startFlipping alternates the row with a blank every 500 ms and makes it blink. The row gets
     * a top margin plus a left margin on the left panel or a right margin on the right panel, and
     * the flipper is appended to payFlippers before it is added to the panel.
     */
    void addPayoutRow(boolean leftSide, String hand, String payout, LinearLayout panel, boolean highlight) {
        final ViewFlipper flipper = new ViewFlipper(this);
        flipper.setFlipInterval(500);

        // One dp of spacing converted to pixels for the device.
        int margin = app.dpToPx(1);

        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (leftSide) {
            rowParams.setMargins(margin, margin, 0, 0);
        } else {
            rowParams.setMargins(0, margin, margin, 0);
        }
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(rowParams);

        LinearLayout nameCell = new LinearLayout(this);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nameCell.setLayoutParams(nameLp);
        nameCell.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsBack));
        nameCell.setOrientation(LinearLayout.VERTICAL);

        final TextView nameLabel = new TextView(this);
        LinearLayout.LayoutParams nameLabelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLabelLp.setMargins(margin, margin, margin, 0);
        nameLabel.setLayoutParams(nameLabelLp);
        nameLabel.setText(hand);
        nameLabel.setTextSize(9.0f);
        nameLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsNameBack));
        nameLabel.setTextColor(ContextCompat.getColor(this, R.color.payoutsNameText));
        nameLabel.setGravity(Gravity.CENTER);
        // The tooltip is the hand name followed by its payout description, parsed as HTML;
        // tooltips are only set on API 26 and later.
        String tip = hand + ": " + app.getPayoutDescription(hand);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            nameLabel.setTooltipText(
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                            ? Html.fromHtml(tip, Html.FROM_HTML_MODE_LEGACY)
                            : Html.fromHtml(tip));
        }
        // A tap calls performLongClick, the platform route that shows a view's tooltip on API 26
        // and later. After 3 seconds the tooltip text is cleared and set again to the same string.
        nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView tv = (TextView) v;
                tv.performLongClick();
                new CountDownTimer(3000, 3000) {
                    @Override public void onFinish() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String current = tv.getTooltipText().toString();
                            tv.setTooltipText(null);
                            tv.setTooltipText(current);
                        }
                    }
                    @Override public void onTick(long l) {}
                }.start();
            }
        });
        nameLabel.setTypeface(null, Typeface.BOLD);
        if (highlight) {
            nameLabel.setPaintFlags(nameLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        nameCell.addView(nameLabel);
        row.addView(nameCell);

        LinearLayout payCell = new LinearLayout(this);
        // payCell reuses nameCell's layout params object, so both cells share the same weight of 1
        // in the row.
        payCell.setLayoutParams(nameLp);
        payCell.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsBack));
        payCell.setOrientation(LinearLayout.VERTICAL);

        TextView payLabel = new TextView(this);
        // shares the name label's params, so the name label gets the bottom margin as well
        nameLabelLp.setMargins(margin, margin, margin, margin);
        payLabel.setLayoutParams(nameLabelLp);
        payLabel.setText(payout);
        payLabel.setTextSize(9.0f);
        payLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsAmountBack));
        payLabel.setTextColor(ContextCompat.getColor(this, R.color.payoutsAmount));
        payLabel.setGravity(Gravity.CENTER);
        payLabel.setTypeface(null, Typeface.BOLD);
        if (highlight) {
            payLabel.setPaintFlags(payLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        payCell.addView(payLabel);
        row.addView(payCell);

        // Child 0 is the visible row and child 1 is blank. finishHand and resetHand rely on this
        // order when they step back from child 1 after stopping the flip.
        flipper.addView(row);
        flipper.addView(new LinearLayout(this));
        payFlippers.add(flipper);

        panel.addView(flipper);
    }

    /**
     * Returns a new array one longer than views, with addition in the last slot: a 3-element input
     * gives a 4-element result with addition at index 3. The input array is left unchanged.
     */
    View[] appendView(View[] views, View addition) {
        View[] result = new View[views.length + 1];
        for (int i = 0; i < views.length; i++) {
            result[i] = views[i];
        }
        result[views.length] = addition;
        return result;
    }

    /**
     * Puts the screen back into the waiting-for-deal state. If a hand is open, it stops the
     * blinking row, sets the deal label, marks dealing true and returns the five hand cards to the
     * deck so they can be drawn again. In both cases the five slots then show card backs.
     */
    void resetToDeal() {
        if (!dealing) {
            if (flippingIndex >= 0) {
                ((ViewFlipper) payFlippers.get(flippingIndex)).stopFlipping();
                flippingIndex = -1;
            }

            // Both button layouts exist; onStart makes the one chosen by isDealCentered visible.
            Button dealBtn = findViewById(app.isDealCentered() ? R.id.dealcentered : R.id.dealnotcentered).findViewById(R.id.btndeal);
            dealBtn.setText(R.string.cdeal);
            dealing = true;
            for (int i = 0; i < 5; i++) {
                deck.addCard(hand.cards[i]);
            }
        }
        for (int i = 0; i < 5; i++) {
            setCardBack(i, R.drawable.back, R.color.card_normal);
        }
    }

    /**
     * Image id for each slot's held look, passed to the why dialog.
     */
    int[] heldCardIds = new int[5];
    /**
     * Per-slot hold state. A negative value means the card is held; otherwise the entry holds the
     * card's normal image id after a deal, or its card index after an unhold tap.
     */
    int[] practiceCardIds = new int[5];
    /**
     * True between hands, when the button deals; false while a dealt hand waits for evaluation.
     * Each button step flips it.
     */
    public boolean dealing = true;

    /**
     * Draws five cards, shows them unheld and stores copies in hand. Each slot's practiceCardIds
     * entry is set to a non-negative image id, so every card starts unheld. The deck must hold at
     * least five cards; finishHand, resetHand and resetToDeal put the hand cards back.
     */
    void dealNewHand() {
        app.playSound(app.soundDeal);
        for (int i = 0; i < 5; i++) {
            Card dealt = deck.draw();
            int idx = dealt.getIndex();
            setCardImage(i, dealt, R.color.card_normal, false);
            hand.cards[i] = new Card(dealt.rank, dealt.suit);
            heldCardIds[i] = AppState.heldCardImages[idx];
            practiceCardIds[i] = AppState.cardImages[idx];
        }
        numCards = 5;
    }

    /**
     * Deuces wild flag from the current game, refreshed in onCreate, restoreState and onResume
     * when the game or pay table changes.
     */
    boolean wildMode = false;

    /**
     * With held true the held image is shown instead of the normal one. In wild mode a rank-2
     * card uses the wild images indexed by suit, in both the normal and the held variant.
     */
    void setCardImage(int slot, Card card, int color, boolean held) {
        // The color resource is drawn as the slot's foreground; grading passes card_right,
        // card_right_semi or card_wrong_semi here, and other paths pass card_normal.
        FrameLayout slotView = (FrameLayout) findViewById(AppState.cardSlotIds[slot]);
        slotView.setForeground(ResourcesCompat.getDrawable(getResources(), color, null));
        int imgId = AppState.cardImages[card.getIndex()];
        if (card.rank == 2 && wildMode) {
            imgId = AppState.wildCardImages[card.suit];
        }
        if (held) {
            imgId = AppState.heldCardImages[card.getIndex()];
            if (card.rank == 2 && wildMode) {
                imgId = AppState.heldWildCardImages[card.suit];
            }
        }
        ImageView imgView = (ImageView) slotView.getChildAt(0);
        imgView.setImageResource(imgId);
    }

    /**
     * Shows a fixed image, such as the card back, in a slot with the given foreground color,
     * without looking at any card.
     */
    void setCardBack(int idx, int imgId, int color) {
        FrameLayout slotView = (FrameLayout) findViewById(AppState.cardSlotIds[idx]);
        slotView.setForeground(ResourcesCompat.getDrawable(getResources(), color, null));
        ImageView imgView = (ImageView) slotView.getChildAt(0);
        imgView.setImageResource(imgId);
    }

    /**
     * tieIndex selects which tied hold is displayed, from 0 up to tieCount. tieCount is 0 with no
     * tie, 1 for a two-way tie, and 2 when a third hold also ties.
     */
    int tieIndex = 0;
    int tieCount = 0;
    /**
     * Holds 1 when the player's holds match the compared hold card for card, and 0 after any
     * mismatch; showResults uses it to pick the correct sound.
     */
    int allCorrect = 0;

    /**
     * Regrades the five slots against optimalHand, one of the ranked holds. A card in optimalHand
     * that is held gets card_right with the held image. A card in optimalHand that is not held
     * gets card_right_semi with the normal image. A held card not in optimalHand gets
     * card_wrong_semi with the held image, and a card in neither keeps the normal look. Either
     * mismatch case clears allCorrect, and cards are matched with compareTo, so the slot order of
     * optimalHand does not matter.
     */
    void markHoldCorrectness(CardHand optimalHand) {
        allCorrect = 1;
        optimalHold.size = 0;
        for (int i = 0; i < 5; i++) {
            // Each slot is first redrawn plain, so tints from an earlier call, such as a previous
            // tie choice, do not remain.
            setCardImage(i, hand.cards[i], R.color.card_normal, false);
            boolean isMatch = false;
            for (int j = 0; j < optimalHand.size; j++) {
                if (hand.cards[i].compareTo(optimalHand.cards[j]) == 0) {
                    isMatch = true;
                    break;
                }
            }
            if (isMatch) {
                if (practiceCardIds[i] < 0) {
                    setCardImage(i, hand.cards[i], R.color.card_right, true);
                } else {
                    setCardImage(i, hand.cards[i], R.color.card_right_semi, false);
                    allCorrect = 0;
                }
                optimalHold.addCard(hand.cards[i]);
            } else {
                if (practiceCardIds[i] < 0) {
                    setCardImage(i, hand.cards[i], R.color.card_wrong_semi, true);
                    allCorrect = 0;
                }
                optimalHold.addCard(hand.cards[i]);
            }
        }
    }

    /**
     * Builds text of the form: correct count, first string, total, second string, percent. With 7
     * of 10 correct the percent comes from 0.7. With no hands counted it shows the percent of 1.0
     * rather than dividing by zero.
     */
    void updateResultsTitle() {
        TextView title = findViewById(R.id.gameresultstitle);
        double correct = app.getCorrectHands();
        double total = app.getHandCount();
        String titleStr = MathUtil.formatNumber(correct, true, 0) + getResources().getString(R.string.correct_out_of_1) + MathUtil.formatNumber(total, true, 0) + getResources().getString(R.string.correct_out_of_2);
        titleStr += total > 0 ? MathUtil.formatPercent(correct / total) : MathUtil.formatPercent(1.0);
        title.setText(titleStr);
    }

    /**
     * Evaluation path taken when no error check is enabled, so no timer pause happened and none is
     * undone.
     */
    public void completeEvaluation(Button dealBtn) {
        finishHand();
        dealBtn.setText(R.string.cdeal);
        dealing = !dealing;
    }

    /**
     * Grades the current hand. With countStats true, this is a real evaluation: it plays a sound,
     * adds to the correct count, may show the EV loss and may write a history entry. With false,
     * it only redraws the grading, as continueHand does after a restart or a settings change.
     */
    void showResults(boolean countStats) {
        ((LinearLayout) findViewById(R.id.playerresults2)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.gameresultswhy)).setVisibility(View.VISIBLE);

        // analyzeHand refills gameState.rankedHolds, which updateTieDisplay and the grading below
        // read, so it must run first.
        app.analyzeHand(hand);
        updateTieDisplay();

        // History tie tag. It is just the count when there is no tie, otherwise
        // count_index_primaryTieBit_secondaryTieBit_tertiaryTieBit_kind, e.g. "1_0_a_b_c_2".
        String tieKindStr = "" + tieCount;
        if (tieCount > 0) {
            tieKindStr += "_" + tieIndex + "_" + primaryTieBit + "_" + secondaryTieBit + "_" + tertiaryTieBit + "_" + tieKind;
        }
        // The display goes back to the first ranked hold only after the tag has recorded the
        // current value.
        tieIndex = 0;

        markHoldCorrectness(((HandRecord) gameState.rankedHolds.get(0)).cards);

        CardHand heldDealtHand = new CardHand();
        CardHand playerHand = new CardHand();
        for (int i = 0; i < 5; i++) {
            if (practiceCardIds[i] < 0) {
                heldDealtHand.addCard(hand.cards[i]);
                playerHand.addCard(hand.cards[i]);
            } else {
                heldDealtHand.addCard(hand.cards[i]);
            }
        }

        // isOptimalHold decides the correct count, while allCorrect only decides the sound. A full
        // match against the top hold plays the correct sound, and a hold that isOptimalHold
        // rejects plays the wrong sound. A hold that isOptimalHold accepts without matching the
        // top hold plays nothing.
        if (countStats) {
            boolean heldAll = app.isOptimalHold(playerHand);
            if (allCorrect > 0) {
                app.playSound(app.soundCorrect);
            } else if (!heldAll) {
                app.playSound(app.soundWrong);
            }
            int addCorrect = heldAll ? 1 : 0;
            app.setCorrectHands(app.getCorrectHands() + addCorrect);
        }

        updateResultsTitle();

        if (countStats) {
            CardHand playerHoldHand = new CardHand();
            for (int i = 0; i < 5; i++) {
                if (practiceCardIds[i] < 0) {
                    playerHoldHand.addCard(hand.cards[i]);
                }
            }
            // EV loss is the top hold's mean minus the mean of the player's hold, found by
            // findHoldIndex. The snackbar shows five times that value to six places: means of 1.2
            // and 1.0 give 0.2 and show 1.000000. Losses under MathUtil.EPSILON show nothing.
            int evalHandIdx = app.findHoldIndex(playerHoldHand);
            double evDelta = ((HandRecord) gameState.rankedHolds.get(0)).stats.mean()
                    - ((HandRecord) gameState.rankedHolds.get(evalHandIdx)).stats.mean();
            if (evDelta >= MathUtil.EPSILON) {
                evSnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout),
                        "EV Loss = " + MathUtil.formatNumber(5.0 * evDelta, true, 6),
                        Snackbar.LENGTH_LONG);
                evSnackbar.show();
            }
            // With errors-only recording off, every evaluated hand is stored; with it on, only
            // hands with an EV loss of at least EPSILON are stored. tieIndex is 0 here, so the
            // stored best hold is the top-ranked one.
            if (!app.isRecordErrorsOnly() || app.isRecordErrorsOnly() && evDelta >= MathUtil.EPSILON) {
                app.addHistoryEntry(gameState.currentGame.selectedHand().getCacheKey(), hand,
                        ((HandRecord) gameState.rankedHolds.get(tieIndex)).cards, playerHoldHand, tieKindStr);
            }
        }

        findViewById(R.id.idhistory_button).setVisibility(View.VISIBLE);
    }

    /**
     * Opens a new hand. It stops any blinking left from the last hand, starts the hand clock and
     * deals. It then starts blinking the pay row that findPayIndex returns for the dealt cards and
     * plays the flash sound. Tie and result widgets stay hidden until the next evaluation.
     */
    void startHand() {
        if (flippingIndex >= 0 && ((ViewFlipper) payFlippers.get(flippingIndex)).isFlipping()) {
            ((ViewFlipper) payFlippers.get(flippingIndex)).stopFlipping();
        }
        handStartTime = System.currentTimeMillis();
        dealNewHand();

        flippingIndex = app.findPayIndex(hand);
        if (flippingIndex >= 0) {
            app.playSound(app.soundPayFlash);
            ((ViewFlipper) payFlippers.get(flippingIndex)).startFlipping();
        }

        ((TextView) findViewById(R.id.tieText)).setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.tieButton)).setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.info_ties)).setVisibility(View.INVISIBLE);
        ((LinearLayout) findViewById(R.id.playerresults2)).setVisibility(View.INVISIBLE);
    }

    /**
     * Closes an evaluated hand. Stopping a flipper can leave it on the blank child, so
     * showPrevious brings the row back. The elapsed hand time is added to app play time, the hand
     * is graded with stats, and the five cards go back to the deck for the next deal.
     */
    void finishHand() {
        if (flippingIndex >= 0 && ((ViewFlipper) payFlippers.get(flippingIndex)).isFlipping()) {
            ((ViewFlipper) payFlippers.get(flippingIndex)).stopFlipping();
            if (((ViewFlipper) payFlippers.get(flippingIndex)).getDisplayedChild() == 1) {
                ((ViewFlipper) payFlippers.get(flippingIndex)).showPrevious();
            }
            flippingIndex = -1;
        }
        // Play time grows by now minus handStartTime. After a warning pause, handStartTime was
        // shifted forward, so the pause is not counted.
        long totalTime = app.getPlayTime() + System.currentTimeMillis() - handStartTime;
        app.setPlayTime(totalTime);

        showResults(true);
        for (int i = 0; i < 5; i++) {
            deck.addCard(hand.cards[i]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_game_mode, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (PPVPLite) getApplication();
        gameState = AppState.getInstance();
        // Portrait is requested only when the device supports it and the orientation lock setting
        // is on; every other case requests sensor landscape. onClickLock uses the same mapping.
        if (!PPVPLite.supportsPortrait(this) || !app.isOrientationLocked()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(R.layout.activity_practice_mode);
        // Both hands start sized at five; restoreState replaces them when saved state exists.
        hand.size = 5;
        optimalHold.size = 5;
        ignoreNextUpdate = false;

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // A fresh start fills the hand with rank-0 placeholder cards, which continueHand, the
            // card taps and restoreState treat as no hand dealt.
            app.loadSettings();
            for (int i = 0; i < 5; i++) {
                hand.cards[i] = new Card(0, 0);
            }
            wildMode = gameState.currentGame.isDeucesWild();
            // The joker count is 0, 1 or 2: one for a joker game and one more for joker poker.
            // onResume computes it the same way.
            int jokers = gameState.currentGame.isJokerGame() ? 1 : 0;
            if (gameState.currentGame.isJokerPoker())
                jokers++;
            deck = new Deck(1, jokers);
            deck.shuffle();
        }
        ((LinearLayout) findViewById(R.id.playerresults2)).setVisibility(View.INVISIBLE);
    }

    /**
     * Each listed menu item opens its own activity, with the FAQ entry showing a loading message
     * first. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent launch;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            launch = new Intent(this, Settings.class);
        } else if (id == R.id.help) {
            launch = new Intent(this, Help.class);
        } else if (id == R.id.faqs) {
            app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
            launch = new Intent(this, FAQSActivity.class);
        } else if (id == R.id.aboutItem) {
            launch = new Intent(this, AboutActivity.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(launch);
        return true;
    }

    @Override
    public void onLowMemory() {
        // Low memory is handled as a UI-hidden trim level, so the same app trimMemory path runs.
        onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        app.trimMemory(level);
    }

    public void onClickGameBtnsHelp(View v) {
        Intent launch = new Intent(this, Help.class);
        startActivity(launch);
    }

    /**
     * Toggles sound and updates the icon on whichever volume button the current layout uses.
     */
    public void onClickGameBtnsVolume(View v) {
        app.setSoundOn(!app.isSoundOn());
        int btnid = app.isDealCentered() ? R.id.btnvolume : R.id.btnvolumenc;
        ((ImageButton) findViewById(btnid)).setImageResource(
                app.isSoundOn() ? R.drawable.volume_on : R.drawable.volume_off);
    }

    /**
     * Redraws the screen from the current state without dealing. Between hands, a dealt hand is
     * regraded through showResults and the display change flags are cleared. If only placeholder
     * cards are present, the slots show backs. During a hand, the cards are redrawn with their
     * hold state.
     */
    void continueHand(boolean freshDeal) {
        if (dealing) {
            if (hand.cards[0].rank > 0) {
                gameState.colorsChanged = false;
                gameState.cardStyleChanged = false;
                gameState.displayChanged = false;
                showResults(freshDeal);
            } else {
                resetToDeal();
            }
        } else {
            refreshHeldCards();
        }
    }

    public void onClickGameBtnsGames(View v) {
        app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
        Intent launch = new Intent(this, GameSelection.class);
        startActivity(launch);
    }

    public void onClickPracticeExplanation(View v) {
        app.showHelpDialog(this, R.string.help_practicemodesetup);
    }

    public void onClickProgInfo(View v) {
        app.showHelpDialog(this, R.string.help_progdialog);
    }

    /**
     * The label text is split on newlines into rows, and formatOdds gives the matching payout
     * strings using the app's pay format, units, scale and style. Both arrays are indexed the same
     * way.
     */
    void populatePayTable(HandOption handOption) {
        String payTable = handOption.buildLabel(false, false);
        String[] labels = payTable.split("\n");
        String[] payouts = handOption.formatOdds(gameState.payFormat, gameState.payUnits, gameState.payScale, gameState.payStyle);
        fillPayTable(labels, payouts);
    }

    /**
     * Entry 0 of both arrays is skipped, and the remaining rows are split so the left panel gets
     * the smaller half. With 11 labels, leftLimit is (int)(5.5 + .99) = 6, so rows 1 to 5 go left
     * and 6 to 10 go right. With 10 labels, leftLimit is 5, so 4 rows go left and 5 go right.
     * payFlippers is replaced first, so row 1 becomes index 0.
     */
    void fillPayTable(String[] labels, String[] payouts) {
        payFlippers = new Vector<ViewFlipper>();

        LinearLayout leftPanel = (LinearLayout) findViewById(R.id.leftpays);
        if (leftPanel.getChildCount() > 0) leftPanel.removeAllViews();
        LinearLayout rightPanel = (LinearLayout) findViewById(R.id.rightpays);
        if (rightPanel.getChildCount() > 0) rightPanel.removeAllViews();

        double halfCount = (double) labels.length / 2.0;
        int leftLimit = (int) (halfCount + .99);

        int idx = 1;
        for (; idx < leftLimit; idx++) {
            addPayoutRow(true, labels[idx], payouts[idx], leftPanel, false);
        }
        for (; idx < labels.length; idx++) {
            addPayoutRow(false, labels[idx], payouts[idx], rightPanel, false);
        }
    }

    public void onClickInfoButtons(View v) {
        app.showHelpDialog(this, R.string.help_practicebuttons);
    }

    public void onClickInfoGameType(View v) {
        app.showHelpDialog(this, R.string.help_currentgame);
    }

    public void onClickInfoHistory(View v) {
        app.showHelpDialog(this, R.string.help_history);
    }

    public void onClickInfoTies(View v) {
        app.showHelpDialog(this, R.string.help_ties);
    }

    /**
     * Steps through the tied holds: with tieCount 1 the index goes 0, 1, 0, and with 2 it goes 0,
     * 1, 2, 0. The tie icon and the card tints are then redrawn for the hold at that rank.
     */
    public void onClickTie(View v) {
        tieIndex++;
        if (tieIndex > tieCount) {
            tieIndex = 0;
        }
        updateTieDisplay();
        markHoldCorrectness(((HandRecord) gameState.rankedHolds.get(tieIndex)).cards);
    }

    /**
     * The why dialog is only offered once results are shown, which is when the why text is
     * visible.
     */
    public void onClickWhy(View v) {
        TextView whyText = findViewById(R.id.gameresultswhy);
        if (whyText.getVisibility() != View.VISIBLE) return;
        app.showWhyDialog(this, hand, wildMode, heldCardIds);
    }

    public void onClickHistory(View v) {
        Intent launch = new Intent(this, History.class);
        startActivity(launch);
    }

    public void onClickInfo_performancereset(View v) {
        app.showHelpDialog(this, R.string.help_ireset);
    }

    public void onClickBtnsPay(View v) {
        app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
        Intent launch = new Intent(this, PaytableSelector.class);
        startActivity(launch);
    }

    /**
     * Only allowed between hands. ignoreNextUpdate is set for the duration of the
     * showPerformanceDialog call, then put back to its earlier value before the title is
     * refreshed.
     */
    public void onClickBtnsReset(View v) {
        if (!dealing) return;
        boolean oldIgnoreNextUpdate = ignoreNextUpdate;
        ignoreNextUpdate = true;
        app.showPerformanceDialog(this);
        ignoreNextUpdate = oldIgnoreNextUpdate;
        updateResultsTitle();
    }

    /**
     * Handles the single deal/evaluate button. Between hands, it deals and switches the button to
     * evaluate. During a hand with no error check on, it evaluates at once. Otherwise it pauses
     * the hand clock, ranks the holds and measures the player's loss. If the loss passes the
     * chosen threshold, a warning is shown with the button and the handler returns without
     * evaluating; if not, evaluateHold resumes the clock and evaluates.
     */
    public void onClickGameBtnsDraw(View v) {
        Button dealBtn = (Button) v;
        View whyText = findViewById(R.id.gameresultswhy);
        if (!dealing) {
            if (!app.isMajorErrorCheck() && !app.isMinorErrorCheck()) {
                completeEvaluation(dealBtn);
                return;
            }
            // pause the hand timer while a warning may be shown
            handStartTime -= System.currentTimeMillis();
            app.analyzeHand(hand);
            CardHand playerHoldHand = new CardHand();
            for (int i = 0; i < 5; i++) {
                if (practiceCardIds[i] < 0) {
                    playerHoldHand.addCard(hand.cards[i]);
                }
            }
            int evalHandIdx = app.findHoldIndex(playerHoldHand);
            double evDelta = ((HandRecord) gameState.rankedHolds.get(0)).stats.mean()
                    - ((HandRecord) gameState.rankedHolds.get(evalHandIdx)).stats.mean();
            int warning;
            // Major levels 0, 1 and 2 need an EV loss of at least 0.01, 0.05 and 0.1. Minor levels
            // 0, 1 and 2 need, in turn, any hold other than the top-ranked one, a loss of at least
            // 0.01, and a loss of at least 0.05. Major is checked first: with major level 1 and
            // minor level 1, a loss of 0.03 gives the minor warning and 0.06 the major one.
            if (app.isMajorErrorCheck()
                    && (app.getMajorErrorLevel() == 0 && evDelta >= 0.01
                    || app.getMajorErrorLevel() == 1 && evDelta >= 0.05
                    || app.getMajorErrorLevel() == 2 && evDelta >= 0.1)) {
                warning = R.string.settingmajerr;
            } else if (app.isMinorErrorCheck()
                    && (app.getMinorErrorLevel() == 0 && evalHandIdx > 0
                    || app.getMinorErrorLevel() == 1 && evDelta >= 0.01
                    || app.getMinorErrorLevel() == 2 && evDelta >= 0.05)) {
                warning = R.string.settingminerr;
            } else {
                evaluateHold(dealBtn);
                return;
            }
            app.showErrorWarning(this, warning, dealBtn);
            return;
        }
        whyText.setVisibility(View.INVISIBLE);
        startHand();
        dealBtn.setText(R.string.ceval);
        dealing = !dealing;
        if (evSnackbar != null) {
            evSnackbar.dismiss();
        }
    }

    /**
     * Abandons the open hand without grading: the blinking row is restored, the button returns to
     * deal, the clock is zeroed and the cards go back to the deck. When called during a hand,
     * dealing becomes true before resetToDeal runs. resetToDeal then only draws the card backs and
     * does not add the cards a second time.
     */
    @Override
    public void resetHand(Button dealBtn) {
        if (flippingIndex >= 0 && ((ViewFlipper) payFlippers.get(flippingIndex)).isFlipping()) {
            ((ViewFlipper) payFlippers.get(flippingIndex)).stopFlipping();
            if (((ViewFlipper) payFlippers.get(flippingIndex)).getDisplayedChild() == 1) {
                ((ViewFlipper) payFlippers.get(flippingIndex)).showPrevious();
            }
            flippingIndex = -1;
        }
        dealBtn.setText(R.string.cdeal);
        dealing = !dealing;
        handStartTime = 0;
        for (int i = 0; i < 5; i++) {
            deck.addCard(hand.cards[i]);
        }
        resetToDeal();
    }

    /**
     * Opens a title-less, transparent dialog for switching modes. The advice and game entries set
     * start modes 1 and 3, open their activity and finish this one. The trip recorder entry opens
     * its activity and leaves this one running. The back key dismisses the dialog.
     */
    public void onClickModeSelect(View v) {
        app.applyConfiguration(this, getResources().getConfiguration());

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_quick_select_mode);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout combinedLayout = dialog.findViewById(R.id.quickll2);
        combinedLayout.setVisibility(View.GONE);
        ImageButton btnAdvice = dialog.findViewById(R.id.imageButton1);
        btnAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                app.setStartMode(1);
                Intent launch = new Intent(PracticeMode.this, AdviceMode.class);
                startActivity(launch);
                dialog.dismiss();
                finish();
            }
        });
        ImageButton btnGame = dialog.findViewById(R.id.imageButton3);
        btnGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                app.setStartMode(3);
                Intent launch = new Intent(PracticeMode.this, GameMode.class);
                startActivity(launch);
                dialog.dismiss();
                finish();
            }
        });
        ImageButton tripRec = dialog.findViewById(R.id.imageButton4);
        tripRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent launch = new Intent(PracticeMode.this, TripRecorderActivity.class);
                startActivity(launch);
                dialog.dismiss();
            }
        });
        TextView btnAdvice1 = dialog.findViewById(R.id.textView1);
        // The text labels react in onTouch, so the first touch event on them, not a full click,
        // triggers the switch. Returning false leaves the event for other handlers.
        btnAdvice1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                app.setStartMode(1);
                Intent launch = new Intent(PracticeMode.this, AdviceMode.class);
                startActivity(launch);
                dialog.dismiss();
                finish();
                return false;
            }
        });
        TextView btnGame1 = dialog.findViewById(R.id.textView3);
        btnGame1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                app.setStartMode(3);
                Intent launch = new Intent(PracticeMode.this, GameMode.class);
                startActivity(launch);
                dialog.dismiss();
                finish();
                return false;
            }
        });
        TextView tripRec1 = dialog.findViewById(R.id.textView4);
        tripRec1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent launch = new Intent(PracticeMode.this, TripRecorderActivity.class);
                startActivity(launch);
                dialog.dismiss();
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Builds the guided tour as an ordered list of TourStep entries, each pointing at the view or
     * views it explains, and hands it to app.startTour. Steps for results, ties, history and the
     * settings button are added only when those views are visible or exist. Button steps look
     * inside whichever of the two button layouts isDealCentered selects.
     */
    public void onClickTour(View v) {
        List tourSteps = new Vector();
        boolean dealCentered = app.isDealCentered();
        View containerView = findViewById(R.id.dealnotcentered);
        if (dealCentered) containerView = findViewById(R.id.dealcentered);

        tourSteps.add(new TourStep(
                "This is the Practice Screen.  You are dealt cards and scored on the accuracy of your holds.  Continue the Tour by clicking anywhere on the screen except the STOP button.",
                -1));
        tourSteps.add(new TourStep(
                "This is the current Video Poker game.  You can change this by tapping the GAMES button below.  The sometimes abbreviated part following the name is our id for the pay table.",
                findViewById(R.id.gamename)));
        tourSteps.add(new TourStep(
                "Here is where dealt cards appear when you tap the DEAL button.  Once dealt, tap the cards you want to hold or deselect by tapping again.",
                findViewById(R.id.selectedhand)));
        // The deal button's text depends on dealing, matching what the button will do next.
        tourSteps.add(new TourStep(
                dealing ? "Tap to deal a new hand.  Evaluated holds colored Green were correctly held.  Evaluated cards in Yellow should have been held while red colored cards should not have been held."
                        : "Tap to evaluate your hold.",
                containerView.findViewById(R.id.btndeal)));
        tourSteps.add(new TourStep(
                "Your results.",
                findViewById(R.id.gameresultstitle)));
        if (findViewById(R.id.playerresults2).getVisibility() == View.VISIBLE) {
            View[] views = {
                    findViewById(R.id.gameresultstitle2),
                    findViewById(R.id.gameresultswhy)
            };
            tourSteps.add(new TourStep(
                    "Tap to get an explanation of why one should hold the recommended cards.",
                    views, 0));
        }
        View tieResultsText = findViewById(R.id.tieText);
        if (tieResultsText.getVisibility() == View.VISIBLE) {
            View tieButton = findViewById(R.id.tieButton);
            View[] views = {
                    tieResultsText,
                    tieButton
            };
            tourSteps.add(new TourStep(
                    "When these are showing, there is a tie for best hold.  Tap to cycle through tied hands.",
                    views, 0));
            tourSteps.add(new TourStep(
                    "This symbol indicates the type of tie.  These are explained in the detail help screens under Perfect Play.  The Settings screen lets you decide how you want ties broken.",
                    tieButton));
        }
        tourSteps.add(new TourStep(
                "Tap this to review your performance statistics (play rate, error rates, etc.)  You can also reset all these values in the dialog.",
                containerView.findViewById(R.id.btnreset)));
        if (gameState.savedHands.size() > 0) {
            tourSteps.add(new TourStep(
                    "Tap to review prior hands.",
                    findViewById(R.id.historybtn)));
        }
        tourSteps.add(new TourStep(
                "Tap to select a different Video Poker game.",
                containerView.findViewById(R.id.btnmoregames)));
        View[] views = {
                findViewById(R.id.leftpays),
                findViewById(R.id.rightpays),
        };
        tourSteps.add(new TourStep(
                "These are the current payouts for this game.  You can select a different pay table using the PAYS button. When you are dealt a starting hand, any winning outcome will blink in the pay table and a sound will be made.",
                views, -1));
        tourSteps.add(new TourStep(
                "Tap to select a different pay table for the current video poker game.",
                containerView.findViewById(R.id.btnpays)));
        // Uses the first pay row, so payFlippers must already hold at least one row;
        // updateGameName fills it when onStart runs.
        tourSteps.add(new TourStep(
                "Tap a payout to get a definition of the outcome name.  For example, RSF = Royal Straight Flush.",
                (View) payFlippers.get(0)));
        tourSteps.add(new TourStep(
                "Tap to change from the Practice mode to the other modes of usage.",
                containerView.findViewById(R.id.btnmode)));
        // The help step covers the layout's help button, plus the app bar help item when one is
        // found.
        View[] viewsHelp = appendView(new View[0], containerView.findViewById(R.id.btnhelp));
        View helpButton = findViewById(R.id.help);
        if(helpButton != null) viewsHelp = appendView(viewsHelp, helpButton);
        tourSteps.add(new TourStep(
                "Tap to go to detailed help screens.",
                viewsHelp, 0));
        View[] views2 = {
                findViewById(R.id.info_gametype),
                findViewById(R.id.resultInfoButton),
                containerView.findViewById(R.id.infobtns)
        };

        if (gameState.savedHands.size() > 0) {
            views2 = appendView(views2, findViewById(R.id.info_history));
        }
        View tieResults2Text = findViewById(R.id.tieText);
        if (tieResults2Text.getVisibility() == View.VISIBLE) {
            views2 = appendView(views2, findViewById(R.id.info_ties));
        }
        tourSteps.add(new TourStep(
                "Tap these anytime for more information on nearby items.",
                views2, 2));
        int volumeBtnId = R.id.btnvolumenc;
        if (app.isDealCentered()) volumeBtnId = R.id.btnvolume;
        View volumeBtn = findViewById(volumeBtnId);
        tourSteps.add(new TourStep(
                "Tap to toggle sound on and off.  A long tap lets you change the app volume.",
                volumeBtn));
        if (PPVPLite.supportsPortrait(this)) {
            tourSteps.add(new TourStep(
                    "Tap to rotate the screen.",
                    containerView.findViewById(R.id.btnorientation)));
        }
        View settingsButton = findViewById(R.id.action_settings);
        if (settingsButton != null) {
            tourSteps.add(new TourStep(
                    "Tap to view and/or change any Settings.",
                    settingsButton));
        }
        tourSteps.add(new TourStep(
                "Finally, tap the app bar menu (the three vertical dots in the upper right corner) leading to FAQs and our About screen.",
                -1));

        app.startTour(this, tourSteps, true, findViewById(R.id.tourButton));
    }

    /**
     * Toggles the lock setting and applies it right away. Locked requests sensor portrait and
     * shows bl_unlocked_orientation; unlocked requests sensor landscape and shows
     * bl_locked_orientation. This is the same mapping onCreate and onStart use.
     */
    public void onClickLock(View v) {
        ImageButton btn = (ImageButton) v;
        app.setOrientationLocked(!app.isOrientationLocked());
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        int src = R.drawable.bl_locked_orientation;
        if (app.isOrientationLocked()) {
            src = R.drawable.bl_unlocked_orientation;
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        btn.setImageResource(src);
        setRequestedOrientation(orientation);
    }

    /**
     * Tap handler for slot 4; the four handlers below repeat it for slots 3 down to 0. Taps only
     * act during a hand on a card of non-zero rank. A held slot (negative id) is released by
     * storing the card index and redrawing it plain. An unheld slot is held by drawing the held
     * image and storing -1.
     */
    public void onClickdDealtCard05(View v) {
        if (!dealing && hand.cards[4].rank != 0) {
            if (practiceCardIds[4] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[4] = hand.cards[4].getIndex();
                setCardImage(4, hand.cards[4], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                setCardImage(4, hand.cards[4], R.color.card_normal, true);
                practiceCardIds[4] = -1;
            }
        }
    }

    public void onClickdDealtCard04(View v) {
        if (!dealing && hand.cards[3].rank != 0) {
            if (practiceCardIds[3] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[3] = hand.cards[3].getIndex();
                setCardImage(3, hand.cards[3], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                setCardImage(3, hand.cards[3], R.color.card_normal, true);
                practiceCardIds[3] = -1;
            }
        }
    }

    public void onClickdDealtCard03(View v) {
        if (!dealing && hand.cards[2].rank != 0) {
            if (practiceCardIds[2] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[2] = hand.cards[2].getIndex();
                setCardImage(2, hand.cards[2], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                setCardImage(2, hand.cards[2], R.color.card_normal, true);
                practiceCardIds[2] = -1;
            }
        }
    }

    public void onClickdDealtCard02(View v) {
        if (!dealing && hand.cards[1].rank != 0) {
            if (practiceCardIds[1] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[1] = hand.cards[1].getIndex();
                setCardImage(1, hand.cards[1], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                setCardImage(1, hand.cards[1], R.color.card_normal, true);
                practiceCardIds[1] = -1;
            }
        }
    }

    public void onClickdDealtCard01(View v) {
        if (!dealing && hand.cards[0].rank != 0) {
            if (practiceCardIds[0] < 0) {
                app.playSound(app.soundUnhold);
                practiceCardIds[0] = hand.cards[0].getIndex();
                setCardImage(0, hand.cards[0], R.color.card_normal, false);
            } else {
                app.playSound(app.soundHold);
                setCardImage(0, hand.cards[0], R.color.card_normal, true);
                practiceCardIds[0] = -1;
            }
        }
    }

    /**
     * Works out whether the top holds tie and how. It compares the top two ranked holds on mean,
     * then variance, then the bitCounts of their index; a difference in mean means no tie and
     * leaves the tie widgets hidden. At least two ranked holds must exist, and three when the
     * first two match on all three measures. The icon comes from the single, double or triple
     * table, indexed by the tie-rule bits and by tieIconOffset of the current tieIndex.
     */
    void updateTieDisplay() {
        TextView tieLabel = (TextView) findViewById(R.id.tieText);
        tieLabel.setVisibility(View.INVISIBLE);
        ImageButton tieIcon = (ImageButton) findViewById(R.id.tieButton);
        tieIcon.setVisibility(View.INVISIBLE);
        ImageButton tieInfoIcon = (ImageButton) findViewById(R.id.info_ties);
        tieInfoIcon.setVisibility(View.INVISIBLE);
        tieCount = 0;
        if(MathUtil.compareDoubles(((HandRecord) gameState.rankedHolds.get(0)).stats.mean(),
                ((HandRecord) gameState.rankedHolds.get(1)).stats.mean()) != 0 ) {
            return;
        }
        tieCount++;
        tieLabel.setVisibility(View.VISIBLE);
        tieIcon.setVisibility(View.VISIBLE);
        tieInfoIcon.setVisibility(View.VISIBLE);
        // Each setting collapses to a bit: the primary and secondary rules give 0 only when set to
        // 0, and the tertiary rule gives 0 only when set to -1.
        int evSetting = (app.getPrimaryTieRule() == 0) ? 0 : 1;
        int dxSetting = (app.getSecondaryTieRule() == 0) ? 0 : 1;
        int exSetting = (app.getTertiaryTieRule() == -1) ? 0 : 1;
        primaryTieBit = evSetting; secondaryTieBit = dxSetting; tertiaryTieBit = exSetting;
        if(MathUtil.compareDoubles(((HandRecord) gameState.rankedHolds.get(0)).stats.variance(),
                ((HandRecord) gameState.rankedHolds.get(1)).stats.variance()) != 0) {
            tieKind = 1;
            tieIcon.setImageResource(AppState.singleTieIcons[AppState.tieIconOffset(evSetting, tieIndex)]);
            return;
        }
        if((MathUtil.bitCounts[((HandRecord) gameState.rankedHolds.get(0)).index]
                - MathUtil.bitCounts[((HandRecord) gameState.rankedHolds.get(1)).index]) != 0) {
            tieKind = 2;
            // With evSetting 1, for example, the double icon index is 2 plus the offset for
            // dxSetting and tieIndex.
            tieIcon.setImageResource(AppState.doubleTieIcons[evSetting*2 + AppState.tieIconOffset(dxSetting, tieIndex)]);
            return;
        }
        // A third hold equal to the top one in mean, variance and bitCounts makes a three-way tie,
        // so tieCount becomes 2 and onClickTie can reach it.
        if(MathUtil.compareDoubles(((HandRecord) gameState.rankedHolds.get(0)).stats.mean(),
                ((HandRecord) gameState.rankedHolds.get(2)).stats.mean()) == 0) {
            if(MathUtil.compareDoubles(((HandRecord) gameState.rankedHolds.get(0)).stats.variance(),
                    ((HandRecord) gameState.rankedHolds.get(2)).stats.variance()) == 0) {
                if((MathUtil.bitCounts[((HandRecord) gameState.rankedHolds.get(0)).index]
                        - MathUtil.bitCounts[((HandRecord) gameState.rankedHolds.get(2)).index]) == 0) {
                    tieCount++;
                }
            }
        }
        tieKind = 3;
        // The triple table has eight groups picked by the three bits. With evSetting 1 and
        // dxSetting 0, for example, the index is 4 plus the offset for exSetting and tieIndex.
        tieIcon.setImageResource(AppState.tripleTieIcons[evSetting * 4 + dxSetting * 2 + AppState.tieIconOffset(exSetting, tieIndex)]);

    }

    /**
     * Rebuilds the activity state from the Bundle keys that saveState writes. Cards are rebuilt
     * from their saved index, and a rank-0 card marks the placeholder hand. Only a fully dealt
     * hand is re-ranked and redrawn, through continueHand(false), which leaves the stats alone.
     * The deck is restored by writing its cards array in saved order and setting its size, so the
     * remaining draw order is kept.
     */
    void restoreState(Bundle savedInstanceState) {
        app.loadSettings();
        numCards = savedInstanceState.getInt("key_numCards");
        boolean hasBlankCard = false;
        hand = new CardHand();
        hand.size = 5;
        for (int i = 0; i < 5; i++) {
            hand.cards[i] = new Card(savedInstanceState.getInt("key_dealt_" + i));
            if (hand.cards[i].rank == 0) {
                hasBlankCard = true;
            }
            heldCardIds[i] = savedInstanceState.getInt("key_heldCardid_" + i);
            practiceCardIds[i] = savedInstanceState.getInt("key_practiceCardid_" + i);
        }
        int optCount = savedInstanceState.getInt("key_optHold_size");
        optimalHold = new CardHand();
        for (int i = 0; i < optCount; i++) {
            optimalHold.addCard(new Card(savedInstanceState.getInt("key_optHold_" + i)));
        }
        int deckCount = savedInstanceState.getInt("key_deck_size");
        int jokerKind = savedInstanceState.getInt("key_deck_type");
        deck = new Deck(1, jokerKind);
        for (int i = 0; i < deckCount; i++) {
            deck.cards[i] = new Card(savedInstanceState.getInt("key_deck_" + i));
        }
        deck.size = deckCount;
        ignoreNextUpdate = savedInstanceState.getBoolean("key_inpcb");
        dealing = savedInstanceState.getBoolean("key_modeDeal");
        handStartTime = savedInstanceState.getLong("key_handtime");
        flippingIndex = savedInstanceState.getInt("key_curFlip");
        wildMode = gameState.currentGame.isDeucesWild();
        if (!hasBlankCard) {
            app.analyzeHand(hand);
            continueHand(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) outState = new Bundle();
        saveState(outState);
    }

    /**
     * Writes every field restoreState reads, keyed by name and slot. These are the cards as
     * indexes, the hold ids, the optimal hold, and the remaining deck in order with its joker
     * count. The flags, the blinking row and the hand clock are saved as well.
     */
    void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt("key_numCards", numCards);
        for (int i = 0; i < 5; i++) {
            savedInstanceState.putInt("key_dealt_" + i, hand.cards[i].getIndex());
            savedInstanceState.putInt("key_heldCardid_" + i, heldCardIds[i]);
            savedInstanceState.putInt("key_practiceCardid_" + i, practiceCardIds[i]);
        }
        savedInstanceState.putInt("key_optHold_size", optimalHold.size);
        for (int i = 0; i < optimalHold.size; i++) {
            savedInstanceState.putInt("key_optHold_" + i, optimalHold.cards[i].getIndex());
        }
        savedInstanceState.putInt("key_deck_size", deck.size);
        savedInstanceState.putInt("key_deck_type", deck.jokers);
        for (int i = 0; i < deck.size; i++) {
            savedInstanceState.putInt("key_deck_" + i, deck.cards[i].getIndex());
        }
        savedInstanceState.putBoolean("key_inpcb", ignoreNextUpdate);
        savedInstanceState.putInt("key_curFlip", flippingIndex);
        savedInstanceState.putBoolean("key_modeDeal", dealing);
        savedInstanceState.putLong("key_handtime", handStartTime);
    }

    /**
     * Redraws the screen each time it becomes visible: settings, the visible button layout, volume
     * and lock icons, game name and pay table, deal label and results title. updateGameName must
     * run before the blinking row is restarted, because it rebuilds the payFlippers list that
     * flippingIndex points into.
     */
    @Override
    public void onStart() {
        super.onStart();
        app.loadSettings();
        app.applyDisplaySettings();
        if (payFlippers == null) {
            payFlippers = new Vector<ViewFlipper>();
        }
        findViewById(R.id.dealcentered).setVisibility(app.isDealCentered() ? View.VISIBLE : View.GONE);
        findViewById(R.id.dealnotcentered).setVisibility(!app.isDealCentered() ? View.VISIBLE : View.GONE);
        int btnid = app.isDealCentered() ? R.id.btnvolume : R.id.btnvolumenc;
        final ImageButton volbtn = (ImageButton) findViewById(btnid);
        volbtn.setImageResource(
                app.isSoundOn() ? R.drawable.volume_on : R.drawable.volume_off);
        volbtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                app.showVolumeDialog(PracticeMode.this);
                return true;
            }
        });
        if (PPVPLite.supportsPortrait(this)) {
            ImageButton lock = (ImageButton) findViewById(app.isDealCentered() ? R.id.dealcentered : R.id.dealnotcentered).findViewById(R.id.btnorientation);
            lock.setVisibility(View.VISIBLE);
            lock.setImageResource(app.isOrientationLocked() ? R.drawable.bl_unlocked_orientation : R.drawable.bl_locked_orientation);
        }
        updateGameName();
        if (flippingIndex >= 0) {
            app.playSound(app.soundPayFlash);
            ((ViewFlipper) payFlippers.get(flippingIndex)).startFlipping();
        }
        Button dealBtn = findViewById(app.isDealCentered() ? R.id.dealcentered : R.id.dealnotcentered).findViewById(R.id.btndeal);
        dealBtn.setText(dealing ? R.string.cdeal : R.string.ceval);
        updateResultsTitle();
        findViewById(R.id.resultssection).setVisibility(View.VISIBLE);
        findViewById(R.id.idhistory_button).setVisibility(gameState.savedHands.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        app.showStartupNews(PracticeMode.this, R.string.splash_help, R.string.additionalstartupnews);
        // Pay table changes, and game changes that reset the hand, are left to onResume, which
        // runs after this; in every other case the current hand is redrawn here.
        if (!gameState.payTableChanged && (!gameState.gameChanged || !app.isResetOnGameChange())) {
            continueHand(false);
        }
    }

    /**
     * Opens the progressive dialog for the selected pay option. ignoreNextUpdate makes the next
     * applyWinAmount call leave the wager alone.
     */
    public void onProgClicked(View v) {
        HandOption myOption = gameState.currentGame.selectedHand();
        ignoreNextUpdate = true;
        app.showProgressiveDialog(this, myOption, myOption.index, true);
    }

    /**
     * Cleared and refilled by markHoldCorrectness, and saved with the instance state.
     */
    CardHand optimalHold = new CardHand();

    /**
     * Redraws each dealt card with the held image when its practiceCardIds entry is negative,
     * skipping rank-0 placeholders.
     */
    void refreshHeldCards() {
        for (int i = 0; i < 5; i++) {
            Card card = hand.cards[i];
            if (card.rank > 0) {
                setCardImage(i, card, R.color.card_normal, practiceCardIds[i] < 0);
            }
        }
    }

    /**
     * The game name turns red when the selected pay option is in multiplier mode; the pay table is
     * then rebuilt.
     */
    void updateGameName() {
        TextView gameNameView = findViewById(R.id.gamename);
        gameNameView.setText(gameState.currentGame.formatResult(app.getGameNameFormat(), getResources().getString(R.string.lblpays)));
        gameNameView.setTextColor(ContextCompat.getColor(this, R.color.gamenamecolor));
        if (gameState.currentGame.selectedHand().isMultiplierMode()) {
            gameNameView.setTextColor(Color.RED);
        }
        refreshPayTable(-1);
    }

    /**
     * Reacts to flags set by other screens. A display, card style or color change redraws the
     * hand, and a game change with reset on game change goes back to deal. A pay table change
     * keeps the hand only if its jokers still fit the new joker count. It resets when there are no
     * jokers and the hand has either joker card, or when there is one joker and the hand has both.
     */
    @Override
    public void onResume() {
        super.onResume();
        int jokers = gameState.currentGame.isJokerGame() ? 1 : 0;
        if (gameState.currentGame.isJokerPoker())
            jokers++;
        if (gameState.displayChanged || gameState.cardStyleChanged || gameState.colorsChanged) {
            gameState.colorsChanged = false;
            gameState.cardStyleChanged = false;
            gameState.displayChanged = false;
            continueHand(false);
        }
        if (gameState.payTableChanged || gameState.gameChanged) {
            wildMode = gameState.currentGame.isDeucesWild();
            if (gameState.gameChanged && app.isResetOnGameChange()) {
                resetToDeal();
            } else if(gameState.payTableChanged) {
                // With no jokers, a hand holding either joker card is reset. With one joker, it
                // is reset only if it holds both.
                if ((jokers == 0 && (hand.indexOfCard(jokerCard) >= 0 || hand.indexOfCard(jokerCard2) >= 0))
                        || (jokers == 1
                        && hand.indexOfCard(jokerCard) >= 0
                        && hand.indexOfCard(jokerCard2) >= 0)) {
                    resetToDeal();
                } else {
                    if(jokers == 1) {
                        // With one joker, jokerCard2 in the hand is replaced by jokerCard,
                        // and its held image is updated to match.
                        int replaceIdx = hand.indexOfCard(jokerCard2);
                        if(replaceIdx >= 0) {
                            hand.cards[replaceIdx] = jokerCard;
                            heldCardIds[replaceIdx] = AppState.heldCardImages[jokerCard.getIndex()];
                        }
                    }
                    continueHand(false);
                }
            }
            gameState.gameChanged = false;
            gameState.payTableChanged = false;
        }
        if(gameState.deckChanged) {
            // The new deck is built for the current joker count and shuffled, then removeCards is
            // given the hand so the on-screen cards are taken out of it.
            deck =  new Deck(1, jokers);
            deck.shuffle();
            gameState.deckChanged = false;
            deck.removeCards(hand);
        }
    }

    /**
     * Drops payFlippers, which onStart recreates. When gameState asks for it, it also dismisses
     * and clears the app's message and notice dialogs.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (payFlippers != null) {
            payFlippers = null;
        }
        if (gameState.dismissDialogsOnStop) {
            if (app.messageDialog != null) {
                app.messageDialog.dismiss();
                app.messageDialog = null;
            }
            if (app.noticeDialog != null) {
                app.noticeDialog.dismiss();
                app.noticeDialog = null;
            }
        }
    }
}
