package com.dormeno.playperfectvplite;

import java.util.List;
import java.util.Random;
import java.util.Vector;

import poker.PokerVariant;

import dormeno.com.playperfectvplite.R;

/**
 * The state the screens share: the current game, the analysis of the shown hand, the played hands,
 * the change flags, and the picture and view tables.
 */
public class AppState {

    private static AppState instance = null;

    /**
     * Synchronized because SplashScreen may reach this off the main thread while a screen asks
     * too; only one instance is ever made.
     */
    public static synchronized AppState getInstance() {
        if (instance == null)
            instance = new AppState();
        return instance;
    }

    // Card pictures by Card.getIndex() (rank + 13 * suit; 53, 54 the jokers); 0 is the empty slot.
    public static int[] cardImages = {
            R.drawable.c00, R.drawable.c01, R.drawable.c02, R.drawable.c03, R.drawable.c04, R.drawable.c05,
            R.drawable.c06, R.drawable.c07, R.drawable.c08, R.drawable.c09, R.drawable.c10, R.drawable.c11,
            R.drawable.c12, R.drawable.c13, R.drawable.c14, R.drawable.c15, R.drawable.c16, R.drawable.c17,
            R.drawable.c18, R.drawable.c19, R.drawable.c20, R.drawable.c21, R.drawable.c22, R.drawable.c23,
            R.drawable.c24, R.drawable.c25, R.drawable.c26, R.drawable.c27, R.drawable.c28, R.drawable.c29,
            R.drawable.c30, R.drawable.c31, R.drawable.c32, R.drawable.c33, R.drawable.c34, R.drawable.c35,
            R.drawable.c36, R.drawable.c37, R.drawable.c38, R.drawable.c39, R.drawable.c40, R.drawable.c41,
            R.drawable.c42, R.drawable.c43, R.drawable.c44, R.drawable.c45, R.drawable.c46, R.drawable.c47,
            R.drawable.c48, R.drawable.c49, R.drawable.c50, R.drawable.c51, R.drawable.c52, R.drawable.c53,
            R.drawable.c54};
    // Held cards (practice, summary and "why" pictures).
    public static int[] heldCardImages = {
            R.drawable.c00, R.drawable.h01, R.drawable.h02, R.drawable.h03, R.drawable.h04, R.drawable.h05,
            R.drawable.h06, R.drawable.h07, R.drawable.h08, R.drawable.h09, R.drawable.h10, R.drawable.h11,
            R.drawable.h12, R.drawable.h13, R.drawable.h14, R.drawable.h15, R.drawable.h16, R.drawable.h17,
            R.drawable.h18, R.drawable.h19, R.drawable.h20, R.drawable.h21, R.drawable.h22, R.drawable.h23,
            R.drawable.h24, R.drawable.h25, R.drawable.h26, R.drawable.h27, R.drawable.h28, R.drawable.h29,
            R.drawable.h30, R.drawable.h31, R.drawable.h32, R.drawable.h33, R.drawable.h34, R.drawable.h35,
            R.drawable.h36, R.drawable.h37, R.drawable.h38, R.drawable.h39, R.drawable.h40, R.drawable.h41,
            R.drawable.h42, R.drawable.h43, R.drawable.h44, R.drawable.h45, R.drawable.h46, R.drawable.h47,
            R.drawable.h48, R.drawable.h49, R.drawable.h50, R.drawable.h51, R.drawable.h52, R.drawable.h53,
            R.drawable.h54};
    // The result-row pictures.
    public static int[] overlapCardImages = {
            R.drawable.c00, R.drawable.o01, R.drawable.o02, R.drawable.o03, R.drawable.o04, R.drawable.o05,
            R.drawable.o06, R.drawable.o07, R.drawable.o08, R.drawable.o09, R.drawable.o10, R.drawable.o11,
            R.drawable.o12, R.drawable.o13, R.drawable.o14, R.drawable.o15, R.drawable.o16, R.drawable.o17,
            R.drawable.o18, R.drawable.o19, R.drawable.o20, R.drawable.o21, R.drawable.o22, R.drawable.o23,
            R.drawable.o24, R.drawable.o25, R.drawable.o26, R.drawable.o27, R.drawable.o28, R.drawable.o29,
            R.drawable.o30, R.drawable.o31, R.drawable.o32, R.drawable.o33, R.drawable.o34, R.drawable.o35,
            R.drawable.o36, R.drawable.o37, R.drawable.o38, R.drawable.o39, R.drawable.o40, R.drawable.o41,
            R.drawable.o42, R.drawable.o43, R.drawable.o44, R.drawable.o45, R.drawable.o46, R.drawable.o47,
            R.drawable.o48, R.drawable.o49, R.drawable.o50, R.drawable.o51, R.drawable.o52, R.drawable.o53,
            R.drawable.o54};
    // Wild deuces by suit.
    public static int[] wildCardImages = {R.drawable.wd0, R.drawable.wd1, R.drawable.wd2, R.drawable.wd3};
    /**
     * Same order as wildCardImages, indexed by suit 0 to 3: held art here, result-row art on the
     * next line.
     */
    public static int[] heldWildCardImages = {R.drawable.hwd0, R.drawable.hwd1, R.drawable.hwd2, R.drawable.hwd3};
    public static int[] altOverlapCardImages = {R.drawable.owd0, R.drawable.owd1, R.drawable.owd2, R.drawable.owd3};
    // The five card slots: FrameLayouts whose child 0 is the card picture.
    public static int[] cardSlotIds = {R.id.cardslot1, R.id.cardslot2, R.id.cardslot3, R.id.cardslot4, R.id.cardslot5};
    // Advice mode deck buttons by card index.
    public static int[] deckButtonIds = {
            0, R.id.deckcard1, R.id.deckcard2, R.id.deckcard3, R.id.deckcard4, R.id.deckcard5,
            R.id.deckcard6, R.id.deckcard7, R.id.deckcard8, R.id.deckcard9, R.id.deckcard10, R.id.deckcard11,
            R.id.deckcard12, R.id.deckcard13, R.id.deckcard14, R.id.deckcard15, R.id.deckcard16, R.id.deckcard17,
            R.id.deckcard18, R.id.deckcard19, R.id.deckcard20, R.id.deckcard21, R.id.deckcard22, R.id.deckcard23,
            R.id.deckcard24, R.id.deckcard25, R.id.deckcard26, R.id.deckcard27, R.id.deckcard28, R.id.deckcard29,
            R.id.deckcard30, R.id.deckcard31, R.id.deckcard32, R.id.deckcard33, R.id.deckcard34, R.id.deckcard35,
            R.id.deckcard36, R.id.deckcard37, R.id.deckcard38, R.id.deckcard39, R.id.deckcard40, R.id.deckcard41,
            R.id.deckcard42, R.id.deckcard43, R.id.deckcard44, R.id.deckcard45, R.id.deckcard46, R.id.deckcard47,
            R.id.deckcard48, R.id.deckcard49, R.id.deckcard50, R.id.deckcard51, R.id.deckcard52, R.id.deckcard53,
            R.id.deckcard54};
    // Advice mode suit-view buttons by rank; 15 and 16 are the jokers (rank + 14).
    public static int[] suitDeckButtonIds = {
            0, R.id.suitcard1, R.id.suitcard2, R.id.suitcard3, R.id.suitcard4, R.id.suitcard5,
            R.id.suitcard6, R.id.suitcard7, R.id.suitcard8, R.id.suitcard9, R.id.suitcard10, R.id.suitcard11,
            R.id.suitcard12, R.id.suitcard13, 0, R.id.suitcard15, R.id.suitcard16};
    // Tie icons: one, two or three tie bits read as a binary number.
    public static int[] singleTieIcons = {R.drawable.tie0, R.drawable.tie1};
    /**
     * The tie bits are read as a binary number, first bit high: bits 1, 0 give index 2 (tie10);
     * three bits 1, 0, 1 give index 5.
     */
    public static int[] doubleTieIcons = {R.drawable.tie00, R.drawable.tie01, R.drawable.tie10, R.drawable.tie11};
    public static int[] tripleTieIcons = {R.drawable.tie000, R.drawable.tie001, R.drawable.tie010, R.drawable.tie011,
            R.drawable.tie100, R.drawable.tie101, R.drawable.tie110, R.drawable.tie111};

