/*
 * A Drawable that forwards drawing, sizing, state, tint and hotspot calls to an inner drawable, so
 * a subclass overrides only the calls it changes. The wrapper registers itself as the inner
 * drawable's callback and passes invalidation and scheduling requests from it up through its own
 * callback. Tint, auto-mirror and hotspot calls go through DrawableCompat, which picks the right
 * call for the running platform level.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
    private Drawable wrapped;

    public DrawableWrapper(Drawable wrapped) {
        // Goes through setWrapped so the callback is registered from the start.
        setWrapped(wrapped);
    }

    public Drawable getWrapped() {
        return wrapped;
    }

    /**
     * Detaches the callback from the old inner drawable before attaching this wrapper to the new
     * one, so a replaced drawable no longer invalidates or schedules through the wrapper.
     */
    public void setWrapped(Drawable wrapped) {
        if (this.wrapped != null) {
            this.wrapped.setCallback(null);
        }

        this.wrapped = wrapped;
        if (this.wrapped != null) {
            this.wrapped.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return wrapped.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrapped.getPadding(padding);
    }

    /**
     * Reports the inner drawable's state array, not the one stored by the wrapper's superclass.
     */
    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    /**
     * Requests from the inner drawable are re-issued as the wrapper's own, so whoever holds the
     * wrapper redraws it; the who argument is not used.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(wrapped);
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    /**
     * Keeps the inner drawable's bounds equal to the wrapper's whenever the wrapper's bounds
     * change.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        wrapped.setBounds(bounds);
    }

    /**
     * Returns the inner drawable's answer, which tells the framework whether a redraw is needed.
     */
    @Override
    protected boolean onLevelChange(int level) {
        return wrapped.setLevel(level);
    }

    /**
     * Schedules with the wrapper as the target, matching the unscheduling below.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(wrapped, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        wrapped.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrapped.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(wrapped, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(wrapped, left, top, right, bottom);
    }

    /**
     * Returns whether the inner drawable's appearance changed, which the caller uses to decide on
     * a redraw.
     */
    @Override
    public boolean setState(int[] stateSet) {
        return wrapped.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(wrapped, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(wrapped, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(wrapped, tintMode);
    }

    /**
     * The wrapper's own visibility is updated first, then the inner drawable's; either change is
     * reported.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The non-short-circuit | makes sure the inner drawable is updated even when the wrapper's
        // own visibility already changed.
        return super.setVisible(visible, restart) | wrapped.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
