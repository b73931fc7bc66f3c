package com.netease.cloudmusic.datareport.debug.ws

/**
 * Broadcast action that hands the statistic viewer's WebSocket url ("viewer_url") to the agent.
 */
internal object ViewerIntents {
    /**
     * Sender and receiver must use this exact string; renaming it breaks the url handoff.
     */
    const val action = "com.netease.cloudmusic.datareport.debug.VIEWER_URL"
}
