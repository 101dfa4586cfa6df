/*
 * Exposes one integer constant, assigned in a static initializer.
 */
package compat;

public abstract class CompatResIds {
    public static final int resId;

    static {
        resId = 2131230838;
    }
}
