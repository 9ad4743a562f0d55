package com.tencent.mm.opensdk.modelbase;

/** Stand-in: a request to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
