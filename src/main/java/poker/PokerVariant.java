/*
 * Describes one game variant by code, display name, numeric type, label and level, plus a list of
 * HandOption entries with one selected by index. The constructor derives rankValue from type and
 * code, createEvaluator picks a HandEvaluator subclass by type, and getPayRate combines type and
 * level. The is... methods compare the code against fixed lists with exact, case-sensitive
 * equality; the lists overlap, so "JD" is in both the deuces-wild and joker lists and the
 * color-spin codes also appear in the queen and high-low lists.
 */
package poker;

import java.util.List;
import java.util.Vector;

public class PokerVariant
{

	public int selectedIndex;

	/**
	 * The only constructor overwrites these defaults.
	 */
	public String code = "JB";

	public String name = "Jacks or Better";

	public String label = "";

    int rankValue = 0;

	public List hands = new Vector();

	public int type;

	public int level;

	public PokerVariant( String code, String name, int type, String label, int level )
	{
		this.code = code;
		this.name = name;
		this.type = type;
		this.label = label;
		this.level = level;
       // Type 12 takes rankValue from the code through the switch, so "AWV" gives 5 and unlisted
       // codes keep 0; type 12 never reaches the deuces-wild check. Types 13 and 14 give 7, other
       // codes in the deuces-wild list give 2, and all else stays 0.
       if( type == 12 )
       {
           switch( code )
           {
               case "AWIII": rankValue = 3; break;
               case "AWIV": rankValue = 4; break;
               case "AWV": rankValue = 5; break;
               case "AWVI": rankValue = 6; break;
               case "AWVII": rankValue = 7; break;
               case "AWVIII": rankValue = 8; break;
               case "AWIX": rankValue = 9; break;
               case "AWX": rankValue = 10; break;
               case "AWXI": rankValue = 11; break;
               case "AWXII": rankValue = 12; break;
               case "AWXIII": rankValue = 13; break;
               case "AWI": rankValue = 1; break;
           }
       }
       else if( type == 13 || type == 14 ) rankValue = 7;
       else if( isDeucesWild() ) rankValue = 2;
	}
		
	public static HandEvaluator createEvaluator( PokerVariant game, CardHand hand ) {
	  // Only types 0 to 3 have an evaluator; any other type returns null, which callers must
	  // handle.
	  switch( game.type ) {
	    case 0: return new HandEvaluator( hand );
	    case 2: return new QuickQuadsEvaluator( hand );
	    case 1: return new DeucesWildEvaluator( hand );
	    case 3: return new JokerEvaluator( hand );
	  }
	  return null;
		}

	public void addHand( HandOption hand )
	{
		hands.add( hand );
	}


	/**
	 * Throws IndexOutOfBoundsException when selectedIndex is outside the list, including when no
	 * hands were added.
	 */
	public HandOption selectedHand() { return (HandOption) hands.get( selectedIndex ); }

	public String formatResult( boolean paren, String delim )
	{
		// The delimiter is added only for a non-empty wrapped name, so an empty one returns just
		// the variant name.
		String s = selectedHand().getWrappedName( paren );
		if( s.length() > 0 )
			s = delim + s;
		return name + s;
	}

	public HandOption findHand( String name )
	{
		// Returns the first title that matches ignoring case, or null.
		for( int i = 0; i < hands.size(); i++ )
			if( ((HandOption) hands.get( i )).title.equalsIgnoreCase( name ) )
				return (HandOption) hands.get( i );
		return null;
	}

	public int getPayRate() {
	  int rate = 0;
	  // The type sets a base rate, then levels 1 and 3 replace it with 10, level 2 with 6 and
	  // level 4 with 8, while other levels keep it; type 8 gives 7 at level 0 but 6 at level 2.
	  // Super-pay codes return 30 whatever the type and level.
	  switch(type) {
	    case 11: case 10: case 7: case 2: rate = 6; break;
	    case 8: rate = 7; break;
	    default: rate = 5;
	    }
	  switch(level) {
	    case 3: case 1: rate = 10; break; 
	    case 2: rate = 6; break;
	    case 4: rate = 8; break;
	    }
	  if( isSuperPayVariant() )
		return 30;
	  return rate;
	}

   public int getRankValue() { return rankValue; }

