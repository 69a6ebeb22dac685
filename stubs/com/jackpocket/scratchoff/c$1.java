// Replacement for the scratch-off library's drawer setup: once laid out, gives the drawer a coating of the scratch view's size.
package com.jackpocket.scratchoff;

import android.view.View;

public class c$1 implements Runnable {

    private final c<?> drawer;
    private final View scratch, behind;

    public c$1(c<?> drawer, View scratch, View behind) {
        this.drawer = drawer;
        this.scratch = scratch;
        this.behind = behind;
    }

    @Override
    public void run() {
        if (scratch.getWidth() == 0 || scratch.getHeight() == 0) {
            e.a(scratch, this);
            return;
        }
        behind.setVisibility(View.VISIBLE);
        drawer.a(scratch);
    }
}
