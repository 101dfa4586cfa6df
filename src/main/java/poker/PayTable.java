/*
 * Builds payout lookup tables for a poker paytable from two parallel newline-separated texts, one
 * of entry labels and one of numbers, then answers value and line-index queries against those
 * tables. The constructor seeds every table with zero, then walks the entries between the first
 * and last label line and dispatches on each label's space-separated tokens to setters that fill
 * blocks of cells with the entry's number and its line index. computePayouts runs the same label
 * dispatch again and reads one representative cell back per entry. getTypeValue and getTypeLine
 * map numeric type codes to the same getters, and variants 20 and 21 reroute some codes. The *Alt
 * tables are filled alongside the primary ones, and multiplierMode picks which copy the hand,
 * range and rsf getters read. baseValue is added only by the hand and five-no-wild getters, and
 * computePayouts sets it to 0 while its loop runs.
 */
package poker;

public class PayTable {

	public int pairLine, fhLine, loLine, wrsfLine, wildsLine;

	/**
	 * Single payout numbers that match the line fields above. Their setters overwrite, so the last
	 * matching entry in the text wins.
	 */
	float pairValue, fhValue, loValue, wrsfValue, wildsValue;
	/**
	 * Per-rank tables filled at indexes 1..13; the shown setters never write index 0. Passing a
	 * max of 14 to a range setter also writes index 1, so JorB fills 11..13 plus 1.
	 */
	float[] tierValue = new float[14];
	float[] tripleValue = new float[14];
	/**
	 * The first index is a row 1..13 and the second a sub-range 1..13 chosen by the label. The
	 * third is a column 0..3 that only the BJ and nBJ forms split; every other entry fills all
	 * four columns. The first positive number written to a cell keeps it.
	 */
	float[][][] handValue = new float[14][14][4];
	/**
	 * Has the same first two indexes as handValue but no column. Unlike handValue, later entries
	 * overwrite it, except row 2 cells that already hold a positive number.
	 */
	float[][] rangeValue = new float[14][14];
	/**
	 * Columns 0..2. FL RB fills 1 and 2, FL nRB fills 0, and a bare FL fills all three.
	 */
	float[] flushValue = new float[3];
	/**
	 * Rows 1..10 are set by the STR forms; columns 0..2 are split the same way as flushValue.
	 */
	float[][] straightValue = new float[14][3];
	/**
	 * Rows 1..9 are set by the SF forms; columns are split as for flush.
	 */
	float[][] sfValue = new float[14][3];
	float[] notNatValue = new float[14];
	/**
	 * Indexes 0..3. RSF D writes 1 and RSF H writes 2. CDS writes 0, 1 and 3, CHS writes 0, 2 and
	 * 3, and a bare RSF or Hi writes all four.
	 */
	float[] rsfValue = new float[4];
	/**
	 * Only RSF RB writes this table, at indexes 1 and 2, so index 0 keeps the constructor's zero.
	 */
	float[] rbValue = new float[3];
	float[] fiveValue = new float[14];
	/**
	 * Written together with fiveValue unless the card-room flag is set; see setFiveRange.
	 */
	float[] fiveNoWildValue = new float[14];
	/**
	 * The *Alt tables are read when multiplierMode is true. They start equal to the primary tables, and
	 * the public setHandAltRange and setRsfAltRange can later change only them.
	 */
	float[] rsfValueAlt = new float[4];
	float[][][] handValueAlt = new float[14][14][4];
	float[][] rangeValueAlt = new float[14][14];

	/**
	 * Line-index tables parallel to the value tables, with the same shapes and fill rules.
	 * getTypeLine reads them back.
	 */
	public int[] tierLine = new int[14];
	public int[] tripleLine = new int[14];
	public int[][][] handLine = new int[14][14][4];
	public int[][] rangeLine = new int[14][14];

	public int flushLine[] = new int[3];
	public int[][] straightLine = new int[14][3];
	public int[][] sfLine = new int[14][3];
	public int[] notNatLine = new int[14];
	public int[] rbLine = new int[3];
	public int[] rsfLine = new int[4];
	public int[] fiveLine = new int[14];
	public int[] fiveNoWildLine = new int[14];
	/**
	 * The split label text. computePayouts and findDoubledLine reuse it, and its length sizes the
	 * payout array. Entry 0 is blanked once parsing ends.
	 */
	public String[] lines = null;

	/**
	 * Added only by getHandValue, getHandValueAt and getFiveNoWildValue.
	 */
	float baseValue;
	/**
	 * Only the values 20 and 21 change behaviour, in getTypeValue, getTypeLine and
	 * findDoubledLine.
	 */
	int variant;

