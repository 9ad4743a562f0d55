/*
 * Sets a TextView to one of two strings depending on which of two package names the app runs
 * under. Under any other package the text is left unchanged.
 */
package cn.telvavia.app.utils

import android.content.Context
import android.widget.TextView

/**
 *
 * 用来区分X8和实例的代码同步
 */
class ChangeUtils {
    companion object{
        fun changeContext(context: Context, tv: TextView, appStr:String, cloneStr:String){
            if (context.packageName.equals("cn.telvavia.app")){
                tv!!.text = appStr
            }else if (context.packageName.equals("cn.telvavia.clone")){
                tv!!.text = cloneStr
            }
        }
    }
}
