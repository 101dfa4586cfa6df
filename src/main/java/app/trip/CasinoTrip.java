/*
 * Holds one casino visit within a trip: its dates, money figures, comment, the sessions played
 * there and whether its session list is shown expanded. The record moves between three forms: save
 * and readFrom write and read it as eleven text lines in one fixed order, bindView fills a row or
 * edit form from the fields and readFromView copies an edited form back, and appendSummary renders
 * it as indented text followed by its sessions. In view mode bindView also wires the row's info,
 * edit, delete, add-session and expand controls to the hosting TripRecorderActivity.
 */
package app.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dormeno.playperfectvplite.TripRecorderActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import dormeno.com.playperfectvplite.R;

public class CasinoTrip {
	/**
	 * Owning trip; the delete action removes this object from that trip's visits list, so it must
	 * be set before a row can be deleted.
	 */
	public Trip trip;
	public String casino = "";
	
	public long beginDate = System.currentTimeMillis();
    public long endDate = System.currentTimeMillis();
    public int payback;
    public int playthrough;
    public int playAmount;
    public int getAmount;
    public int freePlay;
    public int bonusAmount;
    public String comment = "";
    public boolean expanded = false;
    
    /**
     * Holds Session objects; save and readFrom do not write or read them, and bindView uses the
     * count to hide or show the expand arrow.
     */
    public List sessions = new Vector();
    
    /**
     * Sorts visits with compareByDate, e.g. begins of 1000 and 2000 give -1, and equal begins with
     * ends of 500 and 400 give 1.
     */
    public static Comparator chronological = new Comparator () {
		public int compareByDate(CasinoTrip o1, CasinoTrip o2) {
			return o1.compareByDate(o2);
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByDate((CasinoTrip) arg0, (CasinoTrip) arg1);
		}
	};

    
    /**
     * Reads the eleven lines in the order save writes them; on IOException the fields read so far
     * are kept and the rest keep their defaults, while a non-numeric line throws
     * NumberFormatException to the caller.
     */
    public static CasinoTrip readFrom(BufferedReader r) {
	  	CasinoTrip ct = new CasinoTrip();
		try {
			
			// The flag is stored as 1 for expanded and 0 otherwise.
			ct.expanded = Integer.parseInt(r.readLine()) == 1;
		    ct.casino = r.readLine();
		    ct.beginDate = Long.parseLong(r.readLine());
		    ct.endDate = Long.parseLong(r.readLine());
		    ct.freePlay = Integer.parseInt(r.readLine());
		    ct.bonusAmount = Integer.parseInt(r.readLine());
		    ct.payback = Integer.parseInt(r.readLine());
		    ct.playthrough = Integer.parseInt(r.readLine());
		    ct.playAmount = Integer.parseInt(r.readLine());
		    ct.getAmount = Integer.parseInt(r.readLine());
		    ct.comment = r.readLine();
		} catch (IOException io) {
		}
		return ct;
    }
    
    // orders by begin date, then by end date
    public int compareByDate(CasinoTrip o) {
		// Only -1, 0 or 1 come back, and the comparison uses < instead of subtracting, so large
		// millisecond values cannot overflow an int result.
		if (beginDate != o.beginDate) return beginDate < o.beginDate  ? -1 : 1;
		else if (endDate != o.endDate) return endDate < o.endDate ? -1 : 1;
		return 0;
	}
    
    /**
     * Appends one underscore per indent level; zero or a negative count appends nothing.
     */
    void appendIndent (StringBuilder sb, int indent) {
  		while (indent-- > 0) sb.append("_");
  	}
    
