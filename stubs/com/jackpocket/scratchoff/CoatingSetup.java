// Replacement for the scratch-off library's drawer setup: once laid out, gives the drawer a coating of the scratch view's size.
package com.jackpocket.scratchoff;

import android.view.View;

public class CoatingSetup implements Runnable {

    private final ScratchableLayoutDrawer<?> drawer;
    private final View scratch, behind;

    public CoatingSetup(ScratchableLayoutDrawer<?> drawer, View scratch, View behind) {
        this.drawer = drawer;
        this.scratch = scratch;
        this.behind = behind;
    }

    @Override
    public void run() {
        if (scratch.getWidth() == 0 || scratch.getHeight() == 0) {
            LayoutHelper.runWhenLaidOut(scratch, this);
            return;
        }
        behind.setVisibility(View.VISIBLE);
        drawer.createCoating(scratch);
    }
}
