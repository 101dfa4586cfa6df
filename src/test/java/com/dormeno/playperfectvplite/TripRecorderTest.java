/*
 * Drives the trip recorder screen under Robolectric through the dialogs a user fills in. Trips,
 * casino visits and sessions are added, edited, folded and deleted, and their rows, running totals
 * and estimates are checked. The helpers tap a view and then run the main looper, so that dialogs
 * opened through posted work are showing before the next step. Numbers are typed through the
 * number-entry dialog and days and hours through the date dialog. The row helpers always take
 * index 0 and so only reach the first trip, its first visit and that visit's first session. State
 * is kept in statics that outlive a test (AppState.trips, TripRecorderActivity.gameFamily and the
 * AppState singleton), so freshApp resets the flags and the game family before each test.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.trip.AsyncExecutor;
import app.trip.CasinoTrip;
import app.trip.EmptyBackgroundTask;
import app.trip.TourDialog;
import app.trip.TourStep;
import app.trip.Trip;
import dormeno.com.playperfectvplite.R;
import drawable.DrawableWrapper;

/**
 * The trip recorder, run as a user runs it: trips, casino visits and sessions entered through the
 * screen's dialogs, the e-mail report, the Lite limits, and the trip file across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRecorderTest {

    PPVPLite app;
    ActivityController<TripRecorderActivity> controller;
    TripRecorderActivity screen;

    /**
     * Both initialisation steps are run so that the game catalogue and current game exist before
     * any dialog reads them. gameFamily is static and would otherwise carry a previous test's
     * value.
     */
    @Before
    public void freshApp() {
        app = (PPVPLite) RuntimeEnvironment.getApplication();
        app.initialize();
        app.completeInitialization();
        AppState.getInstance().gameChosen = AppState.getInstance().gameChanged = false;
        TripRecorderActivity.gameFamily = null;
    }

    /**
     * Most tests pass null, which opens the screen as if launched with no extras. The idle lets
     * the alert posted at start appear before anything else happens.
     */
    void open(Intent intent) {
        controller = Robolectric.buildActivity(TripRecorderActivity.class, intent).setup();
        screen = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the text of the platform message view, which is where AlertDialog puts the text given
     * to setMessage.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work can post further steps, such as closing a nested dialog or
        // redrawing rows, so the looper is run before the caller reads the screen.
        idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** A finger on a row arrow: its touch listener sees the press. */
    static void touch(View arrow) {
        // Only ACTION_DOWN at (1,1) is sent, which is enough for the arrows' touch listeners to
        // fold or unfold their rows.
        arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    /** Taps a field and types digits into the number entry it opens. */
    static void number(View field, String digits) {
        tap(field);
        AlertDialog entry = alert();
        // The entry field is located anywhere in the dialog's view tree by
        // NumberEntryTest.findEntry, and setting its text stands in for typing.
        NumberEntryTest.findEntry(entry.getWindow().getDecorView()).setText(digits);
        ok(entry);
    }

    /** Taps a date field and sets a day (and an hour when the dialog asks for one). */
    static void pick(View field, int year, int month, int day, int hour) {
        tap(field);
        Dialog clock = ShadowDialog.getLatestDialog();
        ((DatePicker) clock.findViewById(R.id.date_picker)).updateDate(year, month, day);
        tap(clock.findViewById(R.id.date_time_set));
        // If the dialog is still open after the date is set, it also wants a time. The hour is
        // then set and the minute is zeroed so that the shown time is exact.
        if (clock.isShowing()) {
            ((TimePicker) clock.findViewById(R.id.time_picker)).setHour(hour);
            ((TimePicker) clock.findViewById(R.id.time_picker)).setMinute(0);
            tap(clock.findViewById(R.id.date_time_set));
        }
    }

    View tripRow(int i) {
        return ((ViewGroup) screen.findViewById(R.id.linear_ListView)).getChildAt(i);
    }

    View visitRow() {
        return ((ViewGroup) tripRow(0).findViewById(R.id.linear_scroll)).getChildAt(0);
    }

    View sessionRow() {
        return ((ViewGroup) visitRow().findViewById(R.id.linear_scroll_third)).getChildAt(0);
    }

    /** The add-trip button (0) and the info button (1) at the top of the screen. */
    View topButton(int i) {
        // The buttons are found by their position next to emailReport in the shared parent.
        return ((ViewGroup) screen.findViewById(R.id.emailReport).getParent()).getChildAt(i);
    }

    void addTrip(String name) {
        tap(topButton(0));
        AlertDialog dialog = alert();
        ((EditText) dialog.findViewById(R.id.tripName)).setText(name);
        ok(dialog);
    }

    /** Adds a visit to the first trip with a typed casino name and a play 1000 for 50 offer. */
    void addVisit(String casino) {
        tap(tripRow(0).findViewById(R.id.addCasino));
        AlertDialog dialog = alert();
        // The casino is typed into the picker's free-text field and confirmed with okit, which
        // fills the visit dialog's casino field.
        tap(dialog.findViewById(R.id.chooseCasino));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.casinofinal)).setText(casino);
        tap(picker.findViewById(R.id.okit));
        pick(dialog.findViewById(R.id.begindateHdr), 2024, 2, 5, 0);
        pick(dialog.findViewById(R.id.enddate), 2024, 2, 8, 0);
        // These values make an offer of 50 points per $1000 played, which the session's hand
        // estimates depend on.
        number(dialog.findViewById(R.id.playAmount), "1000");
        number(dialog.findViewById(R.id.getAmountHdr), "50");
        ok(dialog);
    }

    /** Adds a session of the current game, 5 lines of $0.25, 10:00 to 12:00. */
    AlertDialog addSession() {
        // Spinner position 4 is $0.25 and position 2 is 5 lines, as the session row shows later.
        // The dialog is returned without OK so that a caller can change the game first or confirm
        // it.
        tap(visitRow().findViewById(R.id.addSession));
        AlertDialog dialog = alert();
        ((Spinner) dialog.findViewById(R.id.denomsize)).setSelection(4);
        ((Spinner) dialog.findViewById(R.id.numlines)).setSelection(2);
        pick(dialog.findViewById(R.id.timeInHdr), 2024, 2, 5, 10);
        pick(dialog.findViewById(R.id.timeOut), 2024, 2, 5, 12);
        number(dialog.findViewById(R.id.cashin), "200");
        number(dialog.findViewById(R.id.cashoutHdr), "350");
        number(dialog.findViewById(R.id.tokes), "5");
        number(dialog.findViewById(R.id.irs1), "20");
        number(dialog.findViewById(R.id.pbstartval), "1000");
        number(dialog.findViewById(R.id.pbeHdr), "1400");
        ((EditText) dialog.findViewById(R.id.machidval)).setText("A12");
        ((EditText) dialog.findViewById(R.id.comment)).setText("hot machine");
        return dialog;
    }

    @Test
    public void tripIsAddedRenamedAndDeletedFromTheModeDialog() throws Exception {
        Activity advice = AppStartTest.launch();
        tap(advice.findViewById(R.id.btnmode));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.imageButton4));
        open(shadowOf(advice).getNextStartedActivity());
        // With no trips, the report button is invisible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.emailReport).getVisibility());
        tap(topButton(1));
        assertEquals(screen.getString(R.string.trip_info), message(alert()));
        // The screen's orientation button locks the screen to sensor portrait.
        tap(screen.findViewById(R.id.btnorientation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());

        addTrip("Vegas");
        assertEquals("Vegas", text(tripRow(0), R.id.textViewName));
        assertEquals("$0.00", text(tripRow(0), R.id.runningTot));
        // Once one trip exists, the report button becomes visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emailReport).getVisibility());

        tap(tripRow(0).findViewById(R.id.editTrip));
        AlertDialog rename = alert();
        // When editing, the dialog header is trip_edit followed by trip_name2.
        assertEquals(screen.getString(R.string.trip_edit) + screen.getString(R.string.trip_name2),
                text(rename.getWindow().getDecorView(), R.id.tripheader));
        ((EditText) rename.findViewById(R.id.tripName)).setText("Reno");
        ok(rename);
        assertEquals("Reno", text(tripRow(0), R.id.textViewName));

        tap(tripRow(0).findViewById(R.id.deleteTrip));
        // Deleting asks for confirmation first, and OK removes the row and hides the report button
        // again.
        assertEquals(screen.getString(R.string.trip_yousure), message(alert()));
        ok(alert());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.linear_ListView)).getChildCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.emailReport).getVisibility());
    }

    @Test
    public void casinoVisitIsTypedDatedEditedExpandedAndDeleted() {
        open(null);
        // No casino list ships: the screen says so and the picker keeps typed entry.
        assertEquals(screen.getString(R.string.none_avai), message(alert()));
        addTrip("Vegas");
        tap(tripRow(0).findViewById(R.id.addCasino));
        AlertDialog dialog = alert();
        // A touch outside leaves the new visit's dialog open (Dismiss removes the visit).
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.chooseCasinoHdr));
        Dialog picker = ShadowDialog.getLatestDialog();
        // With no casino list, the picker hides usa2 and offers only the typed field with its
        // hint.
        assertEquals(View.GONE, picker.findViewById(R.id.usa2).getVisibility());
        assertEquals(screen.getString(R.string.trip_typehere),
                ((TextView) picker.findViewById(R.id.casinofinal)).getHint().toString());
        ((EditText) picker.findViewById(R.id.casinofinal)).setText("Main Street");
        tap(picker.findViewById(R.id.okit));
        pick(dialog.findViewById(R.id.begindateHdr), 2024, 2, 5, 0);
        pick(dialog.findViewById(R.id.enddateHdr), 2024, 2, 8, 0);
        number(dialog.findViewById(R.id.freeplay), "50");
        number(dialog.findViewById(R.id.paybackHdr), "25");
        number(dialog.findViewById(R.id.bonusamount), "100");
        number(dialog.findViewById(R.id.playthroughHdr), "3");
        number(dialog.findViewById(R.id.playAmountHdr), "1000");
        number(dialog.findViewById(R.id.getAmount), "50");
        ((EditText) dialog.findViewById(R.id.comment)).setText("Birthday");
        ok(dialog);

        View visit = visitRow();
        assertEquals("Main Street", text(visit, R.id.chooseCasino));
        assertEquals("Mar 5, 2024", text(visit, R.id.begindate));
        assertEquals("Mar 8, 2024", text(visit, R.id.enddate));
        // The fields are joined with spaces so that one assertion covers them all: amounts are
        // shown as dollars, while playthrough and points are shown plain.
        assertEquals("$50.00 $25.00 $100.00 3 $1,000.00 50 Birthday", text(visit, R.id.freeplay) + " "
                + text(visit, R.id.payback) + " " + text(visit, R.id.bonusamount) + " "
                + text(visit, R.id.playthrough) + " " + text(visit, R.id.playAmount) + " "
                + text(visit, R.id.getAmount) + " " + text(visit, R.id.comment));

        // Edit: the dialog comes filled in; only the free play changes.
        tap(visit.findViewById(R.id.editCasino));
        AlertDialog edit = alert();
        assertEquals("Main Street", text(edit.getWindow().getDecorView(), R.id.chooseCasino));
        number(edit.findViewById(R.id.freeplayHdr), "75");
        ok(edit);
        assertEquals("$75.00", text(visitRow(), R.id.freeplay));
        assertEquals("$25.00", text(visitRow(), R.id.payback));
        // Fields the edit did not touch keep their values.
        assertEquals("Mar 5, 2024", text(visitRow(), R.id.begindate));

        // The trip arrow folds the visits away and opens them again.
        touch(tripRow(0).findViewById(R.id.imageFirstArrow));
        assertEquals(View.GONE, tripRow(0).findViewById(R.id.linear_scroll).getVisibility());
        touch(tripRow(0).findViewById(R.id.imageFirstArrow));
        assertEquals(View.VISIBLE, tripRow(0).findViewById(R.id.linear_scroll).getVisibility());

        // The visit's info button shows casino_info.
        tap(visitRow().findViewById(R.id.casinoInfo));
        assertEquals(screen.getString(R.string.casino_info), message(alert()));

        tap(visitRow().findViewById(R.id.deleteCasino));
        assertEquals(screen.getString(R.string.trip_yousurecasino), message(alert()));
        ok(alert());
        assertEquals(0, ((ViewGroup) tripRow(0).findViewById(R.id.linear_scroll)).getChildCount());
    }

    @Test
    public void sessionTakesAGameTimesAndAmountsAndAddsToTheTotal() {
        open(null);
        // The game at the start is kept, to check at the end that leaving the screen restores it.
        String startGame = app.getGameCode();
        addTrip("Vegas");
        addVisit("Main Street");
        AlertDialog dialog = addSession();
        // A new session dialog names the current game in the app's name format.
        assertEquals(AppState.getInstance().currentGame.formatResult(app.getGameNameFormat(), " "),
                text(dialog.getWindow().getDecorView(), R.id.game));

        // The game is chosen in GameSelection, and shown when the screen comes back.
        tap(dialog.findViewById(R.id.game));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameSelection.class.getName(), next.getComponent().getClassName());
        // The recorder is paused while GameSelection is in front, as on a device.
        controller.pause();
        GameSelection selection = Robolectric.buildActivity(GameSelection.class, next).setup().get();
        // idByCode maps a game code to its view id, and tapping "BP" chooses that game.
        tap(selection.findViewById((Integer) selection.idByCode.get("BP")));
        // Back is sent as a down and an up event so that GameSelection closes the way a key press
        // closes it.
        selection.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        selection.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // On resume the recorder reads the chosen game into the open session dialog.
        controller.resume();
        idle();
        String picked = text(dialog.getWindow().getDecorView(), R.id.game);
        assertTrue(picked, picked.startsWith("Bonus Poker"));
        ok(dialog);

        View session = sessionRow();
        assertEquals(picked, text(session, R.id.game));
        assertEquals("$0.25 5 $200.00 $350.00 $5.00 $20.00 1000 1400 A12 hot machine",
                text(session, R.id.denomsize) + " " + text(session, R.id.numlines) + " "
                + text(session, R.id.cashin) + " " + text(session, R.id.cashout) + " "
                + text(session, R.id.tokes) + " " + text(session, R.id.irs2) + " "
                + text(session, R.id.pbstartval) + " " + text(session, R.id.pbendval) + " "
                + text(session, R.id.machidval) + " " + text(session, R.id.comment));
        // Some platform date formats put a narrow no-break space before AM/PM, so it is replaced
        // by a plain space and the text compares the same either way.
        assertEquals("Mar 5, 2024, 10 AM | Mar 5, 2024, 12 PM",
                (text(session, R.id.timeIn) + " | " + text(session, R.id.timeOut)).replace('\u202f', ' '));
        // Play $1000 for 50 points from the visit: 400 points at 5 x 5 x $0.25 a hand make 1280
        // hands, 640 an hour over two hours.
        assertEquals("1280 640", text(session, R.id.estrate) + " " + text(session, R.id.estplayrate));
        // The trip total is cash out minus cash in: 350 − 200 = 150. The tokes and the 20 in irs1
        // do not reduce it.
        assertEquals("$150.00", text(tripRow(0), R.id.runningTot));

        // Edit: more cash out; a zero points offer clears the estimates.
        tap(session.findViewById(R.id.editSession));
        AlertDialog edit = alert();
        number(edit.findViewById(R.id.cashout), "500");
        number(edit.findViewById(R.id.playAmount), "0");
        ok(edit);
        // After the edit, 500 − 200 gives $300.
        assertEquals("$300.00", text(tripRow(0), R.id.runningTot));
        // A play amount of 0 leaves no dollars-per-point rate, so both estimates are shown as 0
        // and not derived.
        assertEquals("0 0", text(sessionRow(), R.id.estrate) + " " + text(sessionRow(), R.id.estplayrate));

        tap(sessionRow().findViewById(R.id.sessionInfo));
        assertEquals(screen.getString(R.string.session_info), message(alert()));
        tap(sessionRow().findViewById(R.id.deleteSession));
        assertEquals(screen.getString(R.string.trip_yousuresession), message(alert()));
        ok(alert());
        assertEquals(0, ((ViewGroup) visitRow().findViewById(R.id.linear_scroll_third)).getChildCount());
        // Deleting the only session brings the trip total back to $0.00.
        assertEquals("$0.00", text(tripRow(0), R.id.runningTot));

        // Leaving the screen gives the app back the game it had.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(startGame, app.getGameCode());
    }

    @Test
    public void liteLimitsShowTheirMessage() {
        open(null);
        addTrip("Vegas");
        addTrip("Reno");
        tap(topButton(0));
        // A third trip is refused with the trip_shio message, and the list stays at two trips.
        assertEquals(screen.getString(R.string.trip_shio), message(alert()));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.linear_ListView)).getChildCount());

        addVisit("Main Street");
        tap(tripRow(0).findViewById(R.id.addCasino));
        // In this app a trip takes one casino visit: a second one brings the same message and adds
        // no row.
        assertEquals(screen.getString(R.string.trip_shio), message(alert()));
        assertEquals(1, ((ViewGroup) tripRow(0).findViewById(R.id.linear_scroll)).getChildCount());

        // The first session is confirmed; a second session on the same visit is refused in the
        // same way.
        ok(addSession());
        tap(visitRow().findViewById(R.id.addSession));
        assertEquals(screen.getString(R.string.trip_shio), message(alert()));
        assertEquals(1, ((ViewGroup) visitRow().findViewById(R.id.linear_scroll_third)).getChildCount());
    }

    @Test
    public void emailReportSendsTheSummary() {
        open(null);
        addTrip("Vegas");
        addVisit("Main Street");
        ok(addSession());
        tap(screen.findViewById(R.id.emailReport));
        // No activity handles the send intent yet, so the screen shows no_email and starts
        // nothing.
        assertEquals(screen.getString(R.string.no_email), message(alert()));

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo mailer = new ResolveInfo();
        mailer.activityInfo = new ActivityInfo();
        mailer.activityInfo.packageName = "mail.app";
        mailer.activityInfo.name = "mail.app.Compose";
        // A handler is registered for ACTION_SEND with text/plain, so the package manager now
        // resolves the intent and the report can be sent.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(send, mailer);
        tap(screen.findViewById(R.id.emailReport));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The report goes out wrapped in a chooser, and the actual send intent is the chooser's
        // EXTRA_INTENT.
        Intent report = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.trip_em2), report.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = report.getStringExtra(Intent.EXTRA_TEXT);
        // The summary opens with counts and totals. The 2.0 hours come from the 10:00 to 12:00
        // session, and the $150.00 is its cash out minus cash in.
        assertTrue(body, body.startsWith("Trips: 1\nCasino visits: 1\nSessions: 1\nWin/loss: $150.00\nHours played: 2.0\n"));
        // Each trip section starts with the trip name, and its lines are indented with four
        // underscores.
        assertTrue(body, body.contains("\nVegas\n____Win/loss: $150.00\n____Casino: Main Street\n"));
        assertTrue(body, body.contains("Estimated hands played: 1280\n"));
    }

    @Test
    public void tripsSurviveClosingAndRestarting() throws Exception {
        open(null);
        addTrip("Vegas");
        addVisit("Main Street");
        ok(addSession());
        // The first visit's sessions are folded before closing, so the restart can show that the
        // fold is saved.
        touch(visitRow().findViewById(R.id.imageSecondArrow));
        addTrip("Reno");
        // Text from the visit, the session and the second trip is joined into one string, to be
        // compared after the restart.
        String before = text(visitRow(), R.id.chooseCasino) + text(sessionRow(), R.id.cashout)
                + text(sessionRow(), R.id.estplayrate) + text(tripRow(1), R.id.textViewName);
        // Destroying the screen writes the trip file that is read below.
        controller.pause().stop().destroy();

        File file = new File(screen.getFilesDir(), screen.getString(R.string.trip_filetripdata));
        BufferedReader lines = new BufferedReader(new FileReader(file));
        // The file starts with the app version number, followed by the number of trips.
        assertEquals(screen.getString(R.string.app_version_number), lines.readLine());
        assertEquals("2", lines.readLine());
        lines.close();

        // The in-memory trip list is emptied so that reopening has to load the trips from the
        // file.
        AppState.trips.clear();
        open(null);
        assertEquals(2, AppState.trips.size());
        assertEquals(before, text(visitRow(), R.id.chooseCasino) + text(sessionRow(), R.id.cashout)
                + text(sessionRow(), R.id.estplayrate) + text(tripRow(1), R.id.textViewName));
        // The visit was folded away before closing, and stays so.
        assertEquals(View.GONE, visitRow().findViewById(R.id.linear_scroll_third).getVisibility());
    }

    @Test
    public void arrowsShowAgainWhenARowIsBoundToATripOrVisitThatHasEntries() {
        open(null);
        addTrip("Vegas");
        addVisit("Main Street");
        ok(addSession());
        // Rows that last showed a trip without visits and a visit without sessions.
        View tripView = screen.getLayoutInflater().inflate(R.layout.row_first, null);
        View visitView = screen.getLayoutInflater().inflate(R.layout.row_second, null);
        // Empty trips and visits have nothing to expand, so their arrows are INVISIBLE.
        new Trip().bindView(screen, tripView);
        new CasinoTrip().bindView(screen, visitView, false);
        assertEquals(View.INVISIBLE, tripView.findViewById(R.id.imageFirstArrow).getVisibility());
        assertEquals(View.INVISIBLE, visitView.findViewById(R.id.imageSecondArrow).getVisibility());
        Trip trip = (Trip) AppState.trips.get(0);
        // Binding populated objects to the same reused row views has to make the arrows visible
        // again.
        trip.bindView(screen, tripView);
        ((CasinoTrip) trip.visits.get(0)).bindView(screen, visitView, false);
        assertEquals(View.VISIBLE, tripView.findViewById(R.id.imageFirstArrow).getVisibility());
        assertEquals(View.VISIBLE, visitView.findViewById(R.id.imageSecondArrow).getVisibility());
    }

    @Test
    public void tapOnTheStopLabelEndsATourShownBelowATopOffset() {
        open(null);
        View anchor = screen.findViewById(R.id.btnorientation);
        List steps = new Vector();
        steps.add(new TourStep("One", -1));
        steps.add(new TourStep("Two", -1));
        // The anchor's height is passed as the top offset, so the tour is drawn lower by that
        // amount.
        TourDialog tour = new TourDialog(screen,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, anchor, steps, anchor.getHeight());
        // The content view has to be set before initLayout finds the tour's views, and the first
        // step is filled in before the dialog is shown.
        tour.setContentView(R.layout.my_tour);
        tour.initLayout();
        tour.showStep();
        tour.show();
        View stop = tour.findViewById(R.id.tourStop);
        // The touch point is placed inside the stop label: its position plus 6 px and half the
        // anchor's size on each axis, which lands on the label under the offset this tour is drawn
        // with.
        float x = stop.getX() + 6 + anchor.getWidth() / 2f;
        float y = stop.getY() + 6 + anchor.getHeight() / 2f;
        tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // A positive anchor height shows that the offset was not zero, so the tap had to allow for
        // it.
        assertTrue(anchor.getHeight() > 0);
        assertFalse(tour.isShowing());
    }

    @Test
    public void backgroundTaskThatThrowsStillFinishes() throws Exception {
        // A one-element array lets the anonymous task set the flag from onPostExecute.
        final boolean[] finished = {false};
        new AsyncExecutor().execute(new EmptyBackgroundTask() {
            public Void call() {
                // call throws on the executor's thread, but onPostExecute is still expected to
                // run.
                throw new IllegalStateException("no network");
            }

            public void onPostExecute(Void result) {
                finished[0] = true;
            }
        });
        // The result is posted to the main looper from another thread, so the loop sleeps and
        // idles up to 200 times (about 2 s) until the flag is set.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(finished[0]);
    }

    @Test
    public void wrappedDrawableIsHiddenWithItsWrapper() {
        ColorDrawable inner = new ColorDrawable(0xff000000);
        DrawableWrapper wrapper = new DrawableWrapper(inner) {
        };
        // Hiding the wrapper returns true because its visibility changed, and the wrapped
        // ColorDrawable is hidden along with it.
        assertTrue(wrapper.setVisible(false, false));
        assertFalse(inner.isVisible());
    }
}
