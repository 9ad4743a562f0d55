package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/** Stand-in: the mark under the selected tab. */
interface IPagerIndicator
