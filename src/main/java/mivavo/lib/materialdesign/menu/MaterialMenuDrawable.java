/*
 * A drawable that sizes itself and strokes a menu icon with one paint. setIconState switches
 * between bars and a cross and then redraws. The pressed flag comes from the view's drawable state
 * through onStateChange. All geometry is relative to the bounds, so the icon scales to any size
 * the view sets. The press circle uses a second, translucent paint that setAlpha and
 * setColorFilter leave untouched.
 */
package mivavo.lib.materialdesign.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The menu icon: three bars while the menu is closed, a cross while it is open, and a light circle
 * while pressed unless touches are never drawn.
 */
public class MaterialMenuDrawable extends Drawable {
    public enum Stroke {
        /**
         * Only one width exists, 2 dp, converted to pixels in the constructor.
         */
        THIN(2);

        private final int dip;

        Stroke(int dip) {
            this.dip = dip;
        }
    }

    public enum IconState {
        BURGER, X
    }

    private static final int SIZE_DIP = 24;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;
    /**
     * Defaults to true, so the press circle appears only after setNeverDrawTouch(false).
     */
    private boolean neverDrawTouch = true;
    private boolean pressed = false;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 24 dp at density 3 is 72 pixels.
        size = (int) (SIZE_DIP * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.dip * density);
        touchPaint.setColor(color);
        // Alpha is set after setColor, because setColor also replaces alpha. 60 of 255 makes the
        // circle about 24% opaque.
        touchPaint.setAlpha(60);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public void setNeverDrawTouch(boolean neverDrawTouch) {
        this.neverDrawTouch = neverDrawTouch;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The lines sit inside an inset of 20% on each side and 25% top and bottom. In a 72 px box
        // they run from x 14.4 to 57.6 at y 18, 36 and 54.
        float left = bounds.left + bounds.width() * 0.2f;
        float right = bounds.right - bounds.width() * 0.2f;
        float top = bounds.top + bounds.height() * 0.25f;
        float bottom = bounds.bottom - bounds.height() * 0.25f;
        // The circle is drawn before the lines so they stay on top.
        if (pressed && !neverDrawTouch) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, touchPaint);
        }
        if (iconState == IconState.BURGER) {
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, bounds.exactCenterY(), right, bounds.exactCenterY(), paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        } else {
            // The cross joins opposite corners of the same inset box.
            canvas.drawLine(left, top, right, bottom, paint);
            canvas.drawLine(left, bottom, right, top, paint);
        }
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view pass its state set to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        for (int s : state) {
            // Any state_pressed entry in the set marks the drawable pressed.
            nowPressed |= s == android.R.attr.state_pressed;
        }
        boolean changed = nowPressed != pressed;
        pressed = nowPressed;
        if (changed) {
            invalidateSelf();
        }
        // It redraws and returns true only when pressed actually changed.
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
