package cn.rongcloud.rtc.plugin.player;

/**
 * Common type of the player plugins PluginUtils loads by class name; callers cast to the player
 * interface they need.
 */
public interface IPlayerBase {
}
