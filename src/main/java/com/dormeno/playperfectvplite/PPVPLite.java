package com.dormeno.playperfectvplite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import app.trip.SavedHand;
import app.trip.HandRecordComparator;
import app.trip.TourDialog;
import poker.Card;
import poker.CardHand;
import poker.Deck;
import poker.HandOption;
import poker.HandRecord;
import poker.HoldAnalyzer;
import poker.MathUtil;
import poker.PokerVariant;

import dormeno.com.playperfectvplite.R;

/**
 * The one Application of the process. It owns the game catalogue, the preference-backed settings
 * and statistics, the saved history, and the dialogs every screen shares.
 */
public class PPVPLite extends Application {

    // The stored settings, statistics, game code and played hands.
    static final String PREFERENCES = "ppvplite";
    // The game catalogue shipped as an asset (see the comment at its top for the format).
    static final String CATALOGUE = "games.txt";
    /**
     * Must be a code in the catalogue. completeInitialization falls back to it, and while the
     * current game is null every loadSettings call loads everything again.
     */
    static final String DEFAULT_GAME = "JB";
    // Played hands kept, as the History tour says: 100, or 1,000 with the long history setting.
    static final int HISTORY_SIZE = 100;
    static final int LONG_HISTORY_SIZE = 1000;

    // The Lite game list, by code, in catalogue order.
    Map<String, PokerVariant> games = new LinkedHashMap<String, PokerVariant>();
    // Pay-line names to their descriptions, for the pay-table tooltips.
    Map<String, String> payoutDescriptions = new HashMap<String, String>();
    boolean wideLayout = false;
    int historyIndex = -1;
    boolean historyOpen = false;

    SharedPreferences getPreferences() {
        // One private preference file holds the settings, statistics and history alike.
        return getSharedPreferences(PREFERENCES, MODE_PRIVATE);
    }

    // There is no rule that asks for an update.
    public boolean needsUpdate() {
        return false;
    }

    /**
     * Reads the game catalogue, the stored screen settings and the played hands. SplashScreen runs
     * it off the main thread; loadSettings runs it when a screen starts without the splash.
     */
    public void initialize() {
        AppState state = AppState.getInstance();
        // The catalogue is built into local collections and assigned only at the end. A read that
        // fails throws before then, so the fields keep what they held.
        Map<String, PokerVariant> catalogue = new LinkedHashMap<String, PokerVariant>();
        Map<String, String> descriptions = new HashMap<String, String>();
        List holdNames = new Vector();
        try {
            // The encoding is named so the catalogue reads the same whatever the device default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(CATALOGUE), "UTF-8"));
            PokerVariant game = null;
            String title = null, shortName = null, longName = null;
            String handNames = "", payValues = "", helpTop = "", coefficients = "";
            int tableIndex = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                // Each line is tab-separated with the tag first. split drops trailing empty
                // fields, so a line short of the fields its tag reads throws
                // ArrayIndexOutOfBoundsException.
                String[] fields = line.split("\t");
                if (fields[0].equals("holds")) {
                    for (int i = 1; i < fields.length; i++)
                        holdNames.add(fields[i]);
                } else if (fields[0].equals("describe")) {
                    // A repeated name replaces the earlier description.
                    descriptions.put(fields[1], fields[2]);
                } else if (fields[0].equals("game")) {
                    // A game line needs four fields, and the third must parse as an int. A
                    // repeated code replaces the game but keeps the first one's place in the map's
                    // order.
                    game = new PokerVariant(fields[1], fields[3], Integer.parseInt(fields[2]), "", 0);
                    catalogue.put(game.code, game);
                } else if (fields[0].equals("table")) {
                    // Starts a new pay table: each column is reset to its header, and later lines
                    // append rows to it.
                    title = fields[1];
                    shortName = fields[2];
                    longName = fields[3];
                    handNames = "Hand";
                    payValues = "Pay";
                    helpTop = "Probability";
                } else if (fields[0].equals("return")) {
                    // The return closes the hand names; HandOption.buildLabel shows it as "EV".
                    handNames += "\nEV";
                    payValues += "\n" + fields[1];
                    coefficients = fields[2];
                } else if (fields[0].equals("volatility")) {
                    // The two volatilities are the last two pay values (MnVL, MxVL); they close the table.
                    payValues += "\n" + fields[1] + "\n" + fields[2];
                    // Attaches the table to the last game line read, so a volatility line before
                    // any game line throws NullPointerException. tableIndex is never reset: two
                    // games of two tables each get 0, 1, 2 and 3. All tables share the one
                    // holdNames list.
                    game.addHand(new HandOption(game, false, 0f, "", 1, 5, payValues, title, handNames,
                            shortName, longName, helpTop, "", coefficients, 0, holdNames, tableIndex++));
                } else {
                    // A pay line: hand, pay per coin with five coins bet, probability.
                    handNames += "\n" + fields[0];
                    // A pay line needs three fields: name, pay and probability.
                    payValues += "\n" + fields[1];
                    helpTop += "\n" + fields[2];
                }
            }
            reader.close();
        } catch (IOException e) {
            // Rethrown unchecked, so a missing or unreadable catalogue stops startup instead of
            // leaving an empty game list.
            throw new RuntimeException(e);
        }
        games = catalogue;
        payoutDescriptions = descriptions;
        // Must be set before loadHistory runs. SavedHand sizes a packed key's index array by this
        // list's count.
        state.multiplierSettings = holdNames;

