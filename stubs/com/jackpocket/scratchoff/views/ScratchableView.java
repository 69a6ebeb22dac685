// Replacement for the scratch-off library's scratchable view: a view that scratches through a controller.
package com.jackpocket.scratchoff.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jackpocket.scratchoff.ScratchoffController;

public class ScratchableView extends View {

    public ScratchableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(ScratchoffController controller) {
        setOnTouchListener(controller);
    }
}
