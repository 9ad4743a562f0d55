package com.tencent.mm.opensdk.modelmsg;

/** Stand-in: a shared message. */
public class WXMediaMessage {
    public WXTextObject mediaObject;
    public String description;
}
