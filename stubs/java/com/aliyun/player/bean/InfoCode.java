// Stand-in for the Aliyun player SDK (com.aliyun.player.bean.InfoCode): the kinds of player information.
package com.aliyun.player.bean;

/**
 * Plain int constants in this stub; the player SDK's InfoCode is an enum.
 */
public class InfoCode {
    public static final int LoopingStart = 0;
    public static final int BufferedPosition = 1;
    public static final int CurrentPosition = 2;
}
