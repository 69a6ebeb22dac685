// Replacement for the scratch-off library's controller: turns touches on the scratch view into erased strokes.
package com.jackpocket.scratchoff;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.jackpocket.scratchoff.processors.ThresholdListener;
import com.jackpocket.scratchoff.processors.ThresholdProcessor;

import java.lang.ref.WeakReference;

public class ScratchoffController implements View.OnTouchListener {

    public WeakReference<View> scratchView, behindView;
    public double thresholdPercent;
    public int touchRadiusPx;
    public boolean clearOnThresholdReached, fadeOnClear;
    public ScratchableLayoutDrawer<?> layoutDrawer;
    public ThresholdProcessor processor;
    public ThresholdListener thresholdListener;
    private boolean done;
    private float lastX, lastY;

    public ScratchoffController(Context context) {
    }

    public void reset() {
        done = false;
        if (processor != null) {
            processor.reset();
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
        if (layoutDrawer != null) {
            layoutDrawer.erase(lastX, lastY, x, y);
        }
        if (processor != null) {
            double share = processor.erase(lastX, lastY, x, y);
            done = share >= thresholdPercent;
            if (done && clearOnThresholdReached) {
                if (layoutDrawer != null) {
                    layoutDrawer.clear();
                }
                share = 1.0;
            }
            processor.report(share);
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
