// Replacement for the scratch-off library's layout helper: runs a task once a view is laid out.
package com.jackpocket.scratchoff;

import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutHelper {

    public static void runWhenLaidOut(final View view, final Runnable task) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.post(task);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    task.run();
                }
            }
        });
    }
}
