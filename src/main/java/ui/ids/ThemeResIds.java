/*
 * Holds one fixed integer resource ID, named for an accent style.
 */
package ui.ids;

public abstract class ThemeResIds {

    public static final int ACCENT_STYLE = 2130969479;
}
