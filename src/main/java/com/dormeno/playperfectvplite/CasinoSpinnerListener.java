/*
 * Fills a second spinner when a state is picked in the first one. It loads that state's casino
 * names, makes the spinner visible and attaches a CasinoSubSpinnerListener to handle the final
 * choice. Position 0 is the prompt and changes nothing.
 */
package com.dormeno.playperfectvplite;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

	class CasinoSpinnerListener implements OnItemSelectedListener{
		final TextView hint, target;
		final TripRecorderActivity activity;
		final Spinner subSpinner;
		
		CasinoSpinnerListener(TripRecorderActivity adaptee, Spinner subSpinner, TextView hint, TextView target){	
			this.activity=adaptee;
			this.subSpinner=subSpinner;
			this.hint=hint;
			this.target=target;
		}
		
		public void onItemSelected(AdapterView arg0, View arg1, int arg2,long arg3) {
			if(arg2==0)
				return;		
			// Spinner position k maps to casinosByState entry k-1, because position 0 of states is
			// the prompt. For example, the third state, at position 3, shows group 2.
			ArrayAdapter adapter = new ArrayAdapter( 
					arg0.getContext(),android.R.layout.simple_spinner_item,(String [])activity.casinosByState.get (arg2-1));
			subSpinner.setAdapter(adapter);
			subSpinner.setVisibility(View.VISIBLE);	
			subSpinner.setOnItemSelectedListener(new CasinoSubSpinnerListener(this)); 
		}
	
		public void onNothingSelected(AdapterView arg0) {
		}			    	
    }