    /**
     * The last tie bit of the shown hold: the rule's bit for the first of the tied holds (tieIndex
     * 0), the other bit for the holds the player cycles to.
     */
    public static int tieIconOffset(int rule, int tieIndex) {
        // rule must be 0 or 1. Example: rule 1 gives 1 for tieIndex 0 and 0 for any other index. A
        // rule of 2 would give -1, which is outside every tie icon table.
        return tieIndex == 0 ? rule : 1 - rule;
    }

    // Denominations: the names the trip recorder lists and their values in dollars.
    public static String[] denomNames = {"$0.01", "$0.02", "$0.05", "$0.10", "$0.25", "$0.50", "$1.00", "$2.00",
            "$5.00", "$10.00", "$25.00", "$100.00"};
    /**
     * Parallel to denomNames: the same index names and prices a denomination. The default index 4
     * is 0.25.
     */
    public static double[] denomValues = {0.01, 0.02, 0.05, 0.10, 0.25, 0.50, 1.00, 2.00, 5.00, 10.00, 25.00, 100.00};
    // Hands played at once and the bet multiplier of each.
    public static String[] lineNames = {"1", "3", "5", "10", "50", "100"};
    /**
     * Parallel to lineNames, index for index.
     */
    public static double[] lineMultipliers = {1, 3, 5, 10, 50, 100};

