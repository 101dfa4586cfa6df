/*
 * Holds fixed integer resource IDs for panel background, foreground and text colors.
 */
package ui.ids;

public abstract class ColorResIds {

    public static final int PANEL_BG = 2131165330;

    public static final int PANEL_FG = 2131165331;

    public static final int PANEL_TEXT = 2131165332;

}
