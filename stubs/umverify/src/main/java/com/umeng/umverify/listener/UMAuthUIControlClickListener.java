package com.umeng.umverify.listener;

import android.content.Context;

/** Stand-in: a click on the verify page (code 700000-700004, with JSON details). */
public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