    // The recorded trips (app.trip.Trip), read and written by TripRecorderActivity.
    public static List trips = new Vector();
    /**
     * One generator shared by every screen.
     */
    public static Random random = new Random();

    // The current game; its selectedHand() is the current pay table.
    public PokerVariant currentGame = null;
    // poker.HandRecord of the 32 holds of the last analysed hand, best first.
    public List rankedHolds = new Vector();
    // app.trip.SavedHand of the played hands, newest first.
    public List savedHands = new Vector();
    // Names of the pay lines a progressive pay table can change (HandOption.setMultiplierMode).
    public List multiplierSettings = new Vector();

    // Pay-table columns, the arguments of HandOption.formatOdds: coins (0 one, else five), the
    // two volatility rows, and their row type (1 as written, else squared).
    public int payFormat = 1;
    public boolean payUnits = false;
    public boolean payScale = false;
    public int payStyle = 0;

    // Set when something changes; the screen that acts on a flag clears it.
    public boolean settingsChanged = false;
    public boolean payTableChanged = false;
    public boolean payoutsChanged = false;
    public boolean tieRulesChanged = false;
    public boolean cardOptionsChanged = false;
    public boolean gameChanged = false;
    public boolean gameChosen = false;
    public boolean deckChanged = false;
    public boolean deckViewChanged = false;
    public boolean colorsChanged = false;
    public boolean cardStyleChanged = false;
    public boolean displayChanged = false;
    /**
     * Loaded from preferences by PPVPLite.initialize (default true) and kept in step by
     * setDismissDialogsOnStop.
     */
    public boolean dismissDialogsOnStop = true;
    public boolean pendingReset = false;
    /**
     * Set by PPVPLite.setGameCode even for a code that has no game in the list.
     */
    public String currentCode = "";
    public String startCode = "";
    public String lastCode = "";
    public int layoutMode = 0;
    // True during the first launches, while the original messages are shown.
    public boolean origMessagesActive = false;

    // Texts are shown as written.
    public ITranslation translation = new ITranslation() {
        @Override
        public String translate(String text) {
            // Identity: every text comes back unchanged.
            return text;
        }
    };
    // Never set: no casino list ships, so there is nothing to decode.
    public ICasinoDecoder decoder = null;
}
