/*
 * Runs a guided tour in a dialog: each TourStep's text is placed near its anchor view, cyan
 * connector lines join the text to frames drawn around the step's views, and the frames blink
 * until the next tap. dispatchTouchEvent drives the tour: a release inside the stop label's
 * rectangle ends it, any other release clears the current connectors and shows the next step,
 * dismissing after the last. stepIndex, the screen size set in initLayout and the list of
 * connector views are shared state between these methods.
 */
package app.trip;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewManager;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

import dormeno.com.playperfectvplite.R;

// Dialog that steps through a guided tour, highlighting the views described by each step



public class TourDialog extends Dialog {
	private Activity activity = null;

	private int screenWidth = 0;
	private int screenHeight =0 ;
	private int centerX = 0;
	
	/**
	 * Index into steps, advanced by each release outside the stop rectangle.
	 */
	private int stepIndex = 0;
	private List steps;

	private boolean portrait;

	private int topOffset;
	
	/**
	 * Pixel margin added around frames, the stop label and the step text.
	 */
	private int padding = 6;

	private int anchorX;
	private int anchorY;
	private int anchorWidth;
	private int anchorHeight;
	
	/**
	 * Connector views added by the current step, removed from their parent on the next tap.
	 */
	private List highlightViews = new Vector();
	private int highlightCount = 0;
	private View []highlightArray = new View[6];
	
	/**
	 * Ids of the six frame views that initLayout looks up into highlightArray.
	 */
	private static int[]tourIds = { R.id.tour1, R.id.tour2, R.id.tour3, R.id.tour4, R.id.tour5, R.id.tour6 };
	
	private boolean blinkOn = true;
	
	private Rect highlightRect;
	
	private CountDownTimer stepTimer;
	
	private int windowLeft = 0;
	
	
	
	

	/**
	 * The anchor view's screen rectangle, shifted up by topOffset like the stop label drawn over
	 * it, becomes the tap target that ends the tour. showStep needs initLayout to run first,
	 * because that sets the screen size and the highlight frames.
	 */
	public TourDialog(Activity activity, int theme, 
			View anchorView, List steps, int topOffset) {
	    super(activity, theme);
	    
	    float sd = activity.getResources().getDisplayMetrics().density;

	    
	    
	    
	    
	    this.activity = activity;
	    	    
	    
	    int []coords = new int[2];
	    anchorView.getLocationOnScreen(coords);
	    
	    
	    
	    portrait = this.activity.getResources().getConfiguration().orientation == 
	    		Configuration.ORIENTATION_PORTRAIT;
	    
	    windowLeft = 0;

		Rect windowRect = new Rect();
		Window window = activity.getWindow();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(windowRect); 
		if (portrait) windowLeft = 0;
		else windowLeft = windowRect.left;
	    
	    // In landscape the visible frame's left edge is subtracted so anchor coordinates are
	    // relative to the window, not the whole screen.
	    anchorX = coords[0] - windowLeft;
	    anchorY = coords[1];
	    anchorWidth = anchorView.getWidth();
	    anchorHeight = anchorView.getHeight();
	    highlightRect = new Rect(anchorX, anchorY - topOffset, anchorX+ anchorWidth, anchorY - topOffset + anchorHeight);
	    
	    this.steps = steps;
	    this.topOffset = topOffset;
    }
	
	/**
	 * Measures with no size limit from the parent, so the width set by setWidth decides the
	 * wrapping, then adds padding above and below.
	 */
	private int measureTextHeight(TextView tv) {
        tv.measure(
        	    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        	    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = tv.getLayout().getHeight() + padding + padding;
        return h;
    }
	
	public boolean dispatchTouchEvent (MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// The touch point is tested against the stop label's rectangle built in the
			// constructor.
			if (highlightRect.contains((int)ev.getX(), (int)ev.getY())) {
				if (stepTimer != null)
					stepTimer.cancel();
				this.dismiss();
			}
			else {
				++stepIndex;
				if (stepTimer != null)
					stepTimer.cancel();
				stepTimer = null;
				// Connectors must be removed before the next step adds its own, or lines from
				// earlier steps would stay on screen.
				for (int i=0; i<highlightViews.size(); ++i) {
					ViewManager m = (ViewManager)(((View)highlightViews.get(i)).getParent()); 
					m.removeView((View)highlightViews.get(i));
				}
				if (stepIndex == steps.size())
					this.dismiss();
				else showStep();
			}
		}
		
		// The event is always passed on, whether or not it changed the step.
		return super.dispatchTouchEvent(ev);
	}
	
