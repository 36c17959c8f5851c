/*
 * Shows the splash layout and reacts to the IntroViewModel shared through the activity. Each ad
 * entry from ads loads its image, shows the banner and makes a tap open the ad target. Each valid
 * state event hides the progress bar.
 */
package com.obvetix.radiolikemee.ui.intro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.ViewIds
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader
import com.obvetix.radiolikemee.music.MusicHelper

/**
 * Fragment with splash screen
 */
class SplashFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    /**
     * Uses the activity, so it returns early without observing anything if the fragment is not
     * attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity ?: return
        // Scoped to the activity, so this fragment sees the same instance, ads and states as
        // anything else that asks the activity's store for IntroViewModel.
        val introViewModel: IntroViewModel =
                ViewModelProviders.of(activity, MusicHelper.provideViewModelFactory(activity))
                        .get(IntroViewModel::class.java)

        introViewModel.ads.observe(this, Observer {
            ImageLoader.getInstance().load(
                    activity,
                    requireView().findViewById(ViewIds.ad_banner_image_splash),
                    it.url,
                    0)

            // The banner container is shown only after the first ad arrives.
            val adBanner: RelativeLayout? = requireView().findViewById(ViewIds.ad_banner)
            adBanner?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(ViewIds.ad_banner_image_splash)?.setOnClickListener {view ->
                val context = view.context
                // A blank target makes the tap do nothing; otherwise splash ads are stopped before
                // the app hands the URL to another activity.
                if (!it.target.isBlank()) {
                    introViewModel.stopSplashAds()
                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // the parsed URI.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.target)))
                }
            }
        })

        introViewModel.states.observe(this, Observer {
            // Invalid wrappers are skipped, and any other IntroError only hides the spinner,
            // because the error itself is not shown here.
            if (it.isInvalid()) {
                return@Observer
            }

            requireView().findViewById<ProgressBar>(ViewIds.progressbar_splash)?.visibility = View.GONE
        })
    }
}
