package com.lzf.easyfloat.enums

/** Stand-in: where a float shows. */
enum class ShowPattern { CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME }
