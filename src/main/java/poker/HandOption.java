/*
 * Describes one pay option of a poker variant: names, stakes, help text and pay values held as
 * newline-separated strings, plus a linear formula for a pay value driven by hold counts. A
 * PayTable is built lazily and used to price or name a hand through a HandEvaluator and to format
 * pay columns. In multiplier mode, holdFlags and holdNames mark which requested hold slots appear
 * among the hand names. Slots 0–5 read and write fixed PayTable entries.
 */
package poker;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.util.List;
import java.util.Vector;

public class HandOption {
    public int index = -1;
    public double oddsA;
    public double oddsB;
    public double oddsC;
    /**
     * One factor per hold slot; evaluate multiplies each factor by the matching count.
     */
    public double[] coefficients;
    public double baseValue;
    private boolean multiplierMode = false;
    public boolean hasExtra = false;
    public PokerVariant game;
    /**
     * null until getPayTable first builds it; afterwards it also keeps any counts written by
     * applyHoldCounts.
     */
    private PayTable payTable = null;
    public String payValues;
    public String handNames;
    public String shortName;
    public String longName;
    public String title;
    public String subtitle;
    public long minStake;
    public long maxStake;
    public String helpTop;
    public String helpBottom;
    /**
     * Non-null only in multiplier mode. Entry k is TRUE when the k-th requested hold name is one
     * of the hand names.
     */
    public List holdFlags = null;
    public List holdNames = null;
    public float rate;
    int kind;

    public HandOption(PokerVariant game, boolean multiplierMode, float rate, String subtitle, long minStake, long maxStake, String payValues, String title, String handNames, String shortName, String longName, String helpTop, String helpBottom, String coefficients, int kind, List holdNames, int index) {
        this.game = game;
        this.payValues = payValues;
        this.handNames = handNames;
        this.minStake = minStake;
        this.maxStake = maxStake;
        this.rate = rate;
        this.shortName = shortName;
        this.longName = longName;
        this.subtitle = subtitle;
        this.helpTop = helpTop;
        this.helpBottom = helpBottom;
        this.title = title;
        this.kind = kind;
        // Must run after handNames is set, because it matches the hold names against that string.
        setMultiplierMode(multiplierMode, holdNames);
        this.index = index;
        // Token 0 is ignored, token 1 is the base value, and the rest are coefficients. For
        // example, "x_1.5_2_0.5" gives base 1.5 and coefficients {2, 0.5}.
        String[] tokens = coefficients.split("_");
        this.coefficients = new double[tokens.length - 2];
        baseValue = Double.parseDouble(tokens[1]);
        for (int t = 2; t < tokens.length; t++) {
            this.coefficients[t - 2] = Double.parseDouble(tokens[t]);
        }

        hasExtra = false;

        tokens = this.helpTop.split("\n");
        String[] valueList = this.payValues.split("\n");
        for (int k2 = 1; k2 < tokens.length; k2++) {
            double r = Double.parseDouble(valueList[k2]);
            if (MathUtil.compareDoubles(r, (int) r) != 0) {
                hasExtra = true;
                break;
            }
        }
    }

    public boolean matchesAny(List holdNames) {// True if any of the given names is one of the hand names.
        String[] toks = handNames.split("\n");
        for (int s = 0; s < holdNames.size(); s++) {
            String find = (String) holdNames.get(s);
            for (String name : toks) {
                if (find.equalsIgnoreCase(name))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns baseValue plus coefficient × count for each slot. With base 1.5, coefficients {2,
     * 0.5} and counts {3, 4}, it gives 1.5 + 6 + 2 = 9.5. counts must not be longer than
     * coefficients.
     */
    public double evaluate(int[] counts) {
        double value = baseValue;
        for (int k = 0; k < counts.length; k++) {
            value += coefficients[k] * counts[k];
        }

        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * In multiplier mode the last two characters of handNames are replaced by an
     * approximately-equal sign and EV, appended as plain text. The Html overload with flags is
     * used on API level N and later.
     */
    public String buildLabel(boolean hasMnVL, boolean hasMxVL) {
        String label = handNames;

        if (multiplierMode) {
            Spanned evString;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                evString = Html.fromHtml("&#8776;EV", 0);
            else
                evString = Html.fromHtml("&#8776;EV");
            label = label.substring(0, label.length() - 2) + evString;
        }
        if (hasMnVL)
            label += "\nMnVL";
        if (hasMxVL)
            label += "\nMXVL";
        return label;
    }

    public double expectedValue(CardHand hand) {
        HandEvaluator eval = PokerVariant.createEvaluator(game, hand);
        HandCategory category = eval.classify();
        if (category.category == 6 && category.variant == 2 && hasSpecialRule())
            category.category = 12;    // Pay tables with "Lo RSF" use category 12 here.
        int column = eval.payColumn(game);
        // In non-bonus variants, categories 4 and 6 ignore the column when the pay line is looked
        // up.
        if ((category.category == 4 || category.category == 6) && !game.isBonusVariant()) {
            column = 0;
        }
        // payTable is used directly here, so getPayTable must already have run or this throws.
        return payTable.getTypeValue(multiplierMode, category.category, category.variant, category.detail, column);
    }

    /**
     * Uses the same classification and column rules as expectedValue, but returns the text of the
     * matching pay table line instead of its value.
     */
    public String resultName(CardHand hand) {
        HandEvaluator eval = PokerVariant.createEvaluator(game, hand);
        HandCategory category = eval.classify();
        if (category.category == 6 && category.variant == 2 && hasSpecialRule())
            category.category = 12;    // Pay tables with "Lo RSF" use category 12 here.
        int column = eval.payColumn(game);
        if ((category.category == 4 || category.category == 6) && !game.isBonusVariant()) {
            column = 0;
        }
        int lineNumber = payTable.getTypeLine(category.category, category.variant, category.detail, column);
        return payTable.lines[lineNumber];
    }

    /**
     * Built once from rate, payValues, handNames and the game type, then reused on every later
     * call.
     */
    public PayTable getPayTable() {
        if (payTable != null) {
            return payTable;
        }
        payTable = new PayTable(rate, payValues, handNames, game.type);
        return payTable;
    }

    public String[] formatOdds(int selectedSize, boolean hasMnVL, boolean hasMxVL, int rowType) {
        // Goes through getPayTable, so unlike expectedValue this works before the table exists.
        double[] odds = getPayTable().computePayouts(game.getRankValue(), selectedSize, multiplierMode);


        int k;
        String[] vpHtml = payValues.split("\n");

        // vals has two fewer slots than payValues has lines. The loop needs odds to be no longer
        // than vals, and it leaves vals[0] null.
        String[] vals = new String[vpHtml.length - 2];
        // Format the payouts, trimming trailing zeros from fractional ones.
        for (k = 1; k < odds.length; k++) {
            vals[k] = MathUtil.formatNumber(odds[k], false, 1);
            // Trailing '0' chars are stripped only when the value has a fractional part, so whole
            // numbers such as 10 keep their zeros.
            if ((odds[k] - (int) odds[k]) > 0) {
                while (vals[k].charAt(vals[k].length() - 1) == '0') {
                    vals[k] = vals[k].substring(0, vals[k].length() - 1);
                }
            }
        }

        // In multiplier mode the last pay value comes from the hold counts, but is at least the table's value.
        if (multiplierMode) {
            double hhVal = evaluate(computeHoldCounts());
            // vals.length - 1 equals vpHtml.length - 3, so this reads the third-last payValues
            // line. The last two lines feed the MnVL and MXVL columns below.
            double limitPay = MathUtil.parseNumber(vpHtml[vals.length - 1]);
            if (hhVal < limitPay) {
                hhVal = limitPay;
            }
            vals[vals.length - 1] = MathUtil.formatNumber(hhVal, true, 2);
        } else {
            vals[vals.length - 1] = MathUtil.parseAndFormat(vpHtml[vals.length - 1], true, 2);
        }
        // Add the MnVL and MXVL columns to the pay values.
        if (hasMnVL || hasMxVL) {
            String[] columnVals = new String[vals.length + (hasMnVL ? 1 : 0) + (hasMxVL ? 1 : 0)];
            for (k = 0; k < vals.length; k++) {
                columnVals[k] = vals[k];
            }

            // rowType 1 shows the last two payValues lines as given. Any other row type shows each
            // value squared, so 1.5 becomes 2.25. The extra columns start at k, which equals
            // vals.length after the copy loop.
            if (rowType == 1) {
                if (hasMnVL)
                    columnVals[k++] = MathUtil.parseAndFormat(vpHtml[vpHtml.length - 2], true, 3);
                if (hasMxVL)
                    columnVals[k] = MathUtil.parseAndFormat(vpHtml[vpHtml.length - 1], true, 3);

            } else {
                double hhVal = MathUtil.parseNumber(vpHtml[vpHtml.length - 2]);
                if (hasMnVL)
                    columnVals[k++] = MathUtil.formatNumber(hhVal * hhVal, true, 2);
                hhVal = MathUtil.parseNumber(vpHtml[vpHtml.length - 1]);
                if (hasMxVL)
                    columnVals[k] = MathUtil.formatNumber(hhVal * hhVal, true, 2);
            }
            vals = columnVals;
        }
        return vals;
    }

    // Splits a long name with a space before a '-' past its first third.
    public String getWrappedName(boolean useFull) {
        String value = shortName;
        if (useFull)
            value = longName;
        if (value.length() <= 20)
            return value;
        // Searches for '-' from a third of the length. "Double-Double-Bonus-Poker" (25 chars)
        // searches from index 8, finds '-' at 13, and gives "Double-Double -Bonus-Poker". The name
        // needs a '-' past that point.
        int k = value.indexOf("-", value.length() / 3);
        return value.substring(0, k) + " " + value.substring(k);
    }

    public String wrapName(boolean useFull, int maxLen) {
        String value = shortName;
        if (useFull)
            value = longName;
        if (value.length() <= maxLen) {
            return value;
        }
        // Splits on '-' and greedily packs pieces into lines of at most maxLen chars, each later
        // line starting with its '-'. A single piece longer than maxLen stays whole. For example,
        // "Double-Double-Bonus-Poker" with maxLen 15 gives "Double-Double" and "-Bonus-Poker".
        String[] toks = value.split("-");
        String val0 = toks[0];
        String gather = "";
        boolean first = true;
        for (int tok = 1; tok < toks.length; tok++) {
            if (val0.length() + toks[tok].length() + 1 <= maxLen) {
                val0 = val0 + "-" + toks[tok];
            } else {
                gather = first ? (gather + val0) : (gather + "\n" + val0);
                val0 = "-" + toks[tok];
                first = false;
            }
        }
        if (val0.length() > 0)
            gather = first ? (gather + val0) : (gather + "\n" + val0);
        return gather;
    }

    public String getCacheKey() {
        // Outside multiplier mode the title alone is the key. Otherwise, after "p_", each slot
        // adds its count (omitted when 0) and then '_', so counts {4, 0, 2} with title T give
        // "p_4__2_T".
        if (!multiplierMode)
            return title;
        int[] holdCounts = computeHoldCounts();
        String key = "p_";
        for (int k = 0; k < holdFlags.size(); k++) {
            if (holdCounts[k] > 0)
                key += holdCounts[k];
            key += "_";
        }
        key += title;
        return key;
    }

    /**
     * Reads each flagged slot's current count from the pay table and truncates it to int. Slot 0
     * comes from getRsfTotal and slots 1–5 from fixed getHandValue entries. Unflagged slots stay
     * 0, and the method returns null outside multiplier mode.
     */
    public int[] computeHoldCounts() {
        if (!multiplierMode) {
            return null;
        }
        int[] counts = new int[holdFlags.size()];
        if (payTable == null) {
            getPayTable();
        }
        for (int k = 0; k < holdFlags.size(); k++) {
            if (!(Boolean) holdFlags.get(k)) {
                counts[k] = 0;
                continue;
            }
            switch (k) {
                case 0:
                    counts[k] = (int) payTable.getRsfTotal(true);
                    break;
                case 1:
                    counts[k] = (int) payTable.getHandValue(true, 1, 13);
                    break;
                case 2:
                    counts[k] = (int) payTable.getHandValue(true, 1, 2);
                    break;
                case 3:
                    counts[k] = (int) payTable.getHandValue(true, 2, 1);
                    break;
                case 4:
                    counts[k] = (int) payTable.getHandValue(true, 2, 13);
                    break;
                case 5:
                    counts[k] = (int) payTable.getHandValue(true, 5, 2);
                    break;
            }
        }
        return counts;
    }

    /**
     * Any nonzero betMultiplier multiplies each flagged count by a fixed 5. A value of 0 returns
     * the counts as read.
     */
    public int[] scaledHoldCounts(int betMultiplier) {
        if (!multiplierMode) {
            return null;
        }
        int[] counts = computeHoldCounts();
        if (betMultiplier == 0)
            return counts;
        for (int k = 0; k < holdFlags.size(); k++) {
            if ((Boolean) holdFlags.get(k)) {
                counts[k] *= 5;
            }
        }
        return counts;
    }

    /**
     * Lists flagged slots as name=count joined by ", ", for example "A=4, B=2". The result is
     * empty outside multiplier mode.
     */
    public String describeHolds() {
        String arrangement = "";
        if (multiplierMode) {
            int[] counts = computeHoldCounts();
            int selection = 0;
            for (int k = 0; k < holdFlags.size(); k++) {
                if ((Boolean) holdFlags.get(k)) {
                    if (selection++ > 0) {
                        arrangement += ", ";
                    }
                    arrangement += (String) holdNames.get(k) + "=" + MathUtil.formatNumber(counts[k], false, 0);
                }
            }
        }
        return arrangement;
    }

    public String getHelpTop(boolean enable) {
        return enable ? formatPayLines(helpTop) : "";
    }

    public String getHelpBottom(boolean enable) {
        return enable ? formatPayLines(helpBottom) : "";
    }

    public boolean hasSpecialRule() {
        String[] names = handNames.split("\n");
        for (int k = 1; k < names.length; k++) {
            if (names[k].equalsIgnoreCase("Lo RSF"))
                return true;
        }
        return false;
    }

    public boolean isMultiplierMode() {
        return this.multiplierMode;
    }

    public String formatPayLines(String lines) {
        String[] toks = lines.split("\n");
        String vals = toks[0];
        for (int t = 1; t < toks.length; t++) {
            int k = toks[t].lastIndexOf(':');
            if (toks[t].lastIndexOf(':') > 0) {
                vals += "\n" + MathUtil.parseAndFormat(toks[t].substring(0, k), true, 6) + ":" + MathUtil.parseAndFormat(toks[t].substring(k + 1), true, 6);
            } else {
                vals += "\n" + MathUtil.formatNumber(Double.parseDouble(toks[t]), true, 6);
            }
        }

        return vals;
    }

    /**
     * For each flagged slot in order, reads one run of digits after the next '='. With flags {T,
     * F, T}, "A=4, C=2" gives counts {4, 0, 2}, which are then applied. An empty request changes
     * nothing.
     */
    public void parseHoldCounts(String request) {
        if (request.length() == 0) {
            return;
        }
        int[] counts = new int[holdFlags.size()];
        if (holdFlags.size() == 0) {
            return;
        }
        int k = request.indexOf('=') + 1;
        for (int t = 0; t < holdFlags.size(); t++) {
            if (!(Boolean) holdFlags.get(t)) {
                continue;
            }
            int p = k;
            while (p < request.length() && request.charAt(p) >= '0' && request.charAt(p) <= '9') {
                p++;
            }
            counts[t] = Integer.parseInt(request.substring(k, p));
            k = request.indexOf('=', p) + 1;
        }
        applyHoldCounts(counts);
    }

    /**
     * Writes each flagged slot's count into the cached pay table in index order, so later
     * computePayouts, computeHoldCounts and getCacheKey see the new values. A later slot's range
     * can overwrite an earlier one's.
     */
    public void applyHoldCounts(int[] counts) {
        if (!multiplierMode) {
            return;
        }
        if (payTable == null)
            getPayTable();
        for (int k = 0; k < holdFlags.size(); k++) {
            if (!(Boolean) holdFlags.get(k))
                continue;
            switch (k) {
                case 0:
                    payTable.setRsfAll(counts[k]);
                    break;
                case 1:
                    payTable.setHandAltRange(counts[k], 1, 1, 1, 13);
                    break;
                case 2:
                    payTable.setHandAltRange(counts[k], 1, 1, 2, 4);
                    break;
                case 3:
                    payTable.setHandAltRange(counts[k], 2, 4, 1, 4);
                    break;
                case 4:
                    payTable.setHandAltRange(counts[k], 2, 4, 1, 13);
                    // The whole kicker range must not overwrite slot 3's A-4 kickers.
                    if ((Boolean) holdFlags.get(3))
                        payTable.setHandAltRange(counts[3], 2, 4, 1, 4);
                    break;
                case 5:
                    payTable.setHandAltRange(counts[k], 5, 13, 1, 13);
                    break;
            }
        }
    }

    /**
     * Builds holdFlags and holdNames in parallel with the given names. A name found among the hand
     * names (ignoring case) gets TRUE and keeps its text; any other name gets FALSE and an empty
     * name, so slot indexes stay aligned. Turning the mode off sets both lists to null.
     */
    public void setMultiplierMode(boolean mult, List holdNames) {
        multiplierMode = mult;
        if (mult) {
            holdFlags = new Vector();
            this.holdNames = new Vector();
            String[] validToks = this.handNames.split("\n");
            for (int t = 0; t < holdNames.size(); t++) {
                Boolean holdFlag = Boolean.FALSE;
                String name = (String) holdNames.get(t);
                for (String s : validToks) {
                    if (name.equalsIgnoreCase(s)) {
                        holdFlag = Boolean.TRUE;
                        break;
                    }
                }
                name = holdFlag == Boolean.TRUE ? name : "";
                holdFlags.add(holdFlag);
                this.holdNames.add(name);
            }
        } else {
            holdFlags = this.holdNames = null;
        }
    }

    public void setOdds(double oA, double oB, double oC) {
        this.oddsA = oA;
        this.oddsB = oB;
        this.oddsC = oC;
    }
}
