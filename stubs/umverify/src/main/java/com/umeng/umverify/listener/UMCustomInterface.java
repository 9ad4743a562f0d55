package com.umeng.umverify.listener;

import android.content.Context;

/** Stand-in: a click on a view the app added to the verify page. */
public interface UMCustomInterface {
    void onClick(Context context);
}
