/*
 * Stores a ViewTagValue on a view as a keyed tag under TagKeys.tagKey.
 */
package tags;

import android.view.View;

public abstract class ViewTags {
    public static final void setTag(View view, ViewTagValue value) {
        view.setTag(TagKeys.tagKey, value);
    }
}
