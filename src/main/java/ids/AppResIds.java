/*
 * Holds a single integer constant, set once during class initialization.
 */
package ids;

public abstract class AppResIds {
    public static final int resId;

    static {
        resId = 2131886289;
    }
}
