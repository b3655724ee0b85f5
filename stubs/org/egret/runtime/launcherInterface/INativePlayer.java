/*
 * Stand-in for the Egret player's interface types: what the game calls on the native side.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
