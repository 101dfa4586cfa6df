/*
 * Handles a pick in the casino spinner. Position 0 is the group's header entry, so it only sets a
 * hint on the parent's hint view. Any other position copies the casino text into both the parent's
 * target and hint views.
 */
package com.dormeno.playperfectvplite;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import dormeno.com.playperfectvplite.R;

	class CasinoSubSpinnerListener implements OnItemSelectedListener{
		final CasinoSpinnerListener parent;
		
		CasinoSubSpinnerListener(CasinoSpinnerListener parent){
			this.parent=parent;			
		}
		
		public void onItemSelected(AdapterView arg0, View arg1, int arg2,
				long arg3) {
			if(arg2==0)
				parent.hint.setHint(
						parent.activity.getResources().getString(R.string.trip_pickabove));	
			else{
				// target is the field the picker was opened for, so the pick shows there at once
				// and Dismiss has to restore it.
				parent.target.setText(arg0.getItemAtPosition(arg2).toString());
				parent.hint.setText(arg0.getItemAtPosition(arg2).toString());
			}						
		} 	
		public void onNothingSelected(AdapterView arg0) {
		}			    	
	}
