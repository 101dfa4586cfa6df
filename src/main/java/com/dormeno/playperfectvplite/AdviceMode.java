/*
 * Lets the user build a five-card video poker hand and shows which cards to hold, without scoring
 * play. Cards come from one of three deck views: every card as a button, one suit at a time, or
 * typed two-letter codes. Every path ends in dealCard, which fills the first empty slot in
 * fiveCardHand; removeCard empties a slot and puts its button back. When the fifth card lands,
 * evaluateHand calls app.analyzeHand, reads state.rankedHolds, works out ties, colours the held
 * cards and records a history entry. The shared AppState singleton carries change flags that
 * onResume reads and clears, and the hand is saved and restored as per-slot integers in the
 * instance Bundle.
 */
package com.dormeno.playperfectvplite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dormeno.playperfectvplite.helpers.InputEditText;

import dormeno.com.playperfectvplite.R;

import poker.Card;
import poker.CardHand;
import poker.HandOption;
import poker.HandRecord;
import poker.MathUtil;

import app.trip.TourStep;

import java.util.List;
import java.util.Vector;

//This is the mode a user can get advice without it counting anything
public class AdviceMode extends BaseActivity {
	//references to our app
	protected PPVPLite app = null;
	/**
	 * Shared AppState singleton, set in onCreate. Its change flags are read and reset in onResume,
	 * and rankedHolds is read after each analysis.
	 */
	AppState state = null;
	//Reference to our input (keyboard) mode text control
	//Using 1 text control for input so stays in focus and stops moving
	//around and looks bad.
	private InputEditText inputField = null;
	/**
	 * Kept so teardownInput can detach the same watcher instance; null whenever the keyboard deck
	 * is not active.
	 */
	TextWatcher inputWatcher = null;
	//Suit 4 is the joker suit
	final Card jokerCard = new Card(1,Card.JOKER);
	/**
	 * Second joker, rank 2 in the joker suit. The indexOfCard checks compare against this card and
	 * jokerCard to find which jokers are in the hand.
	 */
	final Card jokerCard2 = new Card(2,Card.JOKER);
	/**
	 * How many jokers the current game allows: one for isJokerGame and one more for isJokerPoker,
	 * so 0 to 2. The keyboard parser refuses a further JR pair once this many are typed.
	 */
	int numJokers = 0;
	/**
	 * Saved and restored under the key_backCards keys. showAdvice copies its card at a slot into
	 * bestMissedCards when that slot's hand card is not advised.
	 */
	CardHand bestCards = new CardHand();
	//The hand the user is building
	CardHand fiveCardHand = new CardHand();
	//Number of cards for current deal
	int numCards = 0;
	/**
	 * Rebuilt by each showAdvice call with one card per slot, and saved under the key_optHold
	 * keys.
	 */
	CardHand bestMissedCards = new CardHand();
	//Ids of the cards for dealt hand so know how to put back
	int[] nonPracticeCardIdsWhenDealt = new int[5];
	/**
	 * Slot i holds a value that showAdvice treats as practice-marked when negative. The
	 * onClickdDealtCard handlers set it to -1 on removal or to the card index on a tap, and
	 * dealCard sets it to an image resource.
	 */
	int[] practiceCardIdsWhenDealt = new int[5];
	//Saved and restored with the instance state
	public boolean modeDeal = true;
	//Remember which suit is being used for card buttons
	public int currentSuit = 0;
	//Whether or not the game uses extra jokers invented for the game
	boolean wildCards = false;
	/**
	 * Which entry of state.rankedHolds is advised. 0 is the top-ranked hold, and onClickTie cycles
	 * it from 0 up to numTies.
	 */
	int tiePayoutIndex = 0;
	/**
	 * How many further holds tie with the top one: 0, 1, or 2 when a third hold also matches. It
	 * is set by updateTieState.
	 */
	int numTies = 0;
	//Was all held: 1 when every advised card was held, else 0
	int allHeld = 0;

	/**
	 * Key given to addHistoryEntry. With no tie it is just "0"; with one tie at index 0, rule bits
	 * 1, 0, 1 and kind 2 it becomes "1_0_1_0_1_2".
	 */
	String handKey;
	/**
	 * Tie-rule flags, each 0 or 1, taken from the app's primary, secondary and tertiary tie
	 * settings when a tie is found. They are only read into handKey while numTies is above zero.
	 */
	int primaryTieBit;
	int secondaryTieBit;
	int tertiaryTieBit;
	/**
	 * Tie kind set by updateTieState: 1 when the tied holds differ in deviation, 2 when they
	 * differ in the held-card count, 3 otherwise.
	 */
	int tieKind;

	//Returns a copy of views with view added at the end
	View[] appendView(View[] views, View view) {
		// Java arrays cannot grow, so a one-longer copy is made each call; onClickTour uses this
		// to add views that are only sometimes shown.
		View[] result = new View[views.length + 1];
		for(int i=0;i<views.length;i++) {
			result[i] = views[i];
		}
		result[views.length] = view;
		return result;
	}

	/**
	 * Empties all five slots and hides the explanation and tie views. On an empty hand removeCard
	 * returns at once, so only the hiding below takes effect.
	 */
	void clearHand() {
		for(int i=0;i<5;i++) {
			removeCard(i);
		}
		// Hidden here as well because removeCard skips its own hiding when the hand is already
		// empty.
		findViewById(R.id.gameresultswhy).setVisibility(View.INVISIBLE);
		findViewById(R.id.ties).setVisibility(View.INVISIBLE);
	}

	void setDeck1Visibility(int visType) {
		findViewById(R.id.deck1).setVisibility(visType);
	}

	void setDeck2Visibility(int visType) {
		findViewById(R.id.deck2).setVisibility(visType);
		// Refreshing the suit icons whenever the suit deck appears keeps the highlighted suit in
		// step with currentSuit.
		if(visType == View.VISIBLE) {
			updateSuitButtons();
		}
	}

	void setDeck3Visibility(int visType) {
		findViewById(R.id.deck3).setVisibility(visType);
	}

	//Update which cards to show green or red when given advice hand
	void showAdvice(CardHand adv) {
		// allHeld stays 1 only if every advised slot is practice-marked and no unadvised slot is;
		// any other mix drops it to 0.
		allHeld = 1;
		// Reset so the loop below rebuilds it with exactly one entry per slot.
		bestMissedCards.size = 0;
		for(int i=0;i<5;i++) {
			// Each slot is first painted plain so colours from earlier advice, for example after a
			// tie cycle, do not carry over.
			setCardImage(i, fiveCardHand.cards[i], R.color.card_normal, false);
			boolean isAdv = false;
			for(int jCard=0;jCard<adv.size;jCard++) {
				Card useCard = adv.cards[jCard];
				// A compareTo result of 0 means the slot's card is one of the advised holds; break
				// stops at the first match.
				if(fiveCardHand.cards[i].compareTo(useCard) == 0) {
					//mark green or bright green if was practice
					if(practiceCardIdsWhenDealt[i] < 0 ) {
						//Show card
						setCardImage(i, fiveCardHand.cards[i], R.color.card_right, true);
					} else {
						setCardImage(i, fiveCardHand.cards[i], R.color.card_right, false);
						allHeld = 0;
					}
					isAdv = true;
					bestMissedCards.addCard(fiveCardHand.cards[i]);
					break;
				}
			}
			if(!isAdv) {
				//mark red or bright red if was practice
				if(practiceCardIdsWhenDealt[i] < 0 ) {
					setCardImage(i, fiveCardHand.cards[i], R.color.card_wrong_semi, true);
					allHeld = 0;
				}
				// An unadvised slot takes the card at the same position in bestCards instead of
				// the hand card.
				bestMissedCards.addCard(bestCards.cards[i]);
			}
		}
	}

	/**
	 * Recounts the game's jokers with the same rule onResume uses, then empties and focuses the
	 * text field for typed entry.
	 */
	void setupInput() {
		numJokers = 0;
		if(state.currentGame.isJokerGame()) {
			numJokers++;
		}
		if(state.currentGame.isJokerPoker()) {
			numJokers++;
		}
		// The field must be found again here, because teardownInput nulls the reference on stop or
		// on a deck change.
		inputField = findViewById(R.id.textin);
		inputField.setText("");
		inputField.setFocusable(true);
	}

	void teardownInput() {
		// Detaching both listeners before dropping the reference stops a later addTextWatcher from
		// stacking a second watcher on the same field.
		if(null != inputField) {
			inputField.setOnEditorActionListener(null);
			inputField.removeTextChangedListener(inputWatcher);
			inputField = null;
		}
		inputWatcher = null;
	}

