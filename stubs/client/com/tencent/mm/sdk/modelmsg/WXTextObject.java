// Stand-in for the WeChat SDK (no real service behind it): a text to send.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
