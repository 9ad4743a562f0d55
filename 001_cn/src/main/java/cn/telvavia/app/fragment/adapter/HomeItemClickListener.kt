/*
 * Callbacks a home VM list item raises, each keyed by adapter position. A fast-app click also
 * passes the tapped app, and a settings click passes the anchor view, which may be null.
 */
package cn.telvavia.app.fragment.adapter

import android.view.View

import cn.telvavia.app.model.DeriveAppInfo

interface HomeItemClickListener {

    fun onItemClick(position: Int)

    /**
     * 开机点击
     */
    fun onOpenVmClick(position: Int)

    /**
     * 进入虚拟机
     */
    fun onInVm(position: Int)

    /**
     * 关机点击
     */
    fun onCloseVm(position: Int)

    /**
     * 添加快捷应用
     */
    fun onAddFastAppClick(position: Int)

    /**
     * 释放数据
     */
    fun onReleaseSpace(position: Int)

    fun onFastAppClick(position: Int, data: DeriveAppInfo)

    fun onSettingClick(position: Int, setingImg: View?)
}