	void dealCard(int cardToDeal) {
		// A full hand ignores further card taps.
		if(numCards >= 5) {
			return;
		}
		app.playSound(app.selectSound);
		Card dealtCard = new Card(cardToDeal);
		// Jokers leave currentSuit alone, since the suit deck pages only the four real suits.
		if(dealtCard.suit != Card.JOKER) {
			currentSuit = dealtCard.suit;
		}
		// maybeShow false always hides the button of the card just dealt.
		updateCardButton(cardToDeal, false);
		int targetIndex = 0;
		// Finds the first empty slot (rank 0). This stays below 5 as long as numCards matches the
		// number of filled slots, which the guard above checks.
		while(targetIndex < 5 && 0 != fiveCardHand.cards[targetIndex].rank ) {
			targetIndex++;
		}
		setCardImage(targetIndex, dealtCard, R.color.card_normal, false);
		fiveCardHand.cards[targetIndex] = dealtCard;
		// Both image ids are stored per slot so the explanation dialog and restore can render the
		// card as dealt.
		nonPracticeCardIdsWhenDealt[targetIndex] = AppState.heldCardImages[cardToDeal];
		practiceCardIdsWhenDealt[targetIndex] = AppState.cardImages[cardToDeal];
		numCards++;
		// The fifth card triggers evaluation with scoring on, so a history entry is added.
		if(numCards == 5) {
			updateHand(true);
		}
	}

	//returns card id of the card in the slot (0 for an empty slot)
	int removeCard(int targetIndex) {
		// On an empty hand nothing is hidden or repainted, and 0 is returned.
		if(numCards == 0) {
			return 0;
		}
		//Hide why info
		findViewById(R.id.gameresultswhy).setVisibility(View.INVISIBLE);
		findViewById(R.id.ties).setVisibility(View.INVISIBLE);
		Card removedCard = fiveCardHand.cards[targetIndex];
		int removeCardId = removedCard.getIndex();
		// An empty slot holds new Card(0,0), whose index is taken as 0 here, so only a real card
		// is returned to the deck and counted down.
		if(removeCardId > 0) {
			fiveCardHand.cards[targetIndex] = new Card(0,0);
			//Unhide this card in userView
			updateCardButton(removeCardId, true);
			numCards--;
			setCardBack(targetIndex, R.drawable.back, R.color.card_normal);
		}
		// The remaining cards are repainted in the normal colour, since a hand short of five cards
		// must not keep green or red advice tints.
		for(int iCard=0;iCard<5;iCard++) {
			Card cardInHand = fiveCardHand.cards[iCard];
			if(cardInHand.rank > 0) {
				setCardImage(iCard, cardInHand, R.color.card_normal, false);
			}
		}
		return removeCardId;
	}

	//Shows results when the hand is full, else just redraws it
	void updateHand(boolean bScoreIt) {
		//First see if full or not
		if(numCards < 5) {
			// Below five cards there is nothing to analyse, so this only repaints what is there.
			redrawHand();
			return;
		}
		evaluateHand(bScoreIt);
	}

