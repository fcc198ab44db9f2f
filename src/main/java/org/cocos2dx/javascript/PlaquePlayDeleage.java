/*
 * Hooks the game implements to hear an interstitial start and close.
 */
package org.cocos2dx.javascript;

// 插屏回调，由游戏实现
public interface PlaquePlayDeleage {
    void plaqueStart();

    void plaqueClose();
}