    /**
     * Gives an abbreviated date with year and no time of day.
     */
    public String formatEndDate(Context c) {
        return DateUtils.formatDateTime(c, endDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
    }
    
	/**
	 * The dates come from the hidden begindateback and enddateback fields, which hold raw
	 * milliseconds written by bindView in edit mode, not from the formatted date labels.
	 */
	public void readFromView(Activity a, View tripView) {
		casino = ((TextView)tripView.findViewById(R.id.chooseCasino)).getText().toString();
		beginDate = parseLongField(a, (TextView)tripView.findViewById(R.id.begindateback));
		endDate = parseLongField(a, (TextView)tripView.findViewById(R.id.enddateback));
		freePlay = parseIntField(a, (TextView)tripView.findViewById(R.id.freeplay));
		bonusAmount = parseIntField(a, (TextView)tripView.findViewById(R.id.bonusamount));
		payback = parseIntField(a, (TextView)tripView.findViewById(R.id.payback));
		playthrough = parseIntField(a, (TextView)tripView.findViewById(R.id.playthrough));
		getAmount = parseIntField(a, (TextView)tripView.findViewById(R.id.getAmount));
		playAmount = parseIntField(a, (TextView)tripView.findViewById(R.id.playAmount));
		comment = ((EditText)tripView.findViewById(R.id.comment)).getText().toString();
	}
    
    /**
     * An empty field counts as 0. The host activity strips number formatting before parsing.
     */
    int parseIntField (Activity a, TextView tv) {
       	String s = tv.getText().toString();
       	if (s.length() == 0) return 0;
       	else return Integer.parseInt(((TripRecorderActivity)a).app.stripFormatting(s));
    }
    
    /**
     * Same rule as parseIntField, for the millisecond date fields: empty gives 0, otherwise
     * formatting is stripped before parsing.
     */
    long parseLongField (Activity a, TextView tv) {
       	String s = tv.getText().toString();
       	if (s.length() == 0) return 0;
       	else return Long.parseLong(((TripRecorderActivity)a).app.stripFormatting(s));
    }
	
	/**
	 * In view mode a playthrough of 0 shows as empty text; in edit mode it shows as "0" so the
	 * field has a value to edit.
	 */
	public String playthroughText(boolean edit) {
    	String s = "";
    	if (edit || playthrough != 0)
    		s += playthrough;
    	return s;
    }
	
	public String formatBeginDate(Context context) {
        return DateUtils.formatDateTime(context, beginDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
    }
	
	/**
	 * The edit flag picks the layout role: false binds a list row and wires its buttons, true
	 * fills an edit form including the hidden raw-date fields that readFromView later parses.
	 */
	public void bindView(final Activity a, final View view, boolean edit) {
    	
    	final ImageView secondArrow = (ImageView) view.findViewById(R.id.imageSecondArrow);
    	final LinearLayout scrollThird = (LinearLayout) view.findViewById(R.id.linear_scroll_third);
    	
    	
        if (!edit) {
        	final ImageView btnDeleteCasino = (ImageView) view.findViewById(R.id.deleteCasino);
        	final ImageView btnEditCasino = (ImageView) view.findViewById(R.id.editCasino);
        	final ImageView btnAddSession = (ImageView) view.findViewById(R.id.addSession);
        	ImageView btnCasinoInfo = (ImageView) view.findViewById(R.id.casinoInfo);
            
            btnCasinoInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TripRecorderActivity)a).onClickCasinoInfo(v);					
				}
			});
            
        
            
            
            // Captured so the anonymous listeners can hand this visit to the dialogs.
            final CasinoTrip casinoTrip = this;
        	btnEditCasino.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					((TripRecorderActivity)a).showCasinoDialog(
							a.getResources().getString(R.string.trip_edit), casinoTrip);
				}
			});
        	btnDeleteCasino.setOnClickListener(new View.OnClickListener() {						      		
				@Override
				public void onClick(View v) {
					AlertDialog alertDialog =
						    new AlertDialog.Builder(a)
						        .setTitle(a.getResources().getString(R.string.trip_confirmdelete))
						        .setMessage(a.getResources().getString(R.string.trip_yousurecasino))
						        .setNegativeButton(android.R.string.cancel, null)
						        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						          public void onClick(DialogInterface dialog, int which) {
						        	  // The visit is removed before saveTrips runs so the saved
						        	  // list already excludes it, and the list is refreshed last
						        	  // to match.
						        	  casinoTrip.trip.visits.remove(casinoTrip);
									  ((TripRecorderActivity)a).saveTrips();						        	  
									  ((TripRecorderActivity)a).refreshTripList();
						          }
						        }).create();
				    alertDialog.show();
				}
			});
        	// Collapsed hides the session list; expanded shows it only if sessions exist,
        	// otherwise the list keeps the visibility it already has.
        	if(expanded == false){
        		scrollThird.setVisibility(View.GONE);
				secondArrow.setBackgroundResource(R.drawable.zb4picker_closed);
        	}else{
        		if(sessions.size() > 0){
        	        scrollThird.setVisibility(View.VISIBLE);
    				secondArrow.setBackgroundResource(R.drawable.zb4picker_expanded);
            	}
        	}
        	// With no sessions the arrow becomes invisible but keeps its space in the layout.
        	if(sessions.size() == 0){
				secondArrow.setVisibility(View.INVISIBLE);
			}else{
				secondArrow.setVisibility(View.VISIBLE);
			}
        	final CasinoTrip owner = this;
        	btnAddSession.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A true result from validateTripCount stops the add before any session is
					// created.
					if(((TripRecorderActivity)a).validateTripCount(a, owner.sessions.size())) return;
			            final String title =
			                ((TripRecorderActivity)a).data.currentGame.formatResult(((TripRecorderActivity)a).app.getGameNameFormat(), " ");
			            boolean progressive =  ((TripRecorderActivity)a).data.currentGame.selectedHand().isMultiplierMode();
			            String progStart =  ((TripRecorderActivity)a).data.currentGame.selectedHand().describeHolds();
		        		// The session is titled from the current game and takes that game's
		        		// multiplier mode and hold description.
		        		final Session session = new Session(title, progressive, progStart);
		        		session.casinoTrip = owner;
		        		owner.sessions.add(session);
		        		// Rate is set only when both amounts are positive, e.g. play 100 for 50
		        		// gives 2.0; otherwise the session keeps its own defaults.
		        		if(owner.playAmount > 0 && owner.getAmount > 0){
		        			session.rate = (double)owner.playAmount / (double)owner.getAmount;
		        			session.playAmount = owner.playAmount;
		        			session.getAmount = owner.getAmount;
		        		}
		        		secondArrow.setVisibility(View.VISIBLE);
						// The visit is marked expanded and its list shown so the new session is
						// visible behind the dialog.
						owner.expanded = true;
						scrollThird.setVisibility(View.VISIBLE);
		        		((TripRecorderActivity)a).showSessionDialog(
								a.getResources().getString(R.string.trip_add), session);
					
				}
			});
        	// Each touch toggles: a collapsed visit with sessions expands, any other state
        	// collapses; returning false leaves the event unconsumed.
        	secondArrow.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {		
					
					if(expanded == false && sessions.size() > 0){
						expanded = true;
						secondArrow.setBackgroundResource(R.drawable.zb4picker_expanded);
						scrollThird.setVisibility(View.VISIBLE);
						
					}else{
						expanded = false;
						secondArrow.setBackgroundResource(R.drawable.zb4picker_closed);
						scrollThird.setVisibility(View.GONE);							
					}	
					if(sessions.size() == 0){
						secondArrow.setVisibility(View.INVISIBLE);
					}
					return false;
				}
			});
        }
        
        
        // An empty casino name shows the trip_notset text instead of a blank.
        TextView place = (TextView) view.findViewById(R.id.chooseCasino);
        place.setText(casino.length() == 0 ? a.getResources().getString(R.string.trip_notset) : casino);
        
        // give the casino name the focus
        place.requestFocus();
        place.setFocusableInTouchMode(true);
        
        TextView begindate = (TextView) view.findViewById(R.id.begindate);
        begindate.setText(formatBeginDate(view.getContext()));
        
        TextView enddate = (TextView) view.findViewById(R.id.enddate);
        enddate.setText(formatEndDate(view.getContext()));
        
        if(edit){
        	TextView hiddendate = (TextView) view.findViewById(R.id.begindateback);
        	// Raw milliseconds go into the hidden fields so readFromView can parse the dates back
        	// exactly.
        	hiddendate.setText(beginDate + "");	
        	
        	TextView hiddenenddate = (TextView) view.findViewById(R.id.enddateback);
        	hiddenenddate.setText(endDate + "");	
        }
        
		
        TextView free = (TextView) view.findViewById(R.id.freeplay);
         
        free.setText(((TripRecorderActivity)a).app.formatMoney(freePlay));
       
        TextView pays = (TextView) view.findViewById(R.id.payback);
        pays.setText(((TripRecorderActivity)a).app.formatMoney(payback));
       
        TextView bonusamount = (TextView) view.findViewById(R.id.bonusamount);
        bonusamount.setText(((TripRecorderActivity)a).app.formatMoney(bonusAmount));
        
        TextView play = (TextView) view.findViewById(R.id.playthrough);
        play.setText(playthroughText(edit));
        
        
        TextView playAmountText = (TextView) view.findViewById(R.id.playAmount);
        playAmountText.setText(((TripRecorderActivity)a).app.formatMoney(playAmount));
        
        TextView getAmountText = (TextView) view.findViewById(R.id.getAmount);
        // Written as a plain integer, unlike the money fields around it.
        getAmountText.setText(getAmount + "");

        TableRow row5 = (TableRow) view.findViewById(R.id.cdrow5);
        View x = view.findViewById(R.id.comment);
        // The comment view is an EditText in the edit layout and a TextView otherwise, so the cast
        // follows the mode.
        if (edit) ((EditText)x).setText(comment); else ((TextView)x).setText(comment);
        row5.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Each line is prefixed with underscores: the heading at indentLevel, detail lines at four
	 * more, and each optional line appears only when its value is positive or the comment is
	 * non-empty. Sessions are then appended at a fixed indent of 8 whatever indentLevel is.
	 */
	public void appendSummary(Activity a, StringBuilder sb, int indentLevel) {
		appendIndent(sb, indentLevel);
      	sb.append(a.getResources().getString(R.string.trip_em15));
      	
      	
      	sb.append(casino);
      	sb.append("\n");
      	appendIndent(sb, indentLevel + 4);
      	
      	sb.append(formatBeginDate(a));
      	sb.append(a.getResources().getString(R.string.trip_em16));
      	sb.append(formatEndDate(a));
      	sb.append("\n");
      	
      	if (comment.length() > 0) {
          	appendIndent(sb, indentLevel + 4);
      		sb.append(comment);
      		sb.append("\n");
      	}
      	if (playAmount > 0) {
          	appendIndent(sb, indentLevel + 4);
          	sb.append(a.getResources().getString(R.string.trip_em31)); 
          	        	
          	sb.append(" " + a.getResources().getString(R.string.trip_play) + " ");
          	sb.append(((TripRecorderActivity)a).app.formatMoney(playAmount));
          	sb.append(" " + a.getResources().getString(R.string.trip_for) + " ");
          	sb.append(getAmount + "");
          	sb.append("\n");
      	}
      	if (freePlay > 0) {
          	appendIndent(sb, indentLevel + 4);
          	sb.append(a.getResources().getString(R.string.trip_em17)); 
          	        	
          	sb.append(((TripRecorderActivity)a).app.formatMoney(freePlay));
          	sb.append("\n");
      	}
      
        if (payback > 0) {
      		appendIndent(sb, indentLevel + 4);
      		sb.append(a.getResources().getString(R.string.trip_em18)); 

      		sb.append(((TripRecorderActivity)a).app.formatMoney(payback));
      		sb.append("\n");
      	}
      	if (bonusAmount > 0) {
      		appendIndent(sb, indentLevel + 4);
      		sb.append(a.getResources().getString(R.string.trip_em19)); 

      		sb.append(((TripRecorderActivity)a).app.formatMoney(bonusAmount));
      		sb.append("\n");
      	}
      	if (playthrough > 0) {
      		appendIndent(sb, indentLevel + 4);
      		sb.append(a.getResources().getString(R.string.trip_em20)); 

      		sb.append(playthrough);
      		sb.append(a.getResources().getString(R.string.trip_em21)); 
      		sb.append("\n");
      	}
      	for (int j=0; j<sessions.size(); ++j) {
      		((Session)sessions.get(j)).appendDetails(a, sb, 8);
      	}	
	}
	
	/**
	 * Writes the same eleven lines in the same order that readFrom expects; any exception is
	 * ignored.
	 */
	public void save(PrintWriter r) {
		try {
			r.println(expanded ? 1 : 0);
			r.println(casino);
			r.println(beginDate);
			r.println(endDate);
			r.println(freePlay);
			r.println(bonusAmount);
			r.println(payback);
			r.println(playthrough);
			r.println(playAmount);
			r.println(getAmount);
			r.println(comment);
		} catch (Exception io) {
		}		
	}

}
