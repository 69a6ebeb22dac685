/*
 * Lets callers use SpinWheelView through stop events alone: rotateTo forwards to spinTo, and the
 * stop listener is wrapped in an index listener that drops the index.
 */
package com.lanrilin.cashday.luckywheel;

import android.content.Context;
import android.util.AttributeSet;

public class NumberWheelView extends SpinWheelView {

    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotateTo(int index) {
        spinTo(index);
    }

    public void setLuckyRoundItemSelectedListener(final OnWheelStopListener listener) {
        setLuckyRoundItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The landed index is discarded; only the end of the spin is reported.
                listener.onStop();
            }
        });
    }

    public interface OnWheelStopListener {
        void onStop();
    }
}
