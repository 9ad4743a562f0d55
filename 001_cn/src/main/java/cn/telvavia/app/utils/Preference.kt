package cn.telvavia.app.utils

/**
 * 基本数据存储-文件名
 */
const val file_name = "X8Box_App"
