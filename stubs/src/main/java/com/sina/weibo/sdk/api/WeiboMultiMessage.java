// Stand-in for the Weibo SDK 4.x WeiboMultiMessage: the content of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
