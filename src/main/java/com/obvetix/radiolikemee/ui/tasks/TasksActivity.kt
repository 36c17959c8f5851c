package com.obvetix.radiolikemee.ui.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment
import com.obvetix.radiolikemee.ui.fragments.settings.ProfileFragment

/**
 * The account's open tasks: the profile's tasks variant. A saved profile ends it with RESULT_OK;
 * "log out and continue" ends the session and goes on without it.
 */
class TasksActivity : AppCompatActivity(), TasksCallback, BaseMainFragment.MainFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.tasks_container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.tasks_container, ProfileFragment.newInstance(true)).commit()
        }
    }

    override fun onProfileUpdated() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun logoutAndContinue() {
        AuthRepository.logout(this)
        finish()
    }

    override fun onOpenFragment(fragment: BaseMainFragment, title: String?, subtitle: String?) {
        supportFragmentManager.beginTransaction().replace(R.id.tasks_container, fragment).addToBackStack(null).commit()
    }

    override fun onResumed() {}
    override fun onPaused() {}
    override fun onTitleStateChanged(isVisible: Boolean) {}
    override fun onOpenContent(type: String?, id: String?, imageURL: String?, title: String?, subTitle: String?, imagePath: String?, date: String?) {}
    override fun onCleared() {}
    override fun onReset() {}
    override fun onRefresh() {}
    override fun onPageSelected(page: Int) {}

    companion object {
        @JvmStatic
        fun createIntent(context: Context) = Intent(context, TasksActivity::class.java)
    }
}