	public void showStep() {
		TourStep s = (TourStep)steps.get(stepIndex);
		
		// Text width is half the screen width, or three quarters for a wide step, e.g. a screen
		// 1080 wide gives 540, or 810 if wide.
		int w = centerX;
		if (s.wide) w = w * 3 / 2;
		TextView tv = (TextView)findViewById(R.id.tourText);
    	// Measured at the inner width so the padding fits inside the final width w.
    	tv.setWidth(w - padding*2);
    	tv.setText(((TourStep)steps.get(stepIndex)).text);
    	int th = measureTextHeight(tv);
    	tv.setWidth(w);
    	tv.setHeight(th);
    	
    	if (s.anchorIndex < 0) {
    		int x = 0;
        	if (portrait) x = (screenWidth - w) / 2;
        	else x = (screenWidth - w) / 2;
    		int y = (screenHeight - th) / 2;
    		
    		tv.setX(x);
        	tv.setY(y);
    	}
    	else {
    	
	    	// put the text where it will point at the view being described
	    	int ty = 0;
	    	
	    	int []coords = new int[2];
	    	s.views[s.anchorIndex].getLocationOnScreen(coords);
	    	coords[0] -= windowLeft;
	    	
	    	int currentY = coords[1];
	    	int currentHeight = s.views[s.anchorIndex].getHeight();
	    	
	    	
	    	// Text goes above the anchor by a tenth of the screen height unless yAlign is
	    	// positive, or zero with the anchor in the upper half; e.g. height 1800 and an anchor
	    	// at 300 with height 100 gives 300+100+180 = 580, clamped so it fits on screen.
	    	ty = currentY - (screenHeight / 10) - th;
	    	if (s.yAlign > 0 || (s.yAlign == 0 && currentY < (screenHeight / 2))) {
	    		ty = currentY + currentHeight + (screenHeight / 10);
	    		if (ty + th + padding + padding > screenHeight) ty = screenHeight - th - padding - padding;
	    	}
	    	else if (ty < 0) ty = 0;
	    	
	    	
	    	
	    	
	    	
	    	int x = 0;
	    	if (portrait) x = (screenWidth - w) / 2;
	    	else x = (screenWidth - w) / 2;
	    	// A negative xAlign pins the text near the left edge, a positive one starts it at the
	    	// screen's middle.
	    	if (s.xAlign < 0) x = 5;
	    	else if (s.xAlign > 0) x = screenWidth / 2;
	    	tv.setX(x);
	        tv.setY(ty);
	        
	        tv.setHeight(th + padding + padding);

    	}
    	
    	List vectors = new Vector();
        List sizes = new Vector();


    	
    	for (int i=0; i<s.views.length; ++i) {
    		int []v = new int[2];
    		s.views[i].getLocationOnScreen(v);	    	
        	v[0] -= windowLeft;	// account for the window's left offset
        	vectors.add(v);
        	
        	// The array was already added to vectors, so this topOffset shift also changes the
        	// stored entry.
        	v[1] -= topOffset;
        	
        	int []sv = new int[2];
        	sv[0] = s.views[i].getWidth();
        	sv[1] = s.views[i].getHeight();
        	
        	sizes.add(sv);
    	}
    	
    
    	highlightCount = s.views.length;
    	highlightViews.clear();
    	
    	RelativeLayout highlightLayout = (RelativeLayout)this.findViewById(R.id.tourScreen);

    	for (int i=0; i<highlightCount; ++i) {
    		highlightArray[i].setVisibility(View.VISIBLE);
    		// Each frame surrounds its view with padding on every side.
    		highlightArray[i].setX(((int[])vectors.get(i))[0] - padding);
    		highlightArray[i].setY(((int[])vectors.get(i))[1] - padding);
    		highlightArray[i].getLayoutParams().width= ((int[])sizes.get(i))[0] + padding*2;
    		highlightArray[i].getLayoutParams().height = ((int[])sizes.get(i))[1] + padding*2;
    		ConnectorView cv = new ConnectorView(getContext(), tv, highlightArray[i], Color.CYAN);
        	
    		highlightLayout.addView(cv);
        	
        	highlightViews.add(cv);
           	 
    	}
    	
    	
    	blinkOn = true;
    	
    	// Frames left over from a step with more views are hidden.
    	for (int i=highlightCount; i<6; ++i) {
    		highlightArray[i].setVisibility(View.GONE);
    	}
    	
    	// Ticks every 300 ms for 300 seconds, toggling connectors and frames together so they
    	// blink.
    	stepTimer = new CountDownTimer(300 * 1000, 300) {

		     public void onTick(long millisUntilFinished) {
		    	 blinkOn = !blinkOn;
		    	 
		    	 for (int i=0; i<highlightViews.size(); ++i) {
		    		 ((View)(highlightViews.get(i))).setVisibility(blinkOn ? View.VISIBLE : View.INVISIBLE);
		    	 }
		    	 for (int i=0; i<highlightCount; ++i) {
		    		 highlightArray[i].setVisibility(blinkOn ? View.VISIBLE : View.INVISIBLE);
		    	 }
		     }

		     // Nothing happens at the end, so after 300 seconds the views keep their last
		     // visibility.
		     public void onFinish() {

		     }
		  };
		  stepTimer.start();

	}
	
	
	/**
	 * Returns the platform's width of a side navigation bar, or 0 when the resource is not defined.
	 */
	int getNavigationBarWidth() {
	    Resources resources = activity.getResources();
	    int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
	    if (resourceId > 0) {
	        return resources.getDimensionPixelSize(resourceId);
	    }
	    return 0;
	}
	
	
	/**
	 * Places the stop label over the anchor, then records screen size and center used by
	 * showStep's placement.
	 */
	public void initLayout() {
		TextView tv = (TextView)findViewById(R.id.tourStop);
		tv.setText(R.string.tour_stop);
	    tv.setX(anchorX - padding);
	    tv.setY(anchorY - padding - topOffset);
	    tv.setWidth(anchorWidth + padding + padding);
	    tv.setHeight(anchorHeight + padding + padding);
	    
	    int th = measureTextHeight(tv);
    	// If the label's text does not fit the anchor's box, its size drops to 10.
    	if (th > anchorHeight + padding + padding)
    		tv.setTextSize(10);
    	
    	Point p = new Point();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    		this.activity.getDisplay().getRealSize(p);
    	} else {
			this.activity.getWindowManager().getDefaultDisplay().getSize(p);
    	}
    	
   
	    
    	int left = 0;
    	boolean hasMenuKey = ViewConfiguration.get(this.activity).hasPermanentMenuKey();
    	boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    	// In landscape with neither a menu nor a back key, the window offset and side navigation
    	// bar width are removed from the usable width.
    	if (!portrait && !hasMenuKey && !hasBackKey) {
    		left = windowLeft + getNavigationBarWidth();
    	}
    	
    	screenWidth = p.x - left;
    	// Height is reduced by topOffset to match the upward shift applied to every position.
    	screenHeight = p.y - topOffset;
    	
        centerX = screenWidth / 2;
        
        
        for (int i=0; i<6; ++i) {
        	highlightArray[i] = findViewById(tourIds[i]);
        }

	}

}
