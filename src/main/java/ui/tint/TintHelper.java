/*
 * Provides static shortcuts that load a drawable through AppCompat's resource manager and a color
 * state list through ContextCompat, given a context and resource ID.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public abstract class TintHelper {

    public static Drawable getDrawable(Context context, int resId) {
        // Goes through the shared instance returned by ResourceManagerInternal.get().
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }
}