   public boolean isBonusVariant() { return code.compareTo("CMJB") == 0 || code.compareTo("CMDB") == 0 || code.compareTo("CMRD") == 0 || code.compareTo("CMDD") == 0 || code.compareTo("CMBD") == 0 || code.compareTo("CMBP") == 0 || code.compareTo("BJ") == 0 || code.compareTo("RB") == 0; }

   public boolean isDeucesWild() { return code.compareTo("DW") == 0 || code.compareTo("BRG") == 0 || code.compareTo("DTW") == 0 || code.compareTo("WB") == 0 || code.compareTo("SD") == 0 || code.compareTo("TD") == 0 || code.compareTo("LD") == 0 || code.compareTo("WD") == 0 || code.compareTo("JD") == 0 || code.compareTo("DDW") == 0 || code.compareTo("YD") == 0 || code.compareTo("HRDW") == 0 || code.compareTo("HRWB") == 0 || code.compareTo("STPDW") == 0 || code.compareTo("GTPDW") == 0 || code.compareTo("WP") == 0 || code.compareTo("SHDW") == 0 || code.compareTo("HW") == 0 || code.compareTo("MS") == 0 || code.compareTo("ICDW") == 0 || code.compareTo("DN3") == 0 || code.compareTo("XDW") == 0 || code.compareTo("XDDW") == 0 || code.compareTo("XDDB") == 0 || code.compareTo("XDDWL") == 0 || code.compareTo("XDDBL") == 0 || code.compareTo("ODW") == 0; }

   public boolean isJokerPoker() { return code.compareTo("DJP") == 0; }

	public boolean isThirdLevel() { return level == 3; }

	public boolean isFirstLevel() { return level == 1; }

   public boolean isJokerGame() { return code.compareTo("JK") == 0 || code.compareTo("JA") == 0 || code.compareTo("JT") == 0 || code.compareTo("JD") == 0 || isJokerPoker() || code.compareTo("BRH") == 0 || code.compareTo("HRJK") == 0 || code.compareTo("HRJT") == 0 || code.compareTo("JJ") == 0 || code.compareTo("ICJK") == 0 || code.compareTo("SDJK") == 0; }

   public boolean isQueenVariant() { return code.compareTo("QB") == 0 || code.compareTo("QQ") == 0 || code.compareTo("QD") == 0 || code.compareTo("QT") == 0 || code.compareTo("QDD") == 0 || code.compareTo("QTDD") == 0 || code.compareTo("CB") == 0 || code.compareTo("CQ") == 0 || code.compareTo("CD") == 0 || code.compareTo("CT") == 0 || code.compareTo("CDD") == 0 || code.compareTo("CTD") == 0; }

   public boolean isSuperPayVariant() { return code.compareTo("SHJB") == 0 || code.compareTo("SHDW") == 0 || code.compareTo("SHBP") == 0 || code.compareTo("SHBD") == 0 || code.compareTo("SHDB") == 0 || code.compareTo("SHDD") == 0 || code.compareTo("SHRD") == 0; }

	public boolean isSecondLevel() { return level == 2; }

	public boolean isHighLowVariant() { return code.compareTo("HL") == 0 || code.compareTo("HB") == 0 || code.compareTo("HD") == 0 || code.compareTo("HDD") == 0 || code.compareTo("HTD") == 0 || code.compareTo("CB") == 0 || code.compareTo("CQ") == 0 || code.compareTo("CD") == 0 || code.compareTo("CT") == 0 || code.compareTo("CDD") == 0 || code.compareTo("CTD") == 0 || code.compareTo("HW") == 0 ; }

	public boolean isColorSpin() { return code.compareTo("CB") == 0 || code.compareTo("CQ") == 0 || code.compareTo("CD") == 0 || code.compareTo("CT") == 0 || code.compareTo("CDD") == 0 || code.compareTo("CTD") == 0; }

	public boolean hasDiceBonus() { return code.startsWith("HR"); }

	public boolean hasRandomMultiplier() { return code.startsWith("GTP"); }

	/**
	 * Picks the first title that matches ignoring case; with no match it falls back to index 0
	 * rather than keeping the previous selection.
	 */
	public void selectHand( String name )
	{
		for( int i = 0; i < hands.size(); i++ )
			if( ((HandOption) hands.get( i )).title.equalsIgnoreCase( name ) )
			{
				selectedIndex = i;
				return;
			}
		selectedIndex = 0;
	}

   /**
    * No range check here; a bad index surfaces later in selectedHand.
    */
   public void setSelectedIndex( int index ) { selectedIndex = index; }

}
