/*
 * Models one machine-play session within a casino visit and moves its data between three forms.
 * The forms are a fixed-order line format (read and write), a form view (bindView fills it,
 * readFromView reads it back and derives rate, estRate and estPlayRate), and an indented text
 * report (appendDetails). read and write must list the fields in exactly the same order, because
 * the format carries no field names. Each view method casts the given Activity to
 * TripRecorderActivity and uses its app object for money formatting and for stripping number
 * formatting.
 */
package app.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dormeno.playperfectvplite.AppState;
import com.dormeno.playperfectvplite.TripRecorderActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Comparator;

import dormeno.com.playperfectvplite.R;

/**
 * Fields are public and are set directly by read, readFromView and the owning visit. Money fields
 * are whole-number amounts passed to app.formatMoney. Times are epoch milliseconds.
 */
public class Session {
    public String game = "";
    public boolean progressive;
    public String progStart = "";
    public String denom = "";
    public String numLines = "";
    public int cashIn;
    public int cashOut;
    public long timeIn;
    public long timeOut;
    public int tokes;
    public int irs = 0;
    public int playAmount;
    public int getAmount;
    public String comment = "";
    public double rate = 0.0;
    /**
     * Has no initializer and is not set by the constructor, so it stays null until read or
     * readFromView assigns it.
     */
    public String machineId;
    public int pbStart, pbEnd;
    /**
     * Derived in readFromView from rate, the pbStart/pbEnd difference, denomination and lines.
     * They are stored and written as they are, not recomputed when loaded.
     */
    public int estRate, estPlayRate;

