/*
 * Lets the user pick a video poker game from radio buttons, either as one complete list or split
 * across four category tabs, and shows the chosen game's pay table below the list. onStart loads
 * settings, builds the id lists and the id-to-code map for whichever listing style is active,
 * marks each game available or not, and installs the radio group listener. onResume recounts
 * available games, rebuilds the pay table and syncs the tabs and the checked button. The choice is
 * stored through app.setGameCode and the shared AppState session; picking an unavailable game sets
 * pendingReset and opens the pay table selector, and the next onStart restores the last available
 * code. On back or home, checkSettingsChanged compares the session with values captured in
 * onCreate and raises the dirty flags the caller reads.
 */
package com.dormeno.playperfectvplite;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import dormeno.com.playperfectvplite.R;
import app.trip.TourStep;
import poker.HandOption;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GameSelection extends BaseActivity {

	/**
	 * Snapshots taken in onCreate of the selected hand's multiplier mode, the first coin level and
	 * the bonus variant; checkSettingsChanged compares the current values against these to decide
	 * whether settingsChanged must be raised.
	 */
	boolean initialMultiplierMode;
	boolean initialCoinLevel;
	boolean initialVariant;

	/**
	 * Set from getApplication in onCreate; every later method dereferences it, so nothing here may
	 * run before onCreate.
	 */
	protected PPVPLite app = null;
	/**
	 * The shared AppState singleton; the codes and dirty flags written here are read by the
	 * screens that open this one.
	 */
	AppState session = null;
	/**
	 * Reverse of codeById, rebuilt by updateRadioDrawables. Several ids can share one code
	 * (radiodw and radiodw2 are both "DW"), and put overwrites, so only one of them survives here;
	 * updateTabs picks the DW and JK buttons itself for that reason.
	 */
	HashMap idByCode = null;
	/**
	 * Radio button id to game code, recreated in onStart and filled by mapAllGameCodes or
	 * mapRadioCodes. Header and collection rows get no entry, so a lookup for them returns null.
	 */
	HashMap codeById = null;
	RadioGroup gameRadioGroup;
	/**
	 * Four points per codeById entry whose game is available, recomputed in onResume. It is
	 * compared through a square root: sqrt(weight) > 8 means weight > 64, so 17 available entries
	 * (68) give a wide layout and 16 (64) do not.
	 */
	int availableWeight = 0;
	ImageButton paytableButton;
	TextView paytableLabel;
	LinearLayout paytableLayout;
	ImageButton tourButton;
	/**
	 * allGameIds serves the complete listing; the other four hold the rows of each category tab in
	 * display order, header rows included. findVisibleGame and updateTabs walk them.
	 */
	List allGameIds;
	List popularIds;
	List wildCardIds;
	List funIds;
	List otherIds;
	/**
	 * Shared by every pay table info button that buildPaytable creates, so rebuilding the table
	 * does not allocate a new listener.
	 */
	private View.OnClickListener paytableListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			app.showHelpDialog(GameSelection.this, R.string.help_paytable2);
		}
	};

	/**
	 * Ignores the index and rebuilds the whole pay table from the session's current game.
	 */
	@Override
	void refreshPayTable(int index) {
		buildPaytable();
	}

	/**
	 * Appends one small yellow text cell to a column. It is used both for the column headings and,
	 * with bold false, for each payout value; bold also underlines the text.
	 */
	void addHeaderCell(String text, LinearLayout iRow, LinearLayout.LayoutParams lp, boolean bold) {
		TextView newCell = new TextView(this);
		newCell.setLayoutParams(lp);
		newCell.setText(text);
		boolean wide = (Math.sqrt(availableWeight * 2) > 12);

		if (wide) {
			app.setGameCode("FZX");
		}
		applyStyle( newCell, android.R.style.TextAppearance_Small);
		if (bold) {
			newCell.setPaintFlags(newCell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			newCell.setTypeface(null, Typeface.BOLD);
		}
		newCell.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gamebutyellow));
		iRow.addView(newCell);
	}

	/**
	 * Appends one hand-name cell. Its tooltip is the name followed by the app's payout description
	 * for that name, parsed as HTML so the description may carry markup.
	 */
	void addTooltipCell(String text, LinearLayout iRow, LinearLayout.LayoutParams lp, boolean bold) {
		TextView newCell = new TextView(this);
		newCell.setLayoutParams(lp);
		newCell.setText(text);
		String tip = text + ": " + this.app.getPayoutDescription(text);
		// setTooltipText only exists from API 26, so older devices show no tooltip; on those
		// devices the tap below only performs a long click. Inside this branch the nested N check
		// is always true, so the FROM_HTML_MODE_LEGACY overload is the one used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final CharSequence text2 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(tip, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(tip);
			newCell.setTooltipText(text2);
		}

		applyStyle( newCell, android.R.style.TextAppearance_Small);

		// performLongClick is what displays the tooltip on a plain tap. The timer has one 3000 ms
		// interval, so onTick has nothing to do and only onFinish matters; clearing the tooltip
		// hides the one showing, and setting the same text again keeps it ready for the next tap.
		newCell.setOnClickListener(new View.OnClickListener() {
			// Shows the tooltip on a tap and resets it after three seconds
			public void onClick(View v) {
				TextView tv = (TextView) v;
				tv.performLongClick();
				final CountDownTimer timer = new CountDownTimer(3000, 3000) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							// Read back from the view rather than captured, because the cell is
							// reached again only through the click's View argument.
							String text = tv.getTooltipText().toString();
							tv.setTooltipText(null);
							tv.setTooltipText(text);
						}
					}
				};
				timer.start();
			}
		});
		if (bold) {
			newCell.setPaintFlags(newCell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			newCell.setTypeface(null, Typeface.BOLD);
		}
		newCell.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gamebutyellow));
		iRow.addView(newCell);
	}

	/**
	 * Returns a new array one slot longer with the extra view at the end, leaving the input array
	 * unchanged; for example two info buttons plus one upgrade button yield a three-element array
	 * for the tour step.
	 */
	View[] appendView(View[] v1, View moreViews) {
		View[] v2 = new View[v1.length + 1];
		for (int j = 0; j < v1.length; j++) {
			v2[j] = v1[j];
		}
		v2[v1.length]=moreViews;
		return v2;
	}

	/**
	 * Rebuilds allGameIds on every call, then shows or hides every complete-listing row and its
	 * separator lines together. onStart passes isCompleteListing, so this list is visible only in
	 * that mode. Each id must exist in the inflated layout, since findViewById would return null
	 * and setVisibility would then throw.
	 */
	void setAllGamesVisible(boolean visible) {
		allGameIds = new Vector();
		allGameIds.add(R.id.allradiobp);
		allGameIds.add(R.id.allradiodb);
		allGameIds.add(R.id.allradioddb);
		allGameIds.add(R.id.allradiojb);
		allGameIds.add(R.id.allradiotr);
		allGameIds.add(R.id.allradiord);
		allGameIds.add(R.id.allradiott);
		allGameIds.add(R.id.allquickquadgames);
		allGameIds.add(R.id.allquickquadgamesmaxbet);
		allGameIds.add(R.id.allradioqb);
		allGameIds.add(R.id.allradioqd);
		allGameIds.add(R.id.allradioqdd);
		allGameIds.add(R.id.allradioqq);
		allGameIds.add(R.id.allradioqt);
		allGameIds.add(R.id.allradioqtd);
		allGameIds.add(R.id.allradioaf);
		allGameIds.add(R.id.allradioda);
		allGameIds.add(R.id.allradiodda);
		allGameIds.add(R.id.allradiodj);
		allGameIds.add(R.id.allradioddj);
		allGameIds.add(R.id.allradiodw);
		allGameIds.add(R.id.allradioxdw);
		allGameIds.add(R.id.allradiowb);
		allGameIds.add(R.id.allradiowp);
		allGameIds.add(R.id.allradiowd);
		allGameIds.add(R.id.allradioddw);
		allGameIds.add(R.id.allradiodtw);
		allGameIds.add(R.id.allradiold);
		allGameIds.add(R.id.allradioodw);
		allGameIds.add(R.id.allradioyd);
		allGameIds.add(R.id.allradiosd);
		allGameIds.add(R.id.allradiotd);
		allGameIds.add(R.id.allotherdwmaxbet);
		allGameIds.add(R.id.allradioms);
		allGameIds.add(R.id.allotherdwmaxbet2);
		allGameIds.add(R.id.allradiodo);
		allGameIds.add(R.id.allradiodjp);
		allGameIds.add(R.id.allradiojj);
		allGameIds.add(R.id.allradiojk);
		allGameIds.add(R.id.allradioja);
		allGameIds.add(R.id.allradiojt);
		allGameIds.add(R.id.allradiojd);
		allGameIds.add(R.id.allradiooa);
		allGameIds.add(R.id.allradiooe);
		allGameIds.add(R.id.allradioswd);
		allGameIds.add(R.id.allradiosdjk);
		allGameIds.add(R.id.allradioawi);
		allGameIds.add(R.id.allradioawiii);
		allGameIds.add(R.id.allradioawiv);
		allGameIds.add(R.id.allradioawv);
		allGameIds.add(R.id.allradioawvi);
		allGameIds.add(R.id.allradioawvii);
		allGameIds.add(R.id.allradioawviii);
		allGameIds.add(R.id.allradioawix);
		allGameIds.add(R.id.allradioawx);
		allGameIds.add(R.id.allradioawxi);
		allGameIds.add(R.id.allradioawxii);
		allGameIds.add(R.id.allradioawxiii);
		allGameIds.add(R.id.allfastfourcollection);
		allGameIds.add(R.id.allradiofb);
		allGameIds.add(R.id.allradiofx);
		allGameIds.add(R.id.allradiofd);
		allGameIds.add(R.id.allradiofdd);
		allGameIds.add(R.id.allradiofj);
		allGameIds.add(R.id.allcolormatchcollection);
		allGameIds.add(R.id.allcolormatchcollectionmaxbet);
		allGameIds.add(R.id.allradiocmbd);
		allGameIds.add(R.id.allradiocmbp);
		allGameIds.add(R.id.allradiocmdb);
		allGameIds.add(R.id.allradiocmdd);
		allGameIds.add(R.id.allradiocmjb);
		allGameIds.add(R.id.allradiocmrd);
		allGameIds.add(R.id.allhotrollscollection);
		allGameIds.add(R.id.allhotrollscollectionmaxbet);
		allGameIds.add(R.id.allradiohrbp);
		allGameIds.add(R.id.allradiohrbd);
		allGameIds.add(R.id.allradiohrwb);
		allGameIds.add(R.id.allradiohrdw);
		allGameIds.add(R.id.allradiohrdb);
		allGameIds.add(R.id.allradiohrdd);
		allGameIds.add(R.id.allradiohrjb);
		allGameIds.add(R.id.allradiohrjk);
		allGameIds.add(R.id.allradiohrjt);
		allGameIds.add(R.id.allradiohrsa);
		allGameIds.add(R.id.allradiohrsdb);
		allGameIds.add(R.id.allradiohrrd);
		allGameIds.add(R.id.allgoodtimespaycollection);
		allGameIds.add(R.id.allgoodtimespaycollectionmaxbet);
		allGameIds.add(R.id.allradiogtpbp);
		allGameIds.add(R.id.allradiogtpdw);
		allGameIds.add(R.id.allradiogtpdb);
		allGameIds.add(R.id.allradiogtpdd);
		allGameIds.add(R.id.allradiogtpjb);
		allGameIds.add(R.id.allradiogtpjk);
		allGameIds.add(R.id.allradiogtpbd);
		allGameIds.add(R.id.allradiogtprd);
		allGameIds.add(R.id.allradiogtpwb);
		allGameIds.add(R.id.allhaywirecollection);
		allGameIds.add(R.id.allhaywirecollectionmaxbet);
		allGameIds.add(R.id.allradiohwbp);
		allGameIds.add(R.id.allradiohwbd);
		allGameIds.add(R.id.allradiohwdw);
		allGameIds.add(R.id.allradiohwwb);
		allGameIds.add(R.id.allradiohwdb);
		allGameIds.add(R.id.allradiohwdd);
		allGameIds.add(R.id.allradiohwjb);
		allGameIds.add(R.id.allradiohwjk);
		allGameIds.add(R.id.allradiohwja);
		allGameIds.add(R.id.allradiohwjt);
		allGameIds.add(R.id.allradiohwrd);
		allGameIds.add(R.id.allmaxactioncollection);
		allGameIds.add(R.id.allmaxactioncollectionmaxbet);
		allGameIds.add(R.id.allradiomabd);
		allGameIds.add(R.id.allradiomabp);
		allGameIds.add(R.id.allradiomawb);
		allGameIds.add(R.id.allradiomadw);
		allGameIds.add(R.id.allradiomadb);
		allGameIds.add(R.id.allradiomadd);
		allGameIds.add(R.id.allradiomajb);
		allGameIds.add(R.id.allradiomard);
		allGameIds.add(R.id.allmovingmultscollection);
		allGameIds.add(R.id.allmovingmultscollectionmaxbet);
		allGameIds.add(R.id.allradiommbp);
		allGameIds.add(R.id.allradiommbd);
		allGameIds.add(R.id.allradiommdw);
		allGameIds.add(R.id.allradiommwb);
		allGameIds.add(R.id.allradiommdb);
		allGameIds.add(R.id.allradiommdd);
		allGameIds.add(R.id.allradiommjb);
		allGameIds.add(R.id.allradiommjk);
		allGameIds.add(R.id.allradiommja);
		allGameIds.add(R.id.allradiommjt);
		allGameIds.add(R.id.allradiommrd);
		allGameIds.add(R.id.allpickemcollection);
		allGameIds.add(R.id.allpickapaircollection);
		allGameIds.add(R.id.allradiope);
		allGameIds.add(R.id.allradiopedw);
		allGameIds.add(R.id.allradiopedd);
		allGameIds.add(R.id.allradiopejj);
		allGameIds.add(R.id.allqqwheelpokercollection);
		allGameIds.add(R.id.allqqwheelpokercollection2);
		allGameIds.add(R.id.allqqwheelpokercollectionmaxbet);
		allGameIds.add(R.id.allradiocb);
		allGameIds.add(R.id.allradiocd);
		allGameIds.add(R.id.allradiocdd);
		allGameIds.add(R.id.allradiocq);
		allGameIds.add(R.id.allradioct);
		allGameIds.add(R.id.allradioctd);
		allGameIds.add(R.id.allwheelpokercollection);
		allGameIds.add(R.id.allwheelpokercollectionmaxbet);
		allGameIds.add(R.id.allradiohl);
		allGameIds.add(R.id.allradiohb);
		allGameIds.add(R.id.allradiohw);
		allGameIds.add(R.id.allradiohd);
		allGameIds.add(R.id.allradiohdd);
		allGameIds.add(R.id.allradiohtd);
		allGameIds.add(R.id.allsuperdrawcollection);
		allGameIds.add(R.id.allsuperdrawcollectionmaxbet);
		allGameIds.add(R.id.allradioxl);
		allGameIds.add(R.id.allradioxdwd);
		allGameIds.add(R.id.allradioxb);
		allGameIds.add(R.id.allradioxd);
		allGameIds.add(R.id.allradioxdd);
		allGameIds.add(R.id.allradioxj);
		allGameIds.add(R.id.allradioxa);
		allGameIds.add(R.id.allradioxsd);
		allGameIds.add(R.id.allradioxrd);
		allGameIds.add(R.id.allsupertripleplaycollection);
		allGameIds.add(R.id.allsupertripleplaycollectionmaxbet);
		allGameIds.add(R.id.allradioxll);
		allGameIds.add(R.id.allradioxrdl);
		allGameIds.add(R.id.allradioxdwdl);
		allGameIds.add(R.id.allradioxwb);
		allGameIds.add(R.id.allradioxwbl);
		allGameIds.add(R.id.allradioxbl);
		allGameIds.add(R.id.allradioxdl);
		allGameIds.add(R.id.allradioxddl);
		allGameIds.add(R.id.allradioxjl);
		allGameIds.add(R.id.allradioxal);
		allGameIds.add(R.id.allradioxsdl);
		allGameIds.add(R.id.allsuperhandcollection);
		allGameIds.add(R.id.allsuperhandcollectionmaxbet);
		allGameIds.add(R.id.allradioshbp);
		allGameIds.add(R.id.allradioshbd);
		allGameIds.add(R.id.allradioshdw);
		allGameIds.add(R.id.allradioshdb);
		allGameIds.add(R.id.allradioshdd);
		allGameIds.add(R.id.allradioshjb);
		allGameIds.add(R.id.allradioshrd);
		allGameIds.add(R.id.allsupertimespaycollection);
		allGameIds.add(R.id.allsupertimespaycollectionmaxbet);
		allGameIds.add(R.id.allradiostpbp);
		allGameIds.add(R.id.allradiostpdw);
		allGameIds.add(R.id.allradiostpdb);
		allGameIds.add(R.id.allradiostpdd);
		allGameIds.add(R.id.allradiostpjb);
		allGameIds.add(R.id.allradiostpjt);
		allGameIds.add(R.id.allradiostpjk);
		allGameIds.add(R.id.allradiostpwb);
		allGameIds.add(R.id.allradiostprd);
		allGameIds.add(R.id.allradiostpbd);
		allGameIds.add(R.id.allothercollectionmaxbet);
		allGameIds.add(R.id.allradioao);
		allGameIds.add(R.id.allradioadb);
		allGameIds.add(R.id.allradioae);
		allGameIds.add(R.id.allradioad);
		allGameIds.add(R.id.allradioaj);
		allGameIds.add(R.id.allradioakdd);
		allGameIds.add(R.id.allradioaa);
		allGameIds.add(R.id.allradioam);
		allGameIds.add(R.id.allradiobw);
		allGameIds.add(R.id.allradiobj);
		allGameIds.add(R.id.allbjsmaxbet);
		allGameIds.add(R.id.allradiobjs);
		allGameIds.add(R.id.allradiobs);
		allGameIds.add(R.id.allradiobd);
		allGameIds.add(R.id.allradiobf);
		allGameIds.add(R.id.allradiobh);
		allGameIds.add(R.id.allradiopp);
		allGameIds.add(R.id.allbonusroyalscollection);
		allGameIds.add(R.id.allradiobrb);
		allGameIds.add(R.id.allradiobrg);
		allGameIds.add(R.id.allradiobrc);
		allGameIds.add(R.id.allradiobrd);
		allGameIds.add(R.id.allradiobra);
		allGameIds.add(R.id.allradiobrh);
		allGameIds.add(R.id.allradiobre);
		allGameIds.add(R.id.allradiobrf);
		allGameIds.add(R.id.allradiocj);
		allGameIds.add(R.id.allradiodp);
		allGameIds.add(R.id.allradiodr);
		allGameIds.add(R.id.allradioadd);
		allGameIds.add(R.id.allfacollection);
		allGameIds.add(R.id.allradiofadb);
		allGameIds.add(R.id.allradiofadd);
		allGameIds.add(R.id.allradiofajb);
		allGameIds.add(R.id.allradiofo);
		allGameIds.add(R.id.allradiofh);
		allGameIds.add(R.id.allradiofh);
		allGameIds.add(R.id.allradiokh);
		allGameIds.add(R.id.allradiohf);
		allGameIds.add(R.id.allradiohy);
		allGameIds.add(R.id.allradiodl);
		allGameIds.add(R.id.allradioln);
		allGameIds.add(R.id.allradionb);
		allGameIds.add(R.id.allradiomb);
		allGameIds.add(R.id.allradioph);
		allGameIds.add(R.id.allradiorb);
		allGameIds.add(R.id.allradiora);
		allGameIds.add(R.id.allradiorc);
		allGameIds.add(R.id.allradiody);
		allGameIds.add(R.id.allradiors);
		allGameIds.add(R.id.allradiosw);
		allGameIds.add(R.id.allradiosfb);
		allGameIds.add(R.id.allradiosf);
		allGameIds.add(R.id.allradiosaj);
		allGameIds.add(R.id.allradiosa);
		allGameIds.add(R.id.allradiosakrd);
		allGameIds.add(R.id.allradiosdb);
		allGameIds.add(R.id.allradiosdd);
		allGameIds.add(R.id.allradiosp);
		allGameIds.add(R.id.allradiost);
		allGameIds.add(R.id.allradiosdp);
		allGameIds.add(R.id.allradiotb);
		allGameIds.add(R.id.allradiotp);
		allGameIds.add(R.id.allradioto);
		allGameIds.add(R.id.allradiotw);
		allGameIds.add(R.id.allradioub);
		allGameIds.add(R.id.allradious);
		allGameIds.add(R.id.allradiowh);
		allGameIds.add(R.id.allradiozb);
		allGameIds.add(R.id.allfivedimes);
		allGameIds.add(R.id.allradioicae);
		allGameIds.add(R.id.allradioicdw);
		allGameIds.add(R.id.allradioicdb);
		allGameIds.add(R.id.allradioicdd);
		allGameIds.add(R.id.allradioicjb);
		allGameIds.add(R.id.allradioicjk);

		// One visibility value for all rows, so the list is switched as a whole and never partly
		// shown.
		Iterator<Integer> i = allGameIds.iterator();
		int v = visible ? View.VISIBLE : View.GONE;
		while (i.hasNext()) {
			View cell = findViewById(i.next());
			cell.setVisibility(v);
		}
		// Separator lines are not in allGameIds, so findVisibleGame never counts them as rows.
		findViewById(R.id.allline01).setVisibility(v);
		findViewById(R.id.allline02).setVisibility(v);
		findViewById(R.id.allline03).setVisibility(v);
		findViewById(R.id.allline04).setVisibility(v);
		findViewById(R.id.allline05).setVisibility(v);
		findViewById(R.id.allline06).setVisibility(v);
		findViewById(R.id.allline07).setVisibility(v);
		findViewById(R.id.allline08).setVisibility(v);
		findViewById(R.id.allline09).setVisibility(v);
		findViewById(R.id.allline10).setVisibility(v);
		findViewById(R.id.allline11).setVisibility(v);
		findViewById(R.id.allline12).setVisibility(v);
		findViewById(R.id.allline13).setVisibility(v);
		findViewById(R.id.alllinepe).setVisibility(v);
		findViewById(R.id.alllinebjs).setVisibility(v);
	}

	/**
	 * Checks the button whatever isSelected says. When the button was not already checked, this
	 * fires the radio group listener from onStart, which stores the code and rebuilds the pay
	 * table. isSelected false means updateTabs did not find the button among the shown rows, so
	 * the list is scrolled back to the top.
	 */
	void checkRadio(boolean isSelected, int buttonId) {
		final RadioButton radioButton = (RadioButton) findViewById(buttonId);
		final ScrollView sv = (ScrollView) findViewById(R.id.scrollview);
		radioButton.setChecked(true);
		if (isSelected == false) {
			// Posted so the scroll runs after this method returns and after pending layout, which
			// also puts it after the requestFocus below.
			sv.post(new Runnable() {
				@Override
				public void run() {
					sv.scrollTo(0, 0);
				}
			});
		}
		// Focus is requested only after the button is made focusable in touch mode, since a view
		// that cannot take focus ignores requestFocus.
		radioButton.setFocusable(true);
		radioButton.setFocusableInTouchMode(true);
		radioButton.requestFocus();
	}

	void checkSettingsChanged() {
		// A different game from the one at start marks the session dirty so callers reload it,
		// and its deck, which may hold other jokers.
		if (session.currentCode.compareTo(session.startCode) != 0) {
			session.gameChanged = true;
			session.gameChosen = true;
			session.deckChanged = true;
		}
		// The selected hand's multiplier mode and the first coin level are compared with the
		// onCreate snapshot; either difference asks the caller to reapply settings.
		if ((session.currentGame.selectedHand().isMultiplierMode() != initialMultiplierMode)
				|| (session.currentGame.isFirstLevel() != initialCoinLevel)) {
			session.settingsChanged = true;
		}
		// The bonus variant counts as a settings change only when layoutMode is 1; in other layout
		// modes a variant change leaves settingsChanged as it was.
		if (session.layoutMode == 1) {
			if (session.currentGame.isBonusVariant() != initialVariant) {
				session.settingsChanged = true;
			}
		}
		// Uses the same threshold as buildPaytable: more than 16 available entries in codeById
		// give a wide layout.
		app.setWideLayout(Math.sqrt(availableWeight) > 8);
	}

	// Returns the min-th fully visible row of the current list that has a game code,
	// or the last row checked if there is none.
	View findVisibleGame(int min) {
		Rect rect = new Rect();
		View r = null;
		int vcount = 0;
		List potentials = allGameIds;
		// The category number picks the list; a category outside 0 to 3 leaves potentials on
		// allGameIds.
		if (app.isCompleteListing() == false) {
			if (app.getCategory() == 0) {
				potentials = popularIds;
			} else if (app.getCategory() == 1) {
				potentials = wildCardIds;
			} else if (app.getCategory() == 2) {
				potentials = funIds;
			} else if (app.getCategory() == 3) {
				potentials = otherIds;
			}
		}

		// A row counts as fully visible when its on-screen rectangle has the view's whole width
		// and height, which fails for rows clipped by the scroll view or hidden. vcount counts
		// header rows too, but the search stops only on a row that has a code. With min 3, if the
		// first three visible rows are a header and two games, it stops on the third row; with min
		// 0 it stops on the first visible game row.
		for (int i = 0; i < potentials.size(); i++) {
			r = findViewById((Integer) potentials.get(i));
			if (r.getGlobalVisibleRect(rect) && (r.getHeight() == rect.height()) && (r.getWidth() == rect.width())) {
				vcount++;
				String gameCode = (String) codeById.get(potentials.get(i));
				if ((gameCode != null) && (gameCode.length() != 0) && (vcount >= min)) {
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Fills codeById for the complete listing. The codes match the ones mapRadioCodes gives the
	 * same game in category mode, so the stored game code keeps pointing at the same game when the
	 * listing style changes. Collection and max-bet header rows are left out, so
	 * updateRadioDrawables never treats them as radio buttons.
	 */
	void mapAllGameCodes() {

		codeById.put(R.id.allradiobp, "BP");
		codeById.put(R.id.allradiodb, "DB");
		codeById.put(R.id.allradioddb, "DD");
		codeById.put(R.id.allradiojb, "JB");
		codeById.put(R.id.allradiotr, "TR");
		codeById.put(R.id.allradiord, "RD");
		codeById.put(R.id.allradiott, "TT");

		codeById.put(R.id.allradioqb, "QB");
		codeById.put(R.id.allradioqd, "QD");
		codeById.put(R.id.allradioqdd, "QDD");
		codeById.put(R.id.allradioqq, "QQ");
		codeById.put(R.id.allradioqt, "QT");
		codeById.put(R.id.allradioqtd, "QTD");

		codeById.put(R.id.allradioaf, "AF");
		codeById.put(R.id.allradioda, "DA");
		codeById.put(R.id.allradiodda, "DDA");
		codeById.put(R.id.allradiodj, "DJ");
		codeById.put(R.id.allradioddj, "DDJ");

		codeById.put(R.id.allradiodw, "DW");
		codeById.put(R.id.allradioxdw, "XDW");
		codeById.put(R.id.allradiowb, "WB");
		codeById.put(R.id.allradiowp, "WP");
		codeById.put(R.id.allradiowd, "WD");
		codeById.put(R.id.allradioddw, "DDW");
		codeById.put(R.id.allradiodtw, "DTW");
		codeById.put(R.id.allradiold, "LD");
		codeById.put(R.id.allradioodw, "ODW");
		codeById.put(R.id.allradioyd, "YD");
		codeById.put(R.id.allradiosd, "SD");
		codeById.put(R.id.allradiotd, "TD");
		codeById.put(R.id.allradioms, "MS");

		codeById.put(R.id.allradiodo, "DO");
		codeById.put(R.id.allradiodjp, "DJP");
		codeById.put(R.id.allradiojj, "JJ");
		codeById.put(R.id.allradiojk, "JK");
		codeById.put(R.id.allradioja, "JA");
		codeById.put(R.id.allradiojt, "JT");
		codeById.put(R.id.allradiojd, "JD");
		codeById.put(R.id.allradiooa, "OA");
		codeById.put(R.id.allradiooe, "OE");
		codeById.put(R.id.allradiope, "PE");
		codeById.put(R.id.allradiopedw, "PEDW");
		codeById.put(R.id.allradiopedd, "PEDD");
		codeById.put(R.id.allradiopejj, "PEJJ");
		codeById.put(R.id.allradioswd, "SWD");
		codeById.put(R.id.allradiosdjk, "SDJK");

		codeById.put(R.id.allradioawi, "AWI");
		codeById.put(R.id.allradioawiii, "AWIII");
		codeById.put(R.id.allradioawiv, "AWIV");
		codeById.put(R.id.allradioawv, "AWV");
		codeById.put(R.id.allradioawvi, "AWVI");
		codeById.put(R.id.allradioawvii, "AWVII");
		codeById.put(R.id.allradioawviii, "AWVIII");
		codeById.put(R.id.allradioawix, "AWIX");
		codeById.put(R.id.allradioawx, "AWX");
		codeById.put(R.id.allradioawxi, "AWXI");
		codeById.put(R.id.allradioawxii, "AWXII");
		codeById.put(R.id.allradioawxiii, "AWXIII");
		codeById.put(R.id.allradiofb, "FB");
		codeById.put(R.id.allradiofx, "FX");
		codeById.put(R.id.allradiofd, "FD");
		codeById.put(R.id.allradiofdd, "FDD");
		codeById.put(R.id.allradiofj, "FJ");

		codeById.put(R.id.allradiocmbd, "CMBD");
		codeById.put(R.id.allradiocmbp, "CMBP");
		codeById.put(R.id.allradiocmdb, "CMDB");
		codeById.put(R.id.allradiocmdd, "CMDD");
		codeById.put(R.id.allradiocmjb, "CMJB");
		codeById.put(R.id.allradiocmrd, "CMRD");

		codeById.put(R.id.allradiohrbp, "HRBP");
		codeById.put(R.id.allradiohrbd, "HRBD");
		codeById.put(R.id.allradiohrwb, "HRWB");
		codeById.put(R.id.allradiohrdw, "HRDW");
		codeById.put(R.id.allradiohrdb, "HRDB");
		codeById.put(R.id.allradiohrdd, "HRDD");
		codeById.put(R.id.allradiohrjb, "HRJB");
		codeById.put(R.id.allradiohrjk, "HRJK");
		codeById.put(R.id.allradiohrjt, "HRJT");
		codeById.put(R.id.allradiohrsa, "HRSA");
		codeById.put(R.id.allradiohrsdb, "HRSDB");
		codeById.put(R.id.allradiohrrd, "HRRD");

		codeById.put(R.id.allradiogtpbp, "GTPBP");
		codeById.put(R.id.allradiogtpdw, "GTPDW");
		codeById.put(R.id.allradiogtpdb, "GTPDB");
		codeById.put(R.id.allradiogtpdd, "GTPDD");
		codeById.put(R.id.allradiogtpjb, "GTPJB");
		codeById.put(R.id.allradiogtpjk, "GTPJK");
		codeById.put(R.id.allradiogtpbd, "GTPBD");
		codeById.put(R.id.allradiogtprd, "GTPRD");
		codeById.put(R.id.allradiogtpwb, "GTPWB");

		codeById.put(R.id.allradiohwbp, "HWBP");
		codeById.put(R.id.allradiohwbd, "HWBD");
		codeById.put(R.id.allradiohwdw, "HWDW");
		codeById.put(R.id.allradiohwwb, "HWWB");
		codeById.put(R.id.allradiohwdb, "HWDB");
		codeById.put(R.id.allradiohwdd, "HWDD");
		codeById.put(R.id.allradiohwjb, "HWJB");
		codeById.put(R.id.allradiohwjk, "HWJK");
		codeById.put(R.id.allradiohwja, "HWJA");
		codeById.put(R.id.allradiohwjt, "HWJT");
		codeById.put(R.id.allradiohwrd, "HWRD");

		codeById.put(R.id.allradiomabd, "MABD");
		codeById.put(R.id.allradiomabp, "MABP");
		codeById.put(R.id.allradiomadw, "MADW");
		codeById.put(R.id.allradiomadb, "MADB");
		codeById.put(R.id.allradiomadd, "MADD");
		codeById.put(R.id.allradiomajb, "MAJB");
		codeById.put(R.id.allradiomard, "MARD");
		codeById.put(R.id.allradiomawb, "MAWB");

		codeById.put(R.id.allradiommbp, "MMBP");
		codeById.put(R.id.allradiommbd, "MMBD");
		codeById.put(R.id.allradiommdw, "MMDW");
		codeById.put(R.id.allradiommwb, "MMWB");
		codeById.put(R.id.allradiommdb, "MMDB");
		codeById.put(R.id.allradiommdd, "MMDD");
		codeById.put(R.id.allradiommjb, "MMJB");
		codeById.put(R.id.allradiommjk, "MMJK");
		codeById.put(R.id.allradiommja, "MMJA");
		codeById.put(R.id.allradiommjt, "MMJT");
		codeById.put(R.id.allradiommrd, "MMRD");

		codeById.put(R.id.allradiocb, "CB");
		codeById.put(R.id.allradiocd, "CD");
		codeById.put(R.id.allradiocdd, "CDD");
		codeById.put(R.id.allradiocq, "CQ");
		codeById.put(R.id.allradioct, "CT");
		codeById.put(R.id.allradioctd, "CTD");

		codeById.put(R.id.allradiohl, "HL");
		codeById.put(R.id.allradiohb, "HB");
		codeById.put(R.id.allradiohw, "HW");
		codeById.put(R.id.allradiohd, "HD");
		codeById.put(R.id.allradiohdd, "HDD");
		codeById.put(R.id.allradiohtd, "HTD");

		codeById.put(R.id.allradioxl, "XL");
		// The stored code comes from this map, not from the id's name; this id maps to "XDDW", and
		// the ones below map to "XDDWL", "XDDB" and "XDDBL".
		codeById.put(R.id.allradioxdwd, "XDDW");
		codeById.put(R.id.allradioxb, "XB");
		codeById.put(R.id.allradioxd, "XD");
		codeById.put(R.id.allradioxdd, "XDD");
		codeById.put(R.id.allradioxj, "XJ");
		codeById.put(R.id.allradioxa, "XA");
		codeById.put(R.id.allradioxsd, "XSD");
		codeById.put(R.id.allradioxrd, "XRD");

		codeById.put(R.id.allradioxll, "XLL");
		codeById.put(R.id.allradioxrdl, "XRDL");
		codeById.put(R.id.allradioxdwdl, "XDDWL");
		codeById.put(R.id.allradioxwb, "XDDB");
		codeById.put(R.id.allradioxwbl, "XDDBL");
		codeById.put(R.id.allradioxbl, "XBL");
		codeById.put(R.id.allradioxdl, "XDL");
		codeById.put(R.id.allradioxddl, "XDDL");

		codeById.put(R.id.allradioxjl, "XJL");
		codeById.put(R.id.allradioxal, "XAL");
		codeById.put(R.id.allradioxsdl, "XSDL");

		codeById.put(R.id.allradioshbp, "SHBP");
		codeById.put(R.id.allradioshbd, "SHBD");
		codeById.put(R.id.allradioshdw, "SHDW");
		codeById.put(R.id.allradioshdb, "SHDB");
		codeById.put(R.id.allradioshdd, "SHDD");
		codeById.put(R.id.allradioshjb, "SHJB");
		codeById.put(R.id.allradioshrd, "SHRD");

		codeById.put(R.id.allradiostpbp, "STPBP");
		codeById.put(R.id.allradiostpdw, "STPDW");
		codeById.put(R.id.allradiostpdb, "STPDB");
		codeById.put(R.id.allradiostpdd, "STPDD");
		codeById.put(R.id.allradiostpjb, "STPJB");
		codeById.put(R.id.allradiostpjt, "STPJT");
		codeById.put(R.id.allradiostpjk, "STPJK");
		codeById.put(R.id.allradiostpwb, "STPWB");
		codeById.put(R.id.allradiostpbd, "STPBD");
		codeById.put(R.id.allradiostprd, "STPRD");

		codeById.put(R.id.allradioadb, "ADB");
		codeById.put(R.id.allradioao, "AO");
		codeById.put(R.id.allradioae, "AE");
		codeById.put(R.id.allradioad, "AD");
		codeById.put(R.id.allradioaj, "AJ");
		codeById.put(R.id.allradioakdd, "AKDD");
		codeById.put(R.id.allradioaa, "AA");
		codeById.put(R.id.allradioam, "AM");

		codeById.put(R.id.allradiobw, "BW");
		codeById.put(R.id.allradiobj, "BJ");
		codeById.put(R.id.allradiobjs, "BJS");
		codeById.put(R.id.allradiobs, "BS");
		codeById.put(R.id.allradiobd, "BD");
		codeById.put(R.id.allradiobf, "BF");
		codeById.put(R.id.allradiobh, "BH");
		codeById.put(R.id.allradiopp, "PP");

		codeById.put(R.id.allradiobrb, "BRB");
		codeById.put(R.id.allradiobrg, "BRG");
		codeById.put(R.id.allradiobrc, "BRC");
		codeById.put(R.id.allradiobrd, "BRD");
		codeById.put(R.id.allradiobra, "BRA");
		codeById.put(R.id.allradiobrh, "BRH");
		codeById.put(R.id.allradiobre, "BRE");
		codeById.put(R.id.allradiobrf, "BRF");

		codeById.put(R.id.allradiocj, "CJ");
		codeById.put(R.id.allradiodp, "DP");
		codeById.put(R.id.allradiodr, "DR");
		codeById.put(R.id.allradioadd, "ADD");
		codeById.put(R.id.allradiofadb, "FADB");
		codeById.put(R.id.allradiofadd, "FADD");
		codeById.put(R.id.allradiofajb, "FAJB");
		codeById.put(R.id.allradiofo, "FO");
		codeById.put(R.id.allradiofh, "FH");
		codeById.put(R.id.allradiohf, "HF");
		codeById.put(R.id.allradiokh, "KH");
		codeById.put(R.id.allradiohy, "HY");
		codeById.put(R.id.allradiodl, "DL");
		codeById.put(R.id.allradioln, "LN");
		codeById.put(R.id.allradionb, "NB");
		codeById.put(R.id.allradiomb, "MB");
		codeById.put(R.id.allradioph, "PH");
		codeById.put(R.id.allradiorb, "RB");
		codeById.put(R.id.allradiora, "RA");
		codeById.put(R.id.allradiorc, "RC");
		codeById.put(R.id.allradiody, "DY");
		codeById.put(R.id.allradiors, "RS");
		codeById.put(R.id.allradiosw, "SW");
		codeById.put(R.id.allradiosfb, "SFB");
		codeById.put(R.id.allradiosf, "SF");
		codeById.put(R.id.allradiosaj, "SAJ");
		codeById.put(R.id.allradiosa, "SA");
		codeById.put(R.id.allradiosakrd, "SAKRD");
		codeById.put(R.id.allradiosdb, "SDB");
		codeById.put(R.id.allradiosdd, "SDD");
		codeById.put(R.id.allradiosp, "SP");
		codeById.put(R.id.allradiost, "ST");
		codeById.put(R.id.allradiosdp, "SDP");
		codeById.put(R.id.allradiotb, "TB");
		codeById.put(R.id.allradiotp, "TP");
		codeById.put(R.id.allradioto, "TO");
		codeById.put(R.id.allradiotw, "TW");
		codeById.put(R.id.allradioub, "UB");
		codeById.put(R.id.allradious, "US");
		codeById.put(R.id.allradiowh, "WH");
		codeById.put(R.id.allradiozb, "ZB");

		codeById.put(R.id.allradioicae, "ICAE");
		codeById.put(R.id.allradioicdw, "ICDW");
		codeById.put(R.id.allradioicdb, "ICDB");
		codeById.put(R.id.allradioicdd, "ICDD");
		codeById.put(R.id.allradioicjb, "ICJB");
		codeById.put(R.id.allradioicjk, "ICJK");
	}

	/**
	 * Fills codeById for category mode. "DW" and "JK" each appear under two ids, one in the
	 * Popular tab and one in the Wild Card tab, so idByCode keeps only one of each and updateTabs
	 * chooses between them by category.
	 */
	void mapRadioCodes() {
		codeById.put(R.id.radiobp, "BP");
		codeById.put(R.id.radiodb, "DB");
		codeById.put(R.id.radiodw2, "DW");
		codeById.put(R.id.radioddb, "DD");
		codeById.put(R.id.radiojb, "JB");
		codeById.put(R.id.radiojk2, "JK");
		codeById.put(R.id.radiotr, "TR");
		codeById.put(R.id.radiord, "RD");
		codeById.put(R.id.radiott, "TT");
		codeById.put(R.id.radioqb, "QB");
		codeById.put(R.id.radioqd, "QD");
		codeById.put(R.id.radioqdd, "QDD");
		codeById.put(R.id.radioqq, "QQ");
		codeById.put(R.id.radioqt, "QT");
		codeById.put(R.id.radioqtd, "QTD");
		codeById.put(R.id.radioaf, "AF");
		codeById.put(R.id.radioda, "DA");
		codeById.put(R.id.radiodda, "DDA");
		codeById.put(R.id.radiodj, "DJ");
		codeById.put(R.id.radioddj, "DDJ");
		codeById.put(R.id.radiodw, "DW");
		codeById.put(R.id.radioxdw, "XDW");
		codeById.put(R.id.radiowb, "WB");
		codeById.put(R.id.radiowp, "WP");
		codeById.put(R.id.radiowd, "WD");
		codeById.put(R.id.radioddw, "DDW");
		codeById.put(R.id.radiodtw, "DTW");
		codeById.put(R.id.radiold, "LD");
		codeById.put(R.id.radioodw, "ODW");
		codeById.put(R.id.radioyd, "YD");
		codeById.put(R.id.radiosd, "SD");
		codeById.put(R.id.radiotd, "TD");
		codeById.put(R.id.radioms, "MS");

		codeById.put(R.id.radiodo, "DO");
		codeById.put(R.id.radiodjp, "DJP");
		codeById.put(R.id.radiojj, "JJ");
		codeById.put(R.id.radiojk, "JK");
		codeById.put(R.id.radioja, "JA");
		codeById.put(R.id.radiojt, "JT");
		codeById.put(R.id.radiojd, "JD");
		codeById.put(R.id.radiooa, "OA");
		codeById.put(R.id.radiooe, "OE");
		codeById.put(R.id.radiope, "PE");
		codeById.put(R.id.radiopedw, "PEDW");
		codeById.put(R.id.radiopedd, "PEDD");
		codeById.put(R.id.radiopejj, "PEJJ");
		codeById.put(R.id.radioswd, "SWD");
		codeById.put(R.id.radiosdjk, "SDJK");

		codeById.put(R.id.radioawi, "AWI");
		codeById.put(R.id.radioawiii, "AWIII");
		codeById.put(R.id.radioawiv, "AWIV");
		codeById.put(R.id.radioawv, "AWV");
		codeById.put(R.id.radioawvi, "AWVI");
		codeById.put(R.id.radioawvii, "AWVII");
		codeById.put(R.id.radioawviii, "AWVIII");
		codeById.put(R.id.radioawix, "AWIX");
		codeById.put(R.id.radioawx, "AWX");
		codeById.put(R.id.radioawxi, "AWXI");
		codeById.put(R.id.radioawxii, "AWXII");
		codeById.put(R.id.radioawxiii, "AWXIII");
		codeById.put(R.id.radiofb, "FB");
		codeById.put(R.id.radiofx, "FX");
		codeById.put(R.id.radiofd, "FD");
		codeById.put(R.id.radiofdd, "FDD");
		codeById.put(R.id.radiofj, "FJ");

		codeById.put(R.id.radiocmbd, "CMBD");
		codeById.put(R.id.radiocmbp, "CMBP");
		codeById.put(R.id.radiocmdb, "CMDB");
		codeById.put(R.id.radiocmdd, "CMDD");
		codeById.put(R.id.radiocmjb, "CMJB");
		codeById.put(R.id.radiocmrd, "CMRD");

		codeById.put(R.id.radiohrbp, "HRBP");
		codeById.put(R.id.radiohrbd, "HRBD");
		codeById.put(R.id.radiohrwb, "HRWB");
		codeById.put(R.id.radiohrdw, "HRDW");
		codeById.put(R.id.radiohrdb, "HRDB");
		codeById.put(R.id.radiohrdd, "HRDD");
		codeById.put(R.id.radiohrjb, "HRJB");
		codeById.put(R.id.radiohrjk, "HRJK");
		codeById.put(R.id.radiohrjt, "HRJT");
		codeById.put(R.id.radiohrsa, "HRSA");
		codeById.put(R.id.radiohrsdb, "HRSDB");
		codeById.put(R.id.radiohrrd, "HRRD");

		codeById.put(R.id.radiogtpbp, "GTPBP");
		codeById.put(R.id.radiogtpdw, "GTPDW");
		codeById.put(R.id.radiogtpdb, "GTPDB");
		codeById.put(R.id.radiogtpdd, "GTPDD");
		codeById.put(R.id.radiogtpjb, "GTPJB");
		codeById.put(R.id.radiogtpjk, "GTPJK");
		codeById.put(R.id.radiogtpbd, "GTPBD");
		codeById.put(R.id.radiogtprd, "GTPRD");
		codeById.put(R.id.radiogtpwb, "GTPWB");

		codeById.put(R.id.radiohwbp, "HWBP");
		codeById.put(R.id.radiohwbd, "HWBD");
		codeById.put(R.id.radiohwdw, "HWDW");
		codeById.put(R.id.radiohwwb, "HWWB");
		codeById.put(R.id.radiohwdb, "HWDB");
		codeById.put(R.id.radiohwdd, "HWDD");
		codeById.put(R.id.radiohwjb, "HWJB");
		codeById.put(R.id.radiohwjk, "HWJK");
		codeById.put(R.id.radiohwja, "HWJA");
		codeById.put(R.id.radiohwjt, "HWJT");
		codeById.put(R.id.radiohwrd, "HWRD");

		codeById.put(R.id.radiomabd, "MABD");
		codeById.put(R.id.radiomabp, "MABP");
		codeById.put(R.id.radiomadw, "MADW");
		codeById.put(R.id.radiomadb, "MADB");
		codeById.put(R.id.radiomadd, "MADD");
		codeById.put(R.id.radiomajb, "MAJB");
		codeById.put(R.id.radiomard, "MARD");
		codeById.put(R.id.radiomawb, "MAWB");

		codeById.put(R.id.radiommbp, "MMBP");
		codeById.put(R.id.radiommbd, "MMBD");
		codeById.put(R.id.radiommdw, "MMDW");
		codeById.put(R.id.radiommwb, "MMWB");
		codeById.put(R.id.radiommdb, "MMDB");
		codeById.put(R.id.radiommdd, "MMDD");
		codeById.put(R.id.radiommjb, "MMJB");
		codeById.put(R.id.radiommjk, "MMJK");
		codeById.put(R.id.radiommja, "MMJA");
		codeById.put(R.id.radiommjt, "MMJT");
		codeById.put(R.id.radiommrd, "MMRD");

		codeById.put(R.id.radiocb, "CB");
		codeById.put(R.id.radiocd, "CD");
		codeById.put(R.id.radiocdd, "CDD");
		codeById.put(R.id.radiocq, "CQ");
		codeById.put(R.id.radioct, "CT");
		codeById.put(R.id.radioctd, "CTD");

		codeById.put(R.id.radiohl, "HL");
		codeById.put(R.id.radiohb, "HB");
		codeById.put(R.id.radiohw, "HW");
		codeById.put(R.id.radiohd, "HD");
		codeById.put(R.id.radiohdd, "HDD");
		codeById.put(R.id.radiohtd, "HTD");

		codeById.put(R.id.radioxl, "XL");
		codeById.put(R.id.radioxdwd, "XDDW");
		codeById.put(R.id.radioxb, "XB");
		codeById.put(R.id.radioxd, "XD");
		codeById.put(R.id.radioxdd, "XDD");
		codeById.put(R.id.radioxj, "XJ");
		codeById.put(R.id.radioxa, "XA");
		codeById.put(R.id.radioxsd, "XSD");
		codeById.put(R.id.radioxrd, "XRD");

		codeById.put(R.id.radioxll, "XLL");
		codeById.put(R.id.radioxrdl, "XRDL");
		codeById.put(R.id.radioxdwdl, "XDDWL");
		codeById.put(R.id.radioxwb, "XDDB");
		codeById.put(R.id.radioxwbl, "XDDBL");
		codeById.put(R.id.radioxbl, "XBL");
		codeById.put(R.id.radioxdl, "XDL");
		codeById.put(R.id.radioxddl, "XDDL");
		codeById.put(R.id.radioxjl, "XJL");
		codeById.put(R.id.radioxal, "XAL");
		codeById.put(R.id.radioxsdl, "XSDL");

		codeById.put(R.id.radioshbp, "SHBP");
		codeById.put(R.id.radioshbd, "SHBD");
		codeById.put(R.id.radioshdw, "SHDW");
		codeById.put(R.id.radioshdb, "SHDB");
		codeById.put(R.id.radioshdd, "SHDD");
		codeById.put(R.id.radioshjb, "SHJB");
		codeById.put(R.id.radioshrd, "SHRD");

		codeById.put(R.id.radiostpbp, "STPBP");
		codeById.put(R.id.radiostpdw, "STPDW");
		codeById.put(R.id.radiostpdb, "STPDB");
		codeById.put(R.id.radiostpdd, "STPDD");
		codeById.put(R.id.radiostpjb, "STPJB");
		codeById.put(R.id.radiostpjt, "STPJT");
		codeById.put(R.id.radiostpjk, "STPJK");
		codeById.put(R.id.radiostpwb, "STPWB");
		codeById.put(R.id.radiostpbd, "STPBD");
		codeById.put(R.id.radiostprd, "STPRD");

		codeById.put(R.id.radioadb, "ADB");
		codeById.put(R.id.radioao, "AO");
		codeById.put(R.id.radioae, "AE");
		codeById.put(R.id.radioad, "AD");
		codeById.put(R.id.radioaj, "AJ");
		codeById.put(R.id.radioakdd, "AKDD");
		codeById.put(R.id.radioaa, "AA");
		codeById.put(R.id.radioam, "AM");

		codeById.put(R.id.radiobw, "BW");
		codeById.put(R.id.radiobj, "BJ");
		codeById.put(R.id.radiobjs, "BJS");
		codeById.put(R.id.radiobs, "BS");
		codeById.put(R.id.radiobd, "BD");
		codeById.put(R.id.radiobf, "BF");
		codeById.put(R.id.radiobh, "BH");
		codeById.put(R.id.radiopp, "PP");

		codeById.put(R.id.radiobrb, "BRB");
		codeById.put(R.id.radiobrg, "BRG");
		codeById.put(R.id.radiobrc, "BRC");
		codeById.put(R.id.radiobrd, "BRD");
		codeById.put(R.id.radiobra, "BRA");
		codeById.put(R.id.radiobrh, "BRH");
		codeById.put(R.id.radiobre, "BRE");
		codeById.put(R.id.radiobrf, "BRF");

		codeById.put(R.id.radiocj, "CJ");
		codeById.put(R.id.radiodp, "DP");
		codeById.put(R.id.radiodr, "DR");
		codeById.put(R.id.radioadd, "ADD");
		codeById.put(R.id.radiofadb, "FADB");
		codeById.put(R.id.radiofadd, "FADD");
		codeById.put(R.id.radiofajb, "FAJB");
		codeById.put(R.id.radiofo, "FO");
		codeById.put(R.id.radiofh, "FH");
		codeById.put(R.id.radiohf, "HF");
		codeById.put(R.id.radiokh, "KH");
		codeById.put(R.id.radiohy, "HY");
		codeById.put(R.id.radiodl, "DL");
		codeById.put(R.id.radioln, "LN");
		codeById.put(R.id.radionb, "NB");
		codeById.put(R.id.radiomb, "MB");
		codeById.put(R.id.radioph, "PH");
		codeById.put(R.id.radiorb, "RB");
		codeById.put(R.id.radiora, "RA");
		codeById.put(R.id.radiorc, "RC");
		codeById.put(R.id.radiody, "DY");
		codeById.put(R.id.radiors, "RS");
		codeById.put(R.id.radiosw, "SW");
		codeById.put(R.id.radiosfb, "SFB");
		codeById.put(R.id.radiosf, "SF");
		codeById.put(R.id.radiosaj, "SAJ");
		codeById.put(R.id.radiosa, "SA");
		codeById.put(R.id.radiosakrd, "SAKRD");
		codeById.put(R.id.radiosdb, "SDB");
		codeById.put(R.id.radiosdd, "SDD");
		codeById.put(R.id.radiosp, "SP");
		codeById.put(R.id.radiost, "ST");
		codeById.put(R.id.radiosdp, "SDP");
		codeById.put(R.id.radiotb, "TB");
		codeById.put(R.id.radiotp, "TP");
		codeById.put(R.id.radioto, "TO");
		codeById.put(R.id.radiotw, "TW");
		codeById.put(R.id.radioub, "UB");
		codeById.put(R.id.radious, "US");
		codeById.put(R.id.radiowh, "WH");
		codeById.put(R.id.radiozb, "ZB");

		codeById.put(R.id.radioicae, "ICAE");
		codeById.put(R.id.radioicdw, "ICDW");
		codeById.put(R.id.radioicdb, "ICDB");
		codeById.put(R.id.radioicdd, "ICDD");
		codeById.put(R.id.radioicjb, "ICJB");
		codeById.put(R.id.radioicjk, "ICJK");
	}

	/**
	 * Rebuilds the four category lists on every call and applies one visibility to all of them.
	 * When visible is true every category is shown at first; updateTabs, which runs in onResume
	 * after onStart, then hides all but the selected tab. Each list begins with its header row id,
	 * the order findVisibleGame scans.
	 */
	void buildCategoryLists(boolean visible) {
		int v = visible ? View.VISIBLE : View.GONE;

		popularIds = new Vector();
		wildCardIds = new Vector();
		funIds = new Vector();
		otherIds = new Vector();

		popularIds.add(R.id.popular);
		popularIds.add(R.id.radiobp);
		popularIds.add(R.id.radiodb);
		popularIds.add(R.id.radiodw2);
		popularIds.add(R.id.radioddb);
		popularIds.add(R.id.radiojb);
		popularIds.add(R.id.radiojk2);
		popularIds.add(R.id.radiotb);
		popularIds.add(R.id.radiotr);
		popularIds.add(R.id.radiord);
		popularIds.add(R.id.radiott);
		popularIds.add(R.id.quickquadgames);
		popularIds.add(R.id.quickquadgamesmaxbet);
		popularIds.add(R.id.radioqb);
		popularIds.add(R.id.radioqd);
		popularIds.add(R.id.radioqdd);
		popularIds.add(R.id.radioqq);
		popularIds.add(R.id.radioqt);
		popularIds.add(R.id.radioqtd);
		popularIds.add(R.id.acesandfacescollection);
		popularIds.add(R.id.radioaf);
		popularIds.add(R.id.radioda);
		popularIds.add(R.id.radiodda);
		popularIds.add(R.id.jackpotcollection);
		popularIds.add(R.id.jackpotcollectionaka);
		popularIds.add(R.id.radiodj);
		popularIds.add(R.id.radioddj);

		// The Wild Card tab holds the second "DW" and "JK" buttons, radiodw and radiojk, beside
		// radiodw2 and radiojk2 in Popular.
		wildCardIds.add(R.id.deuces);
		wildCardIds.add(R.id.radiodw);
		wildCardIds.add(R.id.radioxdw);
		wildCardIds.add(R.id.radiowb);
		wildCardIds.add(R.id.radiowp);
		wildCardIds.add(R.id.radiowd);
		wildCardIds.add(R.id.radioddw);
		wildCardIds.add(R.id.radiodtw);
		wildCardIds.add(R.id.radiold);
		wildCardIds.add(R.id.radioodw);
		wildCardIds.add(R.id.radioyd);
		wildCardIds.add(R.id.radiosd);
		wildCardIds.add(R.id.radiotd);
		wildCardIds.add(R.id.otherdwgames);
		wildCardIds.add(R.id.otherdwmaxbet);
		wildCardIds.add(R.id.radioms);
		wildCardIds.add(R.id.otherdwmaxbet2);
		wildCardIds.add(R.id.radiodo);

		wildCardIds.add(R.id.joker);
		wildCardIds.add(R.id.radiodjp);
		wildCardIds.add(R.id.radiojj);
		wildCardIds.add(R.id.radiojk);
		wildCardIds.add(R.id.radioja);
		wildCardIds.add(R.id.radiojt);
		wildCardIds.add(R.id.jokerwild);
		wildCardIds.add(R.id.radiojd);

		wildCardIds.add(R.id.oneeyedjacks);
		wildCardIds.add(R.id.radiooa);
		wildCardIds.add(R.id.radiooe);

		wildCardIds.add(R.id.sevens);
		wildCardIds.add(R.id.radioswd);
		wildCardIds.add(R.id.radiosdjk);

		wildCardIds.add(R.id.anythingwild);
		wildCardIds.add(R.id.radioawi);
		wildCardIds.add(R.id.radioawiii);
		wildCardIds.add(R.id.radioawiv);
		wildCardIds.add(R.id.radioawv);
		wildCardIds.add(R.id.radioawvi);
		wildCardIds.add(R.id.radioawvii);
		wildCardIds.add(R.id.radioawviii);
		wildCardIds.add(R.id.radioawix);
		wildCardIds.add(R.id.radioawx);
		wildCardIds.add(R.id.radioawxi);
		wildCardIds.add(R.id.radioawxii);
		wildCardIds.add(R.id.radioawxiii);

		funIds.add(R.id.fastfourcollection);
		funIds.add(R.id.radiofb);
		funIds.add(R.id.radiofx);
		funIds.add(R.id.radiofd);
		funIds.add(R.id.radiofdd);
		funIds.add(R.id.radiofj);

		funIds.add(R.id.colormatchcollection);
		funIds.add(R.id.colormatchcollectionmaxbet);
		funIds.add(R.id.radiocmbd);
		funIds.add(R.id.radiocmbp);
		funIds.add(R.id.radiocmdb);
		funIds.add(R.id.radiocmdd);
		funIds.add(R.id.radiocmjb);
		funIds.add(R.id.radiocmrd);

		funIds.add(R.id.hotrollscollection);
		funIds.add(R.id.hotrollscollectionmaxbet);
		funIds.add(R.id.radiohrbp);
		funIds.add(R.id.radiohrbd);
		funIds.add(R.id.radiohrwb);
		funIds.add(R.id.radiohrdw);
		funIds.add(R.id.radiohrdb);
		funIds.add(R.id.radiohrdd);
		funIds.add(R.id.radiohrjb);
		funIds.add(R.id.radiohrjk);
		funIds.add(R.id.radiohrjt);
		funIds.add(R.id.radiohrsa);
		funIds.add(R.id.radiohrsdb);
		funIds.add(R.id.radiohrrd);

		funIds.add(R.id.goodtimespaycollection);
		funIds.add(R.id.goodtimespaycollectionmaxbet);
		funIds.add(R.id.radiogtpbp);
		funIds.add(R.id.radiogtpdw);
		funIds.add(R.id.radiogtpdb);
		funIds.add(R.id.radiogtpdd);
		funIds.add(R.id.radiogtpjb);
		funIds.add(R.id.radiogtpjk);
		funIds.add(R.id.radiogtpbd);
		funIds.add(R.id.radiogtprd);
		funIds.add(R.id.radiogtpwb);

		funIds.add(R.id.haywirecollection);
		funIds.add(R.id.haywirecollectionmaxbet);
		funIds.add(R.id.radiohwbp);
		funIds.add(R.id.radiohwbd);
		funIds.add(R.id.radiohwdw);
		funIds.add(R.id.radiohwwb);
		funIds.add(R.id.radiohwdb);
		funIds.add(R.id.radiohwdd);
		funIds.add(R.id.radiohwjb);
		funIds.add(R.id.radiohwjk);
		funIds.add(R.id.radiohwja);
		funIds.add(R.id.radiohwjt);
		funIds.add(R.id.radiohwrd);

		funIds.add(R.id.maxactioncollection);
		funIds.add(R.id.maxactioncollectionmaxbet);
		funIds.add(R.id.radiomabd);
		funIds.add(R.id.radiomabp);
		funIds.add(R.id.radiomadw);
		funIds.add(R.id.radiomadb);
		funIds.add(R.id.radiomadd);
		funIds.add(R.id.radiomajb);
		funIds.add(R.id.radiomawb);
		funIds.add(R.id.radiomard);

		funIds.add(R.id.movingmultscollection);
		funIds.add(R.id.movingmultscollectionmaxbet);
		funIds.add(R.id.radiommbp);
		funIds.add(R.id.radiommbd);
		funIds.add(R.id.radiommdw);
		funIds.add(R.id.radiommwb);
		funIds.add(R.id.radiommdb);
		funIds.add(R.id.radiommdd);
		funIds.add(R.id.radiommjb);
		funIds.add(R.id.radiommjk);
		funIds.add(R.id.radiommja);
		funIds.add(R.id.radiommjt);
		funIds.add(R.id.radiommrd);

		funIds.add(R.id.pickemcollection);
		funIds.add(R.id.pickapaircollection);
		funIds.add(R.id.radiope);
		funIds.add(R.id.radiopedw);
		funIds.add(R.id.radiopedd);
		funIds.add(R.id.radiopejj);

		funIds.add(R.id.qqwheelpokercollection);
		funIds.add(R.id.qqwheelpokercollection2);
		funIds.add(R.id.qqwheelpokercollectionmaxbet);
		funIds.add(R.id.radiocb);
		funIds.add(R.id.radiocd);
		funIds.add(R.id.radiocdd);
		funIds.add(R.id.radiocq);
		funIds.add(R.id.radioct);
		funIds.add(R.id.radioctd);

		funIds.add(R.id.wheelpokercollection);
		funIds.add(R.id.wheelpokercollectionmaxbet);
		funIds.add(R.id.radiohl);
		funIds.add(R.id.radiohb);
		funIds.add(R.id.radiohw);
		funIds.add(R.id.radiohd);
		funIds.add(R.id.radiohdd);
		funIds.add(R.id.radiohtd);

		funIds.add(R.id.superdrawcollection);
		funIds.add(R.id.superdrawcollectionmaxbet);
		funIds.add(R.id.radioxl);
		funIds.add(R.id.radioxdwd);
		funIds.add(R.id.radioxb);
		funIds.add(R.id.radioxd);
		funIds.add(R.id.radioxdd);
		funIds.add(R.id.radioxj);
		funIds.add(R.id.radioxa);
		funIds.add(R.id.radioxsd);
		funIds.add(R.id.radioxrd);

		funIds.add(R.id.supertripleplaycollection);
		funIds.add(R.id.supertripleplaycollectionmaxbet);
		funIds.add(R.id.radioxll);
		funIds.add(R.id.radioxrdl);
		funIds.add(R.id.radioxdwdl);
		funIds.add(R.id.radioxwb);
		funIds.add(R.id.radioxwbl);
		funIds.add(R.id.radioxbl);
		funIds.add(R.id.radioxdl);
		funIds.add(R.id.radioxddl);
		funIds.add(R.id.radioxjl);
		funIds.add(R.id.radioxal);
		funIds.add(R.id.radioxsdl);

		funIds.add(R.id.superhandcollection);
		funIds.add(R.id.superhandcollectionmaxbet);
		funIds.add(R.id.radioshbp);
		funIds.add(R.id.radioshbd);
		funIds.add(R.id.radioshdw);
		funIds.add(R.id.radioshdb);
		funIds.add(R.id.radioshdd);
		funIds.add(R.id.radioshjb);
		funIds.add(R.id.radioshrd);

		funIds.add(R.id.supertimespaycollection);
		funIds.add(R.id.supertimespaycollectionmaxbet);
		funIds.add(R.id.radiostpbp);
		funIds.add(R.id.radiostpdw);
		funIds.add(R.id.radiostpdb);
		funIds.add(R.id.radiostpdd);
		funIds.add(R.id.radiostpjb);
		funIds.add(R.id.radiostpjt);
		funIds.add(R.id.radiostpjk);
		funIds.add(R.id.radiostpwb);
		funIds.add(R.id.radiostpbd);
		funIds.add(R.id.radiostprd);

		otherIds.add(R.id.otherscollection);
		otherIds.add(R.id.othercollectionmaxbet);
		otherIds.add(R.id.radioao);
		otherIds.add(R.id.radioadb);
		otherIds.add(R.id.radioae);
		otherIds.add(R.id.radioad);
		otherIds.add(R.id.radioaj);
		otherIds.add(R.id.radioakdd);
		otherIds.add(R.id.radioaa);
		otherIds.add(R.id.radioam);

		otherIds.add(R.id.radiobw);
		otherIds.add(R.id.radiobj);
		otherIds.add(R.id.bjsmaxbet);
		otherIds.add(R.id.radiobjs);
		otherIds.add(R.id.radiobs);
		otherIds.add(R.id.radiobd);
		otherIds.add(R.id.radiobf);
		otherIds.add(R.id.radiobh);
		otherIds.add(R.id.radiopp);

		otherIds.add(R.id.bonusroyalscollection);
		otherIds.add(R.id.radiobrb);
		otherIds.add(R.id.radiobrg);
		otherIds.add(R.id.radiobrc);
		otherIds.add(R.id.radiobrd);
		otherIds.add(R.id.radiobra);
		otherIds.add(R.id.radiobrh);
		otherIds.add(R.id.radiobre);
		otherIds.add(R.id.radiobrf);

		otherIds.add(R.id.radiocj);
		otherIds.add(R.id.radiodp);
		otherIds.add(R.id.radiodr);
		otherIds.add(R.id.radioadd);
		otherIds.add(R.id.facollection);
		otherIds.add(R.id.radiofadb);
		otherIds.add(R.id.radiofadd);
		otherIds.add(R.id.radiofajb);
		otherIds.add(R.id.radiofo);
		otherIds.add(R.id.radiofh);
		otherIds.add(R.id.radiofh);
		otherIds.add(R.id.radiokh);
		otherIds.add(R.id.radiohf);
		otherIds.add(R.id.radiohy);
		otherIds.add(R.id.radiodl);
		otherIds.add(R.id.radioln);
		otherIds.add(R.id.radionb);
		otherIds.add(R.id.radiomb);
		otherIds.add(R.id.radioph);
		otherIds.add(R.id.radiorb);
		otherIds.add(R.id.radiora);
		otherIds.add(R.id.radiorc);
		otherIds.add(R.id.radiody);
		otherIds.add(R.id.radiors);
		otherIds.add(R.id.radiosw);
		otherIds.add(R.id.radiosfb);
		otherIds.add(R.id.radiosf);
		otherIds.add(R.id.radiosaj);
		otherIds.add(R.id.radiosa);
		otherIds.add(R.id.radiosakrd);
		otherIds.add(R.id.radiosdb);
		otherIds.add(R.id.radiosdd);
		otherIds.add(R.id.radiosp);
		otherIds.add(R.id.radiost);
		otherIds.add(R.id.radiosdp);
		otherIds.add(R.id.radiotp);
		otherIds.add(R.id.radioto);
		otherIds.add(R.id.radiotw);
		otherIds.add(R.id.radioub);
		otherIds.add(R.id.radious);
		otherIds.add(R.id.radiowh);
		otherIds.add(R.id.radiozb);

		otherIds.add(R.id.fivedimes);
		otherIds.add(R.id.radioicae);
		otherIds.add(R.id.radioicdw);
		otherIds.add(R.id.radioicdb);
		otherIds.add(R.id.radioicdd);
		otherIds.add(R.id.radioicjb);
		otherIds.add(R.id.radioicjk);

		// The same visibility is applied to each of the four lists in turn; any id missing from
		// the layout would make findViewById return null and throw here.
		Iterator<Integer> i = popularIds.iterator();
		while (i.hasNext()) {
			View cell = findViewById(i.next());
			cell.setVisibility(v);
		}
		i = wildCardIds.iterator();
		while (i.hasNext()) {
			View cell = findViewById(i.next());
			cell.setVisibility(v);
		}
		i = funIds.iterator();
		while (i.hasNext()) {
			View cell = findViewById(i.next());
			cell.setVisibility(v);
		}
		i = otherIds.iterator();
		while (i.hasNext()) {
			View cell = findViewById(i.next());
			cell.setVisibility(v);
		}
		// The tab separator lines are toggled here as a group; updateTabs later shows the first
		// three only for category 3.
		findViewById(R.id.tabline01).setVisibility(v);
		findViewById(R.id.tabline02).setVisibility(v);
		findViewById(R.id.tabline03).setVisibility(v);
		findViewById(R.id.tablinebjs).setVisibility(v);
	}

	/**
	 * Walks codeById once and does two jobs: it rebuilds the code-to-id map and gives each radio
	 * button the blue drawable when its game is available and the N/A drawable otherwise. Every
	 * key must be a RadioButton in the layout, because the cast and setButtonDrawable run on each
	 * one. It runs in onStart before the listener is set and again in onResume, so availability
	 * changes made on other screens show up on return.
	 */
	void updateRadioDrawables() {
		Iterator<Map.Entry> i = codeById.entrySet().iterator();

		while (i.hasNext()) {
			Map.Entry me = i.next();
			idByCode.put(me.getValue(), me.getKey());

			RadioButton rb;
			rb = (RadioButton) findViewById((Integer) me.getKey());
			rb.setButtonDrawable(
					(app.isGameAvailable((String) me.getValue())) ? R.drawable.radio_button_blue : R.drawable.na);
		}
	}

	/**
	 * Always shows the game selector info button, and below API 24 hides the upgrade button;
	 * onClickTour reads that visibility to decide which upgrade steps to include.
	 */
	void updateInfoButtons() {
		View b = findViewById(R.id.info_gameselector);
		b.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			b = findViewById(R.id.upgradeproplus);
			b.setVisibility(View.GONE);
		}
	}

	/**
	 * buildLabel returns one line per pay table row: rc[0] is the heading and the hand names
	 * follow. Portrait uses one column; landscape uses ceil(rc.length / 7). For 10 lines that
	 * gives (10 + 6) / 7 = 2 columns. Each column is a pair of vertical layouts, hand names and
	 * then odds, each with its own heading. The old contents of gspaytable are removed first, so
	 * repeated calls do not stack tables.
	 */
	void buildPaytable() {
		boolean wide = false;
		String s = session.currentGame.selectedHand().buildLabel(session.payUnits, session.payScale);
		String[] rc = s.split("\n");
		int columns;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			columns = ((rc.length) + 6) / 7;
		} else {
			columns = 1;
		}
		int margin = app.dpToPx(1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, 0, margin, 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(margin, 0, margin, 0);
		LinearLayout old = (LinearLayout) findViewById(R.id.gspaytable);
		old.removeAllViewsInLayout();

		// The tour and pay table buttons are recreated on every build, and the fields are
		// reassigned so onClickTour always points at the views on screen.
		LinearLayout iRow = new LinearLayout(this);
		tourButton = new ImageButton(this);
		tourButton.setImageResource(R.drawable.smtour);
		tourButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickTour(v);
			}
		});
		tourButton.setCropToPadding(true);
		tourButton.setBackground(null);
		iRow.addView(tourButton);
		paytableButton = new ImageButton(this);
		paytableButton.setImageResource(R.drawable.smpaytable);
		paytableButton.setOnClickListener(paytableListener);
		paytableButton.setCropToPadding(true);
		paytableButton.setBackground(null);
		iRow.addView(paytableButton);
		old.addView(iRow);

		ImageButton ib = (ImageButton) findViewById(R.id.ideaButton);
		// INVISIBLE rather than GONE keeps the idea button's space, so the row does not shift when
		// a game has no idea text; onClickGameIdea relies on the label being non-empty.
		ib.setVisibility((session.currentGame.label.length() == 0) ? View.INVISIBLE : View.VISIBLE);

		paytableLabel = new TextView(this);
		applyStyle( paytableLabel, android.R.style.TextAppearance_Small);
		// The game name is formatted with the app's name format and the pays label, then the
		// current_game string is appended; tapping this label opens the pay table selector.
		String pays = session.currentGame.formatResult(app.getGameNameFormat(),
				this.getResources().getString(R.string.lblpays)) + getResources().getString(R.string.current_game);
		paytableLabel.setText(pays);
		paytableLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.payoutsAmountBack));
		paytableLabel.setGravity(Gravity.CENTER);
		paytableLabel.setLayoutParams(lp3);
		paytableLabel.setBackground(null);
		paytableLabel.setBackground(null);
		paytableLabel.setContentDescription(null);
		paytableLabel.setFocusableInTouchMode(false);
		paytableLabel.setKeyListener(null);
		paytableLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onChangePaytable(v);
			}
		});
		old.addView(paytableLabel);

		// The progressive row is added only for multiplier-mode hands. Its click checks the mode
		// again at tap time, because the session's game may change before the tap.
		if (session.currentGame.selectedHand().isMultiplierMode())
		{
			TextView paytableProgress = new TextView(this);
			final GameSelection activity = this;

			applyStyle(paytableProgress, android.R.style.TextAppearance_Small);

			String progs = getResources().getString(R.string.instruct_5_9prog00);

			paytableProgress.setText(progs);
			paytableProgress.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (session.currentGame.selectedHand().isMultiplierMode()) {
						app.showProgressiveDialog(activity, session.currentGame.selectedHand(), -1, true);
					}
				}
			});
			paytableProgress.setBackground(null);
			paytableProgress.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.callout));
			paytableProgress.setContentDescription(null);
			paytableProgress.setGravity(Gravity.CENTER);
			paytableProgress.setLayoutParams(lp3);
			old.addView(paytableProgress);
		}

		paytableLayout = new LinearLayout(this);
		paytableLayout.setOrientation(LinearLayout.HORIZONTAL);
		paytableLayout.setBackgroundResource(R.drawable.borderwhite);
		paytableLayout.setLayoutParams(lp);

		// into is the number of hand rows per column, ceil((rc.length - 1) / columns). With 10
		// lines and 2 columns, into is 5: the first column shows rows 1 to 5 and the second rows 6
		// to 9, because end becomes 10 and is clamped to 9.
		int into = (rc.length - 1 + columns - 1) / columns;
		int begin = 1;
		int end = into;

		for (int j = 0; j < columns; j++) {
			LinearLayout cLayout = new LinearLayout(this);
			cLayout.setOrientation(LinearLayout.VERTICAL);
			cLayout.setLayoutParams(lp3);
			// Same rule as checkSettingsChanged: sqrt(availableWeight) > 8, so more than 16
			// available entries. Because onResume computes availableWeight before calling this
			// method, the value here is current.
			wide = (Math.sqrt(availableWeight) > 8);
			app.setWideLayout(wide);
			addHeaderCell(rc[0], cLayout, lp2, true);

			for (int i = begin; i <= end; i++) {
				addTooltipCell(rc[i], cLayout, lp2, false);
			}
			paytableLayout.addView(cLayout);
			LinearLayout cLayout2 = new LinearLayout(this);
			cLayout2.setOrientation(LinearLayout.VERTICAL);
			cLayout2.setGravity(Gravity.CENTER);
			cLayout2.setLayoutParams(lp3);
			HandOption option = session.currentGame.selectedHand();
			// The odds array is indexed like rc, with results[0] as the heading and results[i]
			// matching hand row i, so both columns in a pair stay aligned row for row.
			String[] results = option.formatOdds(session.payFormat, session.payUnits, session.payScale, session.payStyle);
			addHeaderCell(results[0], cLayout2, lp2, true);
			for (int i = begin; i <= end; i++) {
				addHeaderCell(results[i], cLayout2, lp2, false);
			}
			paytableLayout.addView(cLayout2);
			begin += into;
			end += into;
			if (end >= rc.length)
				end = rc.length - 1;
		}
		old.addView(paytableLayout);
	}

	/**
	 * In complete-listing mode only the stored game's button is checked, with isSelected true so
	 * the list is not scrolled to the top. In category mode it sets the four tab images, shows
	 * only the selected category's rows, and checks the stored game's button. The stored code must
	 * have an entry in idByCode, or unboxing the lookup throws.
	 */
	void updateTabs() {

		if (app.isCompleteListing() == true) {
			checkRadio(true, (Integer) idByCode.get(app.getGameCode()));
			return;
		}

		ImageButton button;

		button = (ImageButton) findViewById(R.id.tabs1);
		button.setImageResource((app.getCategory() == 0) ? R.drawable.tabs11 : R.drawable.tabs21);
		button = (ImageButton) findViewById(R.id.tabs2);
		button.setImageResource((app.getCategory() == 1) ? R.drawable.tabs12 : R.drawable.tabs22);
		button = (ImageButton) findViewById(R.id.tabs3);
		button.setImageResource((app.getCategory() == 2) ? R.drawable.tabs13 : R.drawable.tabs23);
		button = (ImageButton) findViewById(R.id.tabs4);
		button.setImageResource((app.getCategory() == 3) ? R.drawable.tabs14 : R.drawable.tabs24);

		// The lookup gives whichever id survived in idByCode; DW and JK are overridden so the
		// button chosen is the one in the tab being shown, radiodw2 or radiojk2 for Popular and
		// the other id for every other category.
		int buttonId = (Integer) idByCode.get(app.getGameCode());

		if (app.getGameCode().compareTo("DW") == 0) {
			if (app.getCategory() == 0) {
				buttonId = R.id.radiodw2;
			} else {
				buttonId = R.id.radiodw;
			}
		} else if (app.getGameCode().compareTo("JK") == 0) {
			if (app.getCategory() == 0) {
				buttonId = R.id.radiojk2;
			} else {
				buttonId = R.id.radiojk;
			}
		}

		Iterator<Integer> i = popularIds.iterator();
		boolean wasFound = false;
		View cell;

		// Rows of the selected category are shown and all others hidden. wasFound is set only when
		// the chosen button is among the shown rows; the Integer is unboxed for the comparison, so
		// ids are compared by value.
		while (i.hasNext()) {
			Integer n = i.next();
			cell = findViewById(n);
			if (app.getCategory() == 0) {
				cell.setVisibility(View.VISIBLE);
				if (n == buttonId)
					wasFound = true;
			} else
				cell.setVisibility(View.GONE);
		}
		i = wildCardIds.iterator();
		while (i.hasNext()) {
			Integer n = i.next();
			cell = findViewById(n);
			if (app.getCategory() == 1) {
				cell.setVisibility(View.VISIBLE);
				if (n == buttonId)
					wasFound = true;
			} else
				cell.setVisibility(View.GONE);
		}
		i = funIds.iterator();
		while (i.hasNext()) {
			Integer n = i.next();
			cell = findViewById(n);
			if (app.getCategory() == 2) {
				cell.setVisibility(View.VISIBLE);
				if (n == buttonId)
					wasFound = true;
			} else
				cell.setVisibility(View.GONE);
		}
		i = otherIds.iterator();
		while (i.hasNext()) {
			Integer n = i.next();
			cell = findViewById(n);
			if (app.getCategory() == 3) {
				cell.setVisibility(View.VISIBLE);
				if (n == buttonId)
					wasFound = true;
			} else
				cell.setVisibility(View.GONE);
		}

		// When the game is not in the shown tab, wasFound stays false and checkRadio still checks
		// its hidden button, then scrolls the list to the top. For example, category 2 with game
		// "JB" selected checks radiojb, which is hidden.
		if (app.getGameCode().compareTo("DW") == 0) {
			checkRadio(wasFound, (app.getCategory() != 0) ? R.id.radiodw : R.id.radiodw2);
		} else if (app.getGameCode().compareTo("JK") == 0) {
			checkRadio(wasFound, (app.getCategory() == 0) ? R.id.radiojk2 : R.id.radiojk);
		} else {
			checkRadio(wasFound, (Integer) idByCode.get(app.getGameCode()));
		}

		// Only the fourth tab shows the three separator lines; tablinebjs keeps whatever
		// buildCategoryLists gave it.
		findViewById(R.id.tabline01).setVisibility((app.getCategory() == 3) ? View.VISIBLE : View.GONE);
		findViewById(R.id.tabline02).setVisibility((app.getCategory() == 3) ? View.VISIBLE : View.GONE);
		findViewById(R.id.tabline03).setVisibility((app.getCategory() == 3) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Also called with a null view from the radio listener, so the argument is never used. The
	 * loading message is shown before the pay table selector starts.
	 */
	public void onChangePaytable(View view) {
		app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
		startActivity(new Intent(this, PaytableSelector.class));
	}

	/**
	 * Looks up a string resource whose name is the game's label; the idea button is hidden when
	 * the label is empty. getIdentifier returns 0 when no such resource exists.
	 */
	public void onClickGameIdea(View view) {
		app.showHelpDialog(this, getResources().getIdentifier(session.currentGame.label, "string", getPackageName()));
	}

	public void onClickInfoGameSelector(View view) {
		app.showHelpDialog(this, R.string.help_gameselection);
	}

	public void onClickInfoUpgrade(View view) {
	}

	public void onClickInfoUpgradeProPlus(View view) {
		app.showHelpDialog(this, R.string.proplusupgrade);
	}

	/**
	 * Flips the stored lock flag and applies it right away: locked uses sensor portrait with the
	 * rotateunlocked image, unlocked uses sensor landscape with the rotatelocked image. onCreate
	 * and onResume use the same pairing, so the icon and the orientation agree after a restart.
	 */
	public void onClickLock(View view) {
		int lockMode;
		ImageButton ibutton = (ImageButton) view;
		app.setOrientationLocked(!app.isOrientationLocked());
		if (app.isOrientationLocked()) {
			lockMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			ibutton.setImageResource(R.drawable.rotateunlocked);
		} else {
			lockMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			ibutton.setImageResource(R.drawable.rotatelocked);
		}
		setRequestedOrientation(lockMode);
	}

	public void onClickProgInfo(View view) {
		app.showHelpDialog(this, R.string.help_progdialog);
	}

	/**
	 * Each tab stores its category index 0 to 3 and lets updateTabs redo visibility, tab images
	 * and the checked button.
	 */
	public void onClickTab1(View view) {
		app.setCategory(0);
		updateTabs();
	}

	public void onClickTab2(View view) {
		app.setCategory(1);
		updateTabs();
	}

	public void onClickTab3(View view) {
		app.setCategory(2);
		updateTabs();
	}

	public void onClickTab4(View view) {
		app.setCategory(3);
		updateTabs();
	}

	/**
	 * Builds the tour steps in the order they are shown, then hands them to the app with
	 * tourButton. The portrait hint is appended only when the screen is neither locked nor large.
	 * Steps for the category tabs, the idea button, the menu items and the upgrade button appear
	 * only when those views exist or are visible, so the tour never points at something the user
	 * cannot see.
	 */
	public void onClickTour(View v) {
		String portrait = "";
		List tourItems = new Vector();
		boolean largeScreen = app.isOrientationLocked() || PPVPLite.isLargeScreen(this);

		if (largeScreen == false) {
			portrait = "  By the way, you might want to take the tour when this screen is in Portrait mode.";
		}

		tourItems.add(new TourStep(
				"Here is where you select a Video Poker game to play, practice or get advice on. " +
				"We have two ways to select games - by category or by complete list.  " +
				"A Setting controls this."+portrait, -1, !largeScreen));
		tourItems.add(new TourStep("Tap to rotate the screen.", findViewById(R.id.orientation)));

		if (app.isCompleteListing() == true) {
			tourItems.add(new TourStep("The current setting for game selection style is for a complete listing.", -1));
		} else {
			tourItems.add(new TourStep("The current setting for game selection style is by category.", -1));

			String tip = "We call the first category Popular." + ((app.getCategory() == 0) ? "  This is the currently selected category." : "")
					+ "  Click this button to show the games we consider popular.";

			tourItems.add(new TourStep(tip , 0, 1, findViewById(R.id.tabs1)));

			tip = "The second category includes most Wild Card games." + ((app.getCategory() == 1) ? "  This is the currently selected category." : "");

			tourItems.add(new TourStep(tip , 0, 1, findViewById(R.id.tabs2)));

			tip = "The third category is called Fun and includes many games with interesting twists such as Color Match Royals, Haywire, various Wheel poker games, and many more." + ((app.getCategory() == 2) ? "  This is the currently selected category." : "");

			tourItems.add(new TourStep(tip , 0, 1, findViewById(R.id.tabs3)));

			tip = "The fourth category contains everything else." + ((app.getCategory() == 3) ? "  This is the currently selected category." : "");

			tourItems.add(new TourStep(tip , 0, 1, findViewById(R.id.tabs4)));
		}

		// When the orientation is locked, the highlighted row is the third fully visible row or
		// the first game row after it; otherwise it is the first fully visible game row.
		View[] header = { findVisibleGame( app.isOrientationLocked() ? 3 : 0) };
		tourItems.add(new TourStep(
				"A typical row shows a Video Poker game you can select by tapping the Radio Button on the left side.  " +
				"If, instead, there is a N/A symbol, that indicates the game is not available in this Lite version.  " +
				"You may still tap it to see its paytables.  " +
				"Rows with WHITE backgrounds indicate a family of games and YELLOW backgrounds indicate the games have maximum bet sizes greater than the normal 5.",
				1, 1, header));

		// paytableLabel and paytableLayout are the views created by the most recent buildPaytable,
		// which onResume has already run.
		tourItems.add(new TourStep("This is the name of the default pay table for the current selected game.  "
								+ "You can change it by tapping here or by selecting PAYS on the main mode screens.", -1, paytableLabel));

		tourItems.add(new TourStep("Here is the current pay table for the selected game.  "
								+ "You can change this by tapping in the area above or by selecting PAYS on the main mode screens.  "
								+ "Tap any entry to get a description of the outcome.  "
								+ "For example, RSF = Royal Straight Flush", -1, 1, paytableLayout));

		// infoupgrade2 is added only while the upgrade button is visible, which updateInfoButtons
		// allows only from API 24.
		View[] infoButtons = {findViewById(R.id.info_gameselector), paytableButton};
		if (findViewById(R.id.upgradeproplus).getVisibility() == View.VISIBLE)
			infoButtons = appendView(infoButtons, findViewById(R.id.infoupgrade2));
		tourItems.add(new TourStep("Tap these anytime for more information on nearby items.", infoButtons, 2));

		View ib = findViewById(R.id.ideaButton);
		if (ib.getVisibility() == View.VISIBLE)
			tourItems.add(new TourStep("Tap the idea button to get a short description of the game. " +
					"Not all games have an idea button.", ib));
		// findViewById returns null for a menu item with no view in the hierarchy, so each menu
		// step is added only when its view was found.
		View mi = findViewById(R.id.help);
		if (mi != null)
			tourItems.add(new TourStep("Tap to go to detailed help screens.", mi));
		mi = findViewById(R.id.action_settings);
		if (mi != null)
			tourItems.add(new TourStep("Tap to view and/or change any Settings.", mi));

		View proPlusBut = findViewById(R.id.upgradeproplus);
		if (proPlusBut.getVisibility() == View.VISIBLE) {
			tourItems.add(new TourStep("Tap here to get information to Upgrade to the PRO+ version. " +
					"The Pro+ version has over 400 games.", proPlusBut));
		}

		tourItems.add(new TourStep("Finally, tap the app bar menu (the three vertical dots in the upper right corner) leading to FAQs and our About screen.", -1));
		app.startTour(this, tourItems, true, tourButton);
	}

	/**
	 * Both upgrade handlers open a link taken from a string resource through the app.
	 */
	public void onClickUpgrade(View view) {
		app.openAppLink(this, R.string.pro_url);
	}

	public void onClickUpgradeProPlus(View view) {
		app.openAppLink(this, R.string.proplus_url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else because every later lookup, in onStart and
		// onResume too, uses findViewById on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_selection);
		app = (PPVPLite) this.getApplication();
		session = AppState.getInstance();
		setRequestedOrientation(app.isOrientationLocked() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// The codes start at the stored game. lastCode is the fallback used after an unavailable
		// choice. startCode is kept when the screen is rebuilt after a rotation.
		session.currentCode = session.lastCode = app.getGameCode();
		// savedInstanceState is null only on a fresh start, so a rotation keeps the original
		// startCode and checkSettingsChanged still compares against the game chosen when the
		// screen first opened.
		if (savedInstanceState == null)
			session.startCode = session.currentCode;
		// These snapshots are retaken on every onCreate, rotation included.
		initialMultiplierMode = session.currentGame.selectedHand().isMultiplierMode();
		initialCoinLevel = session.currentGame.isFirstLevel();
		initialVariant = session.currentGame.isBonusVariant();

		// Shows the up arrow; its android.R.id.home press runs checkSettingsChanged in
		// onOptionsItemSelected.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_selection, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dirty flags are set before default back handling closes the activity, so the caller
		// sees them when it resumes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkSettingsChanged();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		// Routes low memory through onTrimMemory so app.trimMemory receives the UI-hidden level.
		onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			startActivity(new Intent(this, Settings.class));
			return true;
		} else if (id == R.id.help) {
			startActivity(new Intent(this, Help.class));
			return true;
		} else if (id == android.R.id.home) {
			checkSettingsChanged();
			onBackPressed();
			return true;
		} else if (id == R.id.aboutItem) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		} else if (id == R.id.faqs) {
			app.showLoadingMessage(this, this.getResources().getString(R.string.loading_data));
			startActivity(new Intent(this, FAQSActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Recounted on each resume because availability may change while the user is on other
		// screens. Each available entry adds 4; with 20 available entries the weight is 80 and
		// sqrt(80) is about 8.94, so the pay table uses the wide layout.
		availableWeight = 0;
		Iterator<Map.Entry> i1 = codeById.entrySet().iterator();

		while (i1.hasNext()) {
			Map.Entry me = i1.next();
			availableWeight += (app.isGameAvailable((String) me.getValue()) ? 4 : 0);
		}
		// Drawables are refreshed before the pay table and tabs; updateTabs comes last so it
		// checks a button in lists whose visibility it has just set.
		updateRadioDrawables();
		updateInfoButtons();
		buildPaytable();
		updateTabs();
		// Same pairing as onClickLock: locked shows rotateunlocked.
		ImageButton lbutton = findViewById(R.id.orientation);
		lbutton.setImageResource(app.isOrientationLocked() ? R.drawable.rotateunlocked : R.drawable.rotatelocked);
	}

	@Override
	public void onStart() {
		super.onStart();
		app.loadSettings();
		app.loadSettings();
		// Both maps are recreated on every start, so switching the listing style in Settings never
		// leaves ids from the other mode behind.
		idByCode = new HashMap();
		codeById = new HashMap();
		LinearLayout tabs = (LinearLayout) findViewById(R.id.tabs);
		tabs.setVisibility(app.isCompleteListing() ? View.GONE : View.VISIBLE);

		// The complete list and the category lists are given opposite visibility, so only one
		// style is ever on screen; the tab bar follows the same setting.
		setAllGamesVisible(app.isCompleteListing());
		buildCategoryLists(app.isCompleteListing() == false);
		if (app.isCompleteListing() == true) {
			mapAllGameCodes();
		} else {
			mapRadioCodes();
		}
		gameRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// updateRadioDrawables must run after the map is filled, because it also builds idByCode,
		// which the listener and the reset logic below look up.
		updateRadioDrawables();
		gameRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// The new code is stored first. For an unavailable game, pendingReset is set,
				// lastCode is left unchanged and the pay table selector opens, so the user can
				// still view that game's pay tables; the next onStart then restores lastCode.
				RadioButton button = (RadioButton) arg0.findViewById(checkedId);
				if (button.isChecked()) {
					app.setGameCode((String) codeById.get(checkedId));
					if (app.isGameAvailable((String) codeById.get(checkedId)) == false) {
						session.pendingReset = true;
						arg0.check((Integer) idByCode.get(app.getGameCode()));
						onChangePaytable(null);
						return;
					}
					// Only available choices update lastCode, the code restored after an
					// unavailable game was viewed.
					session.lastCode = app.getGameCode();
					buildPaytable();
				}
			}
		});
		buildPaytable();
		// After a pending reset the stored code is kept if it is now available, otherwise lastCode
		// is restored. Without a pending reset an unavailable stored code falls back to "JB". The
		// early returns skip the final check because the stored game is already valid.
		if (session.pendingReset) {
			session.pendingReset = false;
			if (app.isGameAvailable(app.getGameCode())) {
				return;
			}
			app.setGameCode(session.lastCode);
		} else if (app.isGameAvailable(app.getGameCode())) {
			return;
		} else {
			session.lastCode = "JB"; // system default
			app.setGameCode("JB");
		}
		// Checking the button fires the listener above, which stores the code again and rebuilds
		// the pay table for the restored game.
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
		rg.check((Integer) idByCode.get(app.getGameCode()));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// The app is given the same level after the framework has handled it; onLowMemory also
		// arrives here.
		app.trimMemory(level);
	}

}
