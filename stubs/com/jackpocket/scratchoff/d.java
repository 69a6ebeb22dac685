// Replacement for the scratch-off library's controller: turns touches on the scratch view into erased strokes.
package com.jackpocket.scratchoff;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class d implements View.OnTouchListener {

    public WeakReference<View> a, f;
    public double i;
    public int g;
    public boolean j, k;
    public c<?> b_3;
    public com.jackpocket.scratchoff.a.c c_3;
    public com.jackpocket.scratchoff.a.d.a_2 d;
    private boolean done;
    private float lastX, lastY;

    public d(Context context) {
    }

    public void b() {
        done = false;
        if (c_3 != null) {
            c_3.b();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (done || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP)) {
            return true;
        }
        float x = event.getX(), y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (b_3 != null) {
            b_3.a(lastX, lastY, x, y);
        }
        if (c_3 != null) {
            double share = c_3.a(lastX, lastY, x, y);
            done = share >= i;
            if (done && j) {
                if (b_3 != null) {
                    b_3.b();
                }
                share = 1.0;
            }
            c_3.a(share);
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
