/*
 * Shows the splash screen and starts the app's chosen mode. onCreate shows a translated update
 * notice when one is needed. It also closes a duplicate launcher instance and counts launches to
 * set the original-messages flags. Each onResume runs a StartupTask in the background. The task
 * initializes the app, or waits 10 seconds when an update is needed. Then, on completion, it
 * starts the activity for the start mode and finishes the splash.
 */
package com.dormeno.playperfectvplite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.trip.AsyncExecutor;
import app.trip.EmptyBackgroundTask;

import dormeno.com.playperfectvplite.R;

public class SplashScreen extends BaseActivity {
	protected PPVPLite app = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Update this instance with the current android layout
		setContentView(R.layout.activity_splash_screen);
		this.app = (PPVPLite) getApplication();
		
		TextView txt = (TextView)findViewById(R.id.imgLogo);
		// The needed_update string is translated through AppState's translation and shown in the
		// imgLogo view.
		if (app.needsUpdate())
		{
			txt.setVisibility(View.VISIBLE);
			AppState appSt = AppState.getInstance();
			ITranslation trans = appSt.translation;
			String setupTrans = getResources().getString(R.string.needed_update);
			String translated = trans.translate(setupTrans);
			txt.setText(translated);
		}
		
		//Finish when the launcher starts this activity on top of an already running task
		if (!isTaskRoot()) { 
		    Intent intent = getIntent(); 
		    String intentAction = intent.getAction(); 
		    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) { 
		        finish(); 
		        return; 
		    } 
		}
		
		// Any non-empty doorigmessages resource turns the original messages on.
		if (getResources().getString(R.string.doorigmessages).length() > 0)
		{
			app.setOrigMessages(true);
		}

		//Count the launches; the flag only stays on during the first three
		app.setLaunchCount(app.getLaunchCount() + 1);
		AppState.getInstance().origMessagesActive = true;
		// On the fourth launch the count becomes 4, so both flags go off. The active flag is also
		// off whenever isOrigMessages is false.
		if (!app.isOrigMessages() || app.getLaunchCount() > 3)
		{
			AppState.getInstance().origMessagesActive = false;
		}
		if (app.getLaunchCount() > 3)
			app.setOrigMessages(false);
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		app.trimMemory(level);
	}
	
	@Override
	public void onLowMemory() {
		// Low memory is handled as a trim to TRIM_MEMORY_UI_HIDDEN.
		onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//Load in the background, then start the selected mode
		StartupTask task = new StartupTask(this, app, app.needsUpdate());
		// A new executor and task are made on every resume.
		AsyncExecutor exec = new AsyncExecutor();
		exec.execute(task);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private class StartupTask extends EmptyBackgroundTask
	{
		protected PPVPLite app = null; 
		boolean skipLaunch = false;
		Activity activity = null;
		
		public StartupTask(Activity activ, PPVPLite myApp, boolean skipLaunch)
		{
			this.app = myApp;
			this.skipLaunch = skipLaunch;
			activity = activ;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
	    public void onPostExecute(Void param) {
	        super.onPostExecute(param);
	        
	    	Intent intent = null;
	        // Modes 1, 2 and 3 open AdviceMode, PracticeMode and GameMode. REORDER_TO_FRONT brings
	        // an existing instance forward. Any other mode starts nothing, and skipLaunch
	        // suppresses the start, but the splash always finishes.
	        if (app.getStartMode() == 1)
	        {
	        	intent = new Intent(SplashScreen.this, AdviceMode.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        	if (!skipLaunch)
	        		startActivity(intent);
	        }
	        else if (app.getStartMode() == 2)
	        {
	        	intent = new Intent(SplashScreen.this, PracticeMode.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        	if (!skipLaunch)
	        		startActivity(intent);
	        }
	        else if (app.getStartMode() == 3)
	        {
	        	intent = new Intent(SplashScreen.this, GameMode.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        	if (!skipLaunch)
	        		startActivity(intent);
	        }
			finish(); 
	    }
		
		@Override
		public Void call()
		{
			try{
				// When an update is needed, initialization is skipped and the notice stays up for
				// 10 seconds. Exceptions are swallowed, so call returns null either way.
				if (skipLaunch)
				{
					Thread.sleep(10000);//Wait for 10 seconds
		        	return null;
				}
				else
				{
					app.initialize();
					app.completeInitialization();
				}
	        } catch (Exception e){}
			return null;
		}
	}
}
