package com.galtator.evralin.utils;

/**
 * Thin wrapper over android.util.Log. i and w always use the EXVMOS tag, while e and d take a tag.
 * The same logger as the guest's LogUtil, under the name the engine's code uses.
 */
public class ExLog extends LogUtil
{
}
