// Stand-in for the Aliyun player SDK (com.aliyun.player.AliPlayer).
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