	/**
	 * values and l run in parallel: field i holds the number for label line i. Only indexes 1
	 * through lines.length - 2 are parsed, so the first and last label lines are skipped, and
	 * values must have at least lines.length - 1 entries. A field that is not a float makes
	 * Float.parseFloat throw NumberFormatException.
	 */
	public PayTable (float base, String values, String l, int v) {
		variant = v;
		setTierRange(0, (float) 0.0, 1, 13);
		setPairValue(0, (float) 0.0);
		setTripleRange(0, (float) 0.0, 1, 13);
		setHandRangeMulti(0, (float) 0.0, 1, 13, 1, 13, 0, 3);
		setFlushRange(0, (float) 0.0, 0, 2);
		setFhValue(0, (float) 0.0);
		setStraightRange(0, (float) 0.0, 1, 10, 0, 2);
		setSfRangeFull(0, (float) 0.0, 1, 9, 0, 2);
		setNotNatRange(0, (float) 0.0, 1, 9);
		setRbRange(0, (float) 0.0, 0, 2);
		setRsfRangeFull(0, (float) 0.0, 0, 3);
		setLoValue(0, (float) 0.0);
		setWrsfValue(0, (float) 0.0);
		setFiveRange(false, 0, (float) 0.0, 1, 13);
		setFiveNoWildRange(0, (float) 0.0, 1, 13);
		setWilds(0, (float) 0.0);

		// Set after seeding; the seeding setters never read baseValue.
		setBaseValue(base);

		lines = l.split("\n");
		String[] fields = values.split("\n");

		// Becomes true once a four-token 5K entry is parsed. After that, a bare 5K entry writes
		// fiveValue only and leaves fiveNoWildValue as the four-token entry set it.
		boolean isCardRoom = false;

		// Parse each hand line together with its value
		for (int i = 1; i < lines.length - 1; i++) {
			// The number for label i comes from the same index in values.
			float factor = Float.parseFloat(fields[i]);
			// Tokens are split on single spaces and compared ignoring case. Range tokens such as
			// 2–K contain an en dash that must match exactly; a plain hyphen does not match and
			// falls through.
			String[] line = lines[i].split(" ");
			// A bare RSF fills all four rsf indexes. The suit letters fill the subsets noted on
			// rsfValue, and the RB form fills rbValue instead of the rsf table.
			if (line[0].equalsIgnoreCase("RSF")) {
				if (line.length == 1) {
					setRsfRange(i, factor);
				}
				else if (line.length == 2) {
					if (line[1].equalsIgnoreCase("D")) {
						setRsfRangeFull(i, factor, 1, 1);
					}
					else if (line[1].equalsIgnoreCase("H")) {
						setRsfRangeFull(i, factor, 2, 2);
					}
					else if (line[1].equalsIgnoreCase("CDS")) {
						setRsfRangeFull(i, factor, 0, 1);
						setRsfRangeFull(i, factor, 3, 3);
					}
					else if (line[1].equalsIgnoreCase("CHS")) {
						setRsfRangeFull(i, factor, 0, 0);
						setRsfRangeFull(i, factor, 2, 3);
					}
					else if (line[1].equalsIgnoreCase("RB")) {
						setRbRange(i, factor, 1, 2);
					}
				}
			}
			else if (line[0].equalsIgnoreCase("Hi")) {
				// Handled exactly like a bare RSF entry.
				setRsfRange (i, factor);
			}
			else if (line[0].equalsIgnoreCase("Lo")) {
				setLoValue(i, factor);
			}
			else if (line[0].equalsIgnoreCase("WRSF")) {
				setWrsfValue(i, factor);
			}
			else if (line[0].equalsIgnoreCase("2222")) {
				if (line.length == 1) {
					// A bare 2222 fills row 2 across every second index, while 2222 A fills only
					// second index 1. Because positive cells are kept, whichever form comes first
					// in the text owns cell [2][1].
					setHandRange (i, factor, 2, 2, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("A")) {
					setHandRange (i, factor, 2, 2, 1, 1);
				}
				else {
					onUnknownLine(lines[i]);
				}
			}
			else if (line[0].equalsIgnoreCase("4K")) {
				// A bare 4K or 4K Nat covers rows 1..13 fully, but it only fills cells no earlier
				// entry made positive. A 4K 2X entry records nothing here; computePayouts reports
				// it as twice the single value, and findDoubledLine finds its line.
				if (line.length == 1 || line[1].equalsIgnoreCase("Nat")) {
					setHandRange (i, factor, 1, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("2X")) {
				}
				else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("5)")) {
					// Fills rows 1..4 and 6..13 and leaves row 5 untouched for another entry; the
					// (not 7) form skips row 7 the same way.
					setHandRange (i, factor, 1, 4, 1, 13);
					setHandRange (i, factor, 6, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("7)")) {
					setHandRange (i, factor, 1, 6, 1, 13);
					setHandRange (i, factor, 8, 13, 1, 13);
				}
			}
			else if (line[0].equalsIgnoreCase("2PAIR")) {
				// The pair value is set for every 2PAIR form except exactly two tokens ending in
				// 2X, which is later read back as double.
				if (line.length != 2 || !line[1].equalsIgnoreCase("2X")) {
					setPairValue(i, factor);
				}
			}
			else if (line[0].equalsIgnoreCase("3K")) {
				if (line.length == 1) {
					// Follows the same pattern as 4K: a bare 3K fills indexes 1..13, 2X records
					// nothing, and the (not 5) and (not 7) forms leave one rank unset.
					setTripleRange(i, factor, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("2X")) {
				}
				else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("5)")) {
					setTripleRange(i, factor, 1, 4);
					setTripleRange(i, factor, 6, 13);
				}
				else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("7)")) {
					setTripleRange(i, factor, 1, 6);
					setTripleRange(i, factor, 8, 13);
				}
			}
			else if (line[0].equalsIgnoreCase("3")) {
				// Aces writes index 1, 2–K writes indexes 2..13, and 5s and 7s write their own
				// index. There is no length check, so a bare 3 label throws when line[1] is read.
				if (line[1].equalsIgnoreCase("Aces")) {
					setTripleRange(i, factor, 1, 1);
				}
				else if (line[1].equalsIgnoreCase("2–K")) {
					setTripleRange(i, factor, 2, 13);
				}
				else if (line[1].equalsIgnoreCase("5s")) {
					setTripleRange(i, factor, 5, 5);
				}
				else if (line[1].equalsIgnoreCase("7s")) {
					setTripleRange(i, factor, 7, 7);
				}
			}
			else if (line[0].equalsIgnoreCase("FH")) {
				setFhValue(i, factor);
			}
			else if (line[0].equalsIgnoreCase("FL")) {
				if (line.length == 1) {
					// Each flush form overwrites its columns, so the last FL entry in the text
					// wins for a shared column.
					setFlushRange (i, factor, 0, 2);
				}
				else if (line.length == 2 && line[1].equalsIgnoreCase("RB")) {
					setFlushRange (i, factor, 1, 2);
				}
				else if (line.length == 2 && line[1].equalsIgnoreCase("nRB")) {
					setFlushRange (i, factor, 0, 0);
				}
			}
			else if (line[0].equalsIgnoreCase("STR")) {
				if (line.length == 1) {
					// Fills rows 1..10 in all three columns through setStrRange.
					setStrRange(i, factor);
				}
				else if (line.length == 2 && line[1].equalsIgnoreCase("Other")) {
					// Fills column 0 for rows 1..10 but columns 1 and 2 only for rows 1..9,
					// leaving row 10 of those columns to STR T–A RB.
					setStraightRange(i, factor, 1, 10, 0, 0);
					setStraightRange(i, factor, 1, 9, 1, 2);
				}
				else if (line.length == 3 && line[1].equalsIgnoreCase("T–A") && line[2].equalsIgnoreCase("RB")) {
					setStraightRange(i, factor, 10, 10, 1, 2);
				}
			}
			else if (line[0].equalsIgnoreCase("9T")) {
				// 9T covers only indexes 9 and 10. With a max of 14, 9orB, TorB, JorB and KorB
				// also write index 1, so 9orB covers 9..13 and 1.
				setTierRange(i, factor, 9, 10);
			}
			else if (line[0].equalsIgnoreCase("9orB")) {
				setTierRange(i, factor, 9, 14);
			}
			else if (line[0].equalsIgnoreCase("TorB")) {
				setTierRange(i, factor, 10, 14);
			}
			else if (line[0].equalsIgnoreCase("JorB")) {
				if (line.length == 2 && line[1].equalsIgnoreCase("2X")) {
				}
				else {
					setTierRange(i, factor, 11, 14);
				}
			}
			else if (line[0].equalsIgnoreCase("KorB")) {
				setTierRange(i, factor, 13, 14);
			}
			else if (line[0].equalsIgnoreCase("AorB")) {
				// Writes index 1 alone.
				setTierRange(i, factor, 1, 1);
			}
			else if (line[0].equalsIgnoreCase("SF")) {
				if (line.length == 1) {
					// A bare SF and SF Nat fill rows 1..9 in all columns, and RB and nRB split the
					// columns as FL does. SF Not Nat writes the separate notNatValue table.
					setSfRange(i, factor, 1, 9);
				}
				else if (line.length == 2) {
					if (line[1].equalsIgnoreCase("Nat")) {
						setSfRange(i, factor, 1, 9);
					}
					else if (line[1].equalsIgnoreCase("RB")) {
						setSfRangeFull(i, factor, 1, 9, 1, 2);
					}
					else if (line[1].equalsIgnoreCase("nRB")) {
						setSfRangeFull(i, factor, 1, 9, 0, 0);
					}
				}
				else if (line.length == 3 && line[1].equalsIgnoreCase("Not") && line[2].equalsIgnoreCase("Nat")) {
					setNotNatRange(i, factor, 1, 9);
				}
			}
			else if (line[0].equalsIgnoreCase("4")) {
				// Each 4 form chooses a row range and a second-index range. Narrow forms must come
				// before broad ones: with 4 A 234 at 400 followed by 4 Aces at 160, cells
				// [1][2..4] keep 400 and the rest of row 1 gets 160.
				if (line[1].equalsIgnoreCase("Aces")) {
					setHandRange (i, factor, 1, 1, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("A2")) {
					if (line.length == 3) {
						if (line[2].equalsIgnoreCase("1–4")) {
							// Rows 1 and 2 take second indexes 1..4 here, and 3..13 in the 3–K
							// branch. The two-token form covers 1..13.
							setHandRange (i, factor, 1, 2, 1, 4);
						}
						else if (line[2].equalsIgnoreCase("3–K")) {
							setHandRange (i, factor, 1, 2, 3, 13);
						}
					} else {
						setHandRange(i, factor, 1, 2, 1, 13);
					}
				}
				else if (line[1].equalsIgnoreCase("A8")) {
					setHandRange (i, factor, 1, 1, 1, 13);
					setHandRange (i, factor, 8, 8, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("5s")) {
					setHandRange (i, factor, 5, 5, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("7s")) {
					setHandRange (i, factor, 7, 7, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("J")) {
					setHandRange (i, factor, 11, 11, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("Q")) {
					setHandRange (i, factor, 12, 12, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("K")) {
					setHandRange (i, factor, 13, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("Aor2–T")) {
					setHandRange (i, factor, 1, 10, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("2–8")) {
					setHandRange (i, factor, 2, 8, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("n5–K")) {
					setHandRange (i, factor, 5, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("9–K")) {
					setHandRange (i, factor, 9, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("2–6") && line.length == 2) {
					setHandRange (i, factor, 2, 6, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("7–K")) {
					setHandRange (i, factor, 7, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("A")) {
					// Reads line[2] without a length check, so a two-token 4 A label throws.
					if (line[2].equalsIgnoreCase("2")) {
						setHandRange (i, factor, 1, 1, 2, 2);
					}
					else if (line[2].equalsIgnoreCase("234")) {
						setHandRange (i, factor, 1, 1, 2, 4);
					}
					else if (line[2].equalsIgnoreCase("2–T")) {
						setHandRange (i, factor, 1, 1, 2, 10);
					}
					else if (line[2].equalsIgnoreCase("5–T")) {
						setHandRange (i, factor, 1, 1, 5, 10);
					}
					else if (line[2].equalsIgnoreCase("5–K")) {
						setHandRange (i, factor, 1, 1, 5, 13);
					}
					else if (line[2].equalsIgnoreCase("BJ")) {
						// BJ fills only columns 0 and 3 at second index 11. nBJ fills the rest of
						// the row plus columns 1 and 2 at index 11, so together the two forms
						// cover every hand cell of the row once. In rangeValue, whichever form
						// comes later wins for [r][11].
						setHandRangeMulti (i, factor, 1, 1, 11, 11, 0 , 0);
						setHandRangeMulti (i, factor, 1, 1, 11, 11, 3, 3);
					}
					else if (line[2].equalsIgnoreCase("nBJ")) {
						setHandRange (i, factor, 1, 1, 1, 10);
						setHandRange (i, factor, 1, 1, 12, 13);
						setHandRangeMulti (i, factor, 1, 1, 11, 11, 1, 2);
					}
					else if (line[2].equalsIgnoreCase("JQK")) {
						setHandRange (i, factor, 1, 1, 11, 13);
					}
					else {
						onUnknownLine(lines[i]);
					}
				}
				else if (line[1].equalsIgnoreCase("nA")) {
					// The 2–4 token fills second indexes 2..4 of row 1, and any other third token
					// fills 5..13.
					if (line[2].equalsIgnoreCase("2–4")) {
						setHandRange (i, factor, 1, 1, 2, 4);
					}
					else {
						setHandRange (i, factor, 1, 1, 5, 13);
					}
				}
				else if (line[1].equalsIgnoreCase("n34")) {
					if (line[2].equalsIgnoreCase("A–4")) {
						setHandRange (i, factor, 3, 4, 1, 4);
					}
					else {
						setHandRange (i, factor, 3, 4, 5, 13);
					}
				}
				else if (line[1].equalsIgnoreCase("Not") && line[2].equalsIgnoreCase("Nat")) {
					// Writes only rangeValue and rangeLine for rows 1..13. handValue is left
					// unchanged.
					setRangeValues (i, factor, 1, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("2") && line[2].equalsIgnoreCase("A")) {
					setHandRange (i, factor, 2, 2, 1, 1);
				}
				else if (line[1].equalsIgnoreCase("2") && line[2].equalsIgnoreCase("5–K")) {
					setHandRange (i, factor, 2, 2, 5, 13);
				}
				else if (line[1].equalsIgnoreCase("234")) {
					if (line.length == 2) {
						setHandRange (i, factor, 2, 4, 1, 13);
					}
					else if (line[2].equalsIgnoreCase("A")) {
						setHandRange (i, factor, 2, 4, 1, 1);
					}
					else if (line[2].equalsIgnoreCase("A–4")) {
						setHandRange (i, factor, 2, 4, 1, 4);
					}
					else if (line[2].equalsIgnoreCase("234")) {
						setHandRange (i, factor, 2, 4, 2, 4);
					}
					else if (line[2].equalsIgnoreCase("5–T")) {
						setHandRange (i, factor, 2, 4, 5, 10);
					}
					else if (line[2].equalsIgnoreCase("5–K")) {
						setHandRange (i, factor, 2, 4, 5, 13);
					}
					else if (line[2].equalsIgnoreCase("BJ")) {
						setHandRangeMulti (i, factor, 2, 4, 11, 11, 0 , 0);
						setHandRangeMulti (i, factor, 2, 4, 11, 11, 3, 3);
					}
					else if (line[2].equalsIgnoreCase("nBJ")) {
						setHandRange (i, factor, 2, 4, 1, 10);
						setHandRange (i, factor, 2, 4, 12, 13);
						setHandRangeMulti (i, factor, 2, 4, 11, 11, 1, 2);
					}
					else {
						onUnknownLine(lines[i]);
					}
				}
				else if (line[1].equalsIgnoreCase("2–6") && line[2].equalsIgnoreCase("9–K")) {
					setHandRange (i, factor, 2, 6, 1, 13);
					setHandRange (i, factor, 9, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("2–T")) {
					setHandRange (i, factor, 2, 10, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("3–K")) {
					if (line.length == 2) {
						setHandRange (i, factor, 3, 13, 1, 13);
					}
					else if (line[2].equalsIgnoreCase("A2")) {
						setHandRange (i, factor, 3, 13, 1, 2);
					}
					else if (line[2].equalsIgnoreCase("3–K")) {
						setHandRange (i, factor, 3, 13, 3, 13);
					}
				}
				else if (line[1].equalsIgnoreCase("2–K")) {
					setHandRange (i, factor, 2, 13, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("34")) {
					setHandRange (i, factor, 3, 4, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("5–T")) {
					setHandRange (i, factor, 5, 10, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("5–K")) {
					if (line.length == 2) {
						setHandRange (i, factor, 5, 13, 1, 13);
					}
					else if (line[2].equalsIgnoreCase("A")) {
						setHandRange (i, factor, 5, 13, 1, 1);
					}
					else if (line[2].equalsIgnoreCase("BJ")) {
						setHandRangeMulti (i, factor, 5, 13, 11, 11, 0, 0);
						setHandRangeMulti (i, factor, 5, 13, 11, 11, 3, 3);
					}
					else if (line[2].equalsIgnoreCase("nBJ")) {
						setHandRange (i, factor, 5, 13, 1, 10);
						setHandRange (i, factor, 5, 13, 12, 13);
						setHandRangeMulti (i, factor, 5, 13, 11, 11, 1, 2);
					}
					else if (line[2].equalsIgnoreCase("2–K")) {
						setHandRange (i, factor, 5, 13, 2, 13);
					}
					else {
						onUnknownLine(lines[i]);
					}
				}
				else if (line[1].equalsIgnoreCase("JQK")) {
					if (line.length == 2) {
						setHandRange (i, factor, 11, 13, 1, 13);
					}
					else if (line[2].equalsIgnoreCase("2–T")) {
						setHandRange (i, factor, 11, 13, 2, 10);
					}
					else if (line[2].equalsIgnoreCase("J–A")) {
						setHandRange (i, factor, 11, 13, 11, 13);
						setHandRange (i, factor, 11, 13, 1, 1);
					}
					else {
						onUnknownLine(lines[i]);
					}
				}
				else if (line[1].equalsIgnoreCase("Other")) {
					// Fills rows 11..13 at second indexes 2..10 and rows 5..10 at every index, but
					// only in cells that are still not positive.
					setHandRange (i, factor, 11, 13, 2, 10);
					setHandRange (i, factor, 5, 10, 1, 13);
				}
				else {
					onUnknownLine(lines[i]);
				}
			}
			else if (line[0].equalsIgnoreCase("5")) {
				if (line[1].equalsIgnoreCase("Aces")) {
					// These calls pass false, so they write fiveNoWildValue too whatever
					// isCardRoom holds. A 5 entry placed after the four-token 5K entry therefore
					// replaces the no-wild numbers that entry set.
					setFiveRange (false, i, factor, 1, 1);
				}
				else if (line[1].equalsIgnoreCase("345")) {
					setFiveRange (false, i, factor, 3, 5);
				}
				else if (line[1].equalsIgnoreCase("6–K")) {
					setFiveRange (false, i, factor, 6, 13);
				}
			}
			else if (line[0].equalsIgnoreCase("5K")) {
				if (line.length == 1) {
					// The result is the same in either order. If this entry comes first, the
					// four-token entry later overwrites the no-wild table; if it comes second,
					// isCardRoom keeps it from writing there.
					setFiveRange (isCardRoom, i, factor, 1, 13);
				}
				else if (line.length == 4) {
					setFiveNoWildRange(i, factor, 1, 13);
					isCardRoom = true;
				}
			}
			else if (line[0].equalsIgnoreCase("5Wilds")) {
				// One number and line for 5Wilds; a later entry replaces an earlier one.
				setWilds(i, factor);
			}
			else if (line[0].equalsIgnoreCase("AAAA")) {
				// Each rank label fills one row across second indexes 1..13: A is row 1, the
				// digits are their own rows, and T, J, Q, K are rows 10 to 13.
				setHandRange (i, factor, 1, 1, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("3333")) {
				setHandRange (i, factor, 3, 3, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("4444")) {
				setHandRange (i, factor, 4, 4, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("5555")) {
				setHandRange (i, factor, 5, 5, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("6666")) {
				setHandRange (i, factor, 6, 6, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("7777")) {
				setHandRange (i, factor, 7, 7, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("8888")) {
				setHandRange (i, factor, 8, 8, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("9999")) {
				setHandRange (i, factor, 9, 9, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("TTTT")) {
				setHandRange (i, factor, 10, 10, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("JJJJ")) {
				setHandRange (i, factor, 11, 11, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("QQQQ")) {
				setHandRange (i, factor, 12, 12, 1, 13);
			}
			else if (line[0].equalsIgnoreCase("KKKK")) {
				setHandRange (i, factor, 13, 13, 1, 13);
			}
			else {
				onUnknownLine(lines[i]);
			}
		}
		// Blanked only after parsing, so the loops in computePayouts and findDoubledLine see an
		// empty string at index 0.
		lines[0] = "";
	}

	/**
	 * Returns one payout per label line, each equal to minBet times one representative cell. The
	 * parsed numbers are not reread. Index 0, the last index and labels no branch matches stay 0.
	 * rank only affects a bare 4K entry, and multiplierMode selects the alt tables and makes Lo
	 * read 0.
	 */
	public double[] computePayouts(int rank, int deck, boolean multiplierMode) {
		double[] values = new double[lines.length];
		// Clears baseValue so getHandValue and getFiveNoWildValue return raw cells; the saved
		// value is restored just before return.
		float savedBaseValue = baseValue;
		baseValue = 0;
		values[0] = 0;
		int minBet;
		// deck 0 gives a multiplier of 1 and any other deck gives 5. For example, a FH number of 9
		// yields 9 or 45.
		if (deck == 0) minBet = 1; else minBet = 5;

		for (int i = 1; i < lines.length - 1; i++) {
			String[] line = lines[i].split(" ");
			if (line[0].equalsIgnoreCase("RSF")) {
				if (line.length == 1) {
					// A bare RSF and Hi read index 0. CDS and CHS also read index 0, which both of
					// them write.
					values[i] = minBet * getRsfTotal(multiplierMode);
				}
				else if (line[1].equalsIgnoreCase("D")) {
					values[i] = minBet * getRsfValueAt(multiplierMode, 1);
				}
				else if (line[1].equalsIgnoreCase("H")) {
					values[i] = minBet * getRsfValueAt(multiplierMode, 2);
				}
				else if (line[1].equalsIgnoreCase("CDS")) {
					values[i] = minBet * getRsfValueAt(multiplierMode, 0);
				}
				else if (line[1].equalsIgnoreCase("CHS")) {
					values[i] = minBet * getRsfValueAt(multiplierMode, 0);
				}
				else if (line[1].equalsIgnoreCase("RB")) {
					values[i] = minBet * getRbValue(multiplierMode, 1);
				}
			}
			else if (line[0].equalsIgnoreCase("Hi")) {
				values[i] = minBet * getRsfTotal(multiplierMode);
			}
			else if (line[0].equalsIgnoreCase("Lo")) {
				values[i] = minBet * getLoValue(multiplierMode);
			}
			else if (line[0].equalsIgnoreCase("WRSF")) {
				values[i] = minBet * getWrsfValue();
			}
			else if (line[0].equalsIgnoreCase("2222")) {
				if (line.length == 1) {
					values[i] = minBet * getHandValue(multiplierMode, 2, 3);
				} else if (line[1].equalsIgnoreCase("A")) {
					values[i] = minBet * getHandValue(multiplierMode, 2, 1);
				}
			}
			else if (line[0].equalsIgnoreCase("4K")) {
				// rank picks the cell for a bare 4K, always in column 0. Rank 0 reads [1][13],
				// rank 3 reads [4][13], rank 13 reads [3][3], and any other rank reads [3][13].
				int lowest = 3;
				int highest = 3;
				if (rank == 0) {
					lowest = 1;
				}
				if (rank == 3) {
					lowest = 4;
				}
				if (rank == 13) {
					highest = 3;
				}
				else {
					highest = 13;
				}
				if (line.length == 1) {
					values[i] = minBet * getHandValue(multiplierMode, lowest, highest);
				}
				else if (line[1].equalsIgnoreCase("Nat")) {
					values[i] = minBet * getHandValue(multiplierMode, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("2X")) {
					// A 2X line pays twice the cell the single form reads; its own parsed number
					// is never used.
					values[i] = minBet * 2 * getHandValue(multiplierMode, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("5)")) {
					values[i] = minBet * getHandValue(multiplierMode, 1, 13);
				}
				else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("7)")) {
					values[i] = minBet * getHandValue(multiplierMode, 1, 13);
				}
			}
			else if (line[0].equalsIgnoreCase("2PAIR")) {
				if (line.length == 2 && line[1].equalsIgnoreCase("2X")) {
					values[i] = minBet * 2 * getPairValue();
				} else {
					values[i] = minBet * getPairValue();
				}
			}
			else if (line[0].equalsIgnoreCase("3K")) {
				if (line.length == 1) {
					values[i] = minBet * getTripleValue(1);
				} else if (line[1].equalsIgnoreCase("2X")) {
					values[i] = minBet * 2 * getTripleValue(1);
				} else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("5)")) {
					// Both the (not 5) and (not 7) forms read index 6, which each of them fills.
					values[i] = minBet * getTripleValue(6);
				} else if (line[1].equalsIgnoreCase("(not") && line[2].equalsIgnoreCase("7)")) {
					values[i] = minBet * getTripleValue(6);
				}
			}

			// This starts a second if chain. Labels handled above have other first tokens, so only
			// one branch per line still assigns.
			if (line[0].equalsIgnoreCase("3")) {
				if (line[1].equalsIgnoreCase("Aces")) {
					values[i] = minBet * getTripleValue(1);
				} else if (line[1].equalsIgnoreCase("2–K")) {
					// Reads index 13, the top of the 2..13 range.
					values[i] = minBet * getTripleValue(13);
				} else if (line[1].equalsIgnoreCase("5s")) {
					values[i] = minBet * getTripleValue(5);
				} else if (line[1].equalsIgnoreCase("7s")) {
					values[i] = minBet * getTripleValue(7);
				}
			}
			else if (line[0].equalsIgnoreCase("FH")) {
				values[i] = minBet * getFhValue();
			}
			else if (line[0].equalsIgnoreCase("FL")) {
				if (line.length == 1) {
					// A bare FL reads column 0, RB reads column 1 and nRB reads column 0.
					values[i] = minBet * getFlushValue();
				} else if (line.length == 2 && line[1].equalsIgnoreCase("RB")) {
					values[i] = minBet * getFlushValueAt(1);
				} else if (line.length == 2 && line[1].equalsIgnoreCase("nRB")) {
					values[i] = minBet * getFlushValueAt(0);
				}
			}
			else if (line[0].equalsIgnoreCase("STR")) {
				if (line.length == 1) {
					values[i] = minBet * getStraightValue();
				} else if (line.length == 2 && line[1].equalsIgnoreCase("Other")) {
					// Reads row 9 column 0, which STR Other fills.
					values[i] = minBet * getStraightRowValue(9);
				} else if (line.length == 3 && line[1].equalsIgnoreCase("T–A") && line[2].equalsIgnoreCase("RB")) {
					// Reads row 10 column 1, the cell STR T–A RB fills.
					values[i] = minBet * getStraightValueAt(10, 1);
				}
			}
			else if (line[0].equalsIgnoreCase("9T")) {
				values[i] = minBet * getTierValue(9);
			}
			else if (line[0].equalsIgnoreCase("9orB")) {
				values[i] = minBet * getTierValue(9);
			}
			else if (line[0].equalsIgnoreCase("TorB")) {
				values[i] = minBet * getTierValue(10);
			}
			else if (line[0].equalsIgnoreCase("JorB")) {
				if (line.length == 2 && line[1].equalsIgnoreCase("2X")) {
					values[i] = minBet * 2 * getTierValue(11);
				} else {
					values[i] = minBet * getTierValue(11);
				}
			}
			else if (line[0].equalsIgnoreCase("KorB")) {
				values[i] = minBet * getTierValue(13);
			}
			else if (line[0].equalsIgnoreCase("AorB")) {
				values[i] = minBet * getTierValue(1);
			}
			else if (line[0].equalsIgnoreCase("SF")) {
				if (line.length == 1) {
					// The SF forms read row 2. RB reads column 1, nRB reads column 0, and Not Nat
					// reads notNatValue.
					values[i] = minBet * getSfValue(2);
				} else if (line.length == 2) {
					if (line[1].equalsIgnoreCase("Nat")) {
						values[i] = minBet * getSfValue(2);
					} else if (line[1].equalsIgnoreCase("RB")) {
						values[i] = minBet * getSfValueAt(2, 1);
					} else if (line[1].equalsIgnoreCase("nRB")) {
						values[i] = minBet * getSfValueAt(2, 0);
					}
				} else if (line.length == 3 && line[1].equalsIgnoreCase("Not") && line[2].equalsIgnoreCase("Nat")) {
					values[i] = minBet * getNotNatValue(2);
				}
			}
			else if (line[0].equalsIgnoreCase("4")) {
				if (line[1].equalsIgnoreCase("Aces")) {
					// Each 4 form reads column 0 of one cell inside the block the constructor
					// filled for it. Under the first-positive rule, that cell may hold the number
					// of an earlier, narrower entry.
					values[i] = minBet * getHandValue(multiplierMode, 1, 13);
				} else if (line[1].equalsIgnoreCase("A2")) {
					if (line.length == 3) {
						if (line[2].equalsIgnoreCase("1–4")) {
							values[i] = minBet * getHandValue(multiplierMode, 1, 3);
						} else if (line[2].equalsIgnoreCase("3–K")) {
							values[i] = minBet * getHandValue(multiplierMode, 1, 3);
						}
					} else {
						values[i] = minBet * getHandValue(multiplierMode, 1, 13);
					}
				} else if (line[1].equalsIgnoreCase("A8")) {
					values[i] = minBet * getHandValue(multiplierMode, 1, 13);
				} else if (line[1].equalsIgnoreCase("5s")) {
					values[i] = minBet * getHandValue(multiplierMode, 5, 13);
				} else if (line[1].equalsIgnoreCase("7s")) {
					values[i] = minBet * getHandValue(multiplierMode, 7, 13);
				} else if (line[1].equalsIgnoreCase("J")) {
					values[i] = minBet * getHandValue(multiplierMode, 11, 13);
				} else if (line[1].equalsIgnoreCase("Q")) {
					values[i] = minBet * getHandValue(multiplierMode, 12, 13);
				} else if (line[1].equalsIgnoreCase("K")) {
					values[i] = minBet * getHandValue(multiplierMode, 13, 1);
				} else if (line[1].equalsIgnoreCase("Aor2–T")) {
					values[i] = minBet * getHandValue(multiplierMode, 10, 13);
				} else if (line[1].equalsIgnoreCase("2–8")) {
					values[i] = minBet * getHandValue(multiplierMode, 2, 13);
				} else if (line[1].equalsIgnoreCase("n5–K")) {
					values[i] = minBet * getHandValue(multiplierMode, 5, 13);
				} else if (line[1].equalsIgnoreCase("9–K")) {
					values[i] = minBet * getHandValue(multiplierMode, 9, 13);
				} else if (line[1].equalsIgnoreCase("2–6")) {
					// This branch has no length check, so 4 2–6 9–K also lands here and reads
					// [2][13].
					values[i] = minBet * getHandValue(multiplierMode, 2, 13);
				} else if (line[1].equalsIgnoreCase("7–K")) {
					values[i] = minBet * getHandValue(multiplierMode, 7, 13);
				} else if (line[1].equalsIgnoreCase("A")) {
					if (line[2].equalsIgnoreCase("2")) {
						values[i] = minBet * getHandValue(multiplierMode,  1, 2);
					} else if (line[2].equalsIgnoreCase("234")) {
						values[i] = minBet * getHandValue(multiplierMode,  1, 2);
					} else if (line[2].equalsIgnoreCase("2–T")) {
						values[i] = minBet * getHandValue(multiplierMode,  1, 2);
					} else if (line[2].equalsIgnoreCase("5–T")) {
						values[i] = minBet * getHandValue(multiplierMode,  1, 5);
					} else if (line[2].equalsIgnoreCase("5–K")) {
						values[i] = minBet * getHandValue(multiplierMode,  1, 13);
					} else if (line[2].equalsIgnoreCase("BJ")) {
						// Reads column 0 at second index 11, a cell the nBJ form never writes.
						values[i] = minBet * getHandValueAt(multiplierMode, 1, 11, 0) ;
					} else if (line[2].equalsIgnoreCase("nBJ")) {
						values[i] = minBet * getHandValue(multiplierMode,1, 13);
					} else if (line[2].equalsIgnoreCase("JQK")) {
						values[i] = minBet * getHandValue(multiplierMode,1, 11);
					}
				} else if (line[1].equalsIgnoreCase("nA")) {
					if (line[2].equalsIgnoreCase("2–4")) {
						values[i] = minBet * getHandValue(multiplierMode,1, 2);
					} else {
						values[i] = minBet * getHandValue(multiplierMode,1, 5);
					}
				} else if (line[1].equalsIgnoreCase("n34")) {
					if (line[2].equalsIgnoreCase("A–4")) {
						values[i] = minBet * getHandValue(multiplierMode,3, 1);
					} else {
						values[i] = minBet * getHandValue(multiplierMode,3, 5);
					}
				} else if (line[1].equalsIgnoreCase("Not") && line[2].equalsIgnoreCase("Nat")) {
					// Reads rangeValue[5][13], which does not include baseValue.
					values[i] = minBet * getRangeValueAt(multiplierMode,5, 13);
				} else if (line[1].equalsIgnoreCase("2") && line[2].equalsIgnoreCase("A")) {
					values[i] = minBet * getHandValue(multiplierMode,2, 1);
				} else if (line[1].equalsIgnoreCase("2") && line[2].equalsIgnoreCase("5–K")) {
					values[i] = minBet * getHandValue(multiplierMode,2, 5);
				} else if (line[1].equalsIgnoreCase("234")) {
					if (line.length == 2) {
						values[i] = minBet * getHandValue(multiplierMode,2, 13);
					} else if (line[2].equalsIgnoreCase("A")) {
						values[i] = minBet * getHandValue(multiplierMode,2, 1);
					} else if (line[2].equalsIgnoreCase("A–4")) {
						values[i] = minBet * getHandValue(multiplierMode,  2, 1);
					} else if (line[2].equalsIgnoreCase("234")) {
						values[i] = minBet * getHandValue(multiplierMode,  2, 4);
					} else if (line[2].equalsIgnoreCase("5–T")) {
						values[i] = minBet * getHandValue(multiplierMode,  2, 5);
					} else if (line[2].equalsIgnoreCase("5–K")) {
						values[i] = minBet * getHandValue(multiplierMode,  2, 5);
					} else if (line[2].equalsIgnoreCase("BJ")) {
						values[i] = minBet * getHandValueAt(multiplierMode, 2, 11, 0);
					} else if (line[2].equalsIgnoreCase("nBJ")) {
						values[i] = minBet * getHandValue(multiplierMode,2, 1);
					}
				} else if (line[1].equalsIgnoreCase("2–6, 9–K")) {
					values[i] = minBet * getHandValue(multiplierMode,2, 13);
					values[i] = minBet * getHandValue(multiplierMode,9, 13);
				} else if (line[1].equalsIgnoreCase("2–T")) {
					values[i] = minBet * getHandValue(multiplierMode,2, 13);
				} else if (line[1].equalsIgnoreCase("3–K")) {
					if (line.length == 3 && line[2].equalsIgnoreCase("A2")) {
						values[i] = minBet * getHandValue(multiplierMode,3, 1);
					} else {
						values[i] = minBet * getHandValue(multiplierMode,3, 13);
					}
				} else if (line[1].equalsIgnoreCase("2–K")) {
					values[i] = minBet * getHandValue(multiplierMode,2, 13);
				} else if (line[1].equalsIgnoreCase("34")) {
					values[i] = minBet * getHandValue(multiplierMode,3, 13);
				} else if (line[1].equalsIgnoreCase("5–T")) {
					values[i] = minBet * getHandValue(multiplierMode,5, 13);
				} else if (line[1].equalsIgnoreCase("5–K")) {
					if (line.length == 2) {
						values[i] = minBet * getHandValue(multiplierMode,5, 13);
					} else if (line[2].equalsIgnoreCase("A")) {
						values[i] = minBet * getHandValue(multiplierMode,5, 1);
					} else if (line[2].equalsIgnoreCase("BJ")) {
						values[i] = minBet *getHandValueAt(multiplierMode,5, 11, 0);
					} else if (line[2].equalsIgnoreCase("nBJ")) {
						values[i] = minBet * getHandValue(multiplierMode,5, 1);
					} else if (line[2].equalsIgnoreCase("2–K")) {
						values[i] = minBet * getHandValue(multiplierMode,5, 13);
					}
				} else if (line[1].equalsIgnoreCase("JQK")) {
					if (line.length == 2) {
						values[i] = minBet * getHandValue(multiplierMode, 11, 13);
					} else if (line[2].equalsIgnoreCase("2–T")) {
						values[i] = minBet * getHandValue(multiplierMode, 11, 2);
					} else if (line[2].equalsIgnoreCase("J–A")) {
						values[i] = minBet * getHandValue(multiplierMode, 11, 13);
						values[i] = minBet * getHandValue(multiplierMode, 11, 1);
					}
				} else if (line[1].equalsIgnoreCase("Other")) {
					values[i] = minBet * getHandValue(multiplierMode, 11, 2);
				}
			}
			else if (line[0].equalsIgnoreCase("5")) {
				if (line[1].equalsIgnoreCase("Aces")) {
					values[i] = minBet * getFiveValue(1);
				} else if (line[1].equalsIgnoreCase("345")) {
					values[i] = minBet * getFiveValue(3);
				} else if (line[1].equalsIgnoreCase("6–K")) {
					values[i] = minBet * getFiveValue(6);
				}
			}
			else if (line[0].equalsIgnoreCase("5K")) {
				if (line.length == 1) {
					values[i] = minBet * getFiveValue(1);
				} else if (line.length == 4) {
					values[i] = minBet * getFiveNoWildValue(1);
				}
			}
			else if (line[0].equalsIgnoreCase("5Wilds")) {
				values[i] = minBet * getWildsValue();
			}
			else if (line[0].equalsIgnoreCase("AAAA")) {
				// The rank rows read second index 3 in column 0; 3333 reads index 1 instead.
				values[i] = minBet * getHandValue(multiplierMode,1, 3);
			}
			else if (line[0].equalsIgnoreCase("3333")) {
				values[i] = minBet * getHandValue(multiplierMode,3, 1);
			}
			else if (line[0].equalsIgnoreCase("4444")) {
				values[i] = minBet * getHandValue(multiplierMode,4, 3);
			}
			else if (line[0].equalsIgnoreCase("5555")) {
				values[i] = minBet * getHandValue(multiplierMode,5, 3);
			}
			else if (line[0].equalsIgnoreCase("6666")) {
				values[i] = minBet * getHandValue(multiplierMode,6, 3);
			}
			else if (line[0].equalsIgnoreCase("7777")) {
				values[i] = minBet * getHandValue(multiplierMode,7, 3);
			}
			else if (line[0].equalsIgnoreCase("8888")) {
				values[i] = minBet * getHandValue(multiplierMode,8, 3);
			}
			else if (line[0].equalsIgnoreCase("9999")) {
				values[i] = minBet * getHandValue(multiplierMode,9, 3);
			}
			else if (line[0].equalsIgnoreCase("TTTT")) {
				values[i] = minBet * getHandValue(multiplierMode,10, 3);
			}
			else if (line[0].equalsIgnoreCase("JJJJ")) {
				values[i] = minBet * getHandValue(multiplierMode,11, 3);
			}
			else if (line[0].equalsIgnoreCase("QQQQ")) {
				values[i] = minBet * getHandValue(multiplierMode,12, 3);
			}
			else if (line[0].equalsIgnoreCase("KKKK")) {
				values[i] = minBet * getHandValue(multiplierMode,13, 3);
			}
		}
		// Restored only when the loop finishes normally.
		baseValue = savedBaseValue;
		return values;
	}

	// Value for a numeric hand type code; some codes depend on the variant
	public double getTypeValue(boolean multiplierMode, int type, int rank, int suit, int column) {
		// Codes 10, 14 to 20 and any above 25 return 0. In variant 21, codes 8, 9, 23 and 24
		// become twice the pair, tier, triple and hand value, and code 24 then counts baseValue
		// twice. In variant 20, code 9 goes to the sf table and code 11 to the flush table. Codes
		// 22 and 23 include baseValue outside variant 21.
		switch (type) {
			case 1:
				return getPairValue();
			case 2:
				return getTripleValue(rank);
			case 3:
				return getStraightValueAt(rank, column);
			case 4:
				return getFlushValueAt(column);
			case 5:
				return getFhValue();
			case 6:
				return getSfValueAt(rank, column);
			case 7:
				return getRsfValueAt(multiplierMode, column);
			case 8:
				if (variant != 21) {
					return getWrsfValue();
				}
				return getPairValue() * 2.0;
			case 9:
				if (variant != 20 && variant != 21) {
					return getFiveValue(rank);
				}
				if (variant == 20) {
					return getSfValueAt(rank, column);
				}
				return getTierValue(rank) * 2.0;
			case 11:
				if (variant != 20) {
					return getWildsValue();
				}
				return getFlushValueAt(column);
			case 12:
				return getLoValue(multiplierMode);
			case 13:
				return getRbValue(multiplierMode, column);
			case 21:
				return getTierValue(rank);
			case 22:
				return getHandValueAt(multiplierMode, rank, suit, column);
			case 23:
				if (variant != 21) {
					return getFiveNoWildValue(rank);
				}
				return getTripleValue(rank) * 2.0;
			case 24:
				if (variant != 21) {
					return getRangeValueAt(multiplierMode, rank, suit);
				}
				return getHandValueAt(multiplierMode, rank, suit, column) * 2.0;
			case 25:
				return getNotNatValue(rank);
			default:
				return 0.0;
		}
	}

	// Line index for a numeric hand type code, matching getTypeValue
	public int getTypeLine(int type, int rank, int suit, int column) {
		// Follows the same variant branches as getTypeValue. In variant 21 the doubled codes go
		// through findDoubledLine to the matching 2X line. Unlisted codes return 0, the index of
		// the blanked first label.
		switch (type) {
			case 1:
				return getPairLine();
			case 2:
				return getTripleLine(rank);
			case 3:
				return getStraightLine(rank, column);
			case 4:
				return getFlushLine(column);
			case 5:
				return getFhLine();
			case 6:
				return getSfLine(rank, column);
			case 7:
				return getRsfLine(column);
			case 8:
				if (variant != 21) {
					return getWrsfLine();
				}
				return findDoubledLine(getPairLine());
			case 9:
				if (variant != 20 && variant != 21) {
					return getFiveLine(rank);
				}
				if (variant == 20) {
					return getSfLine(rank, column);
				}
				return findDoubledLine(getTierLine(rank));
			case 11:
				if (variant != 20) {
					return getWildsLine();
				}
				return getFlushLine(column);
			case 12:
				return getLoLine();
			case 13:
				return getRbLine(column);
			case 21:
				return getTierLine(rank);
			case 22:
				return getHandLine(rank, suit, column);
			case 23:
				if (variant != 21) {
					return getFiveNoWildLine(rank);
				}
				return findDoubledLine(getTripleLine(rank));
			case 24:
				if (variant != 21) {
					return getRangeLine(rank, suit);
				}
				return findDoubledLine(getHandLine(rank, suit, column));
			case 25:
				return getNotNatLine(rank);
			default:
				return 0;
		}
	}

	public int getPairLine() {
		return pairLine;
	}
	public double getPairValue() {
		return pairValue;
	}
	/**
	 * Valid ranks are 0..13. The setters accept a max of 14, but here 14 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double getTierValue(int rank) {
		return tierValue[rank];
	}
	public int getTierLine(int rank) {
		return tierLine[rank];
	}
	public double getTripleValue(int rank) {
		return tripleValue[rank];
	}
	public int getTripleLine(int rank) {
		return tripleLine[rank];
	}
	/**
	 * Returns column 0, the cell bare FL and FL nRB write.
	 */
	public double getFlushValue() {
		return flushValue[0];
	}
	public double getFlushValueAt(int n) {
		return flushValue[n];
	}
	public int getFlushLine(int n) {
		return flushLine[n];
	}
	public double getFhValue() {
		return fhValue;
	}
	public int getFhLine() {
		return fhLine;
	}
	public double getWrsfValue() {
		return wrsfValue;
	}
	public int getWrsfLine() {
		return wrsfLine;
	}
	public double getWildsValue() {
		return wildsValue;
	}
	public int getWildsLine () {
		return wildsLine;
	}
	/**
	 * Returns 0 whenever multiplierMode is set, whatever value was parsed.
	 */
	public double getLoValue(boolean multiplierMode) {
		if (multiplierMode) {
			return 0.0;
		}
		return loValue;
	}
	public int getLoLine () {
		return loLine;
	}
	/**
	 * Selects the alt array when multiplierMode is true, so values set through setRsfAltRange show
	 * up only in that mode.
	 */
	public double getRsfValueAt(boolean multiplierMode, int suit) {
		return (multiplierMode) ? rsfValueAlt[suit] : rsfValue[suit];
	}
	/**
	 * Returns the index 0 cell alone; no sum is taken.
	 */
	public double getRsfTotal(boolean multiplierMode) {
		return getRsfValueAt(multiplierMode, 0);
	}
	public int getRsfLine(int n) {
		return rsfLine[n];
	}
	/**
	 * Returns row 2 column 0.
	 */
	public double getStraightValue() {
		return straightValue[2][0];
	}
	public double getStraightValueAt(int n, int type) {
		return straightValue[n][type];
	}
	/**
	 * Returns column 0 of row n.
	 */
	public double getStraightRowValue(int n) {
		return straightValue[n][0];
	}
	public int getStraightLine(int row, int column) {
		return straightLine[row][column];
	}
	/**
	 * Returns column 0 of row n; computePayouts passes row 2.
	 */
	public double getSfValue(int n) {
		return sfValue[n][0];
	}
	public double getSfValueAt(int n, int type) {
		return sfValue[n][type];
	}
	public int getSfLine(int rank, int type) {
		return sfLine[rank][type];
	}
	public double getNotNatValue(int rank) {
		return notNatValue[rank];
	}
	public int getNotNatLine (int rank) {
		return notNatLine[rank];
	}
	/**
	 * multiplierMode is not used. There is no alternate table for this value.
	 */
	public double getRbValue(boolean multiplierMode, int suit) {
		return rbValue[suit];
	}
	public int getRbLine (int suit) {
		return rbLine[suit];
	}
	public double getFiveValue (int rank) {
		return fiveValue[rank];
	}
	public int getFiveLine(int rank) {
		return fiveLine[rank];
	}
	/**
	 * Adds baseValue to the stored cell.
	 */
	public double getFiveNoWildValue (int rank) {
		return baseValue + fiveNoWildValue[rank];
	}
	public int getFiveNoWildLine (int rank) {
		return fiveNoWildLine[rank];
	}
	/**
	 * Adds baseValue to column 0 of the chosen table. Inside computePayouts, baseValue is 0, so
	 * the raw cell comes back.
	 */
	public double getHandValue(boolean multiplierMode, int rank, int suit) {
		return baseValue + ((multiplierMode) ? handValueAlt[rank][suit][0] : handValue[rank][suit][0]);
	}
	/**
	 * Same as getHandValue but with an explicit column, which getTypeValue passes through for code
	 * 22.
	 */
	public double getHandValueAt(boolean multiplierMode, int rank, int suit, int suit2) {
		return baseValue + ((multiplierMode) ? handValueAlt[rank][suit][suit2] : handValue[rank][suit][suit2]);
	}
	public int getHandLine(int rank, int suit, int suit2) {
		return handLine[rank][suit][suit2];
	}
	/**
	 * No baseValue is added, unlike the hand getters.
	 */
	public double getRangeValueAt(boolean multiplierMode, int highRank, int lowRank) {
		return (multiplierMode) ? rangeValueAlt[highRank][lowRank] : rangeValue[highRank][lowRank];
	}
	public int getRangeLine(int rank, int suit) {
		return rangeLine[rank][suit];
	}

	/**
	 * A max of 14 also writes index 1 and then caps the loop at 13; for example, (11, 14) writes 1
	 * and 11..13. Each call overwrites, so later entries win.
	 */
	void setTierRange(int line, float value, int min, int max) {
		if (max == 14) {
			max = 13;
			tierValue[1] = value;
			tierLine[1] = line;
		}
		// If min now exceeds max, the loop shrinks to the single index max; (14, 14) would write
		// indexes 1 and 13.
		if (min > max) {
			min = max;
		}
		for (int i = min; i <= max; i++) {
			tierValue[i] = value;
			tierLine[i] = line;
		}
	}
	void setPairValue(int line, float value) {
		pairValue = value;
		pairLine = line;
	}
	void setTripleRange(int line, float value, int min, int max) {
		if (max == 14) {
			max = 13;
			tripleValue[1] = value;
			tripleLine[1] = line;
		}
		if (min > max) {
			min = max;
		}
		for (int i = min; i <= max; i++) {
			tripleValue[i] = value;
			tripleLine[i] = line;
		}
	}
	/**
	 * Writes rangeValue through setRangeValues first, then fills all four columns of each hand
	 * cell in the block. A hand cell is written only if its value is not positive, so the first
	 * positive entry keeps the cell along with its alt copy and line. Cells holding 0 or a
	 * negative number can still be replaced.
	 */
	void setHandRange(int line, float value, int minRank, int maxRank, int minSuit, int maxSuit) {
		setRangeValues(line, value, minRank, maxRank, minSuit, maxSuit);
		int i, j, k;
		for (i = minRank; i <= maxRank; i++) {
			for (j = minSuit; j <= maxSuit; j++) {
				for (k = 0; k <= 3; k++) {
					if (!(handValue[i][j][k] > 0)) {
						handValue[i][j][k] = value;
						handValueAlt[i][j][k] = value;
						handLine[i][j][k] = line;
					}
				}
			}
		}
	}
	/**
	 * Overwrites every cell in the block, so later entries win, except row 2 cells that already
	 * hold a positive number. For example, 2222 at 400 followed by 4 2–K at 80 leaves row 2 at 400
	 * and sets rows 3..13 to 80.
	 */
	void setRangeValues(int line, float value, int min, int max, int minSuit, int maxSuit) {
		for (int i = min; i <= max; i++) {
			for (int j= minSuit; j <= maxSuit; j++) {
				if (i == 2 && rangeValue[2][j] > 0) {

				} else {
					rangeValue[i][j] = value;
					rangeValueAlt[i][j] = value;
					rangeLine[i][j] = line;
				}
			}
		}
	}

	/**
	 * Same as setHandRange but with the column range limited to minSuit2..maxSuit2. The range
	 * table has no column, so it is written for the whole block either way.
	 */
	void setHandRangeMulti(int line, float value, int minRank, int maxRank, int minSuit, int maxSuit, int minSuit2, int maxSuit2) {
		setRangeValues(line, value, minRank, maxRank, minSuit, maxSuit);
		int i, j, k;
		for (i = minRank; i <= maxRank; i++) {
			for (j = minSuit; j <= maxSuit; j++) {
				for (k = minSuit2; k <= maxSuit2; k++) {
					if (!(handValue[i][j][k] > 0)) {
						handValue[i][j][k] = value;
						handValueAlt[i][j][k] = value;
						handLine[i][j][k] = line;
					}
				}
			}
		}
	}

	/**
	 * Overwrites all four columns of the alt hand block with no positive check. handLine and the
	 * primary table are left as parsed.
	 */
	public void setHandAltRange(float value, int minRank, int maxRank, int minSuit, int maxSuit) {
		for (int k = 0; k <= 3; k++) {
			for (int i = minRank; i <= maxRank; i++) {
				for (int j = minSuit; j <= maxSuit; j++) {
					handValueAlt[i][j][k] = value;
				}
			}
		}
	}

	/**
	 * Works only in variant 21. It appends a space and 2X to the given label and returns the index
	 * of the first label equal to the result, compared case-sensitively, unlike the parser. With
	 * no match, or in any other variant, the input index comes back. For example, with lines[5]
	 * 2PAIR and lines[6] 2PAIR 2X, 5 maps to 6.
	 */
	int findDoubledLine(int line) {
		if (variant == 21) {
			int j = 0;
			String line2 = lines[line] + " 2X";
			for (j = 0; j < lines.length; j++) {
				if (lines[j].compareTo(line2) == 0) {
					return j;
				}
			}
		}
		return line;
	}

	/**
	 * Overwrites columns sfMin..sfMax of the flush table and its line table.
	 */
	void setFlushRange(int line, float value, int sfMin, int sfMax) {
		for (int i = sfMin; i <= sfMax; i++) {
			flushValue[i] = value;
			flushLine[i] = line;
		}
	}
	void setFhValue(int line, float value) {
		fhValue = value;
		fhLine = line;
	}
	/**
	 * Fills rows 1..10 in every column 0..2.
	 */
	void setStrRange(int line, float value) {
		setStraightRange(line, value, 1, 10, 0, 2);
	}
	/**
	 * The card range indexes the row and the sf range indexes the column of both straight tables.
	 */
	void setStraightRange(int line, float value, int minCard, int maxCard, int minSf, int maxSf) {
		for (int i = minSf; i <= maxSf; i++) {
			for (int j = minCard; j <= maxCard; j++) {
				straightValue[j][i] = value;
				straightLine[j][i] = line;
			}
		}
	}
	/**
	 * Fills every column 0..2 for the given rows.
	 */
	void setSfRange(int line, float value, int minStart, int maxStart) {
		setSfRangeFull(line, value, minStart, maxStart, 0, 2);
	}
	/**
	 * The start range indexes the row and the sf range the column; each call overwrites.
	 */
	void setSfRangeFull(int line, float value, int minStart, int maxStart, int minSf, int maxSf) {
		for (int i = minSf; i <= maxSf; i++) {
			for (int j = minStart; j <= maxStart; j++) {
				sfValue[j][i] = value;
				sfLine[j][i] = line;
			}
		}
	}
	/**
	 * Indexes min..max of the not-natural tables; each call overwrites.
	 */
	void setNotNatRange(int line, float value, int min, int max) {
		for (int i = min; i <= max; i++) {
			notNatValue[i] = value;
			notNatLine[i] = line;
		}
	}
	/**
	 * Fills all four rsf indexes.
	 */
	void setRsfRange(int line, float value) {
		setRsfRangeFull(line, value, 0, 3);
	}
	/**
	 * Each call also resets the alt copy for these indexes to the parsed number.
	 */
	void setRsfRangeFull(int line, float value, int min, int max) {
		for (int i = min; i <= max; i++) {
			rsfValue[i] = value;
			rsfValueAlt[i] = value;
			rsfLine[i] = line;
		}
	}
	/**
	 * Covers all four indexes of the alt array only.
	 */
	public void setRsfAll(float value) {
		setRsfAltRange(value, 0, 3);
	}
	/**
	 * Changes only the values read when multiplierMode is true. The line indexes stay as parsed.
	 */
	public void setRsfAltRange(float value, int min, int max) {
		for (int i = min; i <= max; i++) {
			rsfValueAlt[i] = value;
		}
	}
	/**
	 * Overwrites rbValue and rbLine at min..max.
	 */
	void setRbRange(int line, float value, int min, int max) {
		for (int i = min; i <= max; i++) {
			rbValue[i] = value;
			rbLine[i] = line;
		}
	}
	/**
	 * Writes fiveValue and, unless isCardroom is true, fiveNoWildValue with the same number and
	 * line. A max of 14 and the min clamp work as in setTierRange.
	 */
	void setFiveRange (boolean isCardroom, int line, float value, int min, int max) {
		if (max == 14) {
			max = 13;
			fiveValue[1] = value;
			fiveLine[1] = line;
			if (!isCardroom) {
				fiveNoWildValue[1] = value;
				fiveNoWildLine[1] = line;
			}
		}
		if (min > max) {
			min = max;
		}
		for (int i = min; i <= max; i++) {
			fiveValue[i] = value;
			fiveLine [i] = line;
			if (!isCardroom) {
				fiveNoWildLine[i] = line;
				fiveNoWildValue[i] = value;
			}
		}
	}
	/**
	 * Writes only the no-wild table; max 14 and the min clamp work as in setTierRange.
	 */
	void setFiveNoWildRange(int line, float value, int min, int max) {
		if (max == 14) {
			max = 13;
			fiveNoWildValue[1] = value;
			fiveNoWildLine[1] = line;
		}
		if (min > max) {
			min = max;
		}
		for (int i = min; i <= max; i++) {
			fiveNoWildValue[i] = value;
			fiveNoWildLine [i] = line;
		}
	}
	void setWilds(int line, float value) {
		wildsValue = value;
		wildsLine = line;
	}
	void setLoValue(int line, float value) {
		loValue = value;
		loLine = line;
	}
	void setWrsfValue(int line, float value) {
		wrsfValue = value;
		wrsfLine = line;
	}
	/**
	 * The constructor calls this once with its base argument; computePayouts changes baseValue
	 * directly instead.
	 */
	void setBaseValue(float factor) {
		baseValue = factor;
	}
	/**
	 * Receives the full label text of forms the parser does not recognize; its body is empty, so
	 * those entries change no table.
	 */
	void onUnknownLine(String line) {

	}
}