	void evaluateHand(boolean bScoreIt) {
		app.analyzeHand(fiveCardHand);
		// Reset before the tie state and the key are made so advice and history always start
		// from the top-ranked hold.
		tiePayoutIndex = 0;
		updateTieState();
		{
			// The key always starts with the tie count, and the tie details are added only when a
			// tie exists.
			handKey = "" + numTies;
			if(numTies > 0) {
				handKey += "_" + tiePayoutIndex;
				handKey += "_" + primaryTieBit;
				handKey += "_" + secondaryTieBit;
				handKey += "_" + tertiaryTieBit;
				handKey += "_" + tieKind;
			}
		}
		{
			//To enable help to see hand
			View vGameResultsWhy = findViewById(R.id.gameresultswhy);
			// Making the view visible also enables onClickWhy, which returns early while it is
			// hidden.
			vGameResultsWhy.setVisibility(View.VISIBLE);
		}
		// tiePayoutIndex was just reset, so the advice shown after a new evaluation is always the
		// top-ranked hold.
		CardHand handChoice = ((HandRecord)state.rankedHolds.get(tiePayoutIndex)).cards;
		showAdvice(handChoice);

		// Callers pass false on restore and on settings changes, so re-showing the same hand does
		// not add duplicate history entries.
		if(bScoreIt) {
			//Save our hand & best hands for explanation
			app.addHistoryEntry
				(
					state.currentGame.selectedHand().getCacheKey()
					, fiveCardHand
					, ((HandRecord)state.rankedHolds.get(tiePayoutIndex)).cards
					, ((HandRecord)state.rankedHolds.get(tiePayoutIndex)).cards
					, handKey
				);
		}
		// The history button is shown only once at least one saved hand exists.
		if(state.savedHands.size() > 0) {
			findViewById(R.id.idhistory_button).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.idhistory_button).setVisibility(View.INVISIBLE);
		}
	}

	void restoreState(Bundle savedInstanceState) {
		// Settings are loaded before anything below reads game or deck options.
		app.loadSettings();
		// wildCards must be set before the cards and updateDeckView, which pick deuce images from it.
		wildCards = state.currentGame.isDeucesWild();
		// A key missing from the Bundle reads as 0, which leaves an empty count and empty slots.
		numCards = savedInstanceState.getInt("key_numCards");
		fiveCardHand = new CardHand();
		// The size is fixed at 5; empty positions are rank-0 cards rather than a shorter hand.
		fiveCardHand.size = 5;
		// The hand is only re-analysed when all five cards are present.
		boolean hasEmptySlot = false;
		for(int iCard=0; iCard<5; iCard++) {
			// A stored index of 0 becomes an empty slot, matching how saveState writes empty
			// slots.
			fiveCardHand.cards[iCard] = new Card((savedInstanceState.getInt("key_dealt_" + iCard)));
			if(fiveCardHand.cards[iCard].rank == 0) {
				hasEmptySlot = true;
			}
			if(fiveCardHand.cards[iCard].rank > 0) {
				setCardImage(iCard, fiveCardHand.cards[iCard], R.color.card_normal, false);
			}
			nonPracticeCardIdsWhenDealt[iCard] = savedInstanceState.getInt("key_heldCardid_" + iCard);
			practiceCardIdsWhenDealt[iCard] = savedInstanceState.getInt("key_practiceCardid_" + iCard);
		}
		currentSuit = savedInstanceState.getInt("key_currentSuit");
		// Each list is rebuilt from its stored size followed by that many per-index keys,
		// mirroring saveState.
		int numcards = savedInstanceState.getInt("key_optHold_size");
		bestMissedCards = new CardHand();
		for(int icards=0;icards<numcards;icards++) {
			Card co = new Card(savedInstanceState.getInt("key_optHold_" + icards));
			bestMissedCards.addCard(co);
		}
		numcards = savedInstanceState.getInt("key_backCards_size");
		bestCards = new CardHand();
		for(int icards=0;icards<numcards;icards++) {
			Card co = new Card(savedInstanceState.getInt("key_backCards_" + icards));
			bestCards.addCard(co);
		}
		modeDeal = savedInstanceState.getBoolean("key_modeDeal");
		// Deck buttons are refreshed after fiveCardHand is rebuilt, so cards already in the hand
		// get hidden buttons.
		updateDeckView();
		// The hand is analysed and coloured only when all five slots are filled; updateHand(false)
		// shows advice without adding history.
		if( ! hasEmptySlot ) {
			app.analyzeHand(fiveCardHand);
			updateHand(false);
		}
	}

	/**
	 * Writes the same keys restoreState reads. Cards are stored by getIndex, so an empty slot is
	 * written as 0.
	 */
	void saveState(Bundle outState) {
		outState.putInt("key_numCards", numCards);
		for(int iCard=0; iCard<5; iCard++) {
			outState.putInt("key_dealt_" + iCard, fiveCardHand.cards[iCard].getIndex());
			//For restore just save
			outState.putInt("key_heldCardid_" + iCard, nonPracticeCardIdsWhenDealt[iCard]);
			outState.putInt("key_practiceCardid_" + iCard, practiceCardIdsWhenDealt[iCard]);
		}
		outState.putInt("key_currentSuit",currentSuit);
		outState.putInt("key_optHold_size",bestMissedCards.size);
		for(int icards=0;icards<bestMissedCards.size;icards++) {
			outState.putInt("key_optHold_" + icards, bestMissedCards.cards[icards].getIndex());
		}
		outState.putInt("key_backCards_size",bestCards.size);
		for(int icards=0;icards<bestCards.size;icards++) {
			outState.putInt("key_backCards_" + icards, bestCards.cards[icards].getIndex());
		}
		outState.putBoolean("key_modeDeal", modeDeal);
	}

	void setCardImage(int ordinal, Card theCard, int cardColor, boolean practiceCard) {
		FrameLayout containerLayout
				= (FrameLayout) findViewById(AppState.cardSlotIds[ordinal]);
		// The foreground colour resource tints the whole slot, for example normal, right, or
		// semi-transparent wrong.
		containerLayout.setForeground(ResourcesCompat.getDrawable(getResources(), cardColor, null));
		View vLayout = containerLayout.getChildAt(0);
		ImageView cardImg = (ImageView) vLayout;
		int ResId = AppState.cardImages[theCard.getIndex()];
		// When deuces are wild, a deuce uses the wild image for its suit instead of the normal
		// face.
		if(theCard.rank == 2 && wildCards) {
			ResId = AppState.wildCardImages[theCard.suit];
		}
		// Practice-marked slots use the held image set, again with the wild variant for deuces.
		if(practiceCard) {
			ResId = AppState.heldCardImages[theCard.getIndex()];
			if(theCard.rank == 2 && wildCards) {
				ResId = AppState.heldWildCardImages[theCard.suit];
			}
		}
		cardImg.setImageResource(ResId);
	}

	/**
	 * Shows the given drawable, such as the card back, in a slot and resets its tint.
	 */
	void setCardBack(int ordinal, int id, int cardColor) {
		FrameLayout containerLayout
				= (FrameLayout) findViewById(AppState.cardSlotIds[ordinal]);
		containerLayout.setForeground(ResourcesCompat.getDrawable(getResources(), cardColor, null));
		View vLayout = containerLayout.getChildAt(0);
		ImageView cardImg = (ImageView) vLayout;
		cardImg.setImageResource(id);
	}

	public void onClickBtnsPay(View v) {
		// The loading message is shown before the pay table screen starts.
		app.showLoadingMessage(this,getResources().getString(R.string.loading_data));
        Intent intent = new Intent(AdviceMode.this,PaytableSelector.class);

        startActivity(intent);
	}

	void adjustLayoutMargins() {
		// Only portrait needs this adjustment; landscape returns without changing margins.
		if(this.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		// From API 30 the Activity's own display gives real metrics; older versions use the window
		// manager's default display.
		if (Build.VERSION.SDK_INT >= 30) {
			this.getDisplay().getRealMetrics(dm);
		} else {
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		int screenWidthPixels = dm.widthPixels;
		// The width is split into 14 equal button widths, and the remainder becomes the left
		// margin of each full-deck row. For example, 1080 px gives 77 px per button, 14 × 77 =
		// 1078, and a 2 px margin.
		int buttonWidthPixels = screenWidthPixels / 14;
		int leftovers = screenWidthPixels - 14 * buttonWidthPixels;
		// One params object is shared by all four rows, so they get the same margin.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams
			(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
		ll.setMargins(leftovers,0,0,0);
		LinearLayout deck1Line1 = findViewById(R.id.deck1Line1);
		deck1Line1.setLayoutParams(ll);
		LinearLayout deck1Line2 = findViewById(R.id.deck1Line2);
		deck1Line2.setLayoutParams(ll);
		LinearLayout deck1Line3 = findViewById(R.id.deck1Line3);
		deck1Line3.setLayoutParams(ll);
		LinearLayout deck1Line4 = findViewById(R.id.deck1Line4);
		deck1Line4.setLayoutParams(ll);
	}

	/**
	 * maybeShow true reveals the button only in start mode 1 and only while the card is not in the
	 * hand; every other case hides it.
	 */
	void updateCardButton(int cardId, boolean maybeShow) {
		Card c = new Card(cardId);
		boolean bShow = maybeShow
				&& app.getStartMode() == 1
				&& fiveCardHand.indexOfCard(c) < 0;
		ImageButton btnView;
		if(app.getDeckType() == 0) {
			btnView = (ImageButton) findViewById(AppState.deckButtonIds[cardId]);
			btnView.setVisibility(bShow?View.VISIBLE:View.INVISIBLE);
		} else if(app.getDeckType() == 1) {
			// In the suit deck only the current suit's 13 buttons exist, so cards of other suits
			// have no button to update.
			if(c.suit == currentSuit) {
				btnView = (ImageButton) findViewById(AppState.suitDeckButtonIds[c.rank]);
				btnView.setVisibility(bShow?View.VISIBLE:View.INVISIBLE);
			} else if(c.suit == Card.JOKER) {
				// Joker buttons sit after the ranks at rank + 14: 15 for the first joker and 16
				// for the second, as in updateDeckView.
				btnView = (ImageButton) findViewById(AppState.suitDeckButtonIds[c.rank + 14]);
				btnView.setVisibility(bShow?View.VISIBLE:View.INVISIBLE);
			} else {
				return;
			}
		} else {
			return;
		}
		btnView.invalidate();
	}

	/**
	 * Marks the picked suit icon using suit numbers 0 clubs, 1 diamonds, 2 hearts and 3 spades.
	 * All four buttons are GONE unless the suit deck (type 1) is in use.
	 */
	void updateSuitButtons() {
		{
			ImageButton btn =
			(ImageButton) findViewById(R.id.imageButtonClubs);
			btn.setImageResource(currentSuit == 0
				?R.drawable.clubspicked:R.drawable.clubs);
			btn.setVisibility(app.getDeckType() == 1?View.VISIBLE:View.GONE);
		}
		{
			ImageButton btn =
			(ImageButton) findViewById(R.id.imageButtonDiamonds);
			btn.setImageResource(currentSuit == 1
				?R.drawable.diamondspicked:R.drawable.diamonds);
			btn.setVisibility(
				app.getDeckType() == 1?View.VISIBLE:View.GONE);
		}
		{
			ImageButton btn =
			(ImageButton) findViewById(R.id.imageButtonHearts);
			btn.setImageResource(currentSuit == 2
			?R.drawable.heartspicked:R.drawable.hearts);
			btn.setVisibility(
				app.getDeckType() == 1?View.VISIBLE:View.GONE);
		}
		{
			ImageButton btn =
			(ImageButton) findViewById(R.id.imageButtonSpades);
			btn.setImageResource(currentSuit == 3
			?R.drawable.spadespicked:R.drawable.spades);
			btn.setVisibility(
				app.getDeckType() == 1?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * A tap on an empty slot does nothing. Otherwise a negative practice id is set to the card's
	 * index with the select sound; any other value removes the card, sets the id to -1 and plays
	 * the deselect sound. The other four slot handlers do the same for their own slot.
	 */
	public void onClickdDealtCard01(View v) {
		if(fiveCardHand.cards[0].rank == 0) return;
		if(practiceCardIdsWhenDealt[0] < 0) {
			app.playSound(app.selectSound);
			practiceCardIdsWhenDealt[0] = fiveCardHand.cards[0].getIndex();
			setCardImage
				(0, fiveCardHand.cards[0], R.color.card_normal, false);
		} else {
			app.playSound(app.deselectSound);
			removeCard(0);
			practiceCardIdsWhenDealt[0] = -1;
		}
	}

	public void onClickdDealtCard02(View v) {
		if(fiveCardHand.cards[1].rank == 0) return;
		if(practiceCardIdsWhenDealt[1] < 0) {
			app.playSound(app.selectSound);
			practiceCardIdsWhenDealt[1] = fiveCardHand.cards[1].getIndex();
			setCardImage
				(1, fiveCardHand.cards[1], R.color.card_normal, false);
		} else {
			app.playSound(app.deselectSound);
			removeCard(1);
			practiceCardIdsWhenDealt[1] = -1;
		}
	}

	public void onClickdDealtCard03(View v) {
		if(fiveCardHand.cards[2].rank == 0) return;
		if(practiceCardIdsWhenDealt[2] < 0) {
			app.playSound(app.selectSound);
			practiceCardIdsWhenDealt[2] = fiveCardHand.cards[2].getIndex();
			setCardImage
				(2, fiveCardHand.cards[2], R.color.card_normal, false);
		} else {
			app.playSound(app.deselectSound);
			removeCard(2);
			practiceCardIdsWhenDealt[2] = -1;
		}
	}

	public void onClickdDealtCard04(View v) {
		if(fiveCardHand.cards[3].rank == 0) return;
		if(practiceCardIdsWhenDealt[3] < 0) {
			app.playSound(app.selectSound);
			practiceCardIdsWhenDealt[3] = fiveCardHand.cards[3].getIndex();
			setCardImage
				(3, fiveCardHand.cards[3], R.color.card_normal, false);
		} else {
			app.playSound(app.deselectSound);
			removeCard(3);
			practiceCardIdsWhenDealt[3] = -1;
		}
	}

	public void onClickdDealtCard05(View v) {
		if(fiveCardHand.cards[4].rank == 0) return;
		if(practiceCardIdsWhenDealt[4] < 0) {
			app.playSound(app.selectSound);
			practiceCardIdsWhenDealt[4] = fiveCardHand.cards[4].getIndex();
			setCardImage
				(4, fiveCardHand.cards[4], R.color.card_normal, false);
		} else {
			app.playSound(app.deselectSound);
			removeCard(4);
			practiceCardIdsWhenDealt[4] = -1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PPVPLite)(this.getApplication());
		state = AppState.getInstance();
		// When the orientation is locked the activity uses sensor portrait, otherwise sensor
		// landscape; onClickLock uses the same mapping.
		int orientation = app.isOrientationLocked()?
			ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
			: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		setRequestedOrientation(orientation);
		setContentView(R.layout.activity_advice_mode);
		// Runs right after the layout is set, before any cards are drawn.
		adjustLayoutMargins();


		// The hand always has five slots, and restoreState or the fresh-start loop fills each one.
		fiveCardHand.size = 5;
		if(null != savedInstanceState) {
			restoreState(savedInstanceState);
		} else {
			app.loadSettings();
			// A fresh start places an empty rank-0 card in every slot, so the rank checks
			// elsewhere never meet a null card.
			for(int i=0;i<5;i++) {
				fiveCardHand.cards[i] = new Card(0,0);
			}
			// wildCards must be set before updateDeckView so the deuce buttons get the right
			// image.
			wildCards = state.currentGame.isDeucesWild();
			updateDeckView();
		}
		ImageButton btnvol = (ImageButton)
			findViewById(R.id.btnvolume);
		// Returning true consumes the long press, so the plain click handler does not also run.
		btnvol.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				app.showVolumeDialog(AdviceMode.this);
                return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_game_mode, menu);
		return true;
	}

	@Override
    public void onResume() {
    	super.onResume();
		// onStop tears down the keyboard input, so the field and watcher are attached again on
		// each resume while the keyboard deck is active.
		if(this.app.getDeckType() == 2) {
			//To avoid keyboard on startup
			setupInput();
			addTextWatcher();
			getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		// Only one re-evaluation is needed for any of these three flags. It is skipped when the
		// game also changed, because the game branch below either clears or re-evaluates the hand.
		if(state.settingsChanged || state.tieRulesChanged || state.payoutsChanged) {
			state.payoutsChanged = false;
			state.tieRulesChanged = false;
			state.settingsChanged = false;
			if(!state.gameChanged) {
				// updateHand(false) re-advises a full hand without adding history and only
				// repaints a partial one.
				updateHand(false);
			}
		}
		if(state.gameChanged || state.payTableChanged) {
			wildCards = state.currentGame.isDeucesWild();
			// numJokers is recomputed so the keyboard parser follows the new game's joker limit.
			numJokers = 0;
			if(state.currentGame.isJokerGame()) {
				numJokers++;
			}
			if(state.currentGame.isJokerPoker()) {
				numJokers++;
			}
			// newNumJokers uses the same rule as numJokers, giving 0, 1 or 2.
			int newNumJokers = state.currentGame.isJokerGame()?1:0;
			if(state.currentGame.isJokerPoker()) {
				newNumJokers++;
			}
			if(state.payTableChanged) {
				// With reset on game change enabled the hand is cleared; otherwise a kept hand is
				// re-advised here only if the game is unchanged, since a game change is handled
				// below.
				if(app.isResetOnGameChange()) {
					clearHand();
				} else if(!state.gameChanged) {
					//A kept hand is advised for the new pay table
					updateHand(false);
				}
			}
			if(state.gameChanged) {
				boolean gotOne = (fiveCardHand.indexOfCard(jokerCard) >= 0);
				boolean gotTwo = (fiveCardHand.indexOfCard(jokerCard2) >= 0);
				// The hand is cleared when it holds more jokers than the new game allows. For
				// example, holding both jokers and moving to a one-joker game clears it, and so
				// does holding any joker in a game with none.
				if(
					newNumJokers == 0 && (gotOne || gotTwo)
					|| newNumJokers == 1 && gotOne && gotTwo
					//More jokers in the hand than the game now has
				) {
					clearHand();
				} else {
					//One joker left, make it joker 1
					if(newNumJokers == 1) {
						int cardIndex = fiveCardHand.indexOfCard(jokerCard2);
						if(cardIndex >= 0) {
							fiveCardHand.cards[cardIndex] = jokerCard;
							//Also fix card ids as used in rendering
							nonPracticeCardIdsWhenDealt[cardIndex] = AppState.heldCardImages[jokerCard.getIndex()];
							practiceCardIdsWhenDealt[cardIndex] = AppState.cardImages[jokerCard.getIndex()];
						}
					}
					updateHand(false);
				}
			}
			// The deck's joker buttons and deuce pictures follow the new game.
			updateDeckView();
			// Both flags are cleared only after all the handling above, so a later resume does not
			// repeat it.
			state.payTableChanged = false;
			state.gameChanged = false;
		}
		// A deck-view change is handled on its own, since it needs only a redraw of the deck.
		if(state.deckViewChanged) {
			updateDeckView();
			state.deckViewChanged = false;
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		// Guards against a null Bundle by writing into a fresh one, so saveState never receives
		// null.
		if(null==outState) {
			outState = new Bundle();
		}
		saveState(outState);
    }

	public void onClickJokerSuite(View _V) {
		// The joker index comes from the Card constructor, so this button deals the same card as
		// jokerCard.
		int cardToDeal = new Card(1,Card.JOKER).getIndex();
		dealCard(cardToDeal);
	}

	public void onClickJokerSuite2(View _V) {
		int cardToDeal = new Card(2,Card.JOKER).getIndex();
		dealCard(cardToDeal);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		Intent intent;
		if (id == R.id.action_settings) {
			intent = new Intent(this, Settings.class);
			startActivity(intent);
			return true;
		} else if(id == R.id.help) {
			intent = new Intent(this, Help.class);
			startActivity(intent);
			return true;
		} else if(id == R.id.faqs) {
			app.showLoadingMessage(this,getResources().getString(R.string.loading_data));
			intent = new Intent(this, FAQSActivity.class);
			startActivity(intent);
			return true;
		} else if(id == R.id.aboutItem) {
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onClickInfoButtons(View _V) {
		app.showHelpDialog(this,R.string.help_advicebuttons);
	}

	public void onClickInfoGameType(View _V) {
		app.showHelpDialog(this,R.string.help_currentgame);
	}

	public void onClickInfoDeck(View _V) {
		// The help text follows the deck type; an unknown type shows no dialog.
		int idString = 0;
		if(app.getDeckType() == 0) {
			idString = R.string.help_deck1;
		} else if(app.getDeckType() == 1) {
			idString = R.string.help_deck2;
		} else if(app.getDeckType() == 2) {
			idString = R.string.help_deck3;
		} else {
			return;
		}
		app.showHelpDialog(this,idString);
	}

	public void onClickInfoHistory(View _V) {
		app.showHelpDialog(this,R.string.help_history);
	}

    public void onClickInfoTies(View _V) {
        app.showHelpDialog(this,R.string.help_ties);
    }

	public void onClickHistory(View v) {
		Intent intent = new Intent(this, History.class);
		startActivity(intent);
	}

	public void onClickWhy(View v) {
		// The view is visible only after a full hand was evaluated, and removeCard and clearHand
		// hide it again, so a partial hand gets no explanation.
		if(findViewById(R.id.gameresultswhy).getVisibility()
				!= View.VISIBLE) {
			return;
		}
		app.showWhyDialog
			(
			this, fiveCardHand,wildCards,nonPracticeCardIdsWhenDealt
		);
	}

	@Override
    public void onStart (){
        super.onStart();
		// Settings and display options are reloaded on every start, so changes made on other
		// screens show up here.
		app.loadSettings();
		app.applyDisplaySettings();
		{
			ImageButton btn = findViewById(R.id.btnorientation);
			btn.setImageResource(app.isOrientationLocked()
				?R.drawable.portrait:R.drawable.landscape);
		}
		{
			ImageButton btn = findViewById(R.id.btnvolume);
			btn.setImageResource(app.isSoundOn()
				?R.drawable.ic_volume_up_grey_900_18dp
				:R.drawable.ic_volume_off_grey_900_18dp);
		}
		TextView gameName = (TextView) findViewById(R.id.gamename);
		gameName.setText
			(
				state.currentGame.formatResult
				(
					app.getGameNameFormat()
					,getResources().getString(R.string.lblpays)
				)
			);
		gameName.setTextColor
			(ContextCompat.getColor
				(
					this
					,R.color.gamenamecolor
				)
			);
		HandOption ho = state.currentGame.selectedHand();
		// Red text for multiplier mode overrides the default name colour set just above.
		if(ho.isMultiplierMode()) {
			//Multiplier mode shown in red letters
			gameName.setTextColor(Color.RED);
		}
		View vRS = findViewById(R.id.resultssection);
		vRS.setVisibility(View.VISIBLE);
		if(state.savedHands.size() > 0) {
			findViewById(R.id.idhistory_button).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.idhistory_button).setVisibility(View.INVISIBLE);
		}
		app.showStartupNews
				(
						this
						,R.string.splash_help
						,R.string.additionalstartupnews
				);
     }

	@Override
    public void onStop (){
        super.onStop();
		// The input listeners are removed on every stop; onResume adds them again for the keyboard
		// deck.
		teardownInput();
		// When the flag is set, both app dialogs are dismissed and their references cleared so
		// none outlives the screen.
		if(state.dismissDialogsOnStop) {
			if(app.infoDialog != null) {
				app.infoDialog.dismiss();
				app.infoDialog = null;
			}
			if(app.messageDialog != null) {
				app.messageDialog.dismiss();
				app.messageDialog = null;
			}
		}
    }

	@Override 
	public void onLowMemory() {
		// Low memory goes through onTrimMemory at the UI-hidden level, so both paths end in
		// app.trimMemory.
		onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
	}
	
	 @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        app.trimMemory(level);
    }

	void addTextWatcher() {
		// Parses typed text as cards shown in three-character cells: rank and suit in either
		// order, or JR for a joker, each followed by a space. The watcher keeps lastCount as the
		// length it last set, so it can tell typing from deletion. After five distinct valid cards
		// they replace the hand.
		inputWatcher = new TextWatcher() {
			//Number of text changes handled, a card is checked on odd counts
			int numRealEntries = 0;
			//Length of the text last shown
			int lastCount = 0;
			// How many JR pairs are in the current text; it is checked against numJokers.
			int numJokersThisTime = 0;
			CardHand cardsThisTime = new CardHand();
			// Start index of each typed JR pair in the text, one entry per joker, used to undo the
			// joker count when a pair is deleted.
			int[] jokersStartPosition = new int[2];
			//Letters that are no rank, suit or joker letter
			String cardLetters = "BEFGILMNOPUVWXYZ";
			// True for the pair J then R; a reversed RJ is swapped before this test.
			boolean isJokerString(char c1, char c2) {
				return c1 == 'J' && c2 == 'R';
			}
			boolean goodString
					(char c1, char c2) {

				return
					(isJokerString(c1,c2) && numJokersThisTime < numJokers)
					|| (isRank(c1) && isSuit(c2))
					|| (isRank(c2) && isSuit(c1));
			}
			boolean isRank(char c1) {
				return (c1 >= '1' && c1 <= '9') || c1 == 'A'
					|| c1 == 'J' || c1 == 'Q' || c1 == 'K' || c1 == 'T';
			}
			boolean isSuit(char c1) {
				return c1 =='C' || c1 == 'D' || c1 == 'H' || c1 == 'S';
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String c1 = s.toString();
				// On the first change, existing hand cards are turned into codes in front of the
				// typed text, so the field matches the hand.
				if(numRealEntries == 0) {
					//initializing string field if nec. and cards
					String c2 = "";
					for (int i = 0; i < 5; i++) {
						if (fiveCardHand.cards[i].rank > 0) {
							String c3 = fiveCardHand.cards[i].toString();
							// A card whose text starts with 10 is shortened to T plus its third
							// character, keeping every code at two letters.
							if(c3.substring(0,2).equals("10")) {
								c3 = "T" + c3.charAt(2);
							} else if (c3.compareTo("Joker") == 0
								|| c3.compareTo("Joker2") == 0) {
								jokersStartPosition[numJokersThisTime] = c2.length();
								numJokersThisTime++;
								c3 = "JR";
							}
							c2 += c3 + " ";
							cardsThisTime.addCard(fiveCardHand.cards[i]);
						}
					}
					// If the hand was already full, typing starts a new hand: the hand is cleared
					// and the parser counters reset.
					if (cardsThisTime.size == 5) {
						//Hand was already full so clear it
						clearHand();
						//Tee it up for 1st card
						cardsThisTime.size = 0;
						numRealEntries = 0;
						lastCount = 0;
						numJokersThisTime = 0;
					} else if (c2.length() > 0) {
						c1 = c2 + c1;
						//start at end, after the typed character
						lastCount = c1.length();
						numRealEntries = 1;
						inputField.setText(c1);
						inputField.setSelection(c1.length());
						return;
					}
				}
				//Text got shorter: handle deletion
				if(lastCount > c1.length()) {
					if(lastCount % 3 == 1) {
						lastCount--;
						return;
					}
					// A multiple of 3 means a card's trailing space was removed, so that card is
					// dropped from cardsThisTime. The setText below then also removes its second
					// character, leaving the first character pending.
					if (lastCount % 3 == 0) {
						cardsThisTime.size--;
					}
					lastCount = c1.length() - 1;
					//Throw away last char, which isn't shown
					//if hit a joker make sure joker count right
					int y = numJokersThisTime;
					// If the new end falls inside the last joker's cell, that joker is uncounted.
					// For example, in "AS JR " the joker starts at 3; deleting the space gives
					// lastCount 4, and 3 < 4 < 6.
					if(y > 0 && jokersStartPosition[y-1] < (lastCount) && lastCount < jokersStartPosition[y-1]+3) {
						numJokersThisTime--;
					}
					inputField.setText(c1.substring(0,c1.length()-1));
					return;
				}
				// When the text grew by more than one character, such as a paste, only one new
				// character is kept.
				if(lastCount < c1.length() - 1) {
					c1 = c1.substring(0,lastCount+1);
				}
				numRealEntries++;
				// The watcher's own setText calls re-enter afterTextChanged, so counts alternate
				// between user edits and echoes, and only the odd ones are parsed.
				if(1 == (numRealEntries & 1)) {
					String toShow = c1.toUpperCase();
					//Going to test for joker which will be JR so make sure capital
					//R and J
					char c2 = toShow.charAt(toShow.length()-1);
					// Once the allowed jokers are entered, an R is rejected outright.
					boolean otherJoker = c2 == 'R'
						&& numJokersThisTime >= numJokers;
					// These characters can never start or finish a code: 0, newline, the listed
					// letters, anything not a letter or digit, or an extra R. So a ten must be
					// typed as T.
					boolean check
						= c2 == '0' || c2 == '\n'
						|| cardLetters.indexOf(""+c2) >= 0
						|| !Character.isLetterOrDigit(c2) || otherJoker
						;
					if(check) {
						numRealEntries = numRealEntries -2;
						toShow = toShow.substring(0, toShow.length()-1);
					} else if(((toShow.length()-2) % 3 == 0)) {
						//force pairs
						c2 = toShow.charAt(toShow.length()-2);
						char c3 = toShow.charAt(toShow.length()-1);
						// Typed RJ is swapped to JR, matching how rank and suit may come in either
						// order.
						if(isJokerString(c3,c2)) {
							char temp = c3;
							c3 = c2;
							c2 = temp;
						}
						// The pair is accepted if it is a rank and a suit in either order, or a JR
						// while jokers remain.
						if(goodString(c2,c3)) {
							toShow += " ";
							Card trialCard = new Card(c2,c3);
							if(isJokerString(c2,c3)) {
								// Records where the JR starts: for "AS JR " the length is 6 after
								// the space, so 3.
								jokersStartPosition[numJokersThisTime] = toShow.length()-3;
								numJokersThisTime++;
								// The second typed joker becomes jokerCard2 so the two jokers stay
								// distinct cards.
								if(numJokersThisTime == 2) {
									trialCard = jokerCard2;
								}
							}
							// A duplicate or unusable card has its pair and the added space
							// removed, 3 characters in all.
							if(trialCard.rank > 0 && trialCard.suit >= 0
								&& cardsThisTime.indexOfCard(trialCard) < 0) {
								cardsThisTime.addCard(trialCard);
								if(cardsThisTime.size==5) {
									//remove already dealt cards, then deal the typed ones
									for(int iCard=0;iCard<5;iCard++) {
										if(fiveCardHand.cards[iCard].rank > 0) {
											removeCard(iCard);
										}
									}
									// The fifth dealCard call triggers evaluation and a history
									// entry.
									for(int iCard=0;iCard<5;iCard++) {
										dealCard(cardsThisTime.cards[iCard].getIndex());
									}
									((InputMethodManager)
										getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputField.getWindowToken(), 0);
									// The -1 makes the re-entrant call from setText("") end at 0
									// without parsing; the count is then set to 0 directly.
									numRealEntries = -1;
									cardsThisTime = new CardHand();
									lastCount = 0;
									numJokersThisTime = 0;
									inputField.clearFocus();
									toShow="";
									inputField.setText(toShow);
									numRealEntries = 0;
									return;
								}
							} else {
								toShow = toShow.substring(0, toShow.length() - 3);
							}
						} else {
							// For an invalid pair only the second character is dropped, so the
							// user can retype it.
							toShow = toShow.substring(0, toShow.length() - 1);
						}
					}
					// The shown length is stored before setText so the echo call is not taken as a
					// deletion or a paste.
					lastCount = toShow.length();
					inputField.setText(toShow);
					inputField.setSelection(toShow.length());
				}
			}
		};
		inputField.addTextChangedListener(inputWatcher);
	}

	void redrawHand() {
		for(int i = 0; i< 5; i++) {
			Card cardInHand = fiveCardHand.cards[i];
			if(cardInHand.rank > 0) {
				setCardImage(i, cardInHand, R.color.card_normal, false);
			}
		}
	}

	//Determines if multiple ties and buttons and infos and messages
	void updateTieState() {
		View ties = findViewById(R.id.ties);
		// Hidden first, so when the top two holds do not tie the tie view stays hidden.
		ties.setVisibility(View.INVISIBLE);
		{
			numTies = 0;
			// A tie means compareDoubles finds the mean payouts of holds 0 and 1 equal.
			double payout1 = ((HandRecord) state.rankedHolds.get(0)).stats.mean();
			double payout2 = ((HandRecord) state.rankedHolds.get(1)).stats.mean();
			if(MathUtil.compareDoubles(payout1,payout2) == 0) {
				numTies++;
				ties.setVisibility(View.VISIBLE);
				// Each rule setting becomes a 0 or 1 bit. The tertiary rule gives 0 only for -1,
				// while the other two give 0 only for 0.
				int bestPayout = ((app.getPrimaryTieRule() == 0) ? 0 : 1);
				int bestVariance = ((app.getSecondaryTieRule() == 0) ? 0 : 1);
				int bestEvNonHit = ((app.getTertiaryTieRule() == -1) ? 0 : 1);
				primaryTieBit = bestPayout; secondaryTieBit = bestVariance; tertiaryTieBit = bestEvNonHit;
				ImageButton btnTie = (ImageButton) findViewById(R.id.tieButton);
				ImageButton btnInfo = (ImageButton) findViewById(R.id.info_ties);
				btnTie.setVisibility(View.VISIBLE);
				btnInfo.setVisibility(View.VISIBLE);
				// Kind 1: equal payout but different standard deviation. Its icon index is the tie
				// offset for the primary bit and the current index.
				if (MathUtil.compareDoubles(((HandRecord) state.rankedHolds.get(0)).stats.stdDev(), ((HandRecord) state.rankedHolds.get(1)).stats.stdDev()) != 0) {
					tieKind = 1;
					// The tie kind, 1 to 3, goes into the hand key.
					btnTie.setImageResource(AppState.singleTieIcons[AppState.tieIconOffset(bestPayout, tiePayoutIndex)]);
				} else if (MathUtil.bitCounts[((HandRecord) state.rankedHolds.get(0)).index] - MathUtil.bitCounts[((HandRecord) state.rankedHolds.get(1)).index] != 0) {
					//Same payout and same deviation but a different
					//number of held cards
					tieKind = 2;
					// Kind 2 icons sit in pairs by payout bit, so the index is bestPayout × 2 plus
					// the offset.
					btnTie.setImageResource(AppState.doubleTieIcons[bestPayout * 2 + AppState.tieIconOffset(bestVariance, tiePayoutIndex)]);
				} else {
					//A third hand may tie as well
					if (MathUtil.compareDoubles(((HandRecord) state.rankedHolds.get(0)).stats.mean(), ((HandRecord) state.rankedHolds.get(2)).stats.mean()) == 0
						&& MathUtil.compareDoubles(((HandRecord) state.rankedHolds.get(0)).stats.stdDev(), ((HandRecord) state.rankedHolds.get(2)).stats.stdDev()) == 0
						&& MathUtil.bitCounts[((HandRecord) state.rankedHolds.get(0)).index] - MathUtil.bitCounts[((HandRecord) state.rankedHolds.get(2)).index] == 0) {
						// A third hold that matches mean, deviation and held-card count raises
						// numTies to 2, so onClickTie cycles through three holds.
						++numTies;
					}
					tieKind = 3;
					// Triple icons are grouped by payout bit, then variance bit, hence bestPayout
					// × 4 + bestVariance × 2 + offset.
					btnTie.setImageResource(AppState.tripleTieIcons[bestPayout * 4 + bestVariance * 2 + AppState.tieIconOffset(bestEvNonHit, tiePayoutIndex)]);
				}
			}
		}
	}

	/**
	 * Shows exactly one deck view for the current type and refreshes its buttons against the hand
	 * and game. Keyboard type 2 only switches the views, and an unknown type changes nothing.
	 */
	void updateDeckView() {
		if(app.getDeckType() == 0) {
			findViewById(R.id.info_deck1).setVisibility(View.VISIBLE);
			setDeck1Visibility(View.VISIBLE);
			for(int iCard=1; iCard<= 52; iCard++) {
				Card theCard = new Card(iCard);
				ImageButton btnCard =
						(ImageButton) findViewById(AppState.deckButtonIds[iCard]);
				// Only deuce art depends on wildCards, so only deuce buttons get a new image here.
				if(theCard.rank == 2) {
					if (wildCards) {
						btnCard.setImageResource(AppState.wildCardImages[theCard.suit]);
					} else {
						btnCard.setImageResource(AppState.cardImages[iCard]);
					}
				}
				// A card already in the hand keeps an invisible button so it cannot be dealt
				// twice.
				boolean bIsShow = fiveCardHand.indexOfCard(theCard) < 0;
				btnCard.setVisibility(bIsShow ? View.VISIBLE : View.INVISIBLE);
				btnCard.invalidate();
			}
			boolean bRegularJoker = state.currentGame.isJokerGame();
			ImageButton btnCard = (ImageButton)
					findViewById(AppState.deckButtonIds[53]);//Joker
			// Button 53 is the first joker, shown only in joker games and only while that joker is
			// not held; button 54 is the same for the second joker.
			if(!bRegularJoker) {
				btnCard.setVisibility(View.INVISIBLE);
			} else {
				btnCard.setVisibility(
						fiveCardHand.indexOfCard(jokerCard) < 0 ?
								View.VISIBLE : View.INVISIBLE);
			}
			bRegularJoker = state.currentGame.isJokerPoker();
			ImageButton btnCard1 = (ImageButton)
					findViewById(AppState.deckButtonIds[54]);//Joker
			btnCard1.setVisibility(bRegularJoker
					&& fiveCardHand.indexOfCard(jokerCard2) < 0 ?
					View.VISIBLE : View.INVISIBLE);
			setDeck2Visibility(View.GONE);
			setDeck3Visibility(View.GONE);
		} else if(app.getDeckType() == 1){
			setDeck1Visibility(View.GONE);
			setDeck2Visibility(View.VISIBLE);
			int ResId;
			for(int iCard=1; iCard<=13; iCard++) {
				Card theCard =
						new Card(iCard, currentSuit);
				// Every suit-deck button gets its image set, because the same 13 buttons show
				// whichever suit is current.
				ResId = AppState.cardImages[theCard.getIndex()];
				if(theCard.rank == 2 && wildCards) {
					ResId = AppState.wildCardImages[currentSuit];
				}
				ImageButton btnCard = (ImageButton)
						findViewById(AppState.suitDeckButtonIds[iCard]);
				btnCard.setImageResource(ResId);
				btnCard.setVisibility(
						fiveCardHand.indexOfCard(theCard) < 0 ?
								View.VISIBLE : View.INVISIBLE);
				btnCard.invalidate();
			}
			boolean bRegularJoker = state.currentGame.isJokerGame();
			ImageButton btnCard = (ImageButton)
					findViewById(AppState.suitDeckButtonIds[15]);//Joker
			btnCard.setVisibility(bRegularJoker
					&& fiveCardHand.indexOfCard(jokerCard) < 0 ?
					View.VISIBLE : View.INVISIBLE);
			bRegularJoker = state.currentGame.isJokerPoker();
			ImageButton btnCard1 = (ImageButton)
					findViewById(AppState.suitDeckButtonIds[16]);//Joker2
			btnCard1.setVisibility(bRegularJoker
					&& fiveCardHand.indexOfCard(jokerCard2) < 0 ?
					View.VISIBLE : View.INVISIBLE);
			setDeck3Visibility(View.GONE);
		} else if(app.getDeckType() == 2) {
			setDeck1Visibility(View.GONE);
			setDeck2Visibility(View.GONE);
			setDeck3Visibility(View.VISIBLE);
		} else {
			return;
		}
	}

	public void onClickTie(View v) {
		// Cycles 0 → 1 → … → numTies → 0. For example, with numTies 2 it goes 0, 1, 2, 0.
		tiePayoutIndex++;
		if(tiePayoutIndex > numTies) {
			tiePayoutIndex = 0;
		}
		// Recomputed so the tie icon reflects the new index; no history entry is added.
		updateTieState();
		CardHand handChoice = ((HandRecord)(state.rankedHolds.get(tiePayoutIndex))).cards;
		{
			showAdvice(handChoice);
		}
	}

	public void onClickSpades(View _V) {
		currentSuit = 3;
		// Spades are indices 40 to 52 with the deuce at 41; subtracting 39 maps them to suit
		// buttons 1 to 13. The other suit handlers use offsets 13, 26 and 0 in the same way.
		for(int iCard=40;iCard<=52;iCard++) {
			int ResId = AppState.cardImages[iCard];
			if(iCard == 41) {
				if (wildCards) {
					ResId = AppState.wildCardImages[3];
				}
			}
			((ImageView) findViewById(AppState.suitDeckButtonIds[iCard - 39]))
					.setImageResource(ResId);
			// Each button is shown only if updateCardButton's start-mode and in-hand checks pass.
			updateCardButton(iCard, true);
		}
		updateSuitButtons();
	}

	public void onClickDiamonds(View _V) {
		currentSuit = 1;
		for(int iCard=14;iCard<=26;iCard++) {
			int ResId = AppState.cardImages[iCard];
			if(iCard == 15) {
				if (wildCards) {
					ResId = AppState.wildCardImages[1];
				}
			}
			((ImageView) findViewById(AppState.suitDeckButtonIds[iCard - 13])).setImageResource(ResId);
			updateCardButton(iCard, true);
		}
		updateSuitButtons();
	}

	public void onClickHearts(View _V) {
		currentSuit = 2;
		for(int iCard=27;iCard<=39;iCard++) {
			int ResId = AppState.cardImages[iCard];
			if(iCard == 28) {
				if (wildCards) {
					ResId = AppState.wildCardImages[2];
				}
			}
			((ImageView) findViewById(AppState.suitDeckButtonIds[iCard - 26]))
					.setImageResource(ResId);
			updateCardButton(iCard, true);
		}
		updateSuitButtons();
	}

	public void onClickClubs(View _V) {
		currentSuit = 0;
		for(int iCard=1;iCard<=13;iCard++) {
			int ResId = AppState.cardImages[iCard];
			if(iCard == 2) {
				if (wildCards) {
					ResId = AppState.wildCardImages[0];
				}
			}
			((ImageView) findViewById(AppState.suitDeckButtonIds[iCard])).setImageResource(ResId);
			updateCardButton(iCard, true);
		}
		updateSuitButtons();
	}

	/**
	 * Full-deck buttons deal fixed indices: 1 to 52 in suit blocks of 13, and 53 and 54 for the
	 * two jokers.
	 */
	public void onClick01(View v) {dealCard(1);}
	public void onClick02(View v) {dealCard(2);}
	public void onClick03(View v) {dealCard(3);}
	public void onClick04(View v) {dealCard(4);}
	public void onClick05(View v) {dealCard(5);}
	public void onClick06(View v) {dealCard(6);}
	public void onClick07(View v) {dealCard(7);}
	public void onClick08(View v) {dealCard(8);}
	public void onClick09(View v) {dealCard(9);}
	public void onClick010(View v) {dealCard(10);}
	public void onClick011(View v) {dealCard(11);}
	public void onClick012(View v) {dealCard(12);}
	public void onClick013(View v) {dealCard(13);}
	public void onClick11(View v) {dealCard(14);}
	public void onClick12(View v) {dealCard(15);}
	public void onClick13(View v) {dealCard(16);}
	public void onClick14(View v) {dealCard(17);}
	public void onClick15(View v) {dealCard(18);}
	public void onClick16(View v) {dealCard(19);}
	public void onClick17(View v) {dealCard(20);}
	public void onClick18(View v) {dealCard(21);}
	public void onClick19(View v) {dealCard(22);}
	public void onClick110(View v) {dealCard(23);}
	public void onClick111(View v) {dealCard(24);}
	public void onClick112(View v) {dealCard(25);}
	public void onClick113(View v) {dealCard(26);}
	public void onClick21(View v) {dealCard(27);}
	public void onClick22(View v) {dealCard(28);}
	public void onClick23(View v) {dealCard(29);}
	public void onClick24(View v) {dealCard(30);}
	public void onClick25(View v) {dealCard(31);}
	public void onClick26(View v) {dealCard(32);}
	public void onClick27(View v) {dealCard(33);}
	public void onClick28(View v) {dealCard(34);}
	public void onClick29(View v) {dealCard(35);}
	public void onClick210(View v) {dealCard(36);}
	public void onClick211(View v) {dealCard(37);}
	public void onClick212(View v) {dealCard(38);}
	public void onClick213(View v) {dealCard(39);}
	public void onClick31(View v) {dealCard(40);}
	public void onClick32(View v) {dealCard(41);}
	public void onClick33(View v) {dealCard(42);}
	public void onClick34(View v) {dealCard(43);}
	public void onClick35(View v) {dealCard(44);}
	public void onClick36(View v) {dealCard(45);}
	public void onClick37(View v) {dealCard(46);}
	public void onClick38(View v) {dealCard(47);}
	public void onClick39(View v) {dealCard(48);}
	public void onClick310(View v) {dealCard(49);}
	public void onClick311(View v) {dealCard(50);}
	public void onClick312(View v) {dealCard(51);}
	public void onClick313(View v) {dealCard(52);}
	public void onClick41(View v) {dealCard(53);}
	public void onClick42(View v) {dealCard(54);}

	/**
	 * Suit-deck buttons deal the given rank in whichever suit is currently shown.
	 */
	public void onClickAlt01(View v) {dealCard(new Card(1,currentSuit).getIndex());}
	public void onClickAlt02(View v) {dealCard(new Card(2,currentSuit).getIndex());}
	public void onClickAlt03(View v) {dealCard(new Card(3,currentSuit).getIndex());}
	public void onClickAlt04(View v) {dealCard(new Card(4,currentSuit).getIndex());}
	public void onClickAlt05(View v) {dealCard(new Card(5,currentSuit).getIndex());}
	public void onClickAlt06(View v) {dealCard(new Card(6,currentSuit).getIndex());}
	public void onClickAlt07(View v) {dealCard(new Card(7,currentSuit).getIndex());}
	public void onClickAlt08(View v) {dealCard(new Card(8,currentSuit).getIndex());}
	public void onClickAlt09(View v) {dealCard(new Card(9,currentSuit).getIndex());}
	public void onClickAlt10(View v) {dealCard(new Card(10,currentSuit).getIndex());}
	public void onClickAlt11(View v) {dealCard(new Card(11,currentSuit).getIndex());}
	public void onClickAlt12(View v) {dealCard(new Card(12,currentSuit).getIndex());}
	public void onClickAlt13(View v) {dealCard(new Card(13,currentSuit).getIndex());}

	public void onClickModeSelect(View v) {
		app.applyConfiguration(this, getResources().getConfiguration());
		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_quick_select_mode);
		dialog.setOnKeyListener
		(
				new
				Dialog.OnKeyListener()
				{
					@Override
					public boolean onKey
						(
							DialogInterface dialog,int keyCode,KeyEvent e
						)
					{
						// Back closes the dialog; returning false still lets the default key
						// handling run.
						if(keyCode==KeyEvent.KEYCODE_BACK)
						{
							dialog.dismiss();
						}
						return false;
					}
				}
		);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable
				(Color.TRANSPARENT));
		{
			LinearLayout lt= (LinearLayout) dialog.findViewById(R.id.quickll1);
			// This row of the shared mode dialog is hidden on this screen.
			lt.setVisibility(View.GONE);
		}
		ImageButton btnPractice = dialog.findViewById(R.id.imageButton2);
		btnPractice.setOnClickListener
				(
						new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Choosing Practice or Game sets the start mode, opens that screen
								// and finishes this one; Trips opens the recorder without
								// finishing, so going back returns here.
								app.setStartMode(2);
								Intent myIntent =
										new Intent
												(AdviceMode.this, PracticeMode.class);
								startActivity(myIntent);
								dialog.dismiss();
								finish();
							}
						}
				);
		ImageButton btnGame = dialog.findViewById(R.id.imageButton3);
		btnGame.setOnClickListener
				(
						new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								app.setStartMode(3);
								Intent myIntent = new Intent
										(AdviceMode.this, GameMode.class);
								startActivity(myIntent);
								dialog.dismiss();
								finish();
							}
						}
				);
		ImageButton trips = dialog.findViewById(R.id.imageButton4);
		trips.setOnClickListener
				(
						new
							View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent myIntent = new Intent
											(AdviceMode.this, TripRecorderActivity.class);
									startActivity(myIntent);
									dialog.dismiss();
								}
							}
				);
		TextView btnPractice1 = dialog.findViewById(R.id.textView2);
		// Each text label repeats its icon's action on any touch event and returns false.
		btnPractice1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				app.setStartMode(2);
				Intent myIntent =
						new Intent
								(
										AdviceMode.this
										, PracticeMode.class);
				startActivity(myIntent);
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
				Intent myIntent = new Intent
						(AdviceMode.this, GameMode.class);
				startActivity(myIntent);
				dialog.dismiss();
				finish();
				return false;
			}
		});
		TextView trips1 = dialog.findViewById(R.id.textView4);
		trips1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent myIntent = new Intent
						(AdviceMode.this, TripRecorderActivity.class);
				startActivity(myIntent);
				dialog.dismiss();
				return false;
			}
		});
		dialog.show();
	}

	public void onClickTour(View view) {
		List<TourStep> steps = new Vector<TourStep>();
		steps.add(	new TourStep
			(
				"This is the Advice Screen which tells you the perfect hold for a given hand.  Our tours explain the basics, but taps during the tour just advance the tour so continue by clicking anywhere on the screen except the STOP button.  That is, taps do not interact with the underlying screen."
				,-1
			)
		);
		steps.add(	new TourStep
			(
				"Tap to change from Advice mode to Play the current Game or to enter Practice mode or to record a Trip."
				,findViewById(R.id.btnmode)
			)
		);
		steps.add(	new TourStep
				(
						"This is the current Video Poker game.  " +
								"You can change this by tapping the GAMES button below."
								+ "  The sometimes abbreviated part following the name is our id for the pay table."
						,findViewById(R.id.gamename)
				)
		);
		steps.add(	new TourStep
			(
				"Tap to select a different Video Poker game."
				,findViewById(R.id.btnmoregames)
			)
		);
		steps.add(	new TourStep
				(
						"Tap to select a different pay table for the current video poker game."
						,findViewById(R.id.btnpays)
				)
		);
		steps.add(	new TourStep
				(
						"This is where the cards you select are shown.  You select cards from the deck. Deselect a card by tapping it. Once a hand has been selected, the cards that should be held are colored green."
						,(!app.isOrientationLocked()) ? 1 : 0
						, findViewById(R.id.selectedhand)
				)
		);
		{
			// The explanation view is highlighted only when it is visible, that is, after a full
			// hand.
			View[] views = new View[]{findViewById(R.id.gameresultstitle2)};
			View gr = findViewById(R.id.gameresultswhy);
			if(gr.getVisibility() == View.VISIBLE) {
				views = appendView(views, gr);
			}
			steps.add(	new TourStep
					(
					"Tap to get an explanation of why one should hold the recommended cards."
							,views
							,0
					)
			);
		}
		// The two tie steps are added only while the tie view is visible.
		if(findViewById(R.id.ties).getVisibility() == View.VISIBLE) {
			{
				View[] tviews = new View[]
				{
					findViewById(R.id.tieText)
					, findViewById(R.id.tieButton)
				};
				steps.add(	new TourStep
					(
							"When these are showing, there is a tie for best hold.  Tap to cycle through tied hands."
							,tviews
							,0
					)
				);
			}
			{
				steps.add(	new TourStep
					(
							"This symbol indicates the type of tie.  These are explained in the detail help screens under Perfect Play.  The Settings screen lets you decide how you want ties broken."
							,findViewById(R.id.tieButton)
					)
				);
			}
		}
		steps.add(	new TourStep
			(
				"Tap to remove all selected cards and return them to the deck."
				,findViewById(R.id.btndeal)
			)
		);
		{
			// The highlighted deck and its text follow the deck type, with the full deck as the
			// default.
			View viewToHighlight = findViewById(R.id.deck1);
			String tourText;
			if(app.getDeckType() == 1) {
				viewToHighlight = findViewById(R.id.deck2);
				tourText = "The current view is the suit/card view which is more compact allowing bigger images.";
			} else if(app.getDeckType() == 2) {
				viewToHighlight = findViewById(R.id.deck3);
				tourText = "The current view is the keyboard entry view.  You select cards like 4D for a 4 of Diamonds.";
			} else {
				tourText = "The current view is the entire deck view.";
			}
			steps.add(	new TourStep
				(
					"Select cards here (from the entire deck or suit/cards or by typing). "
							+ tourText
					,-1
					,viewToHighlight
				)
			);
		}
		steps.add(	new TourStep
			(
				"Tap to choose which type of deck display you want to use."
				,findViewById(R.id.btndecks)
			)
		);
		{
			View[] views = new View[]
			{
				findViewById(R.id.info_gametype)
				,findViewById(R.id.infobtns)
				,findViewById
					(app.getDeckType() == 0
						?R.id.info_deck1
						:app.getDeckType() == 1
								?R.id.info_deck2
								:R.id.info_deck3)
			};
			// Info buttons for history and ties are added only when those sections are shown.
			if(state.savedHands.size() > 0) {
				views = appendView(views, findViewById(R.id.info_history));
			}
			View vTies = findViewById(R.id.ties);
			if(vTies.getVisibility() == View.VISIBLE) {
				views = appendView(views, findViewById(R.id.info_ties));
			}
			steps.add(new TourStep
					(
						"Tap these anytime for more information on nearby items."
							,views
							,1
					)
			);
		}
		{
			View[] views = appendView(new View[0], findViewById(R.id.btnhelp));
			// The help menu item may have no view, so it is added only when found; the settings
			// item is handled the same way below.
			View help = findViewById(R.id.help);
			if(null != help) {
				views = appendView(views, help);
			}
			steps.add(new TourStep
					(
							"Tap to go to detailed help screens."
							,views
							,0
					)
			);
		}
		steps.add(	new TourStep
			(
				"Tap this image here and on other screens for a TOUR of that screen."
				,findViewById(R.id.tourButton)
			)
		);
		if(state.savedHands.size() > 0) {
			steps.add(	new TourStep
				(
					"Tap to review prior hands."
					,findViewById(R.id.historybtn)
				)
			);
		}
		steps.add(	new TourStep
			(
				"Tap to rotate the screen."
				,findViewById(R.id.btnorientation)
			)
		);
		steps.add(	new TourStep
			(
				"Tap to toggle sound on and off.  A long tap lets you change the app volume."
				,findViewById(R.id.btnvolume)
			)
		);
		{
			View vtmp = findViewById(R.id.action_settings);
			if(null != vtmp) {
				steps.add(	new TourStep
					(
					"Tap to view and/or change any Settings."
					,vtmp
					)
				);
			}
		}
		steps.add(	new TourStep
			(
				"Finally, tap the app bar menu (the three vertical dots in the upper right corner) leading to FAQs and our About screen."
				,-1
			)
		);

		// The tour is started with the assembled steps, anchored on the tour button.
		app.startTour(
			this
			,steps
			,true
			,findViewById(R.id.tourButton)
		);
	}

	void updateGameButtonVolume() {
		ImageButton btnVolume =
			(ImageButton) findViewById(R.id.btnvolume);
		btnVolume.setImageResource(app.isSoundOn()
			?R.drawable.ic_volume_up_grey_900_18dp
			:R.drawable.ic_volume_off_grey_900_18dp);
	}

	public void onClickGameBtnsVolume(View _V) {
		// Toggles sound and redraws the icon to match.
		app.setSoundOn(!app.isSoundOn());
		updateGameButtonVolume();
	}

	/**
	 * Opens a dialog offering the three deck views. A change applies only when a different type is
	 * picked.
	 */
	public void onClickDeckSelect(View v) {
		app.applyConfiguration(this, getResources().getConfiguration());
		// custom dialog
		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_quick_select_deck);
		dialog.setOnKeyListener
		(
			new
			Dialog.OnKeyListener()
			{
				@Override
				public boolean onKey
					(
						DialogInterface dialog,int keyCode,KeyEvent e
					)
				{
					if(keyCode==KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
					}
					return false;
				}
			}
		);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable
			(Color.TRANSPARENT));
		ImageButton btnImg = dialog.findViewById(R.id.imageButton1);
		btnImg.setOnClickListener
		(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(app.getDeckType() != 0) {
					app.setDeckType(0);
					updateDeckView();
					// Leaving the keyboard deck detaches the text listeners.
					teardownInput();
				}
				dialog.dismiss();
			}
		});
		btnImg = dialog.findViewById(R.id.imageButton2);
		btnImg.setOnClickListener
		(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(app.getDeckType() != 1) {
					app.setDeckType(1);
					updateDeckView();
					teardownInput();
				}
				dialog.dismiss();
			}
		});
		btnImg = dialog.findViewById(R.id.imageButton3);
		btnImg.setOnClickListener
		(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(app.getDeckType() != 2) {
					app.setDeckType(2);
					updateDeckView();
					// Entering the keyboard deck attaches a fresh field and watcher, and keeps the
					// soft keyboard hidden until the field is tapped.
					setupInput();
					addTextWatcher();
					getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void onClickGameBtnsClear(View _V) {
		clearHand();
	}

	public void onClickGameBtnsHelp(View _V) {
		Intent myIntent = new Intent(this, Help.class);
		startActivity(myIntent);
	}

	public void onClickGameBtnsGames(View _V) {
		app.showLoadingMessage(this,getResources().getString(R.string.loading_data));
		Intent myIntent = new Intent(this, GameSelection.class);
		startActivity(myIntent);
	}
	
	public void onClickProgInfo(View _V) {
		app.showHelpDialog(this,R.string.help_progdialog);
	}

	public void onProgClicked(View _V) {
		int prog = 0;
		HandOption ho = state.currentGame.selectedHand();
		// The progressive dialog gets the selected hand option and its index, with saving turned
		// off.
		prog = ho.index;
		app.applyConfiguration(this, getResources().getConfiguration());
		boolean showSave = false;
		app.showProgressiveDialog(this, ho, prog, showSave);
	}

	public void onClickLock(View _V) {
		ImageButton btn = (ImageButton) _V;
		// Toggles the lock, then updates the icon and requests the matching orientation, using the
		// same mapping as onCreate.
		app.setOrientationLocked(! app.isOrientationLocked());
		int value = app.isOrientationLocked() ?
			ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
			:ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		btn.setImageResource(app.isOrientationLocked()
				?R.drawable.portrait:R.drawable.landscape);
		setRequestedOrientation (value);
	}
}
