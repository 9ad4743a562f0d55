package com.tencent.mmkv;

/** Stand-in of MMKV's log levels. */
public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