        SharedPreferences preferences = getPreferences();
        // The defaults match AppState's field initializers, so a fresh install shows the same
        // columns either way.
        state.payFormat = preferences.getInt("payFormat", 1);
        state.payUnits = preferences.getBoolean("payUnits", false);
        state.payScale = preferences.getBoolean("payScale", false);
        state.payStyle = preferences.getInt("payStyle", 0);
        state.dismissDialogsOnStop = preferences.getBoolean("dismissDialogsOnStop", true);
        // Last on purpose: the history is parsed against the multiplierSettings set above.
        state.savedHands = loadHistory();
    }

    // Makes the stored game the current one; the default game stands in for a code not in the list.
    public void completeInitialization() {
        // getGameCode defaults to DEFAULT_GAME. A stored code that has left the catalogue falls
        // back the same way.
        PokerVariant game = games.get(getGameCode());
        if (game == null)
            game = games.get(DEFAULT_GAME);
        AppState.getInstance().currentGame = game;
    }

    // Screens call this when they start; it loads everything if the splash did not run.
    public void loadSettings() {
        // A null current game is the sign that neither the splash nor an earlier screen loaded the
        // catalogue.
        if (AppState.getInstance().currentGame == null) {
            initialize();
            completeInitialization();
        }
    }

    // The settings are read where they are used, so there is nothing to push to the screen.
    public void applyDisplaySettings() {
    }

    // The app keeps no configuration of its own (no locale or font override) to apply.
    public void applyConfiguration(Activity activity, Configuration configuration) {
    }

    // Nothing the core keeps can be given back: the catalogue and the played hands stay in use.
    public void trimMemory(int level) {
    }

    // ---- Settings

    public int getStartMode() {
        return getPreferences().getInt("startMode", 1);
    }

    public void setStartMode(int mode) {
        getPreferences().edit().putInt("startMode", mode).apply();
    }

    public int getLaunchCount() {
        return getPreferences().getInt("launchCount", 0);
    }

    public void setLaunchCount(int count) {
        getPreferences().edit().putInt("launchCount", count).apply();
    }

    public boolean isOrigMessages() {
        return getPreferences().getBoolean("origMessages", false);
    }

    public void setOrigMessages(boolean show) {
        getPreferences().edit().putBoolean("origMessages", show).apply();
    }

    public boolean isSoundOn() {
        return getPreferences().getBoolean("soundOn", true);
    }

    public void setSoundOn(boolean on) {
        getPreferences().edit().putBoolean("soundOn", on).apply();
    }

    // true: portrait, false: landscape.
    public boolean isOrientationLocked() {
        return getPreferences().getBoolean("orientationLocked", false);
    }

    public void setOrientationLocked(boolean portrait) {
        getPreferences().edit().putBoolean("orientationLocked", portrait).apply();
    }

    public boolean isDealCentered() {
        return getPreferences().getBoolean("dealCentered", false);
    }

    public void setDealCentered(boolean centered) {
        getPreferences().edit().putBoolean("dealCentered", centered).apply();
    }

    // 0: full deck, 1: suit view, 2: keyboard entry.
    public int getDeckType() {
        return getPreferences().getInt("deckType", 0);
    }

    public void setDeckType(int type) {
        getPreferences().edit().putInt("deckType", type).apply();
    }

    // Ties on expected value: 0 puts the lower variance first, other values the higher.
    public int getPrimaryTieRule() {
        return getPreferences().getInt("primaryTieRule", 1);
    }

    public void setPrimaryTieRule(int rule) {
        getPreferences().edit().putInt("primaryTieRule", rule).apply();
    }

    // Ties on variance too: 0 puts the hold with fewer cards first, other values the one with more.
    public int getSecondaryTieRule() {
        return getPreferences().getInt("secondaryTieRule", 0);
    }

    public void setSecondaryTieRule(int rule) {
        getPreferences().edit().putInt("secondaryTieRule", rule).apply();
    }

    // Ties on card count too: the card order for CardHand.sortCards, 1 ascending, -1 descending.
    public int getTertiaryTieRule() {
        return getPreferences().getInt("tertiaryTieRule", 1);
    }

    public void setTertiaryTieRule(int rule) {
        getPreferences().edit().putInt("tertiaryTieRule", rule).apply();
    }

    public boolean isMajorErrorCheck() {
        return getPreferences().getBoolean("majorErrorCheck", true);
    }

    public void setMajorErrorCheck(boolean check) {
        getPreferences().edit().putBoolean("majorErrorCheck", check).apply();
    }

    public boolean isMinorErrorCheck() {
        return getPreferences().getBoolean("minorErrorCheck", false);
    }

    public void setMinorErrorCheck(boolean check) {
        getPreferences().edit().putBoolean("minorErrorCheck", check).apply();
    }

    public int getMajorErrorLevel() {
        return getPreferences().getInt("majorErrorLevel", 0);
    }

    public void setMajorErrorLevel(int level) {
        getPreferences().edit().putInt("majorErrorLevel", level).apply();
    }

    public int getMinorErrorLevel() {
        return getPreferences().getInt("minorErrorLevel", 0);
    }

    public void setMinorErrorLevel(int level) {
        getPreferences().edit().putInt("minorErrorLevel", level).apply();
    }

    public boolean isRecordErrorsOnly() {
        return getPreferences().getBoolean("recordErrorsOnly", false);
    }

    public void setRecordErrorsOnly(boolean errorsOnly) {
        getPreferences().edit().putBoolean("recordErrorsOnly", errorsOnly).apply();
    }

    public boolean isResetOnGameChange() {
        return getPreferences().getBoolean("resetOnGameChange", true);
    }

    public void setResetOnGameChange(boolean reset) {
        getPreferences().edit().putBoolean("resetOnGameChange", reset).apply();
    }

    public int getDrawOrder() {
        return getPreferences().getInt("drawOrder", 0);
    }

    public void setDrawOrder(int order) {
        getPreferences().edit().putInt("drawOrder", order).apply();
    }

    public int getHelpMode() {
        return getPreferences().getInt("helpMode", 0);
    }

    public void setHelpMode(int mode) {
        getPreferences().edit().putInt("helpMode", mode).apply();
    }

    // Index into AppState.denomValues.
    public int getDenominationIndex() {
        // The default 4 is the 0.25 denomination in AppState.denomValues.
        return getPreferences().getInt("denominationIndex", 4);
    }

    public void setDenominationIndex(int index) {
        getPreferences().edit().putInt("denominationIndex", index).apply();
    }

    public boolean isCompleteListing() {
        return getPreferences().getBoolean("completeListing", false);
    }

    public void setCompleteListing(boolean complete) {
        getPreferences().edit().putBoolean("completeListing", complete).apply();
    }

    public int getCategory() {
        return getPreferences().getInt("category", 0);
    }

    public void setCategory(int category) {
        getPreferences().edit().putInt("category", category).apply();
    }

    // true: the long pay-table names.
    public boolean getGameNameFormat() {
        return getPreferences().getBoolean("gameNameFormat", false);
    }

    public void setGameNameFormat(boolean longNames) {
        getPreferences().edit().putBoolean("gameNameFormat", longNames).apply();
    }

    public boolean isLongHistory() {
        return getPreferences().getBoolean("longHistory", false);
    }

    public void setLongHistory(boolean longHistory) {
        getPreferences().edit().putBoolean("longHistory", longHistory).apply();
    }

    public boolean isSubtractIrs() {
        return getPreferences().getBoolean("subtractIrs", false);
    }

    public void setSubtractIrs(boolean subtract) {
        getPreferences().edit().putBoolean("subtractIrs", subtract).apply();
    }

    public boolean isDismissDialogsOnStop() {
        // Read from AppState, which initialize fills from preferences. The setter writes both, so
        // they stay equal.
        return AppState.getInstance().dismissDialogsOnStop;
    }

    public void setDismissDialogsOnStop(boolean dismiss) {
        AppState.getInstance().dismissDialogsOnStop = dismiss;
        getPreferences().edit().putBoolean("dismissDialogsOnStop", dismiss).apply();
    }

    // The pay-table columns, kept in AppState as the screens pass them to HandOption.formatOdds.
    public int getPayFormat() {
        // The pay-column getters and setters follow the same pattern: AppState is read, and both
        // AppState and the preferences are written.
        return AppState.getInstance().payFormat;
    }

    public void setPayFormat(int format) {
        AppState.getInstance().payFormat = format;
        getPreferences().edit().putInt("payFormat", format).apply();
    }

    public boolean isPayUnits() {
        return AppState.getInstance().payUnits;
    }

    public void setPayUnits(boolean show) {
        AppState.getInstance().payUnits = show;
        getPreferences().edit().putBoolean("payUnits", show).apply();
    }

    public boolean isPayScale() {
        return AppState.getInstance().payScale;
    }

    public void setPayScale(boolean show) {
        AppState.getInstance().payScale = show;
        getPreferences().edit().putBoolean("payScale", show).apply();
    }

    public int getPayStyle() {
        return AppState.getInstance().payStyle;
    }

    public void setPayStyle(int style) {
        AppState.getInstance().payStyle = style;
        getPreferences().edit().putInt("payStyle", style).apply();
    }

    public void setWideLayout(boolean wide) {
        wideLayout = wide;
    }

    // ---- Game catalogue

    public boolean isGameAvailable(String code) {
        return games.containsKey(code);
    }

    public String getGameCode() {
        return getPreferences().getString("gameCode", DEFAULT_GAME);
    }

    /**
     * Stores the code and makes its game the current one. A code with no game in the list is
     * stored all the same (GameSelection reverts it) and the current game stays.
     */
    public void setGameCode(String code) {
        // Stored before the lookup, so an unknown code is kept in preferences too.
        getPreferences().edit().putString("gameCode", code).apply();
        AppState state = AppState.getInstance();
        state.currentCode = code;
        PokerVariant game = games.get(code);
        if (game != null)
            state.currentGame = game;
    }

    // The game name and pay-table name of a history key (a pay-table title).
    public String getGameTitle(String key) {
        String code = key;
        // Trailing digits are stripped to find the game code: "jb12" looks up "JB". A key of only
        // digits leaves an empty code, finds no game, and is returned as it is.
        while (code.length() > 0 && Character.isDigit(code.charAt(code.length() - 1)))
            code = code.substring(0, code.length() - 1);
        PokerVariant game = games.get(code.toUpperCase());
        if (game == null || game.findHand(key) == null)
            return key;
        return game.name + " " + game.findHand(key).getWrappedName(getGameNameFormat());
    }

    public String getPayoutDescription(String payName) {
        String description = payoutDescriptions.get(payName);
        // An unknown pay name gives "", never null.
        return description == null ? "" : description;
    }

    // ---- Hand analysis

    /**
     * Ranks the 32 holds of a dealt hand for the current pay table, best first, into
     * AppState.rankedHolds; ties are ordered by the three tie rules.
     */
    public void analyzeHand(CardHand hand) {
        AppState state = AppState.getInstance();
        PokerVariant game = state.currentGame;
        HandOption option = game.selectedHand();
        // The joker games are the ones PokerVariant.isJokerGame lists; "DJP" has two.
        int jokers = game.isJokerPoker() ? 2 : (game.isJokerGame() ? 1 : 0);
        HoldAnalyzer analyzer = new HoldAnalyzer(new Deck(1, jokers));
        List holds = analyzer.analyzeHolds(option.isMultiplierMode(), option.hasSpecialRule(),
                PokerVariant.createEvaluator(game, hand), option.getPayTable(), 5);
        // The order follows the tie rules at the time of this call. A later rule change leaves the
        // list as it is until the next analysis.
        Collections.sort(holds, new HandRecordComparator(this));
        // Replaced, not merged: the list describes only the last hand analysed.
        state.rankedHolds = holds;
    }

    // Position in AppState.rankedHolds of the hold that keeps exactly these cards.
    public int findHoldIndex(CardHand held) {
        List holds = AppState.getInstance().rankedHolds;
        for (int i = 0; i < holds.size(); i++) {
            // Matches by membership, so card order does not matter. The sizes must be equal and
            // every held card must be found. A hand not yet analysed gives -1.
            CardHand cards = ((HandRecord) holds.get(i)).cards;
            if (cards.size != held.size)
                continue;
            int found = 0;
            for (int j = 0; j < held.size; j++)
                if (cards.indexOfCard(held.cards[j]) >= 0)
                    found++;
            if (found == held.size)
                return i;
        }
        return -1;
    }

    // A hold is optimal when its expected value equals the best one, so a tied hold counts too.
    public boolean isOptimalHold(CardHand held) {
        // Practice mode scores each hand through this call, so the hand is counted here.
        recordHeldCards(held);
        List holds = AppState.getInstance().rankedHolds;
        // Needs rankedHolds from analyzeHand of this same hand. An empty list, or a hold not in it
        // (index -1), throws.
        double best = ((HandRecord) holds.get(0)).stats.mean();
        double value = ((HandRecord) holds.get(findHoldIndex(held))).stats.mean();
        return MathUtil.compareDoubles(best, value) == 0;
    }

    // Counts a scored hand.
    public void recordHeldCards(CardHand held) {
        // Read-modify-write through preferences. apply updates the in-memory value at once, so a
        // call straight after sees the new count.
        setHandCount(getHandCount() + 1);
    }

    // The pay row (pay-table line less one) of a dealt hand, or -1 when it pays nothing.
    public int findPayIndex(CardHand hand) {
        HandOption option = AppState.getInstance().currentGame.selectedHand();
        String[] lines = option.getPayTable().lines;
        String name = option.resultName(hand);
        // An empty result name means the hand pays nothing.
        if (name.length() == 0)
            return -1;
        for (int i = 1; i < lines.length; i++)
            if (lines[i].equals(name))
                return i - 1;
        return -1;
    }

    // ---- Statistics

    double getDouble(String key) {
        // Doubles are stored as strings because SharedPreferences has no double type. A missing
        // key gives 0; a stored text that does not parse throws NumberFormatException.
        return Double.parseDouble(getPreferences().getString(key, "0"));
    }

    void putDouble(String key, double value) {
        // Double.toString gives back the same double when parsed, so amounts do not drift over
        // repeated saves.
        getPreferences().edit().putString(key, Double.toString(value)).apply();
    }

    public double getPlayerWinLoss() {
        return getDouble("playerWinLoss");
    }

    public void setPlayerWinLoss(double amount) {
        putDouble("playerWinLoss", amount);
    }

    public double getPerfectWinLoss() {
        return getDouble("perfectWinLoss");
    }

    public void setPerfectWinLoss(double amount) {
        putDouble("perfectWinLoss", amount);
    }

    // Adds coins times the per-coin result, in money at the current denomination.
    public void addPlayerResult(int coins, double perCoin) {
        // 5 coins at 2.0 per coin, at denomination index 4 (0.25), adds 2.50.
        setPlayerWinLoss(getPlayerWinLoss() + coins * perCoin * AppState.denomValues[getDenominationIndex()]);
    }

    public void addPerfectResult(int coins, double perCoin) {
        setPerfectWinLoss(getPerfectWinLoss() + coins * perCoin * AppState.denomValues[getDenominationIndex()]);
    }

    public int getHandCount() {
        return getPreferences().getInt("handCount", 0);
    }

    public void setHandCount(int count) {
        getPreferences().edit().putInt("handCount", count).apply();
    }

    public int getCorrectHands() {
        return getPreferences().getInt("correctHands", 0);
    }

    public void setCorrectHands(int count) {
        getPreferences().edit().putInt("correctHands", count).apply();
    }

    // Milliseconds.
    public long getPlayTime() {
        return getPreferences().getLong("playTime", 0);
    }

    public void setPlayTime(long time) {
        getPreferences().edit().putLong("playTime", time).apply();
    }

    public void setCurrentWager(double amount) {
        putDouble("currentWager", amount);
    }

    public void setSavedWager(double amount) {
        putDouble("savedWager", amount);
    }

    // ---- Money

    // "$1,234.00"; stripFormatting gives "1234" back.
    public String formatMoney(double amount) {
        return NumberFormat.getCurrencyInstance(MathUtil.locale).format(amount);
    }

    // Keeps the sign, the digits and a fraction that is not zero: "-$1,234.50" gives "-1234.5".
    public String stripFormatting(String text) {
        // Only digits, dot and minus are kept. Trailing zeros are cut only when there is a dot:
        // "$1,200.00" goes to "1200.00", "1200." and then "1200". Without the dot check, "$1,200"
        // would lose its zeros and become "12".
        String plain = text.replaceAll("[^0-9.\\-]", "");
        if (plain.indexOf('.') >= 0)
            plain = plain.replaceAll("0+$", "").replaceAll("\\.$", "");
        return plain;
    }

    // ---- History

    /**
     * Stores a played hand, newest first: the dealt cards, the best hold and the player's hold,
     * under the pay-table key, with the tie hint.
     */
    public void addHistoryEntry(String key, CardHand dealt, CardHand best, CardHand held, String hint) {
        List hands = AppState.getInstance().savedHands;
        // Locale.US keeps the digits and separators fixed whatever the device language.
        String label = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()).replace(' ', '_');
        // Index 0 is the newest hand.
        hands.add(0, new SavedHand(label, key, dealt, best, held, hint));
        // Trimming also saves, so every added hand rewrites the whole stored history.
        trimHistory(isLongHistory() ? LONG_HISTORY_SIZE : HISTORY_SIZE);
    }

    // Keeps the newest size hands.
    public void trimHistory(int size) {
        List hands = AppState.getInstance().savedHands;
        // Removes from the end, where the oldest hands are. Lowering the size drops those hands
        // for good.
        while (hands.size() > size)
            hands.remove(hands.size() - 1);
        // Saves even when nothing was removed.
        saveHistory();
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public void setHistoryIndex(int index) {
        historyIndex = index;
    }

    public boolean isHistoryOpen() {
        return historyOpen;
    }

    public void setHistoryOpen(boolean open) {
        historyOpen = open;
    }

    // One hand a line: label, key, then each card set as CardHand.packToLong and its size, then the hint.
    void saveHistory() {
        StringBuilder text = new StringBuilder();
        List hands = AppState.getInstance().savedHands;
        for (int i = 0; i < hands.size(); i++) {
            SavedHand answer = (SavedHand) hands.get(i);
            String key = answer.key;
            if (answer.packed) {
                // The "p_" prefix SavedHand took apart, as HandOption.getCacheKey writes it.
                String prefix = "p_";
                for (int j = 0; j < answer.indexes.length; j++)
                    prefix += (answer.indexes[j] < 0 ? "" : "" + answer.indexes[j]) + "_";
                key = prefix + key;
            }
            // Fields are split on tabs and hands on newlines when loaded. None of label, key or
            // hint may hold either character.
            text.append(answer.label).append('\t').append(key)
                    .append('\t').append(answer.firstSet.packToLong()).append('\t').append(answer.firstSet.size)
                    .append('\t').append(answer.secondSet.packToLong()).append('\t').append(answer.secondSet.size)
                    .append('\t').append(answer.thirdSet.packToLong()).append('\t').append(answer.thirdSet.size)
                    .append('\t').append(answer.hint).append('\n');
        }
        // The whole history is one string preference, rewritten on each save.
        getPreferences().edit().putString("history", text.toString()).apply();
    }

    List loadHistory() {
        List hands = new Vector();
        // An empty history splits into one empty line, which the loop skips.
        String[] lines = getPreferences().getString("history", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() == 0)
                continue;
            // The -1 limit keeps trailing empty fields. An empty hint still yields fields[8];
            // without it that access would throw.
            String[] fields = lines[i].split("\t", -1);
            // SavedHand copies the sets and parses a packed key again against the current
            // multiplierSettings count.
            hands.add(new SavedHand(fields[0], fields[1], unpackCards(fields[2], fields[3]),
                    unpackCards(fields[4], fields[5]), unpackCards(fields[6], fields[7]), fields[8]));
        }
        return hands;
    }

    CardHand unpackCards(String packed, String size) {
        CardHand hand = new CardHand(Long.parseLong(packed));
        // Assigned after construction, so the stored count is the one kept.
        hand.size = Integer.parseInt(size);
        return hand;
    }

    // ---- Trip recorder casino lists: none ships (their lists are encoded data), so the picker
    // keeps its typed entry and AppState.decoder is never used.

    public boolean hasUsaCasinos() {
        return false;
    }

    public boolean hasOnlineCasinos() {
        return false;
    }

    public boolean hasForeignCasinos() {
        return false;
    }

    public void prepareAsset(String assetName) {
    }

    // ---- Screen helpers (dialogs, links, sounds, screen checks) ----

    // Dialogs that the screens dismiss in onStop while dismissDialogsOnStop is set.
    public Dialog progressDialog = null;
    public Dialog messageDialog = null;
    public Dialog infoDialog = null;
    public Dialog noticeDialog = null;

    // No sound file ships: each sound is a tone of the framework's ToneGenerator.
    public int soundDeal = ToneGenerator.TONE_PROP_BEEP;
    public int soundHold = ToneGenerator.TONE_PROP_ACK;
    public int soundUnhold = ToneGenerator.TONE_PROP_NACK;
    public int soundPayFlash = ToneGenerator.TONE_PROP_PROMPT;
    public int soundWin = ToneGenerator.TONE_PROP_BEEP2;
    public int soundSpecialWin = ToneGenerator.TONE_SUP_CONFIRM;
    public int soundCorrect = ToneGenerator.TONE_PROP_ACK;
    public int soundWrong = ToneGenerator.TONE_SUP_ERROR;
    public int selectSound = ToneGenerator.TONE_PROP_ACK;
    public int deselectSound = ToneGenerator.TONE_PROP_NACK;
    /**
     * Created on the first tone and then reused.
     */
    ToneGenerator toneGenerator = null;

    // Plays one of the tones above, only while sound is on.
    public void playSound(int tone) {
        if (!isSoundOn())
            return;
        try {
            if (toneGenerator == null)
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            // Each tone lasts 150 ms.
            toneGenerator.startTone(tone, 150);
        } catch (RuntimeException e) {
            // no audio output to play on
        }
    }

    // Help and message strings may hold HTML; a string without a tag keeps its line breaks.
    static CharSequence htmlText(String text) {
        // Text without a tag is returned as it is. fromHtml would fold its newlines into spaces.
        if (text.indexOf('<') < 0)
            return text;
        // FROM_HTML_MODE_LEGACY gives the same result as the one-argument form used before N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(text);
    }

    // Shows a help or message string. 0 (a game idea with no string) shows nothing.
    public void showHelpDialog(Activity activity, int stringId) {
        if (stringId == 0)
            return;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(htmlText(activity.getString(stringId)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        // The message view exists only after show, so links are made clickable here.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null)
            message.setMovementMethod(LinkMovementMethod.getInstance());
        messageDialog = dialog;
    }

    // Shown just before a screen is started; it goes when the screen that showed it stops.
    public void showLoadingMessage(Activity activity, String message) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.show();
        progressDialog = dialog;
        // For an activity that is not a LifecycleOwner nothing dismisses the dialog on stop, and
        // it stays referenced in progressDialog.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        // The observer removes itself so it runs only once.
                        source.getLifecycle().removeObserver(this);
                        dialog.dismiss();
                        // Clears the field only if no newer loading dialog has replaced this one.
                        if (progressDialog == dialog)
                            progressDialog = null;
                    }
                }
            });
        }
    }

    public void showToast(String message) {
        // Uses the application context, so it can be called from any screen.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // The pre-draw warning. Each button completes the held-back hand through a BaseActivity hook,
    // so the dialog cannot be cancelled.
    public void showErrorWarning(final BaseActivity activity, int stringId, final Button dealButton) {
        new AlertDialog.Builder(activity)
                .setMessage(htmlText(activity.getString(stringId)))
                .setCancelable(false)
                .setPositiveButton(R.string.warn_score, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.evaluateHold(dealButton);
                    }
                })
                .setNeutralButton(R.string.warn_back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.addElapsedTime(dealButton);
                    }
                })
                .setNegativeButton(R.string.warn_abandon, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.resetHand(dealButton);
                    }
                })
                .create().show();
    }

    // Play statistics. Reset clears them and hands the amount typed to the screen.
    public void showPerformanceDialog(final BaseActivity activity) {
        int hands = getHandCount();
        int correct = getCorrectHands();
        long time = getPlayTime();
        String text = activity.getString(R.string.perf_hands) + ": " + hands
                + "\n" + activity.getString(R.string.perf_correct) + ": " + correct
                + "\n" + activity.getString(R.string.perf_errors) + ": "
                + (hands > 0 ? MathUtil.formatPercent((hands - correct) / (double) hands) : "-")
                + "\n" + activity.getString(R.string.perf_time) + ": " + DateUtils.formatElapsedTime(time / 1000)
                + "\n" + activity.getString(R.string.perf_rate) + ": "
                + (time > 0 ? MathUtil.formatNumber(hands * 3600000.0 / time, false, 0) : "-")
                + "\n" + activity.getString(R.string.perf_player) + ": " + formatMoney(getPlayerWinLoss())
                + "\n" + activity.getString(R.string.perf_perfect) + ": " + formatMoney(getPerfectWinLoss())
                + "\n\n" + activity.getString(R.string.perf_amount);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dpToPx(16);
        layout.setPadding(padding, padding, padding, 0);
        TextView stats = new TextView(activity);
        stats.setText(text);
        layout.addView(stats);
        final EditText amount = new EditText(activity);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        amount.setText("0");
        layout.addView(amount);
        // The screens drop this first report: their one-shot flag is set while the dialog opens.
        activity.applyWinAmount(amount.getText().toString());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.perf_title)
                .setView(layout)
                .setPositiveButton(R.string.perf_reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset clears the counts and time here. The win/loss amounts are left to
                        // the screen through applyWinAmount.
                        setHandCount(0);
                        setCorrectHands(0);
                        setPlayTime(0);
                        String value = amount.getText().toString();
                        // An empty field is sent as "0".
                        activity.applyWinAmount(value.length() > 0 ? value : "0");
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create().show();
    }

    // The hold counts of a progressive pay table as "name=count, ..."; Save applies them and
    // redraws the screen's pay table. Without showSave the values are only shown.
    public void showProgressiveDialog(final BaseActivity activity, final HandOption option, final int index,
                                      boolean showSave) {
        if (!option.isMultiplierMode()) {
            // No dialog for a fixed pay table, but the one report the screens drop still comes,
            // or their one-shot flag would drop the next real one (the performance reset).
            activity.applyWinAmount("0");
            return;
        }
        final EditText holds = new EditText(activity);
        holds.setText(option.describeHolds());
        // Read-only when there is no Save button.
        holds.setEnabled(showSave);
        // The screens that open this dialog drop this one report of the progressive pay (their
        // one-shot flag).
        activity.applyWinAmount(MathUtil.formatNumber(option.evaluate(option.computeHoldCounts()), true, 2));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.prog_title)
                .setView(holds);
        if (showSave) {
            builder.setPositiveButton(R.string.prog_save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        option.parseHoldCounts(holds.getText().toString());
                    } catch (RuntimeException e) {
                        // counts that do not parse leave the table as it was
                    }
                    // Redraws even when the counts did not parse.
                    activity.refreshPayTable(index);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.create().show();
    }

    // The best holds of the analysed hand (AppState.rankedHolds), each with its value. Held cards
    // show the art of cardImageIds, the others their plain face.
    public void showWhyDialog(Activity activity, CardHand hand, boolean wildDeuces, int[] cardImageIds) {
        List holds = AppState.getInstance().rankedHolds;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dpToPx(16);
        layout.setPadding(padding, padding, padding, 0);
        int cardWidth = dpToPx(36);
        // At most five rows; fewer when fewer holds were ranked.
        for (int h = 0; h < holds.size() && h < 5; h++) {
            HandRecord record = (HandRecord) holds.get(h);
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // hand must hold at least five cards. Bit i of record.index marks card i as held:
            // index 5 (binary 00101) holds cards 0 and 2.
            for (int i = 0; i < 5; i++) {
                Card card = hand.cards[i];
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                if ((record.index & (1 << i)) != 0)
                    image.setImageResource(cardImageIds[i]);
                else if (wildDeuces && card.rank == 2)
                    image.setImageResource(AppState.wildCardImages[card.suit]);
                else
                    image.setImageResource(AppState.cardImages[card.getIndex()]);
                row.addView(image, new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            TextView value = new TextView(activity);
            // The value is shown to four decimals.
            value.setText("  " + MathUtil.formatNumber(record.stats.mean(), true, 4));
            row.addView(value);
            layout.addView(row);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.why_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        infoDialog = dialog;
    }

    // Every caller passes fullScreen true. TourDialog works in screen positions, so it runs full
    // screen with no top offset.
    public void startTour(Activity activity, List steps, boolean fullScreen, View anchor) {
        TourDialog tour = new TourDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                anchor, steps, 0);
        tour.setContentView(R.layout.my_tour);
        tour.initLayout();
        tour.showStep();
        tour.show();
    }

    // The tones play on the music stream, so this sets that stream's volume.
    public void showVolumeDialog(Activity activity) {
        final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        SeekBar volume = new SeekBar(activity);
        int padding = dpToPx(16);
        volume.setPadding(padding, padding, padding, padding);
        volume.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the stream volume.
                if (fromUser)
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Plays a sample tone at the new level when the drag ends.
                playSound(soundDeal);
            }
        });
        new AlertDialog.Builder(activity)
                .setTitle(R.string.volume_title)
                .setView(volume)
                .setPositiveButton(R.string.close, null)
                .create().show();
    }

    // Shown once per launch, while AppState's first-launch flag is set.
    public void showStartupNews(Activity activity, int splashId, int newsId) {
        AppState state = AppState.getInstance();
        if (!state.origMessagesActive)
            return;
        // Cleared before showing, so the news appears once even if this is called again.
        state.origMessagesActive = false;
        SpannableStringBuilder text = new SpannableStringBuilder(htmlText(activity.getString(splashId)));
        String news = activity.getString(newsId);
        // Empty news adds no blank lines.
        if (news.length() > 0)
            text.append("\n\n").append(htmlText(news));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null)
            message.setMovementMethod(LinkMovementMethod.getInstance());
        noticeDialog = dialog;
    }

    // Number pad for a trip field: the number typed replaces target's text as plain digits (the
    // trip screens parse it back). An empty entry keeps the old text. Every caller passes
    // decimal false.
    public void showNumberEntry(BaseActivity activity, int titleId, final TextView target, int maxDigits,
                                boolean decimal) {
        final EditText input = new EditText(activity);
        // With decimal false only digits can be typed: no sign and no point.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        // The length cap counts every character typed.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigits)});
        // The old text shows as the hint, so the field starts empty.
        input.setHint(target.getText());
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String number = input.getText().toString();
                        if (number.length() > 0)
                            target.setText(number);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    public int dpToPx(int dp) {
        // 16 dp at density 1.5 gives 24 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // Opens the URL held by the string.
    public void openAppLink(Activity activity, int urlId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))));
        } catch (ActivityNotFoundException e) {
            // nothing on the device opens it
        }
    }

    // Both stores are reached the same way, through the URL of the string.
    public void openStoreLink(Activity activity, int urlId, boolean google) {
        openAppLink(activity, urlId);
    }

    // The device offers portrait; one that declares neither orientation offers both.
    public static boolean supportsPortrait(Context context) {
        PackageManager manager = context.getPackageManager();
        return manager.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT)
                || !manager.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);
    }

    public static boolean isLargeScreen(Context context) {
        // The size constants increase with screen size, so this is true for large and extra-large
        // screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Something on the device takes the trip report TripRecorderActivity sends.
    public static boolean canSendEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(context.getString(R.string.trip_em1));
        // resolveActivity gives null when no installed app takes an ACTION_SEND of the type in
        // R.string.trip_em1.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
