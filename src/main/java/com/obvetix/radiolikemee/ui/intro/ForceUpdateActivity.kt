/*
 * Shows ForceUpdateFragment for an update prompt. IntroActivity starts it through createIntent,
 * which packs a ForceUpdateInfo into two extras that onCreate reads back.
 */
package com.obvetix.radiolikemee.ui.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.ui.fragments.ForceUpdateFragment

/**
 * Holds ForceUpdateFragment, which ends it with RESULT_OK when the update is put off.
 */
class ForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        // On recreation the fragment manager restores the fragment already shown, so it is added
        // only on the first creation.
        if (savedInstanceState == null) {
            // A missing flag counts as an optional update; the url may be null.
            val fragment = ForceUpdateFragment.newInstance(
                intent.getBooleanExtra(EXTRA_REQUIRED, false), intent.getStringExtra(EXTRA_URL))
            supportFragmentManager.beginTransaction().replace(R.id.introContainer, fragment).commit()
        }
    }

    companion object {
        private const val EXTRA_REQUIRED = "required"
        private const val EXTRA_URL = "url"

        fun createIntent(context: Context, info: ForceUpdateInfo): Intent =
            Intent(context, ForceUpdateActivity::class.java)
                .putExtra(EXTRA_REQUIRED, info.required)
                .putExtra(EXTRA_URL, info.url)
    }
}
