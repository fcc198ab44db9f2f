/*
 * Hooks the game implements for rewarded videos; tests expect start, reward, close.
 */
package org.cocos2dx.javascript;

// 激励视频回调，由游戏实现
public interface VideoPlayDeleage {
    void videoStart();

    void videoGiveReward();

    void videoClose();
}
