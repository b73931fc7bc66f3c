// Stand-in for RongCloud IM kit: how a provider's rows look (portrait, bubble, warning, read state).
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showWarning = true;
    public boolean showReadState = false;
}
