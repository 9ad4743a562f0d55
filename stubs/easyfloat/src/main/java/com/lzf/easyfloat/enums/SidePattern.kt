package com.lzf.easyfloat.enums

/** Stand-in: which side a float sticks to after a drag. */
enum class SidePattern { DEFAULT, LEFT, RIGHT, TOP, BOTTOM, RESULT_LEFT, RESULT_RIGHT, RESULT_TOP, RESULT_BOTTOM, RESULT_HORIZONTAL, RESULT_VERTICAL, RESULT_SIDE }
