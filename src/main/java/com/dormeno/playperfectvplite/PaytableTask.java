/*
 * Computes pay tables for a video poker hand option off the UI thread and passes them to a
 * PaytableSelector for display. onPreExecute, call and onPostExecute share the fields set in the
 * constructor and run in that order. In extended mode, onPreExecute stores the summed help amounts
 * of the hands named in the comma-separated filter. call builds ranked entries from the help,
 * payout and hand-name lines and fills payArray, then fills payArrayExtended without the filtered
 * hands. onPostExecute reveals the scroll view and shows both arrays with the pass count.
 */
package com.dormeno.playperfectvplite;

import android.view.View;
import android.widget.ScrollView;

import app.trip.EmptyBackgroundTask;
import poker.HandOption;
import poker.MathUtil;
import poker.RankedEntry;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

class PaytableTask extends EmptyBackgroundTask
{
	PaytableSelector selector = null;
	double[] payArray;
	double[] payArrayExtended;
	boolean extended = false;
	PPVPLite app = null;
	ScrollView scrollView = null;
	String filter = "";
	double bet = 0;
	boolean stopped = false;
	
	int passes = 0;
	HandOption data = null;

	public PaytableTask(double[] payArray, double[] payArrayExtended, PPVPLite app, PaytableSelector selector,
			int passes, HandOption data, ScrollView scrollView, boolean extended, String filter, double bet)
	{
		this.payArray = payArray;
		this.extended = extended;
		this.payArrayExtended = payArrayExtended;
		this.passes = passes;
		this.selector = selector;
		this.data = data;
		this.app = app;
		this.scrollView = scrollView;
		this.filter = filter;
		this.bet = bet;
		stopped = false;
	}
	
	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
		if (extended)
		{
			String sData = data.payValues;
			String sHelpData = data.helpTop;
			if (app.getHelpMode() == 1)
			{
				if (data.helpBottom.length() > 0)
					sHelpData = data.helpBottom;
			}
			// Element 0 of each newline-split array is skipped, so line i of help, payouts and
			// names describe the same hand. For example, filter "A,b" with hands a and B at 0.1
			// and 0.2 gives 0.3, because names match without regard to case.
			final String[] vLineItems = sHelpData.split("\n");
			
			String[] handNames = data.handNames.split("\n");
			String[] filterArr = filter.split(",");
			double val = 0;
			for (int i = 1; i < vLineItems.length; i++)
			{
				double amt = Double.parseDouble(vLineItems[i]);
				
				//Only add hands that are in the filter
				boolean inFilter = false;
				for (int j = 0; j < filterArr.length; j++)
				{
					if (handNames[i].equalsIgnoreCase(filterArr[j]))
					{
						inFilter = true;
						break;
					}
				}
				
				if (inFilter)
					val += amt;
			}
			selector.setFilteredTotal(val);
		}
	}
	
	@Override
    public void onPostExecute(Void param) {
        super.onPostExecute(param);
        scrollView.setVisibility(View.VISIBLE);
        selector.showResults(bet, payArray, payArrayExtended, data, passes);
    }
	
	@Override
	public Void call() 
	{
		try {
		// With one pass or fewer, neither array is solved, but onPostExecute still shows the
		// results.
		if (passes <= 1)
			return null;
		// The solvers get one pass fewer than requested; the count is restored after both runs,
		// or set to 0 when an exception stops them.
		passes--;
		
		List<RankedEntry> rankedList = new Vector<RankedEntry>();

		String sData = data.payValues;
		String sHelpData = data.helpTop;
		if (app.getHelpMode() == 1)
		{
			if (data.helpBottom.length() > 0)
				sHelpData = data.helpBottom;
		}
		final String[] payoutValues = sData.split("\n");
		final String[] vLineItems = sHelpData.split("\n");

		String[] handNames = data.handNames.split("\n");
		String[] filterArr = filter.split(",");
		
		double totalPercent = 1.0;
		double mathPassesVal = 1.0;
		
		//Entries of rank 1 are only subtracted; all others are ranked
		for (int i = 1; i < vLineItems.length; i++)
		{
			// Every amount comes off totalPercent, but only rank-1 amounts come off mathPassesVal.
			// For example, a rank-1 entry of 0.2 and a rank-2 entry of 0.3 leave totalPercent at
			// 0.5 and mathPassesVal at 0.8.
			RankedEntry newEntry = new RankedEntry(vLineItems[i], payoutValues[i], handNames[i]);
			if (newEntry.rank == 1)
			{
				mathPassesVal -= newEntry.amount;
			}
			else
			{
				rankedList.add(newEntry);
			}
			totalPercent -= newEntry.amount;
		}
		
		// The list is put in RankedEntry's own order before solving.
		Collections.sort(rankedList);
		
		//First pass uses all ranked hands
		MathUtil.solveLinear(payArray, passes, totalPercent, mathPassesVal, rankedList, false);
		
		//Second pass leaves out the hands named in the filter
		if (extended)
		{
			// The loop walks backwards so that removing index i does not shift the entries still
			// to be checked.
			for (int i = rankedList.size() - 1; i >= 0; i--)
			{
				boolean inFilter = false;
				for (int j = 0; j < filterArr.length; j++)
				{
					if (rankedList.get(i).label.equalsIgnoreCase(filterArr[j]))
					{
						inFilter = true;
						break;
					}
				}
				if (inFilter)
					rankedList.remove(i);
			}
			// The extended pass gets 3000 more passes, capped at the array length. For example,
			// 5000 passes with a length of 6000 gives 6000.
			MathUtil.solveLinear(payArrayExtended, passes + 3000 > payArrayExtended.length ? payArrayExtended.length : passes + 3000, totalPercent, mathPassesVal, rankedList, true);
		}
		passes++;
		} catch (Exception e){
			// Nothing half-solved is shown: the results list only rows below the pass count.
			passes = 0;
		}
		return null;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isStopped() {
		return stopped;
	}
}
