/*
 * Pairs a text with its own copy of six given coordinates.
 */
package app.trip;

public class TourText {
	public String text;
	public int []coords = new int[6];
	
	public TourText(String text, int [] coords) {
		this.text = text;
		for (int i=0; i<6; ++i)
		    this.coords[i] = coords[i];
	}
}
