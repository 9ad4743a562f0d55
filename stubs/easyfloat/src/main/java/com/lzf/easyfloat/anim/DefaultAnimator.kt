package com.lzf.easyfloat.anim

/** Stand-in: EasyFloat's default show/hide animator; floats here appear and go without animation. */
open class DefaultAnimator
