/*
 * Records gambling trips as a three-level tree: trips hold casino visits, and visits hold play
 * sessions. The tree lives in AppState.trips and is written to a private file. onCreate builds the
 * casino picker lists from assets, loads the file and draws the tree. Each add or edit dialog
 * writes its object and then calls saveTrips and refreshTripList, so the file and the screen
 * follow every change. The static game fields hold the game that was selected when the screen
 * opened, and persistSelection puts it back on leaving, because picking a session's game through
 * GameSelection changes the shared current game.
 */
package com.dormeno.playperfectvplite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import app.trip.CasinoTrip;
import app.trip.Session;
import app.trip.Trip;
import app.trip.ValidationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import dormeno.com.playperfectvplite.R;

public class TripRecorderActivity extends BaseActivity {
	private LinearLayout ll;
	/**
	 * Online casino names with the prompt at index 0. Filled only when the app has online casinos,
	 * so it stays null otherwise.
	 */
	String [] onlineGames;
	String [] countries;
	/**
	 * State names read from the states asset, with the pick-state prompt at index 0. Filled only
	 * when the app has USA casinos.
	 */
	String [] states;
	/**
	 * Each entry is a String[] of casino names for one state or country, starting with a header
	 * entry. Entry k belongs to spinner position k+1 of states or countries.
	 */
	List casinosByState, casinosByCountry;
	public PPVPLite app=null;
	public AppState data=null;
	/**
	 * Set when a session's game field opens GameSelection. onResume then updates summaryView and
	 * progressiveRow, which point at views in the session dialog that was open.
	 */
	boolean awaitingGamePick=false;
	TextView summaryView;
	TableRow progressiveRow;
	/**
	 * Static snapshot of the game selected when the screen opened. It outlives activity instances
	 * and is also kept in the saved instance state. A null gameFamily means no snapshot is held.
	 */
	static String gameFamily, gameName, progressiveValues;
	static boolean wasProgressive;
	/**
	 * 0 while the date-time dialog shows its first picker and 1 after the first Set press. Reset
	 * each time showDateTimePicker opens a dialog.
	 */
	int pickStep=0;
	
