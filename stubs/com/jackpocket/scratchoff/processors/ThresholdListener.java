// Replacement for the scratch-off library's threshold listener.
package com.jackpocket.scratchoff.processors;

public interface ThresholdListener {
    void onThresholdChanged(double share);
}
