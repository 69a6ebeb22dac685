// Replacement for the scratch-off library's threshold listener holder.
package com.jackpocket.scratchoff.a;

public interface d {

    interface a_2 {
        void a(double share);
    }
}
