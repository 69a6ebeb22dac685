// Replacement for the scratch-off library's drawer and its set-up: keeps the scratch view's coating and erases strokes from it.
package com.jackpocket.scratchoff;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ScratchableLayoutDrawer<T extends View> implements Runnable {

    public WeakReference<T> scratchView;
    public ScratchoffController controller;
    public Paint clearPaint;
    private Bitmap coating;
    private Canvas canvas;

    void createCoating(View scratch) {
        coating = Bitmap.createBitmap(scratch.getWidth(), scratch.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(coating);
        scratch.draw(canvas);
        if (scratch instanceof ImageView) {
            ((ImageView) scratch).setImageDrawable(null);
        }
        if (scratch instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) scratch).getChildCount(); n++) {
                ((ViewGroup) scratch).getChildAt(n).setVisibility(View.INVISIBLE);
            }
        }
        scratch.setBackground(new BitmapDrawable(scratch.getResources(), coating));
    }

    void erase(float x0, float y0, float x1, float y1) {
        View scratch = scratchView == null ? null : scratchView.get();
        if (canvas == null || scratch == null) {
            return;
        }
        Path path = new Path();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        canvas.drawPath(path, clearPaint);
        scratch.invalidate();
    }

    void clear() {
        View scratch = scratchView == null ? null : scratchView.get();
        if (scratch != null && controller != null && controller.fadeOnClear) {
            scratch.animate().alpha(0f).setDuration(300).withEndAction(this);
        } else {
            run();
        }
    }

    @Override
    public void run() {
        if (coating != null) {
            coating.eraseColor(Color.TRANSPARENT);
        }
        if (scratchView != null && scratchView.get() != null) {
            scratchView.get().invalidate();
        }
    }

    // Once laid out, gives the drawer a coating of the scratch view's size.
    public static class CoatingSetup implements Runnable {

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
}
