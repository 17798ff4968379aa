// Stand-in for the Egret game runtime (not served): the player's interface types. No engine is
// present, so nothing is hosted and no JS side ever calls back.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A native function the game's JS side can call with a string. */
    interface INativeInterface {
        void callback(String message);
    }
}
