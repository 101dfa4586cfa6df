/*
 * Scores every way of holding some of five dealt cards. analyzeHolds saves the dealt cards, builds
 * a working deck without them, then for each of the 32 subsets refills the evaluator with just the
 * held cards, asks how many draws land in each paying category and weights each count by its pay
 * table value. Each subset yields one HandRecord in the returned list, which is also kept in
 * results until the next call.
 */
package poker;

import java.util.List;
import java.util.Vector;

public class HoldAnalyzer extends Object {

	public List results = null;
	Deck deck = null;
	CardHand heldHand = new CardHand();

	public HoldAnalyzer( Deck paramDeck ){ deck = new Deck( paramDeck ); }

	public List analyzeHolds( boolean multiplierMode, boolean loRsf, HandEvaluator cand, PayTable payTable, int n ) {

		// Saves the dealt cards first, because cand is reset and refilled for every subset and
		// ends the call holding all five.
		heldHand.copyFrom( cand );
		Deck usefulCards = new Deck( deck );
		usefulCards.removeCards( cand );
		HandStats myStats = new HandStats( usefulCards, heldHand, payTable );
		results = new Vector();
        double scale = 5.0 / n;
        double value = 0;
		// try every subset of the five cards as the held cards
		for( int hold = 0; hold < 32; hold++ ) {
			cand.reset();
			// Bit i of hold keeps card i; hold 5 (binary 00101) keeps cards 0 and 2, and hold 0
			// discards all five.
			for( int i = 0; i < 5; i++ )
             if( ( (1 << i) & hold ) > 0 )
                    cand.addCard( heldHand.cards[i] );
            HandRecord stats = new HandRecord();
            stats.index = hold;
            stats.cards.copyFrom( cand );
            // rem starts as the total number of draws for this hold and each counted category is
            // subtracted, leaving the draws that pay nothing.
            int rem = cand.remainingCombinations( myStats );
            value = payTable.getPairValue();
            int n1 = cand.twoPairCount( myStats );
            stats.stats.addWeighted( value, n1 );
            value = payTable.getStraightValue();
            int n2 = cand.straightTotal( myStats );
            stats.stats.addWeighted( value, n2 );
            value = payTable.getFlushValue();
            int n3 = cand.flushCount( myStats );
            stats.stats.addWeighted( value, n3 );
            value = payTable.getFhValue();
            int n4 = cand.fullHouseCount( myStats );
            stats.stats.addWeighted( value, n4 );
            // The multiplierMode flag reaches only the low, royal total, four-of-a-kind and range
            // values; the other categories use the same value in both modes.
            value = payTable.getSfValue( 1 );
            int n5 =  cand.straightFlushCount( myStats, 1 );
            stats.stats.addWeighted( value, n5 );
            rem = rem - n1 - n2 - n3 - n4 - n5;
            // The second straight-flush tier pays the straight-flush value unless loRsf is set, in
            // which case the low value is used.
            if( !loRsf )
                value = payTable.getSfValue( 2 );
			else
                value = payTable.getLoValue( multiplierMode );
			int n6 = cand.straightFlushCount( myStats, 2 );
			stats.stats.addWeighted( value, n6 );
            rem = rem - n6;
            // Straight-flush tiers 3 to 9 all take getSfValue of their own tier, with no alternate
            // value.
            for( int i = 3; i <= 9; i++ ) {
			    value = payTable.getSfValue( i );
                int count = cand.straightFlushCount( myStats, i );
		     	stats.stats.addWeighted( value, count );
				rem = rem - count;
            }
            value = payTable.getRsfTotal( multiplierMode );
			int n7 = cand.royalFlushCount( myStats );
			stats.stats.addWeighted( value, n7 );
            value = payTable.getWrsfValue();
            int n8 = cand.wildRoyalFlushCount( myStats );
            stats.stats.addWeighted( value, n8 );
            value = payTable.getWildsValue();
            int n9 = cand.fiveWildsCount( myStats );
            stats.stats.addWeighted( value, n9 );
            rem = rem - n7 - n8 - n9;
			// Categories keyed by one rank run over ranks 1 to 13, and the inner j loop covers
			// every pair of ranks for four-of-a-kind and range counts, 169 combinations.
			for( int i = 1; i <= 13; i++ ) {
				value = payTable.getTripleValue( i );
				int n10 = cand.threeOfAKindCount( myStats, i );
				stats.stats.addWeighted( value, n10 );
				value = payTable.getTierValue( i );
				int n11 = cand.onePairCount( myStats, i );
				stats.stats.addWeighted( value, n11 );
				value = payTable.getFiveNoWildValue( i );
				int n12 = cand.fiveWithOneWildCount( myStats, i );
				stats.stats.addWeighted( value, n12 );
				value = payTable.getFiveValue( i );
				int n13 = cand.fiveOfAKindCount( myStats, i );
				stats.stats.addWeighted( value, n13 );
				rem = rem - n10 - n11 - n12 - n13;
				for( int j = 1; j <= 13; j++ ) {
					value = payTable.getHandValue( multiplierMode, i, j );
					int n14 = cand.fourOfAKindCount( myStats, i, j );
					stats.stats.addWeighted( value, n14 );
					value = payTable.getRangeValueAt( multiplierMode, i, j );
					int n15 = cand.rangeCount( myStats, i, j );
					stats.stats.addWeighted( value, n15 );
					rem = rem - n14 - n15;
	         	 }
			}
            // Adds the leftover draws with zero pay so they still count in the statistics.
            stats.stats.addWeighted( 0.0, rem );
			// Scales by 5/n; n of 10 gives 0.5, halving the sum and quartering the sum of squares,
			// since squares scale by the factor squared.
			stats.stats.sum *= scale;
			stats.stats.sumOfSquares *= scale * scale;
			results.add( stats );
		}
		return results;
	}
}
