// Replacement for the scratch-off library's threshold processor: works out the erased share on a grid of 10px cells.
package com.jackpocket.scratchoff.processors;

import android.view.View;

import com.jackpocket.scratchoff.ScratchoffController;

public class ThresholdProcessor {

    private static final int CELL = 10;
    private final ScratchoffController controller;
    private ThresholdListener listener;
    private boolean[] cells;
    private int cols, rows, erased;

    public ThresholdProcessor(ScratchoffController controller) {
        this.controller = controller;
    }

    public void setThresholdListener(ThresholdListener listener) {
        this.listener = listener;
    }

    public void report(double share) {
        if (listener != null) {
            listener.onThresholdChanged(share);
        }
    }

    public void reset() {
        cells = null;
        erased = 0;
    }

    public double erase(float x0, float y0, float x1, float y1) {
        View view = controller.scratchView == null ? null : controller.scratchView.get();
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        int w = (view.getWidth() + CELL - 1) / CELL, h = (view.getHeight() + CELL - 1) / CELL;
        if (cells == null || w != cols || h != rows) {
            cols = w;
            rows = h;
            cells = new boolean[w * h];
            erased = 0;
        }
        float r = controller.touchRadiusPx, dx = x1 - x0, dy = y1 - y0, len = dx * dx + dy * dy;
        int left = Math.max(0, (int) ((Math.min(x0, x1) - r) / CELL)), right = Math.min(cols - 1, (int) ((Math.max(x0, x1) + r) / CELL));
        int top = Math.max(0, (int) ((Math.min(y0, y1) - r) / CELL)), bottom = Math.min(rows - 1, (int) ((Math.max(y0, y1) + r) / CELL));
        for (int row = top; row <= bottom; row++) {
            for (int col = left; col <= right; col++) {
                float cx = col * CELL + CELL / 2f, cy = row * CELL + CELL / 2f;
                float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((cx - x0) * dx + (cy - y0) * dy) / len));
                float ex = x0 + t * dx - cx, ey = y0 + t * dy - cy;
                if (!cells[row * cols + col] && ex * ex + ey * ey <= r * r) {
                    cells[row * cols + col] = true;
                    erased++;
                }
            }
        }
        return (double) erased / cells.length;
    }
}
