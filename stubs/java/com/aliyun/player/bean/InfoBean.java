// Stand-in for the Aliyun player SDK (com.aliyun.player.bean.InfoBean): one piece of player information (an InfoCode and its value).
package com.aliyun.player.bean;

public class InfoBean {
    private final int code;
    private final long extraValue;
    private final String extraMsg;

    public InfoBean(int code, long extraValue, String extraMsg) {
        this.code = code;
        this.extraValue = extraValue;
        this.extraMsg = extraMsg;
    }

    /**
     * An int in this stub; the player SDK's InfoBean.getCode gives an InfoCode enum.
     */
    public int getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