    /**
     * Raw comparator that casts both arguments to Session, so a list holding any other type throws
     * ClassCastException when sorted. It delegates to compareByTime, which orders by start time
     * and then end time.
     */
    public static Comparator BY_TIME = new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            return ((Session) object1).compareByTime((Session) object2);
        }
    };

    /**
     * Owning visit, used by the delete handler in bindView to remove this session from its
     * sessions list. It must be set before that handler runs.
     */
    public CasinoTrip casinoTrip;

    /**
     * Start and end are both set to the creation time, so a new session has zero duration until
     * the form supplies times.
     */
    public Session(String game_, boolean progressive_, String progStart_) {
        progressive = progressive_;
        game = game_;
        timeIn = System.currentTimeMillis();
        timeOut = System.currentTimeMillis();
        progStart = progStart_;
    }

    /**
     * Builds a session from the twenty lines written by write, in the same order. An IOException
     * stops reading and returns the partly filled session. A missing line at end of stream yields
     * null, and Integer.parseInt(null) throws NumberFormatException, which is not caught here and
     * reaches the caller.
     */
    public static Session read(BufferedReader input) {
        Session session = new Session("", false, "");
        try {
            session.game = input.readLine();
            // Only the exact text "1" counts as progressive. write emits 1 or 0.
            session.progressive = (Integer.parseInt(input.readLine()) == 1);
            session.denom = input.readLine();
            session.numLines = input.readLine();
            session.cashIn = Integer.parseInt(input.readLine());
            session.cashOut = Integer.parseInt(input.readLine());
            session.tokes = Integer.parseInt(input.readLine());
            session.timeIn = Long.parseLong(input.readLine());
            session.timeOut = Long.parseLong(input.readLine());
            session.progStart = input.readLine();
            session.irs = Integer.parseInt(input.readLine());
            session.comment = input.readLine();
            session.machineId = input.readLine();
            session.pbStart = Integer.parseInt(input.readLine());
            session.pbEnd = Integer.parseInt(input.readLine());
            session.estRate = Integer.parseInt(input.readLine());
            // rate is the only double in the format and is parsed from the text that
            // PrintWriter.println(double) produced.
            session.rate = Double.parseDouble(input.readLine());
            session.playAmount = Integer.parseInt(input.readLine());
            session.getAmount = Integer.parseInt(input.readLine());
            session.estPlayRate = Integer.parseInt(input.readLine());
        } catch (IOException iOException) {
        }
        // The caller still has to set casinoTrip, because the back-reference is not stored in the
        // stream.
        return session;
    }

    /**
     * Earlier timeIn sorts first. On equal timeIn the earlier timeOut wins, and 0 is returned only
     * when both times match. Explicit comparisons avoid the overflow that subtracting two longs
     * and casting to int could cause.
     */
    public int compareByTime(Session that) {
        if (this.timeIn != that.timeIn)
            return this.timeIn < that.timeIn ? -1 : 1;
        if (this.timeOut != that.timeOut)
            return this.timeOut < that.timeOut ? -1 : 1;
        return 0;
    }

    /**
     * Appends count underscores. A count of zero or below appends nothing.
     */
    void appendIndent(StringBuilder builder, int count) {
        for (int i = count; i > 0; i = i - 1) {
            builder.append("_");
        }
    }

    /**
     * Reads the form back into the fields and then derives rate, estRate and estPlayRate. The view
     * must be the editing layout, where denomsize and numlines are Spinners and
     * timeInback/timeOutback hold raw milliseconds. A count field that still holds non-digits
     * after stripFormatting throws NumberFormatException from parseCount.
     */
    public void readFromView(Activity activity, View view) {
        game = ((TextView) view.findViewById(R.id.game)).getText().toString();
        progressive = false;
        // In editing mode bindView shows progressive games with a prefix. The prefix is detected
        // here and cut off by a fixed 13 characters, the length of the "[Progressive]" literal
        // that bindView writes.
        if (game.startsWith(view.getResources().getString(R.string.trip_progressive))) {
            game = game.substring(13);
            progressive = true;
        }
        progStart = ((TextView) view.findViewById(R.id.progStart)).getText().toString();
        // The selected spinner item is cast to String, so the adapters are expected to hold
        // strings.
        denom = (String) ((Spinner) view.findViewById(R.id.denomsize)).getSelectedItem();
        numLines = (String) ((Spinner) view.findViewById(R.id.numlines)).getSelectedItem();
        cashIn = parseCount(activity, (TextView) view.findViewById(R.id.cashin));
        cashOut = parseCount(activity, (TextView) view.findViewById(R.id.cashout));
        // These hidden fields carry the raw millisecond values that bindView wrote, not the
        // formatted dates.
        timeIn = parseTime(activity, (TextView) view.findViewById(R.id.timeInback));
        timeOut = parseTime(activity, (TextView) view.findViewById(R.id.timeOutback));
        tokes = parseCount(activity, (TextView) view.findViewById(R.id.tokes));
        irs = parseCount(activity, (TextView) view.findViewById(R.id.irs2));
        comment = ((EditText) view.findViewById(R.id.comment)).getText().toString();
        machineId = ((EditText) view.findViewById(R.id.machidval)).getText().toString();
        pbStart = parseCount(activity, (TextView) view.findViewById(R.id.pbstartval));
        pbEnd = parseCount(activity, (TextView) view.findViewById(R.id.pbendval));
        getAmount = parseCount(activity, (TextView) view.findViewById(R.id.getAmount));
        playAmount = parseCount(activity, (TextView) view.findViewById(R.id.playAmount));
        // rate is 0 unless both amounts are above zero.
        rate = 0;
        // Example: playAmount 500 and getAmount 25 give rate 20.0. A zero or negative amount
        // leaves rate at 0 and avoids division by zero.
        if (playAmount > 0 && getAmount > 0) {
            rate = (playAmount / (double) getAmount);
        }
        // denomvalue stays 0 when denom matches no name in denomNames, and that skips the
        // estimates below. Names match without regard to case, and the first match wins.
        double denomvalue = 0;
        for (int i = 0; i < AppState.denomNames.length; i = i + 1) {
            if (AppState.denomNames[i].equalsIgnoreCase(denom)) {
                denomvalue = AppState.denomValues[i] * 5;
                break;
            }
        }
        // lineNames and lineMultipliers run in parallel.
        for (int i = 0; i < AppState.lineNames.length; i = i + 1) {
            if (AppState.lineNames[i].equalsIgnoreCase(numLines)) {
                denomvalue *= AppState.lineMultipliers[i];
                break;
            }
        }
        // Both estimates reset first, so an unknown denomination or line count stores 0 instead of
        // keeping old values.
        estRate = 0;
        estPlayRate = 0;
        if (denomvalue > 0) {
            // Adding 0.499999 before the int cast rounds to nearest but sends exact halves down.
            // Example: rate 20, pbEnd−pbStart 50 and denomvalue 1.25 give 800.0, so estRate is
            // 800. A value of 2.5 gives 2.999999, so 2.
            estRate = (int) ((rate * (pbEnd - pbStart) / denomvalue) + 0.499999);
            // Example: a two-hour session is 7,200,000 ms, so estRate 800 becomes
            // 800×3,600,000/7,200,000 = 400 per hour. Zero or negative duration gives 0.
            double ms = (timeOut - timeIn);
            if (ms > 0) {
                // estimated rate per hour of play
                estPlayRate = (int) (((double) estRate * 60 * 60 * 1000 / ms) + 0.499999);
            } else {
                estPlayRate = 0;
            }
        }
    }

    /**
     * An empty field counts as 0. Otherwise the app's stripFormatting removes display formatting,
     * for example what formatMoney added, before Integer.parseInt.
     */
    int parseCount(Activity activity, TextView tv) {
        String count = tv.getText().toString();
        if (count.length() == 0) return 0;
        return Integer.parseInt(((TripRecorderActivity) activity).app.
                stripFormatting(count));
    }

    /**
     * Same as parseCount but parses a long, for the millisecond time fields.
     */
    long parseTime(Activity activity, TextView tv) {
        String count = tv.getText().toString();
        if (count.length() == 0) return 0;
        return Long.parseLong(((TripRecorderActivity) activity).app.
                stripFormatting(count));
    }

    /**
     * Formats timeIn with date and time in abbreviated form for the device locale.
     */
    public String formatStart(Context activity) {
        return DateUtils.formatDateTime(activity, timeIn,
                DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_ABBREV_ALL |
                        DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Same formatting as formatStart, applied to timeOut.
     */
    public String formatEnd(Context activity) {
        return DateUtils.formatDateTime(activity, timeOut,
                DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_ABBREV_ALL |
                        DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Fills either the read-only row layout or the editing form, depending on editing. The same
     * view IDs are cast to Spinner or EditText in one mode and to TextView in the other, so the
     * layout passed must match the flag.
     */
    public void bindView(Activity activity, View view, boolean editing) {
        // Action icons exist only in the read-only row. The info, edit and delete handlers are
        // wired only there.
        if (!editing) {
            ImageView imageInfo = (ImageView) view.findViewById(R.id.sessionInfo);
            ImageView imageDelete = (ImageView) view.findViewById(R.id.deleteSession);
            ImageView imageEdit = (ImageView) view.findViewById(R.id.editSession);
            final Session session = this;
            imageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((TripRecorderActivity) activity).onClickSessionInfo(arg0);
                }
            });
            imageEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((TripRecorderActivity) activity).showSessionDialog(
                            activity.getResources().getString(R.string.trip_edit), session);
                }
            });
            imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Deletion happens only after the user confirms. Cancel dismisses the dialog
                    // with no action.
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(R.string.trip_confirmdelete))
                            .setMessage(activity.getResources().getString(R.string.trip_yousuresession))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The session is removed from its owning visit, then
                                    // everything is saved and the list is rebuilt, so the removal
                                    // is persisted and no longer shown.
                                    session.casinoTrip.sessions.remove(session);
                                    ((TripRecorderActivity) activity).saveTrips();
                                    ((TripRecorderActivity) activity).refreshTripList();
                                }

                            }).create().show();
                }
            });
        }
        // Black is set first on every bind, so a reused view does not keep the red colour from an
        // earlier progressive session.
        TextView tx = (TextView) view.findViewById(R.id.game);
        tx.setText(game);
        tx.setTextColor(ContextCompat.getColor(activity, R.color.black));
        if (progressive)
            tx.setTextColor(Color.RED);
        // The prefix is added only while editing. readFromView relies on it to restore the
        // progressive flag.
        if (progressive && editing) {
            tx.setText("[Progressive]" + game);
            tx.setTextColor(Color.RED);
        }
        tx.requestFocus();
        tx.setFocusableInTouchMode(true);
        TableRow tableRow = (TableRow) view.findViewById(R.id.row1b);
        TextView progStartText = (TextView) view.findViewById(R.id.progStart);
        // The progressive-start row is always visible in the form so it can be filled in, but is
        // hidden in the list for non-progressive sessions.
        if (editing || progressive) {
            tableRow.setVisibility(View.VISIBLE);
            progStartText.setText(progStart);
        } else {
            tableRow.setVisibility(View.GONE);
        }
        // a spinner while editing, a plain text view otherwise
        View denomSpinner = view.findViewById(R.id.denomsize);
        // ArrayAdapter.getPosition finds the stored string in the spinner's items, so a
        // denomination or line count saved earlier is re-selected.
        if (editing) {
            Spinner denomSpinner1 = ((Spinner) denomSpinner);
            denomSpinner1.setSelection(((ArrayAdapter) denomSpinner1.getAdapter()).getPosition(denom));
            Spinner num = (Spinner) view.findViewById(R.id.numlines);
            num.setSelection(((ArrayAdapter) num.getAdapter()).getPosition(numLines));
        } else {
            ((TextView) denomSpinner).setText(denom);
            ((TextView) view.findViewById(R.id.numlines)).setText(numLines);
        }
        // Money fields are shown through formatMoney. parseCount strips that formatting again when
        // the form is read back.
        TextView tx2 = (TextView) view.findViewById(R.id.cashin);
        tx2.setText(((TripRecorderActivity) activity).app.formatMoney(cashIn));
        tx2 = (TextView) view.findViewById(R.id.cashout);
        tx2.setText(((TripRecorderActivity) activity).app.formatMoney(cashOut));
        tx2 = (TextView) view.findViewById(R.id.timeIn);
        tx2.setText(formatStart(view.getContext()));
        tx2 = (TextView) view.findViewById(R.id.timeOut);
        tx2.setText(formatEnd(view.getContext()));
        // The raw millisecond values go into the hidden back fields so that parseTime can read
        // them without parsing formatted dates.
        if (editing) {
            ((TextView) view.findViewById(R.id.timeInback)).setText(timeIn + "");
            ((TextView) view.findViewById(R.id.timeOutback)).setText(timeOut + "");
        }
        tx2 = (TextView) view.findViewById(R.id.tokes);
        tx2.setText(((TripRecorderActivity) activity).app.formatMoney(tokes));
        tx2 = (TextView) view.findViewById(R.id.irs2);
        tx2.setText(((TripRecorderActivity) activity).app.formatMoney(irs));
        TableRow commentRow = (TableRow) view.findViewById(R.id.cdrow5);
        // Both branches return the same view. The cast only reflects that the comment field is an
        // EditText in the form.
        TextView tx3 = (TextView) (editing ?
                (EditText) view.findViewById(R.id.comment) :
                (TextView) view.findViewById(R.id.comment));
        tx3.setText(comment);
        commentRow.setVisibility(View.VISIBLE);
        tx2 = (TextView) (editing ?
                (EditText) view.findViewById(R.id.machidval) :
                (TextView) view.findViewById(R.id.machidval));
        tx2.setText(machineId);
        tx2 = (TextView) view.findViewById(R.id.pbstartval);
        tx2.setText(pbStart + "");
        tx2 = (TextView) view.findViewById(R.id.pbendval);
        tx2.setText(pbEnd + "");
        tx2 = (TextView) view.findViewById(R.id.playAmount);
        tx2.setText(((TripRecorderActivity) activity).app.formatMoney(playAmount));
        tx2 = (TextView) view.findViewById(R.id.getAmount);
        // getAmount is shown as a plain number, while playAmount above is formatted as money.
        tx2.setText(getAmount + "");
        tx2 = (TextView) view.findViewById(R.id.estrate);
        tx2.setText(estRate + "");
        tx2 = (TextView) view.findViewById(R.id.estplayrate);
        tx2.setText(estPlayRate + "");
    }

    /**
     * Appends a multi-line text description of this session. The header line is indented by indent
     * underscores and every detail line by indent+4. Optional lines for comment, machine id,
     * tokes, IRS and play/get are written only when they have content or are above zero.
     */
    public void appendDetails(Activity activity, StringBuilder builder, int indent) {
        appendIndent(builder, indent);
        builder.append(activity.getResources().getString(R.string.trip_em22));
        builder.append(game);
        if (progressive) {
            builder.append(activity.getResources().getString(R.string.trip_em23));
            builder.append(progStart);
            builder.append(")");
        }
        builder.append("\n");
        appendIndent(builder, indent + 4);
        // The extra four spaces come on top of the indent+4 underscores, so this line sits further
        // in than the other detail lines.
        builder.append("    " + numLines + activity.getResources().getString(R.string.trip_em24) + denom);
        builder.append("\n");
        if (comment.length() > 0) {
            appendIndent(builder, indent + 4);
            builder.append(comment);
            builder.append("\n");
        }
        if (machineId.length() > 0) {
            appendIndent(builder, indent + 4);
            builder.append(activity.getResources().getString(R.string.trip_em32));
            builder.append(machineId);
            builder.append("\n");
        }
        appendIndent(builder, indent + 4);
        builder.append(activity.getResources().getString(R.string.trip_em25));
        // The net result is cashOut minus cashIn. Example: cash in 200 and cash out 350 give 150,
        // and a loss gives a negative amount.
        builder.append(((TripRecorderActivity) activity).app.formatMoney(cashOut - cashIn));
        builder.append(activity.getResources().getString(R.string.trip_em26));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(cashIn));
        builder.append(activity.getResources().getString(R.string.trip_em27));
        builder.append(((TripRecorderActivity) activity).app.formatMoney(cashOut));
        builder.append("\n");
        if (tokes > 0) {
            appendIndent(builder, indent + 4);
            builder.append(activity.getResources().getString(R.string.trip_em28));
            builder.append(((TripRecorderActivity) activity).app.formatMoney(tokes));
            builder.append("\n");
        }
        if (irs > 0) {
            appendIndent(builder, indent + 4);
            builder.append(activity.getResources().getString(R.string.trip_em29));
            builder.append(((TripRecorderActivity) activity).app.formatMoney(irs));
            builder.append("\n");
        }
        appendIndent(builder, indent + 4);
        builder.append(activity.getResources().getString(R.string.trip_em30));
        // Duration in hours, truncated to two decimals, not rounded. Example: 6,000,000 ms is
        // 1.6667 h, which gives 166 and prints 1.66.
        builder.append((double) (((int) (((timeOut - timeIn) / (60 * 60 * 1000.0)) * 100))) / 100.0);
        builder.append("\n");
        appendIndent(builder, indent + 4);
        builder.append(activity.getResources().getString(R.string.trip_em26));
        builder.append(formatStart(activity));
        builder.append(activity.getResources().getString(R.string.trip_em27));
        builder.append(formatEnd(activity));
        builder.append("\n");
        appendIndent(builder, indent + 4);
        builder.append(activity.getResources().getString(R.string.trip_em33));
        // The difference is printed first, then the start and end values.
        builder.append("" + (pbEnd - pbStart));
        builder.append(activity.getResources().getString(R.string.trip_em26));
        builder.append("" + pbStart);
        builder.append(activity.getResources().getString(R.string.trip_em27));
        builder.append("" + pbEnd);
        builder.append("\n");
        // The play/get line appears only when a play amount was entered. getAmount is printed
        // unformatted.
        if (playAmount > 0) {
            appendIndent(builder, indent + 4);
            builder.append(activity.getResources().getString(R.string.trip_em31));
            builder.append(" " + activity.getResources().getString(R.string.trip_play) + " ");
            builder.append(((TripRecorderActivity) activity).app.formatMoney(playAmount));
            builder.append(" " + activity.getResources().getString(R.string.trip_for) + " ");
            builder.append("" + getAmount);
            builder.append("\n");
        }
        appendIndent(builder, indent + 4);
        builder.append(activity.getResources().getString(R.string.trip_em36));
        builder.append("" + estRate);
        builder.append("\n");
        appendIndent(builder, indent + 4);
        builder.append(activity.getResources().getString(R.string.trip_em37));
        builder.append("" + estPlayRate);
        builder.append("\n");
    }

    /**
     * Writes the fields in the exact order that read expects. Any change here must be made in read
     * as well. Exceptions are swallowed, and PrintWriter itself does not throw on I/O errors, so
     * failures are silent.
     */
    public void write(PrintWriter writer) {
        try {
            writer.println(game);
            // The boolean is stored as 1 or 0 to match the parse in read.
            writer.println(progressive ? 1 : 0);
            writer.println(denom);
            writer.println(numLines);
            writer.println(cashIn);
            writer.println(cashOut);
            writer.println(tokes);
            writer.println(timeIn);
            writer.println(timeOut);
            writer.println(progStart);
            writer.println(irs);
            writer.println(comment);
            writer.println(machineId);
            writer.println(pbStart);
            writer.println(pbEnd);
            writer.println(estRate);
            writer.println(rate);
            writer.println(playAmount);
            writer.println(getAmount);
            writer.println(estPlayRate);
        } catch (Exception e) {
        }
    }
}
