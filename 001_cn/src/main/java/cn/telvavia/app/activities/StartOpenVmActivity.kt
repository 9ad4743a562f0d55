package cn.telvavia.app.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Opens a VM from the VM lists, a new ROM or a pinned shortcut: its render page, which boots it.
 * The extras vmId, tag and packageName go on to that page.
 */
class StartOpenVmActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vmId = intent.getIntExtra("vmId", -1)
        if (vmId > 0) {
            startActivity(Intent(this, VmRenderActivity::class.java).putExtras(intent))
        }
        finish()
    }
}