	/**
	 * Opens a dialog that picks a casino name for view. Three type buttons (USA, online, foreign)
	 * choose which lists configurePickers puts in usa2 and usa3. The pick lands in casinoFinal,
	 * which can also be typed into, and OK copies casinoFinal into view.
	 */
	public void showCasinoPicker(final TextView view){
		app.applyConfiguration(this, this.getResources().getConfiguration());
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_casino_pick);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface di) {
				dialog.dismiss();						
			}			
		});
		// Returns true for every key, so the dialog consumes all keys, and only Back dismisses it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
       	    @Override
       	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
       	        if (keyCode == KeyEvent.KEYCODE_BACK) {
       	        	dialog.dismiss();
       	        }
       	        return true;
       	    }
       	});
		final TextView casinoFinal = (TextView) dialog.findViewById(R.id.casinofinal);
		TextView subView;
		final TextView usa1=(TextView) dialog.findViewById (R.id.usa1);
		usa1.requestFocus();
		usa1.setFocusableInTouchMode(true);
		final Spinner usa2=(Spinner) dialog.findViewById (R.id.usa2);
		final Spinner usa3=(Spinner) dialog.findViewById (R.id.usa3);
		usa3.setVisibility(View.INVISIBLE);
		final TextView usaChoice=(TextView) dialog.findViewById (R.id.chooseusa);
		final TextView onlineChoice=(TextView) dialog.findViewById (R.id.chooseonline);
		final TextView foreignChoice=(TextView) dialog.findViewById (R.id.choosenonusa);
		// The first type shown prefers USA, then online, then foreign. With none available,
		// subView stays null and configurePickers hides the spinners, so the name can only be
		// typed.
		subView=(app.hasUsaCasinos()?usaChoice:null);
		usaChoice.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// A type button does nothing when that type has no data, because loadPickerLists
				// never filled its arrays.
				if(app.hasUsaCasinos())
					configurePickers(view,casinoFinal,(TextView) arg0,usaChoice, onlineChoice,foreignChoice,usa1, usa2, usa3);
			}
		});
		if(subView==null && app.hasOnlineCasinos())
			subView=onlineChoice;	
		onlineChoice.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(app.hasOnlineCasinos())
					configurePickers(view,casinoFinal,(TextView) arg0,usaChoice, onlineChoice,foreignChoice,usa1, usa2, usa3);
			}
		});
		if(subView==null && app.hasForeignCasinos())
			subView=foreignChoice;
		foreignChoice.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(app.hasForeignCasinos())
					configurePickers(view,casinoFinal,(TextView) arg0,usaChoice, onlineChoice,foreignChoice,usa1, usa2, usa3);
			}
		});
		configurePickers(view,casinoFinal,subView,usaChoice, onlineChoice,foreignChoice,usa1, usa2, usa3);
		
		dialog.findViewById(R.id.okit).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// casinoFinal holds either the spinner pick or text typed into it.
				view.setText(casinoFinal.getText().toString());
				dialog.dismiss();						
			}			
		});
		// Captured before the dialog shows because the sub-spinner listeners write picks straight
		// into view. Dismiss puts this text back.
		final String restore=view.getText().toString();
		dialog.findViewById(R.id.dismissit).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				view.setText(restore);
				dialog.dismiss();						
			}			
		});
		dialog.show();
	}
	
	/**
	 * Writes the game snapshot taken in onCreate back into AppState's current game: family code,
	 * hand, multiplier mode and, when progressive, the hold counts. Clearing gameFamily lets the
	 * next onCreate take a fresh snapshot. Called before leaving by Back or Up.
	 */
	void persistSelection(){	
		app.setGameCode(gameFamily);
		data.currentGame.selectHand(gameName);
		data.currentGame.selectedHand().setMultiplierMode(wasProgressive,data.multiplierSettings);					
		if(wasProgressive)
			data.currentGame.selectedHand().parseHoldCounts(progressiveValues);
		gameFamily=null; 
	}
	
	public boolean validateTripCount(Activity activity, int trips){
		// Squaring makes any nonzero count, negative included, reach at least 1. For example, 0
		// returns false with no dialog, while 2 or -1 shows the error and returns true.
		if(trips*trips>=1){	
			app.applyConfiguration(this, this.getResources().getConfiguration()); 
    		new AlertDialog.Builder(this)
		     .setTitle(getResources().getString(R.string.trip_error))
		     .setMessage(getResources().getString(R.string.trip_shio))
		     .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) { }
		     })
		     .create().show();
    		return true;
    	}
    	return false;
	}
	
	
	/**
	 * Builds the picker arrays from assets: onlineGames, states with casinosByState, and countries
	 * with casinosByCountry. Each is built only when the app has that casino type. Any read
	 * failure becomes a ValidationException carrying the resource message. When no type is
	 * available, a help dialog says nothing is there.
	 */
	public void loadPickerLists(){
		
		List onlineGameList = new Vector();		
		// Counts how many casino types were loaded: online sets it to 1, and each other type adds
		// 1.
		int sourceCount = 0;
		if(app.hasOnlineCasinos()){
			onlineGameList.add(getResources().getString(R.string.trip_pick));
			String fair = getResources().getString(R.string.trip_fileonline);
			android.content.res.AssetManager am=getApplicationContext().getAssets();		    			   	
			try {	
				BufferedReader reader = new BufferedReader(
			               new InputStreamReader(am.open(fair)), 8000);		    
			    	app.prepareAsset(fair);
					
					String mLine = reader.readLine();
					while(mLine!=null){
						// Online lines are decoded one at a time. The state and country name files
						// below are read as plain text without decoding.
						onlineGameList.add(data.decoder.decode(mLine));
						mLine=reader.readLine();
					} 
		    	reader.close();
		    }
		    catch (Exception e) { throw new ValidationException(
						getResources().getString(R.string.exception_msg), e); }								

			// Copied into a plain array because the spinner adapters in configurePickers take
			// String[].
			onlineGames = new String[onlineGameList.size()];
			for(int loop=0; loop<onlineGameList.size(); loop++){
				onlineGames[loop]=(String) onlineGameList.get(loop);
			}
			onlineGameList.clear();
			sourceCount=1;
		}
		
		List stateList = new Vector();
		if(app.hasUsaCasinos()){			
			sourceCount++;
			stateList.add (getResources ().getString (R.string.trip_pickstate));
			String fair = getResources().getString(R.string.trip_filestates);
			android.content.res.AssetManager am=getApplicationContext().getAssets();
		    String mLine;
			try {	
		    	BufferedReader reader = new BufferedReader(
					    new InputStreamReader(am.open(fair)), 8000);
				mLine = reader.readLine();
				while(mLine!=null){    
					stateList.add(mLine);
					mLine=reader.readLine();
				}
				reader.close();	
			}
		    catch (Exception e) { throw new ValidationException(
						getResources().getString(R.string.exception_msg), e); }
			states = new String[stateList.size()];
			for(int loop=0; loop<stateList.size(); loop++){
				states[loop]=(String) stateList.get(loop);
			}
	
			casinosByState = new Vector();
			List al = new Vector();
			try {				
				fair = getResources().getString(R.string.trip_fileusa);
				app.prepareAsset(fair);
		    	BufferedReader reader = new BufferedReader(
		               new InputStreamReader(am.open(fair)), 8000);
		    	// Consumes the casino file's first line. Its decoded value is overwritten at the
		    	// top of the loop, so it never lands in a group.
		    	mLine =data.decoder.decode(reader.readLine());
				// Builds one group per entry of states, the prompt included. So casinosByState has
				// one more group than there are state names and lines up with spinner position
				// minus 1.
				for(int loop=0; loop<states.length; loop++){
					al.clear();
					mLine = getResources().getString(R.string.trip_pickcasino);
					// A group is the header followed by each next line containing "::", rewritten
					// so "A::B" becomes "(A) B". The first line without "::" ends the group and is
					// dropped, because the next pass restarts mLine at the header. If the file
					// ends early, the remaining groups hold only the header.
					while(mLine!=null){
						al.add(mLine);
						mLine =reader.readLine();
						if(mLine==null)
							break;
						mLine=data.decoder.decode(mLine);
						if(mLine.contains("::"))
							mLine="(" + mLine.replace("::", ") ");
						else
							break;
					}
					String [] casinoArray= new String[al.size()];
					for(int loop2=0; loop2<casinoArray.length; loop2++){
						casinoArray[loop2]=(String) al.get(loop2);				
					}
					casinosByState.add(casinoArray);
				}
				reader.close();
				
			}		    	
		    catch (Exception e) {throw new ValidationException(
					getResources().getString(R.string.exception_msg), e); }			
			stateList.clear();
        }	
		
		List countryList = new Vector();
		if(app.hasForeignCasinos()){
			sourceCount++;
			countryList.add (getResources ().getString (R.string.trip_pickcountry));
			String fair = getResources().getString(R.string.trip_filecountries);
			android.content.res.AssetManager am=getApplicationContext().getAssets();
				
			String mLine;
			try {	
		    	BufferedReader reader = new BufferedReader(
					    new InputStreamReader(am.open(fair)), 8000);
				mLine = reader.readLine();
				while(mLine!=null){    
					countryList.add(mLine );
					mLine=reader.readLine();
				}
				reader.close();
			}
			catch (Exception e) { throw new ValidationException(
					getResources().getString(R.string.exception_msg), e); }
			countries = new String[countryList.size()];
			for(int loop=0; loop<countryList.size(); loop++){
				countries[loop]=(String) countryList.get(loop);
			}		
		
			casinosByCountry = new Vector();
			List bl = new Vector();
			try {				
				fair = getResources().getString(R.string.trip_fileforeign);
		    	BufferedReader reader2 = new BufferedReader(
		               new InputStreamReader(am.open(fair)), 8000);
		    	app.prepareAsset(fair);
		    	mLine =data.decoder.decode(reader2.readLine());
				// Same grouping as the state file, but with a fixed header text instead of a
				// resource string.
				for(int loop=0; loop<countries.length; loop++){
					bl.clear();
					mLine = "pick casino";
					while(mLine!=null){
						bl.add(mLine);
						mLine =reader2.readLine();
						if(mLine==null)
							break;
						mLine=data.decoder.decode(mLine);
						if(mLine.indexOf("::")>=0)
							mLine="(" + mLine.replace("::", ") ");
						else
							break;
						
					}
					String [] casinoArray= new String[bl.size()];
					for(int loop2=0; loop2<casinoArray.length; loop2++){
						casinoArray[loop2]=(String) bl.get(loop2);				
					}

					casinosByCountry.add(casinoArray);
				}
				reader2.close();
			}		    	
		    catch (Exception e) {throw new ValidationException(
					getResources().getString(R.string.exception_msg), e); }		
		}
		// No casino type at all leaves every picker array null, so the help dialog explains that
		// nothing is available.
		if(sourceCount==0)
			app.showHelpDialog(this, R.string.none_avai);
	}	

	/**
	 * Shows one dialog that writes formatted text into visibleText and epoch millis into
	 * hiddenText. With showDate true, the date picker appears first. Set then either finishes for
	 * a date-only value or swaps to the time picker, and a second Set finishes.
	 */
	public void showDateTimePicker(Long pickerStart, final TextView visibleText, final TextView hiddenText, boolean showTime ,boolean showDate){
		app.applyConfiguration(this, this.getResources().getConfiguration());
		pickStep=0;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_clock);
		dialog.setCanceledOnTouchOutside(true);				
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.time_picker); 
		// Starts on the date picker when a date is wanted, otherwise on the time picker.
		timePicker.setVisibility(showDate?View.GONE:View.VISIBLE);
		datePicker.setVisibility(showDate?View.VISIBLE:View.GONE);

		dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface di) {
				dialog.dismiss();						
			}			
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

       	    @Override
       	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

       	        if (keyCode == KeyEvent.KEYCODE_BACK) {
       	        	dialog.dismiss();
       	        }
       	        return true;
       	    }
        });
		dialog.findViewById(R.id.date_time_set).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Stays 0 if no branch below fills it, for example when showDate and showTime are
				// both false.
				long millis=0;
				// TimePicker.getHour and getMinute exist from API 23. Older devices use
				// getCurrentHour and getCurrentMinute. The two branches are otherwise the same.
				if (Build.VERSION.SDK_INT >= 23) {
					if(pickStep==0){
						pickStep++;
						// Date only: the value is midnight of the picked day, and the code then
						// falls through to store it and close. showCasinoDialog passes showTime
						// false, so a single Set press finishes there.
						if(showDate && !showTime){
							GregorianCalendar cal=new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);
							millis=cal.getTimeInMillis();
							visibleText.setText(DateUtils.formatDateTime(visibleText.getContext(), cal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));						
						}
						datePicker.setVisibility(View.GONE);									
						// Date and time: the first press only hides the date picker and shows the
						// time picker. It returns so that pickStep 1 sends the next press to the
						// combined branch.
						if(showTime){
							// date chosen, keep the dialog open for the time
							((TimePicker)dialog.findViewById(R.id.time_picker)).setVisibility(View.VISIBLE);
							return;
						}
					}
					else{
						if(!showDate && showTime){
							// Time only: the year comes from the date picker with month 0 and day
							// 0, which the lenient calendar rolls to the last day of the year
							// before. Only the time is displayed.
							GregorianCalendar cal=new GregorianCalendar(datePicker.getYear(), 0, 0, timePicker.getHour(), timePicker.getMinute());
							millis=cal.getTimeInMillis();
							visibleText.setText(DateUtils.formatDateTime(visibleText.getContext(), cal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME));						
						}
						else{
							// Both parts: the hidden date picker still holds the date chosen on
							// the first press.
							GregorianCalendar cal=new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
							millis=cal.getTimeInMillis();
							visibleText.setText(DateUtils.formatDateTime(visibleText.getContext(), cal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));						
						}
					}	
				}
				else{		
					if(pickStep==0){
						pickStep++;
						if(showDate && !showTime){
							GregorianCalendar cal=new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);
							millis=cal.getTimeInMillis();
							visibleText.setText(DateUtils.formatDateTime(visibleText.getContext(), cal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));						
						}
						datePicker.setVisibility(View.GONE);									
						if(showTime){
							// date chosen, keep the dialog open for the time
							((TimePicker)dialog.findViewById(R.id.time_picker)).setVisibility(View.VISIBLE);
							return;
						}
					}
					else{
						if(!showDate && showTime){
							GregorianCalendar cal=new GregorianCalendar(datePicker.getYear(), 0, 0, timePicker.getCurrentHour().intValue(), timePicker.getCurrentMinute().intValue());
							millis=cal.getTimeInMillis();
							visibleText.setText(DateUtils.formatDateTime(visibleText.getContext(), cal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME));						
						}
						else{
							GregorianCalendar cal=new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour().intValue(), timePicker.getCurrentMinute().intValue());
							millis=cal.getTimeInMillis();
							visibleText.setText(DateUtils.formatDateTime(visibleText.getContext(), cal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));						
						}
					}
				}
				// Stored as a decimal string so that Long.parseLong can read it back, as the
				// end-date and time-out handlers do.
				hiddenText.setText(""+millis);
				dialog.dismiss();						
			}			
		});

		dialog.findViewById(R.id.dismissit).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {					
				dialog.dismiss();						
			}			
		});
		dialog.show();
	}

	/**
	 * Asks for a trip name. When title equals the add string (case ignored), the trip is appended
	 * to AppState.trips; otherwise only its name changes. Both paths then save and redraw the
	 * list.
	 */
	public void showTripDialog(String title, final Trip trip){
		app.applyConfiguration(this, this.getResources().getConfiguration());
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.my_trip, null);
		((TextView) textEntryView.findViewById(R.id.tripheader)).setText(title + getResources ().getString (R.string.trip_name2));
		// With one trip or none, 0 is passed and the dialog opens. With two or more,
		// validateTripCount shows its error and no dialog appears, for edits as well as adds.
		if(validateTripCount(this, AppState.trips.size()<=1?0:AppState.trips.size()))
			return;	
		final boolean shouldAdd = title.equalsIgnoreCase(getResources ().getString (R.string.trip_add));
		AlertDialog.Builder alertTrip=new AlertDialog.Builder(this);
		alertTrip.setView(textEntryView);
		final EditText tripName = (EditText) textEntryView.findViewById(R.id.tripName);
		alertTrip.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}		
		});
		alertTrip.setPositiveButton(getResources ().getString (R.string.trip_ok), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {		
				String name = tripName.getText().toString();
				// An empty name returns without touching the trip, the list or the file.
				if(name.length()==0)
					return;
				trip.name=name;
				if(shouldAdd){
					AppState.trips.add(trip);
				}
				saveTrips();
				refreshTripList();

				dialog.cancel();
			}			
		});
		final AlertDialog tripEntry=alertTrip.create();
		tripEntry.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface di) {
				tripEntry.dismiss();				
			}		
		});
		tripEntry.show();		
	}

	/**
	 * Edits one casino visit. When name equals the add string, the visit must already be the last
	 * entry of its trip's visits, because Dismiss and Back remove that last entry. OK reads the
	 * fields back into casinoTrip, saves and redraws.
	 */
	public void showCasinoDialog(final String name, final CasinoTrip casinoTrip){
		app.applyConfiguration(this, this.getResources().getConfiguration());
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.my_casino_detail_edit, null);
		((TextView) textEntryView.findViewById(R.id.casinoDetailTitle)).setText(name + getResources ().getString (R.string.trip_casinodetail));
		casinoTrip.bindView(this, textEntryView,true);
		final TextView chooseCasino = (TextView) textEntryView.findViewById(R.id.chooseCasino);
		chooseCasino.requestFocus();
		chooseCasino.setFocusableInTouchMode(true);
		
		chooseCasino.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				showCasinoPicker(chooseCasino);				
			}			
		});		
		((TextView) textEntryView.findViewById(R.id.chooseCasinoHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				
				showCasinoPicker(chooseCasino);				
			}			
		});
		final TextView beginBack= (TextView) textEntryView.findViewById(R.id.begindateback);
		// The hidden fields hold epoch millis so the date pickers and readFromView can work with a
		// number rather than the display text.
		beginBack.setText(""+casinoTrip.beginDate);
		final TextView endBack= (TextView) textEntryView.findViewById(R.id.enddateback);
		endBack.setText(""+casinoTrip.endDate);
		
		AlertDialog.Builder casinoDialog=new AlertDialog.Builder(this);
		casinoDialog.setView(textEntryView);
		casinoDialog.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only in add mode is the visit removed; editing an existing visit leaves the list
				// as it was.
				if(getResources ().getString (R.string.trip_add).equalsIgnoreCase(name)){
					List sessionList=casinoTrip.trip.visits;
					sessionList.remove(sessionList.size()-1);
				}
				dialog.cancel();
			}		
		});
		final BaseActivity activity=this;
		casinoDialog.setPositiveButton(getResources ().getString (R.string.trip_ok), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The dialog is closed before the view is read, so errors from readFromView or
				// saveTrips come after it is gone.
				dialog.cancel();
				casinoTrip.readFromView(activity, textEntryView);
				saveTrips();
				refreshTripList();
			}			
		});
		final AlertDialog dialog=casinoDialog.create();
		// Only Dismiss and Back remove an added visit, so a touch outside must not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
       	    @Override
       	    public boolean onKey(DialogInterface dial, int keyCode, KeyEvent event) {
       	        if (keyCode == KeyEvent.KEYCODE_BACK) {
       	        	if(getResources ().getString (R.string.trip_add).equalsIgnoreCase(name)){
       	        		List sessionList=casinoTrip.trip.visits;
       	        		sessionList.remove(sessionList.size()-1);
       	        	}
       	        	dialog.dismiss();
       	        	
       	        }
       	        return true;
       	    }
       	});
		// Cancel is also fired by OK and Dismiss through dialog.cancel, and it only dismisses; it
		// never removes the added visit.
		dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface di) {
				dialog.dismiss();						
			}			
		});
		final TextView begin=(TextView) textEntryView.findViewById(R.id.begindate);
		final TextView end=(TextView) textEntryView.findViewById(R.id.enddate);
		end.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				// Parses beginBack, so that hidden field must hold a number. It starts as
				// casinoTrip.beginDate and is later rewritten by the begin picker.
				showDateTimePicker(Long.parseLong(beginBack.getText().toString()) ,end, endBack, false, true);					
			}			
		});
		((TextView) textEntryView.findViewById(R.id.enddateHdr)).setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				showDateTimePicker(0L, end, endBack, false, true);					
			}		
		});

		begin.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				// The begin and end pickers pass showTime false, so one Set press stores midnight
				// of the chosen day.
				showDateTimePicker(0L ,begin, beginBack, false, true);					
			}			
		});
		((TextView) textEntryView.findViewById(R.id.begindateHdr)).setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				// The begin header opens the begin picker, like the begin date itself.
				showDateTimePicker(0L ,begin, beginBack, false, true);					
			}		
		});
		final TextView freePlay=(TextView) textEntryView.findViewById(R.id.freeplay);
		freePlay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Each amount field and its header label open the same number entry, which writes
				// into the value field.
				app.showNumberEntry(activity, R.string.trip_freeplay2, freePlay, 5, false);														
			}			
		});
		
		final TextView payback=(TextView) textEntryView.findViewById(R.id.payback);
		payback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_lossrebate2, payback, 5, false);						
			}			
		});
		final TextView bonus=(TextView) textEntryView.findViewById(R.id.bonusamount);
		bonus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_bonus2, bonus, 5, false);											
			}			
		});		
		final TextView playthrough=(TextView) textEntryView.findViewById(R.id.playthrough);
		playthrough.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_playthru2, playthrough, 5, false);												
			}			
		});
		final TextView playAmount=(TextView) textEntryView.findViewById(R.id.playAmount);
		playAmount.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_play, playAmount, 5, false);													
			}			
		});
		final TextView getAmount=(TextView) textEntryView.findViewById(R.id.getAmount);
		getAmount.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_for, getAmount, 5, false);													
			}			
		});
		
		((TextView) textEntryView.findViewById(R.id.freeplayHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_freeplay2, freePlay, 5, false);														
			}			
		});
		((TextView) textEntryView.findViewById(R.id.paybackHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_lossrebate2, payback, 5, false);						
			}			
		});
		((TextView) textEntryView.findViewById(R.id.bonusamountHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_bonus2, bonus, 5, false);											
			}			
		});		
		((TextView) textEntryView.findViewById(R.id.playthroughHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_playthru2, playthrough, 5, false);												
			}			
		});
		((TextView) textEntryView.findViewById(R.id.playAmountHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_play, playAmount, 5, false);													
			}			
		});
		((TextView) textEntryView.findViewById(R.id.getAmountHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_for, getAmount, 5, false);													
			}			
		});
		
		dialog.show();	
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Edits one play session. The add-mode rule matches showCasinoDialog: a new session must be
	 * the last entry of its visit's sessions, because Dismiss and Back remove that last entry.
	 */
	public void showSessionDialog(final String name, final Session session){
		app.applyConfiguration(this, this.getResources().getConfiguration());
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.my_session_detail_edit, null);
		Spinner denomSpinner = (Spinner) textEntryView.findViewById(R.id.denomsize);
		// The denomination and line-count spinners get their lists before session.bindView fills
		// the same view.
		ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, AppState.denomNames);
		denomSpinner.setAdapter(adapter);
		denomSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView arg0, View arg1, int arg2,long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView arg0) {
				}			    		
		});
		
		Spinner linesSpinner = (Spinner) textEntryView.findViewById(R.id.numlines);
		ArrayAdapter adapter2 = new ArrayAdapter(this,android.R.layout.simple_spinner_item, AppState.lineNames);
		linesSpinner.setAdapter(adapter2);
		linesSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView arg0, View arg1, int arg2,long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView arg0) {
				}			    		
		});		
		
		session.bindView(this, textEntryView,true);
		((TextView) textEntryView.findViewById(R.id.sessionDetailTitle)).
				setText(name + getResources ().getString (R.string.trip_sessiondetail));
		AlertDialog.Builder sessionDialog=new AlertDialog.Builder(this);
		sessionDialog.setView(textEntryView);
		sessionDialog.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(getResources ().getString (R.string.trip_add).equalsIgnoreCase(name)){
					List sessionList=session.casinoTrip.sessions;
					sessionList.remove(sessionList.size()-1);
				}
				dialog.cancel();
			}		
		});
		final BaseActivity activity=this;
		sessionDialog.setPositiveButton(getResources ().getString (R.string.trip_ok), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// As in the casino dialog, the dialog closes first and the view is read
				// afterwards, so saving happens after it is gone.
				session.readFromView(activity, textEntryView);
				saveTrips();
				refreshTripList();
			}			
		});
		final AlertDialog sessionEntry=sessionDialog.create();
		// Only Dismiss and Back remove an added session, so a touch outside must not close it.
		sessionEntry.setCanceledOnTouchOutside(false);
		sessionEntry.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface di) {
				sessionEntry.dismiss();						
			}			
		});
		final TextView game=(TextView) textEntryView.findViewById(R.id.game);
		final TableRow progressiveRow=(TableRow) textEntryView.findViewById(R.id.row1b);
		game.requestFocus();
		game.setFocusableInTouchMode(true);
		game.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// GameSelection runs as a separate activity, so the views to update are kept in
				// fields for onResume. The local progressiveRow shadows the field, which is why
				// the assignment is qualified.
				awaitingGamePick=true;
				summaryView=(TextView) arg0;
				TripRecorderActivity.this.progressiveRow=progressiveRow;
				Intent gameIntent= new Intent(activity,GameSelection.class);
				startActivity(gameIntent);				
			}			
		});
		final TextView timeIn = (TextView) textEntryView.findViewById(R.id.timeIn);
		final TextView timeOut = (TextView) textEntryView.findViewById(R.id.timeOut);
		final TextView timeInBack = (TextView) textEntryView.findViewById(R.id.timeInback);
		final TextView timeOutBack = (TextView) textEntryView.findViewById(R.id.timeOutback);
		
		// A session with no time-in text yet shows the current time in both time fields. The
		// hidden millis fields are not changed here.
		if(timeIn.getText().toString().length()==0){
			String now=DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME); 
			timeIn.setText(now);
			timeOut.setText(now);
		}
		timeOut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Parses timeInBack, so that hidden field must hold a number before time-out can
				// be picked.
				showDateTimePicker(Long.parseLong(timeInBack.getText().toString()) ,timeOut, timeOutBack, true, true);					
			}			
		});
		timeIn.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				// showTime and showDate are both true here: the first Set press swaps to the time
				// picker, and the second stores the full date and time.
				showDateTimePicker(0L ,timeIn, timeInBack, true, true);					
			}			
		});
		((TextView) textEntryView.findViewById(R.id.timeInHdr)).setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				showDateTimePicker(0L ,timeIn, timeInBack, true, true);					
			}		
		});	
		((TextView) textEntryView.findViewById(R.id.timeOutHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showDateTimePicker(Long.parseLong(timeInBack.getText().toString()) ,timeOut, timeOutBack, true, true);					
			}			
		});
		
		final TextView cashIn=(TextView) textEntryView.findViewById(R.id.cashin);
		cashIn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_cashin2, cashIn, 5, false);												
			}			
		});
		final TextView cashOut=(TextView) textEntryView.findViewById(R.id.cashout);
		cashOut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_cashout2, cashOut, 5, false);												
			}			
		});
		final TextView tokes=(TextView) textEntryView.findViewById(R.id.tokes);
		tokes.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_tips2, tokes, 5, false);											
			}			
		});
		final TextView irs2=(TextView) textEntryView.findViewById(R.id.irs2);
		irs2.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_reported2, irs2, 5, false);											
			}			
		});
		((TextView) textEntryView.findViewById(R.id.irs1)).setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_reported2, irs2, 5, false);											
			}			
		});
		((TextView) textEntryView.findViewById(R.id.cashoutHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_cashout2, cashOut, 5, false);												
			}			
		});
		((TextView) textEntryView.findViewById(R.id.tokesHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_tips2, tokes, 5, false);											
			}			
		});
		
		final TextView pbStart=(TextView) textEntryView.findViewById(R.id.pbstartval);
		pbStart.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The progressive start and end entries pass 6, where every other amount entry
				// here passes 5.
				app.showNumberEntry(activity, R.string.trip_pbin2, pbStart, 6, false);													
			}			
		});
		final TextView pbEnd=(TextView) textEntryView.findViewById(R.id.pbendval);
		pbEnd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_pbout2, pbEnd, 6, false);													
			}			
		});
		
		((TextView) textEntryView.findViewById(R.id.pbsHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_pbin2, pbStart, 6, false);													
			}			
		});
		((TextView) textEntryView.findViewById(R.id.pbeHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_pbout2, pbEnd, 6, false);													
			}			
		});
		
		final TextView playAmount=(TextView) textEntryView.findViewById(R.id.playAmount);
		playAmount.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_play, playAmount, 5, false);													
			}			
		});
		final TextView getAmount=(TextView) textEntryView.findViewById(R.id.getAmount);
		getAmount.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_for, getAmount, 5, false);													
			}			
		});
		
		((TextView) textEntryView.findViewById(R.id.playAmountHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_play, playAmount, 5, false);													
			}			
		});
		((TextView) textEntryView.findViewById(R.id.getAmountHdr)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				app.showNumberEntry(activity, R.string.trip_for, getAmount, 5, false);													
			}			
		});
		
		// The progressive row starts hidden for non-progressive sessions; onResume shows or hides
		// it again after a game pick.
		if(!session.progressive)
			((TableRow) textEntryView.findViewById(R.id.row1b)).setVisibility(View.GONE); 
		sessionEntry.setOnKeyListener(new DialogInterface.OnKeyListener() {

       	    @Override
       	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

       	        if (keyCode == KeyEvent.KEYCODE_BACK) {
       	        	// Back follows the same rule as Dismiss: in add mode it drops the last session
       	        	// before closing.
       	        	if(getResources ().getString (R.string.trip_add).equalsIgnoreCase(name)){
       	        		List sessionList=session.casinoTrip.sessions;
       	        		sessionList.remove(sessionList.size()-1);
       	        	}
       	        	dialog.dismiss();
       	        }

       	        return true;
       	    }
       	});
		
		sessionEntry.show();	
		sessionEntry.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Rebuilds AppState.trips from the file saveTrips writes. The layout is a version line and a
	 * trip count, then for each trip its record and a visit count, and for each visit its record,
	 * a session count and its sessions. Links from visit to trip and from session to visit are set
	 * while reading.
	 */
	public void loadTrips(){
		try{
			// Reset first so a missing file, or a version mismatch, leaves an empty list.
			AppState.trips=new Vector();
   			File f= this.getFileStreamPath(getResources().getString(R.string.trip_filetripdata));
   			// no saved trips yet: the report button is left as it is
   			if(f==null || !f.exists())
   				return;
			FileInputStream fis = this.openFileInput(getResources().getString(R.string.trip_filetripdata)); 
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis), 8000);
			// A version line that differs from the current resource skips all parsing, and the
			// reader is still closed.
			if(reader.readLine().equalsIgnoreCase(this.getResources().getString(R.string.app_version_number))){
  				int tripCount=Integer.parseInt( reader.readLine() );
  				String casinoSessCountTemp;
	  			for(int loop=0; loop<tripCount; loop++){
	  				Trip trip = Trip.read(reader);
	  				AppState.trips.add(trip);
	  				casinoSessCountTemp=reader.readLine();
	  				int casinoCount=Integer.parseInt(casinoSessCountTemp);
	  				for(int loop2=0; loop2<casinoCount; loop2++){	   	  					
	  					CasinoTrip casinoTrip = CasinoTrip.readFrom(reader);
	  					casinoTrip.trip=trip;
	  					trip.visits.add(casinoTrip);
	  					casinoSessCountTemp= reader.readLine();
	  					int sessionCount=Integer.parseInt(casinoSessCountTemp);
	  					for(int loop3=0; loop3<sessionCount; loop3++){			   	  					
       	  					Session session=Session.read(reader);
	  						casinoTrip.sessions.add(session);
	  						session.casinoTrip=casinoTrip; 		   	  						
	  					}
	  				}  				  			
	  			}    	 				
			}
			reader.close(); 					  						
		}catch(Exception e){throw new ValidationException(
				getResources().getString(R.string.exception_msg), e);}
		// The report button is shown only while at least one trip exists.
		if(AppState.trips.size()>0)
			((ImageView)findViewById(R.id.emailReport)).setVisibility(View.VISIBLE);  			
		else
			((ImageView)findViewById(R.id.emailReport)).setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Restores the static game snapshot from the bundle. The holds key exists only when
	 * wasProgressive was true, matching saveState.
	 */
	void restoreState(Bundle save) {		
		gameFamily=save.getString("key_gameFam");
		gameName=save.getString("key_game");
		wasProgressive=save.getBoolean("key_wasProgressive");
		if(wasProgressive)
			progressiveValues=save.getString("key_progVals");							
	}

	void saveState(Bundle save) {
		save.putString("key_gameFam",gameFamily);
		save.putString("key_game",gameName);
		save.putBoolean("key_wasProgressive",wasProgressive);
		if(wasProgressive)
			save.putString("key_progVals",progressiveValues);			
	}
	
	/**
	 * Paints all three type buttons unselected, highlights theChoice and refills usa2 for it. The
	 * USA and foreign types use the two-step spinner pair, while online uses usa2 alone and writes
	 * the pick straight into view and casinoFinal. With no choice, the spinners are hidden and
	 * casinoFinal invites typing.
	 */
	void configurePickers(final TextView view,final TextView casinoFinal, final TextView theChoice, final TextView usaChoice, final TextView onlineChoice, final  TextView foreignChoice, final TextView usa1, final Spinner usa2, final Spinner usa3){
		usaChoice.setBackgroundResource(R.color.progressive_selected);
		onlineChoice.setBackgroundResource(R.color.progressive_selected);
		foreignChoice.setBackgroundResource(R.color.progressive_selected);
		if(theChoice!=null)
		theChoice.setBackgroundResource(R.color.paytable_button_selected);
		
		if(theChoice==usaChoice){
			usa1.setText(getResources().getString(R.string.trip_choosestate));
			ArrayAdapter adapter3 = new ArrayAdapter(this,android.R.layout.simple_spinner_item, states);
			usa2.setAdapter(adapter3);
			usa3.setVisibility(View.INVISIBLE);	
			// casinoFinal becomes the listener's hint view and view its target, so a casino pick
			// fills both.
			usa2.setOnItemSelectedListener( new CasinoSpinnerListener(this, usa3,casinoFinal,view));
		}
		else if(theChoice==onlineChoice){
			usa1.setText(getResources().getString(R.string.trip_chooseonline));
			// GONE rather than INVISIBLE because online needs no second spinner.
			usa3.setVisibility(View.GONE);
			casinoFinal.setHint(getResources().getString(R.string.trip_pickabove));			
			ArrayAdapter adapter3 = new ArrayAdapter(this,android.R.layout.simple_spinner_item, onlineGames);
			usa2.setAdapter(adapter3);
			OnItemSelectedListener onlineSpinnerListener = new OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView arg0, View arg1, int arg2,
						long arg3) {
					// Position 0 is the prompt and is skipped.
					if(arg2>0){
						view.setText(arg0.getItemAtPosition(arg2).toString());
						casinoFinal.setText(arg0.getItemAtPosition(arg2).toString());
					}			
				} 	
				@Override
				public void onNothingSelected(AdapterView arg0) {
				}			    		
			};
			usa2.setOnItemSelectedListener(onlineSpinnerListener);
		}
		else if(theChoice==foreignChoice){
			usa1.setText(getResources().getString(R.string.trip_choosecountry));
			ArrayAdapter adapter3 = new ArrayAdapter(this,android.R.layout.simple_spinner_item, countries);
			usa2.setAdapter(adapter3);			
			usa3.setVisibility(View.INVISIBLE);	
			usa2.setOnItemSelectedListener( new CountrySpinnerListener(this,usa3,casinoFinal,view));			
		}
		else{
			// Once hidden here, the spinners are not made visible again by the other branches.
			usa1.setVisibility(View.GONE);
			usa2.setVisibility(View.GONE);
			usa3.setVisibility(View.GONE);
			casinoFinal.setHint(getResources ().getString (R.string.trip_typehere));
		}
	}
	
	public void onAddTrip(View view){
		showTripDialog(getResources().getString(R.string.trip_add), new Trip());
	}
	
	public void onClickCasinoInfo(View view){
		app.showHelpDialog(this, R.string.casino_info);
	}
	
	public void onClickInfoTrip(View view){
		app.showHelpDialog(this, R.string.trip_info);
	}
	
	public void onClickLock(View view){
		ImageView lock = (ImageView) view;
		// Locked means sensor portrait and unlocked means sensor landscape. saveTrips runs after
		// every toggle.
		app.setOrientationLocked(!app.isOrientationLocked());
		if(app.isOrientationLocked()){
			lock.setImageResource(R.drawable.lock_screen_focus);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		else{
			lock.setImageResource(R.drawable.lock_screen);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		saveTrips();
	}
	
	public void onClickSessionInfo(View view){
		app.showHelpDialog(this, R.string.session_info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_triprecorder);
		app = (PPVPLite)getApplication();

		ll = (LinearLayout) this.findViewById(R.id.linear_ListView);
		
		data = AppState.getInstance();
		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Devices without portrait support always use landscape, whatever the lock setting.
		if(PPVPLite.supportsPortrait(this)){
			if(app.isOrientationLocked())
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);	
		}
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// Picker lists load before trips, so they exist before any dialog can open;
		// refreshTripList then draws what loadTrips read.
		loadPickerLists();
		loadTrips();
		refreshTripList();
		// A saved bundle restores the snapshot. Otherwise a snapshot is taken only if gameFamily
		// is null, so one left in the statics by an earlier instance is kept until
		// persistSelection clears it.
		if(savedInstanceState!=null)
			this.restoreState(savedInstanceState);
		else{
			app.loadSettings();
			if(gameFamily==null){
				gameFamily= data.currentGame.code;
				gameName= data.currentGame.selectedHand().getTitle();
				wasProgressive=data.currentGame.selectedHand().isMultiplierMode();
				if(wasProgressive)
					progressiveValues=data.currentGame.selectedHand().describeHolds();
			}
		}					
	}

	@Override
	protected void onSaveInstanceState(Bundle instaState){
		super.onSaveInstanceState(instaState);
		if(instaState==null)
			instaState=new Bundle();
		saveState(instaState);
	}
	
	public void onSendReport(View view){
		// Without a mail client, an error dialog is shown and no intent is sent.
		if(!PPVPLite.canSendEmail(this)){	
			app.applyConfiguration(this,this.getResources().getConfiguration());
	    	new AlertDialog.Builder(this)
		     .setTitle(getResources ().getString (R.string.trip_error))
		     .setMessage(getResources ().getString (R.string.no_email))
		     .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) { }
		     })
		     .create().show();
			return;
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
		 intent.setType(getResources ().getString (R.string.trip_em1));
		 intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources ().getString (R.string.trip_em2));
		 StringBuilder builder= new StringBuilder();
		 // Trip.appendSummary builds the whole mail body.
		 Trip.appendSummary(this, builder, 0);
		 intent.putExtra(android.content.Intent.EXTRA_TEXT, builder.toString());		         
		 startActivity(Intent.createChooser(intent, getResources ().getString (R.string.trip_em14)));			
	}

	/**
	 * Clears and rebuilds every row: one row_first per trip, a row_second per visit inside it and
	 * a row_third per session inside that. Each trip's total is updated before its row is bound.
	 */
	public void refreshTripList(){
		ll.removeAllViews();
		for(int loop=0; loop<AppState.trips.size(); loop++){
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View addView = inflater.inflate(R.layout.row_first, null);
		    Trip trip = (Trip) AppState.trips.get(loop); 
		    trip.updateTotal(this);
			trip.bindView(this,addView);
		    ll.addView(addView);
			
			LinearLayout sublinear2 = (LinearLayout)addView.findViewById(R.id.linear_scroll);
			
		   	for (int loop2=0;loop2<trip.visits.size();loop2++)
		    {		    	   
		   		LayoutInflater inflater2 = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    View addView2 = inflater2.inflate(R.layout.row_second, null);
			    final CasinoTrip casino = (CasinoTrip) trip.visits.get(loop2);
			    casino.bindView(this, addView2,false);			    
			    sublinear2.addView(addView2);		    					
				LinearLayout sublinear3 = (LinearLayout)addView2.findViewById(R.id.linear_scroll_third);
				
				for (int loop3=0;loop3<casino.sessions.size();loop3++)
			    {
			    	LayoutInflater inflater3 = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				    View addView3 = inflater3.inflate(R.layout.row_third, null);
				    Session session = (Session) casino.sessions.get(loop3);
				    session.bindView(this, addView3, false);
				    sublinear3.addView(addView3);
			    }			    
		    }
		}
	}
	
	/**
	 * Writes AppState.trips in exactly the layout loadTrips reads, so any change to the order of
	 * counts and records must be made in both. The file is replaced, in private mode.
	 */
	public void saveTrips(){
		try{
         	FileOutputStream fos = this.openFileOutput (getResources().getString(R.string.trip_filetripdata), MODE_PRIVATE);					      
         	PrintWriter out = new PrintWriter(fos);
			out.println(getResources().getString(R.string.app_version_number));
			out.println(AppState.trips.size());
			for(int loop=0; loop<AppState.trips.size(); loop++){
				Trip trip = (Trip) AppState.trips.get(loop); 
				trip.write(out);
				int casinoCount=trip.visits.size();
				out.println(casinoCount);
	  			for (int loop2=0;loop2<casinoCount;loop2++)		  			{
	  				final CasinoTrip casino = (CasinoTrip) trip.visits.get(loop2);
	  				casino.save(out);
	  				int sessionCount=casino.sessions.size();
	  				out.println(sessionCount);
		  			for (int loop3=0;loop3<sessionCount;loop3++)				    
			  		{			    	
			    		Session session = (Session) casino.sessions.get(loop3);
			    		session.write(out);
			  		}
		  		}
		   	}
			out.flush();
			out.close();
	    }
		catch (IOException e) {throw new ValidationException(
				getResources().getString(R.string.exception_msg), e);} 	
		if(AppState.trips.size()>0)
			((ImageView)findViewById(R.id.emailReport)).setVisibility(View.VISIBLE);
		else
			((ImageView)findViewById(R.id.emailReport)).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs only after the game field launched GameSelection. gameChosen or gameChanged tells
		// whether a game was actually picked.
		if(awaitingGamePick){
			awaitingGamePick=false;	 
			if(data.gameChosen||data.gameChanged){
				boolean progressive=data.currentGame.selectedHand().isMultiplierMode();
				// Progressive games get the progressive label as a prefix and red text; others
				// show in black.
				String sum =(progressive?getResources().getString(R.string.trip_progressive):"") + data.currentGame.formatResult(app.getGameNameFormat()," ");
				summaryView.setTextColor(progressive?Color.RED: Color.BLACK);
				summaryView.setText(sum); 
				progressiveRow.setVisibility(progressive?View.VISIBLE:View.GONE);
				// Not stored in the static progressiveValues, which keeps the holds of the game
				// persistSelection restores on leaving.
				TextView pv=(TextView) progressiveRow.getChildAt(1);
				pv.setText(data.currentGame.selectedHand().describeHolds());
			}
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_trips, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here alone; super would run onBackPressed again at key-up.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			persistSelection();
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onLowMemory() {
	    // Handled as the UI-hidden trim level so that app.trimMemory deals with it.
	    onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(item.getItemId() == R.id.help)
		{
			Intent i = new Intent(this, Help.class);
			this.startActivity(i);
	    	return true;	        
		}
		else if(item.getItemId() == R.id.faqs){
	    	app.showLoadingMessage(this, getResources().getString(R.string.loading_data));
	    	Intent i = new Intent(this, FAQSActivity.class);
	    	this.startActivity(i);
	    	return true;	 		
		}
		else if(item.getItemId() == android.R.id.home){
			// Up restores the game snapshot the same way Back does.
			persistSelection();
	        onBackPressed();	
			return true;
		}	
		else if(item.getItemId() == R.id.aboutItem){
			Intent i= new Intent(this, AboutActivity.class);
			this.startActivity(i);
			return true;
		}
		else {return super.onOptionsItemSelected(item);}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Settings are reloaded on every start, and the lock icon is synced with the stored lock
		// state.
		app.loadSettings();
		app.applyDisplaySettings();	
   		ImageView lock = (ImageView) findViewById(R.id.btnorientation);
   		lock.setImageResource(app.isOrientationLocked()?R.drawable.lock_screen_focus:R.drawable.lock_screen); 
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
