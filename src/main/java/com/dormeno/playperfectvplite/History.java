/*
 * Replays the saved hands held in session history so they can be reviewed one at a time. For each
 * hand it shows the dealt cards, colours them against the recommended hold, fills two pay-table
 * columns and shows any tie indicator. On first creation, onCreate copies the current game into
 * the static fields: the family code, the hand title, the ranked holds, the multiplier mode and
 * the hold counts. releaseState writes that copy back before the screen closes through stop, back
 * or delete. onResume starts the review at index 0 or redraws the current index, and each
 * navigation button moves the app's history index and then calls showHistoryHand.
 */
package com.dormeno.playperfectvplite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import poker.Card;
import poker.CardHand;
import poker.HandOption;
import poker.HandRecord;
import poker.MathUtil;

import app.trip.SavedHand;
import app.trip.TourStep;

import java.util.List;
import java.util.Vector;

import dormeno.com.playperfectvplite.R;

public class History extends BaseActivity {
	/**
	 * The static fields outlive any single instance, so the copied game survives the activity
	 * being recreated; gameFamily being null means nothing has been copied yet.
	 */
	static boolean progressive;
	static int [] progressiveValues;
	static String gameFamily;
	static String gameName;
	static List rankedHolds = new Vector();
	
	protected		PPVPLite						app								= null;
    AppState                session          = null;

	/**
	 * Holds -1 for a card that appears in the saved hand's thirdSet and the card's index
	 * otherwise; colorHand only tests for a value below zero.
	 */
	int [] holdScores = new int [5];
	CardHand originalHand = new CardHand();
	CardHand currentHand = new CardHand();
	boolean deucesWild = false;
	/**
	 * Cleared and refilled on every colorHand call, so cycling through ties never adds cards on
	 * top of earlier ones.
	 */
	CardHand holdHand = new CardHand();
	final int backImage = R.drawable.c00;
    /**
     * tieIndex picks which entry of session.rankedHolds is shown, and onClickTie wraps it back to
     * 0 once it passes tieCounter.
     */
    int tieIndex = 0;
    int tieCounter = 0;
    int [] heldCardImageIds = new int [5];

