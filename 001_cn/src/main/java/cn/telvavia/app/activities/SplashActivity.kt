/*
 * Entry screen that immediately opens MainActivity and then finishes itself, so pressing back from
 * the main screen does not come back to this one.
 */
package cn.telvavia.app.activities

import android.content.Intent
import android.view.LayoutInflater
import cn.telvavia.app.MainActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivitySplashBinding

class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()

    }

}
