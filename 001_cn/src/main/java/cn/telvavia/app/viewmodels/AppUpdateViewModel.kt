/*
 * A ViewModel holding one private flag, alreadySilentChecked, initially false.
 */
package cn.telvavia.app.viewmodels

import androidx.lifecycle.ViewModel

class AppUpdateViewModel : ViewModel() {
    private var alreadySilentChecked = false

    fun silentCheckUpdate() {
    }
}