	/**
	 * Builds one pay-table cell: a ViewFlipper whose first child stacks the hand name above the
	 * payout, and whose second child is an empty layout. The cell is appended to anchor.
	 */
	void addPayRow (
			boolean isLeft,
			String szHandName,
			String szPayoutAmount,
			LinearLayout anchor,
			boolean bold) {
		final ViewFlipper vf = new ViewFlipper(this);

		// Only sets the timing; if flipping is later started, the cell alternates with the blank
		// page every 500 ms.
		vf.setFlipInterval(500);

		final int paddingAndMargin = app.dpToPx(1);
		LinearLayout layBox = new LinearLayout(this);
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		// Left-column cells get a left and top margin and right-column cells a right and top
		// margin, so the two columns meet without a gap in the middle.
		if (isLeft)
			lParam.setMargins(paddingAndMargin ,paddingAndMargin ,0, 0);
		else
			lParam.setMargins(0,paddingAndMargin ,paddingAndMargin, 0);
		layBox.setLayoutParams(lParam);
		layBox.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layTitle = new LinearLayout(this);
		// Shared by the title row and the amount row
		LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		layTitle.setLayoutParams(rowParam);
		layTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsBack));
		layTitle.setOrientation(LinearLayout.VERTICAL);

		TextView ptextview = new TextView(this);
		// Shared by both text views, so the later margins apply to both
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParam.setMargins(paddingAndMargin, paddingAndMargin , paddingAndMargin ,0);
		ptextview.setLayoutParams(textParam);
		ptextview.setText(szHandName);
		ptextview.setTextSize(9.0f); // in SP
		ptextview.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsNameBack));
		ptextview.setTextColor(ContextCompat.getColor(this, R.color.payoutsNameText));
		ptextview.setGravity(Gravity.CENTER);
		
		// The tooltip joins the name with the app's payout description and is parsed as HTML.
		String ttip =  szHandName + ": " + app.getPayoutDescription(szHandName);
		// Tooltips are set only from API 26 up, and there the FROM_HTML_MODE_LEGACY form is the
		// one used.
		if (Build.VERSION.SDK_INT >= 26)  {
			if (Build.VERSION.SDK_INT >= 24)
				ptextview.setTooltipText(Html.fromHtml(ttip, Html.FROM_HTML_MODE_LEGACY));
			else
				ptextview.setTooltipText(Html.fromHtml(ttip));
	    }
		// A plain tap calls performLongClick, which is how the tooltip gets shown on a tap as well
		// as on a long press.
		ptextview.setOnClickListener(new View.OnClickListener()  {
	        @Override
	        public void onClick(final View tview ) {
				final TextView text = (TextView) tview;
				text.performLongClick();
				// Re-arm the tooltip once it has been shown
				new CountDownTimer(3000,3000)  {
					@Override 
					public void onTick(long milsTNL) {	}
					@Override 
					public void onFinish() {
						if (Build.VERSION.SDK_INT >= 26) {
							// Guarded by the same API 26 check, because getTooltipText is only
							// available from that level.
							String szTip = text.getTooltipText().toString();
							text.setTooltipText(null);
							text.setTooltipText(szTip);
						}
					}
				}.start();
			}
		   });

		// Both labels are always bold; the bold parameter adds an underline instead.
		ptextview.setTypeface(null, Typeface.BOLD);
		if (bold)
			ptextview.setPaintFlags(ptextview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		layTitle.addView(ptextview);
		layBox.addView(layTitle);
		
		LinearLayout layKnown = new LinearLayout(this);
		layKnown.setLayoutParams(rowParam);
		layKnown.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsBack));
		layKnown.setOrientation(LinearLayout.VERTICAL);
		
		TextView ktextview = new TextView(this);
		// Because textParam is shared, this call also sets a bottom margin on the name label added
		// above.
		textParam.setMargins(paddingAndMargin ,paddingAndMargin ,paddingAndMargin ,paddingAndMargin);
		ktextview.setLayoutParams(textParam);
		ktextview.setText(szPayoutAmount);
		ktextview.setTextSize(10.0f); // in SP
		ktextview.setBackgroundColor(ContextCompat.getColor(this, R.color.payoutsAmountBack));
		ktextview.setTextColor(ContextCompat.getColor(this, R.color.payoutsAmount));
		ktextview.setGravity(Gravity.CENTER);
		ktextview.setTypeface(null, Typeface.BOLD);
		if (bold)
			ktextview.setPaintFlags(ktextview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		layKnown.addView(ktextview);
		layBox.addView(layKnown);
		
		vf.addView(layBox);
		
		// The blank second child is what the flipper would alternate to.
		vf.addView(new LinearLayout(this));
		
		anchor.addView(vf);
	}

	/**
	 * Puts back the game that was selected before history was opened, and the ranked holds that
	 * the screen underneath reads. Card(0,0) clears the
	 * displayed hand. Setting gameFamily to null lets the next onCreate capture fresh game info.
	 */
	void releaseState() {
		//Return selectedHand to memory
		for (int i = 0; i < 5; i++)
			currentHand.cards[i] = new Card(0,0);
		app.setGameCode(gameFamily);
		session.currentGame.selectHand(gameName);
		session.currentGame.selectedHand().setMultiplierMode(progressive, session.multiplierSettings);
		// Hold counts are written back only in multiplier mode, matching the copy made in
		// onCreate, which fills progressiveValues only in that mode.
		if (progressive)
			session.currentGame.selectedHand().applyHoldCounts(progressiveValues);
		session.rankedHolds = rankedHolds;
		gameFamily = null;
	}

	/**
	 * Draws each slot in the normal colour first. A card found in correctHand then gets card_right
	 * with the held image if its holdScores entry is negative, or card_right_semi otherwise. A
	 * card not in correctHand with a negative entry gets card_wrong_semi with the held image, and
	 * any other card keeps the normal colour. Example: correctHand {A♠,K♠} with A♠ and Q♦ marked
	 * gives A♠ right, K♠ right_semi, Q♦ wrong_semi and two normal cards.
	 */
	void colorHand(CardHand correctHand) {
		holdHand.size = 0;
		for (int i = 0; i < 5; i++) {
			setCardView(i, currentHand.cards[i], R.color.card_normal, false);
			boolean inCorrect = false;
			for (int j = 0; j < correctHand.size; j++) {
				if (currentHand.cards[i].compareTo(correctHand.cards[j]) == 0) {
					inCorrect = true;
					break;
				}
			}
			if (inCorrect) {
				if (holdScores[i] < 0)
					setCardView( i, currentHand.cards[i], R.color.card_right, true);
				else
					setCardView(i, currentHand.cards[i], R.color.card_right_semi, false);
				holdHand.addCard(currentHand.cards[i]);
			} else {
				if (holdScores[i] < 0)
					setCardView(i, currentHand.cards[i], R.color.card_wrong_semi, true);
				holdHand.addCard(originalHand.cards[i]);
			}
		}
	}

	/***************************************************
	 * Restore game state variables from save data.
	 * @param   savedInstanceState  State variables
	 */
	void restoreState(Bundle savedInstanceState) {
		// Settings are loaded here too, because this path replaces the loadSettings call in
		// onCreate's other branch.
		app.loadSettings();
		//Set the variables to start the game
		gameFamily = savedInstanceState.getString("key_gameFam");
		gameName = savedInstanceState.getString("key_game");
		progressive = savedInstanceState.getBoolean("key_wasProgressive");
		// When the saved state is not progressive, progressiveValues keeps whatever the static
		// field already held.
		if (progressive) {
			progressiveValues = new int[savedInstanceState.getInt("key_progVals_length")];
			for (int i = 0; i < progressiveValues.length; i++)
				progressiveValues[i] = savedInstanceState.getInt("key_progVals_" + i);
		}
	}

	/**
	 * Writes the static game copy under the keys restoreState reads. Progressive values are stored
	 * as a length plus one int per element, so [3,1] becomes key_progVals_length=2,
	 * key_progVals_0=3 and key_progVals_1=1.
	 */
	void saveState(Bundle savedInstanceState) {
		savedInstanceState.putString("key_gameFam", gameFamily);
		savedInstanceState.putString("key_game", gameName);
		savedInstanceState.putBoolean("key_wasProgressive", progressive);
		if (progressive) {
			savedInstanceState.putInt("key_progVals_length", progressiveValues.length);
			for (int i = 0; i < progressiveValues.length; ++i)
				savedInstanceState.putInt("key_progVals_" + i, progressiveValues[i]);
		}
	}

	/**
	 * slot must be 0 to 4, since it indexes AppState.cardSlotIds. The frame's foreground draws the
	 * colour overlay on top of the card image.
	 */
	void setCardView(int slot, Card card, int colorID, boolean summary) {
		FrameLayout fl = (FrameLayout) findViewById(AppState.cardSlotIds[slot]);
		
		fl.setForeground(ResourcesCompat.getDrawable(getResources(), colorID, null));
		
		ImageView hiv = (ImageView) fl.getChildAt(0);
		int cID = AppState.cardImages[card.getIndex()];
		// With deuces wild, a rank-2 card swaps to the wild-card image chosen by suit.
		if ((card.rank == 2) && deucesWild) 
			cID = AppState.wildCardImages[card.suit];
		// summary overrides the image picked above with the held variant, again using the wild
		// variant for deuces.
		if (summary) {
			cID = AppState.heldCardImages[card.getIndex()];
			if ((card.rank == 2) && deucesWild) 
				cID = AppState.heldWildCardImages[card.suit];
		}
		hiv.setImageResource(cID);
	}

	/**
	 * Same slot handling as setCardView but takes the drawable directly; onResume uses it to show
	 * card backs before any hand is loaded.
	 */
	void setCardImage(int slot, int cardResID, int colorID) {
		FrameLayout fl = (FrameLayout) findViewById(AppState.cardSlotIds[slot]);
		
		fl.setForeground(ResourcesCompat.getDrawable(getResources(), colorID, null));
		ImageView  hiv = (ImageView) fl.getChildAt(0);
		hiv.setImageResource(cardResID);
	}

	/**
	 * The label is split on newlines so names and amounts form parallel arrays, index for index.
	 */
	void showPayTable(HandOption hand) {
		String szHandNamesCR = hand.buildLabel(false, false);
		String[] sPayNames = szHandNamesCR.split("\n");
		
		String[] sPayoutAmounts = hand.formatOdds(session.payFormat, session.payUnits, session.payScale, session.payStyle);
		fillPayColumns(sPayNames, sPayoutAmounts);
	}

	/**
	 * Both columns are emptied first, so redrawing for a new hand never stacks rows. Entry 0 is
	 * skipped because the loop starts at 1.
	 */
	void fillPayColumns(String [] szHandNamesCR,String [] szPayoutAmounts) {
		int nHalfWay;
		LinearLayout laypays = (LinearLayout) findViewById(R.id.leftpays);
		if (laypays.getChildCount() > 0) 
			laypays.removeAllViews();
		laypays = (LinearLayout) findViewById(R.id.rightpays);
		if (laypays.getChildCount() > 0) 
			laypays.removeAllViews();
		
		// Adding 0.99 before truncating gives the split point. Ten names give 5.99, so 5: rows 1
		// to 4 go left and 5 to 9 go right. Nine names give 5.49, so 5: rows 1 to 4 go left and 5
		// to 8 go right.
		nHalfWay = (int)(((double)szHandNamesCR.length)/2.0+0.99);
		
		int i = 1;
		for (; i < nHalfWay; i++)
			addPayRow (true,szHandNamesCR[i],szPayoutAmounts[i], (LinearLayout) findViewById(R.id.leftpays), false);
		
		for (; i < szHandNamesCR.length; i++)
			addPayRow (false,szHandNamesCR[i],szPayoutAmounts[i], (LinearLayout) findViewById(R.id.rightpays), false);		
}

    /**
     * Reads the first two entries of session.rankedHolds, and the third in the last branch, so the
     * list must be that long. Branches choose the single, double or triple icon set from the
     * variance, the card count and then the mean.
     */
    void updateTieButton() {
        // Each rule flag is reduced to 0 or 1; the tertiary rule counts as off when it is -1
        // rather than 0.
        int rule1 = app.getPrimaryTieRule() == 0 ? 0 : 1;
        int rule2 = app.getSecondaryTieRule() == 0 ? 0 : 1;
        int rule3 = app.getTertiaryTieRule() == -1 ? 0 : 1;
        ImageButton iv = (ImageButton) findViewById(R.id.tieButton);
        // Made visible before any icon is set, because restoreTieState may have hidden it.
        iv.setVisibility(View.VISIBLE);
        // The first level compares the top two holds' variances. If they differ, the
        // single-tie icon is used.
        if (0 != MathUtil.compareDoubles(
                ((HandRecord) session.rankedHolds.get(0)).stats.variance(),
                ((HandRecord) session.rankedHolds.get(1)).stats.variance()))
            iv.setImageResource(AppState.singleTieIcons[AppState.tieIconOffset(rule1, tieIndex)]);

        else if (MathUtil.bitCounts[((HandRecord) session.rankedHolds.get(0)).index] -
                MathUtil.bitCounts[((HandRecord) session.rankedHolds.get(1)).index] != 0)
            iv.setImageResource(AppState.doubleTieIcons [AppState.tieIconOffset(rule2,tieIndex) + (2*rule1)]);


        else {
            // tieCounter is 1 for the two tied holds and grows to 2 only when the third hold
            // matches the first on both scores and card count.
            tieCounter = 1;
            // Needs a third ranked hold; all three comparisons must match for the tie to span
            // three holds.
            if ((0 == MathUtil.compareDoubles(
                    ((HandRecord) session.rankedHolds.get(0)).stats.mean(),
                    ((HandRecord) session.rankedHolds.get(2)).stats.mean()))
                    && (0 == MathUtil.compareDoubles(
                    ((HandRecord) session.rankedHolds.get(0)).stats.variance(),
                    ((HandRecord) session.rankedHolds.get(2)).stats.variance()))
                    && (MathUtil.bitCounts[((HandRecord) session.rankedHolds.get(0)).index] -
                    MathUtil.bitCounts[((HandRecord) session.rankedHolds.get(2)).index] == 0))
                tieCounter++;
            // Icon index is built from the tie flags as bits: tieIconOffset plus 2×rule2 plus
            // 4×rule1.
            iv.setImageResource(AppState.tripleTieIcons[AppState.tieIconOffset(rule3,tieIndex) + (2*rule2) + (4*rule1)]);
        }
    }

	/**
	 * The hint has the form counter_index_rule1_rule2_rule3_code, separated by underscores. A hint
	 * one character long means no tie, and both views stay hidden. Example: "1_0_1_0_1_2" gives
	 * tieCounter 1 and tieIndex 0, then code 2 shows doubleTieIcons[tieIconOffset(0,0)+2]. Any
	 * code other than 1 or 2 takes the triple branch.
	 */
	void restoreTieState(String szHint) {
		TextView tie = (TextView) findViewById(R.id.tieText);
		// Hidden first, so moving from a tied hand to an untied one clears the old indicator.
		tie.setVisibility(View.INVISIBLE);
		ImageButton iv = (ImageButton) findViewById(R.id.tieButton);
		iv.setVisibility(View.INVISIBLE);

		if (szHint.length() == 1) return;
		String [] szFields = szHint.split("_");
		tieCounter = Integer.parseInt(szFields[0]);
		tieIndex = Integer.parseInt(szFields[1]);
		int rule1 = Integer.parseInt(szFields[2]);
		int rule2 = Integer.parseInt(szFields[3]);
		int rule3 = Integer.parseInt(szFields[4]);
		int code = Integer.parseInt(szFields[5]);

		tie.setVisibility(View.VISIBLE);
		iv.setVisibility(View.VISIBLE);
		if (code == 1) 
			iv.setImageResource(AppState.singleTieIcons[AppState.tieIconOffset(rule1,tieIndex)]);
		else if (code == 2) 
			iv.setImageResource(AppState.doubleTieIcons[AppState.tieIconOffset(rule2,tieIndex) + (2*rule1)]);
		else  
			iv.setImageResource(AppState.tripleTieIcons[AppState.tieIconOffset(rule3,tieIndex) + (2*rule2) + (4*rule1)]);
	}

	/**
	 * An out-of-range history index, including the -1 set in onResume, makes this do nothing, so
	 * the screen keeps whatever it last showed.
	 */
	void showHistoryHand() {
		if ((app.getHistoryIndex() >= 0) && (app.getHistoryIndex() < session.savedHands.size())) {
			//Draw
			SavedHand pa = (SavedHand) session.savedHands.get(app.getHistoryIndex());
			String gameCode = pa.key;
			// Trailing digits are removed from the key, and the rest is upper-cased to form the
			// game code; for example, "jb96" becomes "JB". The full key is still used to select
			// the hand.
			while (Character.isDigit(gameCode.charAt(gameCode.length()-1)))
				gameCode = gameCode.substring(0,gameCode.length()-1);
			gameCode = gameCode.toUpperCase();
			app.setGameCode(gameCode);
            session.currentGame.selectHand(pa.key);
            session.currentGame.selectedHand().setMultiplierMode(pa.packed, session.multiplierSettings);
			// For packed entries, multiplier mode and hold counts come from the saved hand rather
			// than from the current settings.
			if(pa.packed) session.currentGame.selectedHand().applyHoldCounts(pa.indexes);
			deucesWild = session.currentGame.isDeucesWild();

			TextView title = (TextView) findViewById(R.id.gamename);
			title.setTextColor(ContextCompat.getColor(this, R.color.gamenamecolor));
			// Packed entries get a red title in place of the normal game-name colour.
			if (pa.packed)
				title.setTextColor(0xffff0000);
			title.setText(app.getGameTitle(pa.key));

			TextView position = (TextView) findViewById(R.id.historyposition);
			// The position is shown one-based, for example "3 out of 40:", followed by the label
			// with underscores turned into spaces.
			position.setText(MathUtil.formatNumber((app.getHistoryIndex()+1),true,0) + " out of " + MathUtil.formatNumber(session.savedHands.size(),true,0) +":       " + pa.label.replaceAll("_"," "));

			showPayTable(session.currentGame.findHand(pa.key));
			//Prepare datamodel
			originalHand.size = 0;
			for (int i = 0; i < 5; i++) {
				// Builds new Card objects from rank and suit, so later edits to currentHand do not
				// touch the saved entry.
				currentHand.cards[i] = new Card(pa.firstSet.cards[i].rank,pa.firstSet.cards[i].suit);
				originalHand.addCard(currentHand.cards[i]);
				boolean inCorrect = false;
				for (int j = 0; j < pa.thirdSet.size; j++) {
					if (currentHand.cards[i].compareTo(pa.thirdSet.cards[j]) == 0) {
						inCorrect = true;
						break;
					}
				}
				// Cards found in thirdSet are marked -1; all others keep their card index, which
				// is never negative.
				if (!inCorrect)
					holdScores[i] = pa.firstSet.cards[i].getIndex();
				else
					holdScores[i] = -1; //Semi-hold
			}
			// The secondSet is passed as the hold to colour against, before the tie state is read
			// from the hint.
			colorHand(pa.secondSet);
			app.analyzeHand( currentHand);
			restoreTieState(pa.hint);
		}

	}

	/**
	 * Only the OK button acts: it clears the open flag, writes back the game copy, finishes, and
	 * then calls trimHistory(0). Cancel just closes the dialog.
	 */
	public void onClickDelete(View v) {
		new AlertDialog.Builder(this)
				.setTitle(this.getResources().getString( R.string.trip_confirmdelete))
				.setMessage(this.getResources().getString( R.string.history_delete))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						app.setHistoryOpen(false);
						releaseState();
						finish();
						app.trimHistory(0);
					}})
				.create().show();
	}

	public void onClickHistoryFF(View v) {
		// An empty history gives -1 here, which showHistoryHand ignores.
		app.setHistoryIndex(session.savedHands.size() - 1);
		showHistoryHand();
	}

	public void onClickHistoryNext(View v) {
		// The index stops at the last entry; the hand is redrawn even when it cannot move.
		if (app.getHistoryIndex() < (session.savedHands.size() - 1))
			app.setHistoryIndex(app.getHistoryIndex() + 1);
		showHistoryHand();
	}

	public void onClickHistoryPrev(View v) {
		// The index stops at 0; the hand is redrawn even when it cannot move.
		if (app.getHistoryIndex() >= 1)
			app.setHistoryIndex(app.getHistoryIndex() - 1);
		showHistoryHand();
	}

	public void onClickHistoryRewind(View v) {
		app.setHistoryIndex(0);
		showHistoryHand();
		
	}

	public void onClickHistoryStop(View v) {
		// The flag is cleared first so that the next onResume starts a fresh review from the first
		// entry.
		app.setHistoryOpen(false);
		releaseState();
		finish();
	}

	public void onClickInfoHistoryPage(View v) {
		app.showHelpDialog(this, R.string.help_history_page);
	}

	public void onClickLock(View v) {
		ImageView iv = (ImageButton) v;
		
		// Toggles the lock, then derives both the icon and the orientation from the new value.
		app.setOrientationLocked(! app.isOrientationLocked());
		int rotation = -1;  //Set to an invalid value
		
		// Locked means sensor portrait with the rotation-lock icon; unlocked means sensor
		// landscape. onStart and onCreate use the same mapping.
		if (app.isOrientationLocked())  {
			iv.setImageResource(R.drawable.ic_baseline_screen_lock_rotation_24); 
			rotation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		} else {
			iv.setImageResource(R.drawable.ic_baseline_screen_lock_portrait_24);
			rotation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		setRequestedOrientation(rotation);
	}

	public void onClickTie(View v) {
		// The index is checked against the tieCounter from before updateTieButton recomputes it.
		// With tieCounter 1 it goes 0, 1, 0; with 2 it goes 0, 1, 2, 0.
		if (++tieIndex > tieCounter)
			tieIndex = 0;
		updateTieButton();
		// Recolours the dealt hand against the newly chosen ranked hold, so the card colours
		// follow the tie being shown.
		colorHand(((HandRecord) session.rankedHolds.get(tieIndex)).cards);
	}

	/**
	 * Builds the tour steps in screen order. The tie steps are added only while tieText is
	 * visible, and the help and settings steps only when those views are found in the current
	 * layout.
	 */
	public void onClickTour(View v) {
		List<TourStep> ts = new Vector<>();
		ts.add(new TourStep("Here we show prior played hands for review.  You can scroll through the last 100 (or 1,000 if you select that option in the Settings screen).", -1));
		ts.add(new TourStep("This is the Video Poker game you were playing when you played the displayed hand.  The sometimes abbreviated part following the name is our id for the pay table.", findViewById(R.id.gamename)));
		ts.add(new TourStep("Here is a prior dealt hand.  It is colored to show your correct holds and errors, if any.", findViewById(R.id.selectedhand)));
		View nerdElement = findViewById(R.id.nerdStack);
		ts.add(new TourStep("Tap to get an explanation of why one should hold the recommended cards.", nerdElement));
		ts.add(new TourStep("This is a time-stamp for this hand and the position in the saved hands.", findViewById(R.id.historyposition)));
		ts.add(new TourStep("Tap to rewind to the most recent hand (it will be labelled 1 out of ...)", findViewById(R.id.idhistory_rewind)));
		ts.add(new TourStep("Tap to go back a hand.", findViewById(R.id.idhistory_previous)));
		ts.add(new TourStep("Tap to end your review and return to the prior screen.", findViewById(R.id.idhistory_stop)));
		ts.add(new TourStep("Tap to see the next saved hand.", findViewById(R.id.idhistory_next)));
		ts.add(new TourStep("Tap to fast-forward to the oldest saved hand.", findViewById(R.id.idhistory_ff)));
		nerdElement = findViewById(R.id.tieText);
		if(nerdElement.getVisibility() == View.VISIBLE) {
			View nerdTieElement = findViewById(R.id.tieButton);
			View [] hl = {nerdElement, nerdTieElement};
			ts.add(new TourStep("When these are showing, there is a tie for best hold.  Tap to cycle through tied hands.", hl, 0));
			ts.add(new TourStep("This symbol indicates the type of tie.  These are explained in the detail help screens under Perfect Play.  The Settings screen lets you decide how you want ties broken.", nerdTieElement));
		}
		View [] hl = {findViewById(R.id.leftpays), findViewById(R.id.rightpays)};
		ts.add(new TourStep("These were the payouts for the game you were playing.", hl, -1));
		nerdElement = findViewById(R.id.help);
		if ( nerdElement != null)
			ts.add(new TourStep("Tap to go to detailed help screens.", nerdElement));
		ts.add(new TourStep("Tap anytime for more information on nearby items.", findViewById(R.id.info_gametype)));
		ts.add(new TourStep("Tap to rotate the screen.", findViewById(R.id.btnorientation)));
		ts.add(new TourStep("Tap to delete all your history.", findViewById(R.id.deleteButton)));
		nerdElement = findViewById(R.id.action_settings);
		if ( nerdElement != null)
			ts.add(new TourStep("Tap to view and/or change any Settings.", nerdElement));
		ts.add(new TourStep("Finally, tap the app bar menu (the three vertical dots in the upper right corner) leading to FAQs and our About screen.", -1));
		app.startTour(this, ts, true, findViewById(R.id.tourButton));
	}

	public void onClickWhy(View v) {
		// The held image is looked up by each card's index for all five slots, whichever cards are
		// actually held.
		for (int i = 0; i < 5; i++)
			heldCardImageIds[i] = AppState.heldCardImages[currentHand.cards[i].getIndex()];
		app.showWhyDialog(this,  currentHand, deucesWild, heldCardImageIds);
	}

	public void onClickdDealtCard01(View v) {
	}

	public void onClickdDealtCard02(View v) {
	}

	public void onClickdDealtCard03(View v) {
	}

	public void onClickdDealtCard04(View v) {
	}

	public void onClickdDealtCard05(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		app = (PPVPLite) this.getApplication();
        //Initialize the object
        session = AppState.getInstance();

		// Applies the saved lock state before the view is used, with the same portrait and
		// landscape mapping as onClickLock.
		setRequestedOrientation(app.isOrientationLocked() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// The size is fixed at 5 because showHistoryHand writes cards[0] to cards[4] directly
		// instead of using addCard.
		currentHand.size = 5;
		// A recreated activity takes its game copy from the bundle; a fresh start copies the live
		// game only when no copy exists yet.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			app.loadSettings();
			// First time through, preserve game Info
			if (gameFamily == null) {
				gameFamily = session.currentGame.code;
				gameName = session.currentGame.selectedHand().getTitle();
				rankedHolds = session.rankedHolds;
				progressive = session.currentGame.selectedHand().isMultiplierMode();
				if (progressive)
					progressiveValues = session.currentGame.selectedHand().computeHoldCounts();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_history, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Returning true stops the back key from also going to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The history-open flag is cleared and game state restored before leaving, as
			// onClickHistoryStop does.
			app.setHistoryOpen(false);
			releaseState();
			onBackPressed();
			// Handled here alone; super would run onBackPressed again at key-up.
			return true;
		}
		return super.onKeyDown(keyCode,msg);
	}

	@Override
	public void onLowMemory() {
		// Sends low-memory events through onTrimMemory so app.trimMemory sees them as well.
		onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		int id = mi.getItemId();
		Intent i;
		// Each known item only picks the activity to start; any other item goes to the superclass.
		if (id == R.id.action_settings) {
			i = new Intent(this, Settings.class);
		} else if (id == R.id.help) {
			i = new Intent(this, Help.class);
		} else if (id == R.id.faqs) {
			// The loading message is shown before the FAQ activity starts.
			app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
			i = new Intent(this, FAQSActivity.class);
		} else if (id == R.id.aboutItem) {
			i = new Intent(this, AboutActivity.class);
		} else {
			return super.onOptionsItemSelected(mi);
		}
		startActivity(i);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The open flag separates entering the screen from coming back to it, for example after
		// Settings. On entry, the card backs are drawn and the index is set to -1, so the Next
		// step lands on 0. With no saved hands, -1 is not below -1, so the index stays -1 and the
		// backs remain.
		if ( ! app.isHistoryOpen() ) {
			app.setHistoryOpen(true);

			for (int i = 0; i < 5; i++) 
				setCardImage(i, R.drawable.back, R.color.card_normal);
			
			app.setHistoryIndex(-1);
			onClickHistoryNext(findViewById(R.id.history));
		} else {
			// When coming back, the current entry is redrawn, which also resets the tie indicator
			// from its hint.
			showHistoryHand();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Makes sure saveState always receives a bundle to write into.
		if (outState == null) {
			outState = new Bundle();
		}
		saveState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Settings are reloaded on every start, so changes made in Settings take effect when the
		// user returns.
		app.loadSettings();
		app.applyDisplaySettings();
		
		ImageButton ib = (ImageButton) findViewById(R.id.btnorientation);
		// Sets the orientation button icon to match the lock state, with the same mapping as
		// onClickLock.
		ib.setImageResource(app.isOrientationLocked() ? R.drawable.ic_baseline_screen_lock_rotation_24 : R.drawable.ic_baseline_screen_lock_portrait_24);
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		app.trimMemory(level);
	}

}
