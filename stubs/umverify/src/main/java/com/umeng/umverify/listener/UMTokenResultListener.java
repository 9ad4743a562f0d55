package com.umeng.umverify.listener;

/** Stand-in: the verify SDK's token answer, as JSON. */
public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
