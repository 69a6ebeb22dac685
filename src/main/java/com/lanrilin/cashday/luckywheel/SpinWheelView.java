/*
 * Draws a wheel of labelled slices, spins it with a decelerating ObjectAnimator on the view's own
 * rotation, and reports the landed index to the listener. setData replaces the slice list and
 * redraws, and setRound sets the number of extra turns. spinTo computes the end angle from the
 * slice count, so the data must be set before spinning.
 */
package com.lanrilin.cashday.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of slices, slice 0 starting at the top and the rest following clockwise. spinTo turns
 * the view so the chosen slice's middle stops at the top, under the pointer.
 */
public class SpinWheelView extends View {

    /**
     * Slices alternate between these two colours by index parity.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFFFFB300};
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<WheelSlice> slices = new ArrayList<>();
    /**
     * Whole turns added to the end angle of every spin; 3 by default.
     */
    private int round = 3;
    private ObjectAnimator animator;
    private ItemSelectedListener listener;

    public SpinWheelView(Context context) {
        this(context, null);
    }

    public SpinWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setData(List<WheelSlice> data) {
        slices = data;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void spinTo(final int index) {
        // Returns without a callback when there are no slices or a spin is still running, so a tap
        // during a spin is ignored.
        if (slices.isEmpty() || (animator != null && animator.isRunning())) {
            return;
        }
        float sweep = 360f / slices.size();
        // The animation starts from the current angle folded into one turn, so repeated spins
        // don't keep growing from the last end value.
        float start = getRotation() % 360;
        // The view turns clockwise until the middle of slice index, (index + 0.5) * sweep from the
        // top, reaches the top. With 8 slices (sweep 45), round 3 and index 2: end = 1080 + 360 -
        // 112.5 = 1327.5, which is 247.5 past whole turns, and 112.5 + 247.5 = 360.
        float end = round * 360 + 360 - (index + 0.5f) * sweep;
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, start, end);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the spin ends, so one set during a spin still gets the
                // index.
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (slices.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The wheel is a circle that fits the smaller dimension, centred in the view.
        float radius = Math.min(cx, cy);
        float sweep = 360f / slices.size();
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(radius / 7);
        for (int i = 0; i < slices.size(); i++) {
            slicePaint.setColor(COLORS[i % 2]);
            // Canvas angle 0 points right, so -90 puts slice 0 at the top, the same origin spinTo
            // aims from.
            canvas.drawArc(bounds, -90 + i * sweep, sweep, true, slicePaint);
            canvas.save();
            // Rotating about the centre by the slice's middle angle lets each label be drawn
            // upright above the centre, 0.7 of the radius out, and land in its slice; restore
            // undoes the rotation for the next slice.
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            canvas.drawText(slices.get(i).label, cx, cy - radius * 0.7f, textPaint);
            canvas.restore();
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(int index);
    }
}
