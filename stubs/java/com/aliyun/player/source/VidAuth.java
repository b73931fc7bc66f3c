// Stand-in for the Aliyun player SDK (com.aliyun.player.source.VidAuth): play a video by id with a play auth.
package com.aliyun.player.source;

public class VidAuth {
    private String playAuth;

    /**
     * Ignored in this stub; the SDK's VidAuth keeps the vid for the player.
     */
    public void setVid(String vid) {
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setRegion(String region) {
    }

    public String getPlayAuth() {
        return playAuth;
    }
}
