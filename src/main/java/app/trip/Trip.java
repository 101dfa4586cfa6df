/*
 * Represents a named trip made of CasinoTrip visits, and produces both its list row and the
 * summary over all trips in AppState.trips. Only the expanded flag and the name are written and
 * read here. The visits list is filled elsewhere, so saving and loading visits is handled outside
 * these two methods. updateTotal stores the formatted running total in total, and bindView only
 * displays that string, so updateTotal must run first for the row to show current figures.
 */
package app.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.playperfectvplite.AppState;
import com.dormeno.playperfectvplite.TripRecorderActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import dormeno.com.playperfectvplite.R;

/**
 * Fields are public and are mutated directly by the activity and by the handlers created in
 * bindView.
 */
public class Trip {
    public String name = "";
    /**
     * Preformatted display text, not a number. It is written only by updateTotal.
     */
    public String total = "";

    /**
     * Whether the visit list is shown. It is persisted by write, so the open or closed state
     * survives a reload.
     */
    public boolean expanded = false;

    /**
     * Raw list of CasinoTrip objects. Every reader casts each element, so adding any other type
     * causes a ClassCastException there.
     */
    public List visits = new Vector();

    public Trip() {

    }

    /**
     * Reads the two lines that write emits, flag first and then name. An IOException returns the
     * partly read trip. A missing or non-numeric flag line throws NumberFormatException to the
     * caller.
     */
    public static Trip read(BufferedReader input) {
        Trip trip = new Trip();
        try {
            trip.expanded = Integer.parseInt(input.readLine()) == 1;
            trip.name = input.readLine();
        } catch (IOException iOException) {
        }
        return trip;
    }

    /**
     * Appends count underscores. A count of zero or below appends nothing.
     */
    static void appendIndent(StringBuilder builder, int count) {
        for (int i = count; i > 0; i = i - 1) {
            builder.append("_");
        }
    }

