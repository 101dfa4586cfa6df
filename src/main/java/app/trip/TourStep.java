package app.trip;

import android.view.View;

/**
 * One tour step: the text, the views to highlight, and hints for placing the text.
 */
public class TourStep {
	
	// the actual text describing this step
	String text;
	
	// the views this step points to
	View []views;
	
	// if the text box should be wider than normal
	boolean wide = false;
	
	// the index of the view which determines the position of the text;
	// a negative index centers the text on the screen
	int anchorIndex = 0;
	
	// the priority position for the text set by the program
	// if these are not set, the program will show the text either above
	// or below the views, depending on where the view is on the screen
	int xAlign = 0;
	int yAlign = 0;
	
	
	/**
	 * A step with no views; its text is positioned only from the screen size.
	 */
	public TourStep(String text, int anchorIndex) {
		this.text = text;
		views = new View[0];
		this.anchorIndex = anchorIndex;
	}
	
	public TourStep(String text, View view) {
		this.text = text;
		views = new View[1];
		views[0] = view;
	}
	
	public TourStep(String text, int xAlign, View view) {
		this.text = text;
		views = new View[1];
		views[0] = view;
		this.xAlign = xAlign;
	}
	
	
	public TourStep(String text, int xAlign, int yAlign, View view) {
		this.text = text;
		views = new View[1];
		views[0] = view;
		this.xAlign = xAlign;
		this.yAlign = yAlign;
	}
	
	public TourStep(String text, View [] views, int anchorIndex) {
		this.text = text;
		this.views = views;
		this.anchorIndex = anchorIndex;
	}
	
	public TourStep(String text, int xAlign, int yAlign, View [] views) {
		this.text = text;
		this.views = views;
		anchorIndex = 0;
		this.xAlign = xAlign;
		this.yAlign = yAlign;
	}
	
	public TourStep(String text, View [] views, int anchorIndex, boolean wide) {
		this.text = text;
		this.views = views;
		this.anchorIndex = anchorIndex;
		this.wide = wide;
	}
	
	public TourStep(String text, int anchorIndex, boolean wide) {
		this.text = text;
		views = new View[0];
		this.anchorIndex = anchorIndex;
		this.wide = wide;
	}
}
