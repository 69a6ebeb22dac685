// Replacement for the scratch-off library's scratchable view: a view that scratches through a controller.
package com.jackpocket.scratchoff.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jackpocket.scratchoff.d;

public class a_2 extends View {

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(d controller) {
        setOnTouchListener(controller);
    }
}