    /**
     * Appends statistics over every trip in AppState.trips, then one section per trip with its net
     * total and each visit's own summary. The first pass gathers all totals, so the per-trip loop
     * below can print each trip's total without walking its sessions again.
     */
    public static void appendSummary(Activity activity, StringBuilder builder, int indent) {
        builder.append(activity.getResources().getString(R.string.trip_em3));
        builder.append(AppState.trips.size());
        builder.append("\n");
        int nTrips = AppState.trips.size();
        // Holds the net result per trip by list index. The second loop uses the same index to
        // print each trip's figure.
        double[] totals = new double[nTrips];
        double irs = 0;
        double tokes = 0;
        double playthru = 0;
        double bonus = 0;
        double payback = 0;
        double freeplay = 0;
        int nTotalSessions = 0;
        int nTotalCasinos = 0;
        long playTime = 0;
        // Three nested levels are walked: trips, then visits, then sessions. Counts, visit-level
        // money and session-level money are gathered in a single pass.
        for (int i = 0; i < nTrips; i++) {
            Trip trip = (Trip) AppState.trips.get(i);
            int nvisits = trip.visits.size();
            for (int j = 0; j < nvisits; j++) {
                nTotalCasinos++;
                CasinoTrip casino = (CasinoTrip) trip.visits.get(j);
                freeplay += casino.freePlay;
                payback += casino.payback;
                bonus += casino.bonusAmount;
                // Playthrough required for a visit is its bonus amount times its playthrough
                // factor. Example: a bonus of 50 at factor 10 adds 500.
                playthru += casino.bonusAmount * casino.playthrough;
                int nsessions = casino.sessions.size();
                for (int k = 0; k < nsessions; k++) {
                    nTotalSessions++;
                    Session s = (Session) casino.sessions.get(k);
                    // Session net is cashOut minus cashIn, summed per trip. IRS amounts are summed
                    // separately and, unlike in updateTotal, never subtracted from this figure.
                    totals[i] += (s.cashOut - s.cashIn);
                    tokes += s.tokes;
                    irs += s.irs;
                    playTime += (s.timeOut - s.timeIn);
                }
            }
        }
        // The overall result is the sum of the per-trip nets. Example: trips at +100 and −40 give
        // 60.
        double total = 0;
        for (int i = 0; i < nTrips; i = i + 1) {
            total += totals[i];
        }
        builder.append(activity.getResources().getString(R.string.trip_em4));
        builder.append(nTotalCasinos);
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em5));
        builder.append(nTotalSessions);
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em6));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(total));
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em7));
        // Total play time in hours, truncated to two decimals, as in Session.appendDetails.
        builder.append((double) (((int) ((playTime / (60 * 60 * 1000.0)) * 100))) / 100.0);
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em8));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(irs));
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em9));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(tokes));
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em10));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(freeplay));
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em11));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(payback));
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em12));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(bonus));
        builder.append("\n");
        builder.append(activity.getResources().getString(R.string.trip_em13));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(playthru));
        builder.append("\n");
        // Trip names are not indented. Each trip's total uses indent+4, and visit summaries are
        // always called with a fixed indent of 4 whatever indent was passed in.
        for (int i = 0; i < AppState.trips.size(); i = i + 1) {
            Trip trip = (Trip) AppState.trips.get(i);
            builder.append("\n");
            builder.append(trip.name);
            builder.append("\n");
            appendIndent(builder, indent + 4);
            builder.append(activity.getResources().getString(R.string.trip_em6));
            builder.append(((TripRecorderActivity) activity).app.formatMoney(totals[i]));
            builder.append("\n");
            int nvisits = trip.visits.size();
            for (int j = 0; j < nvisits; j++) {
                CasinoTrip casino = (CasinoTrip) trip.visits.get(j);
                casino.appendSummary(activity, builder, 4);
            }
        }
    }

    /**
     * Recomputes this trip's running total from the session nets of all its visits and stores it
     * as formatted text. When the app's subtract-IRS setting is on, the summed IRS amounts are
     * deducted. Example: net 300 with IRS 120 stores 180.
     */
    public void updateTotal(Activity activity) {
        double tot = 0;
        double irs = 0;
        int nvisits = visits.size();
        for (int i = 0; i < nvisits; i++) {
            CasinoTrip casino = (CasinoTrip) visits.get(i);
            // free play is read but not counted in the running total
            int freePlay = casino.freePlay;
            int nsessions = casino.sessions.size();
            for (int j = 0; j < nsessions; j++) {
                Session s = (Session) casino.sessions.get(j);
                tot += (s.cashOut - s.cashIn);
                irs += s.irs;
            }
        }
        if (((TripRecorderActivity) activity).app.isSubtractIrs()) {
            tot -= irs;
        }
        // Stored as text, so bindView can show it without recomputing. The money formatting
        // happens once, here.
        total = ((TripRecorderActivity) activity).app.formatMoney(tot);
    }

    /**
     * Binds the trip row: name, running total, arrow, collapsible visit list and the edit, delete
     * and add icons. The listeners capture this trip and the row's views, so they act on the trip
     * that was bound when they fire.
     */
    public void bindView(Activity activity, View view) {
        TextView nameText = (TextView) view.findViewById(R.id.textViewName);
        TextView runningTot = (TextView) view.findViewById(R.id.runningTot);
        ImageView image = (ImageView) view.findViewById(R.id.imageFirstArrow);
        ImageView editImage = (ImageView) view.findViewById(R.id.editTrip);
        ImageView deleteImage = (ImageView) view.findViewById(R.id.deleteTrip);
        ImageView addImage = (ImageView) view.findViewById(R.id.addCasino);
        LinearLayout scroll = (LinearLayout) view.findViewById(R.id.linear_scroll);
        // When expanded but with no visits, the list's visibility and arrow image are left as they
        // are. The arrow is then hidden just below.
        if (!expanded) {
            scroll.setVisibility(View.GONE);
            image.setBackgroundResource(R.drawable.rightarrow);
        } else {
            if (visits.size() > 0) {
                scroll.setVisibility(View.VISIBLE);
                image.setBackgroundResource(R.drawable.downarrow);
            }
        }
        // The arrow is visible only while there are visits to expand.
        if (visits.size() == 0) {
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
        final Trip trip = this;
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((TripRecorderActivity) activity).showTripDialog(activity.getResources().getString(R.string.trip_edit), trip);
            }
        });
        // As in Session, deletion waits for confirmation. It then removes the trip from
        // AppState.trips, saves and rebuilds the list.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.trip_confirmdelete))
                        .setMessage(activity.getResources().getString(R.string.trip_yousure))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppState.trips.remove(trip);
                                ((TripRecorderActivity) activity).saveTrips();
                                ((TripRecorderActivity) activity).refreshTripList();
                            }

                        }).create().show();
            }
        });
        // Adds a new visit and opens its dialog. The row is expanded at once so the new visit will
        // be shown.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A true result from validateTripCount aborts the add before anything changes.
                if (((TripRecorderActivity) activity).validateTripCount(
                        activity, visits.size())) return;
                CasinoTrip casinoTrip = new CasinoTrip();
                casinoTrip.trip = trip;
                // The visit is linked to this trip and added to the list before the dialog opens,
                // so it is already in visits while the user edits it.
                trip.visits.add(casinoTrip);
                image.setVisibility(View.VISIBLE);
                expanded = true;
                scroll.setVisibility(View.VISIBLE);
                ((TripRecorderActivity) activity).showCasinoDialog(
                        activity.getResources().getString(R.string.trip_add), casinoTrip);
            }
        });
        // Toggles the visit list. It expands only when collapsed with at least one visit, and
        // otherwise collapses. With no visits a touch therefore always collapses and also hides
        // the arrow.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                if ((!expanded) && visits.size() > 0) {
                    expanded = true;
                    image.setBackgroundResource(R.drawable.downarrow);
                    scroll.setVisibility(View.VISIBLE);
                } else {
                    expanded = false;
                    image.setBackgroundResource(R.drawable.rightarrow);
                    scroll.setVisibility(View.GONE);
                }
                if (visits.size() == 0) {
                    image.setVisibility(View.INVISIBLE);
                }
                // Returning false leaves the touch unconsumed, so other handling of the event can
                // still run.
                return false;
            }
        });
        nameText.setText(name);
        runningTot.setText(total);
    }

    /**
     * Writes only the expanded flag (1 or 0) and the name, in the order read expects. The visits
     * are not written here.
     */
    public void write(PrintWriter writer) {
        try {
            writer.println(expanded ? 1 : 0);
            writer.println(name);

        } catch (Exception e) {

        }
    }
}
