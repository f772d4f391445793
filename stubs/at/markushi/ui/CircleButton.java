/*
 * Stand-in for the CircleButton library, which no registry serves: its image drawn on a filled
 * circle, darker while pressed.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    /**
     * Fixed colours are used here, and the attributes go only to ImageView; the library's button
     * reads its colour from the cb_color attribute.
     */
    private static final int COLOR = 0xFFC62828;
    private static final int PRESSED_COLOR = 0xFF8E0000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isPressed() ? PRESSED_COLOR : COLOR);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
