package com.tencent.mm.opensdk.modelmsg;

/** Stand-in: shared text. */
public class WXTextObject {
    public String text;
}
