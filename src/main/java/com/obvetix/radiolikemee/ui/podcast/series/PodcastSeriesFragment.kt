/*
 * Shows one podcast series as a collapsing header above two tabs: episodes and series info.
 * onViewCreated wires the views and the pager, subscribes to the fragment-scoped
 * PodcastSeriesViewModel, then asks it to load the series id from the arguments. The child tabs
 * reach that same view model through their parent fragment. When data arrives,
 * onPodcastSeriesReceived fills the header, keeps the title and taxonomy for the favourite toggle
 * and tab tracking, and reveals the follow button.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.commons.FavoriteToggle
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.commons.tracking.AccountStore
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment
import com.obvetix.radiolikemee.ui.views.MyCollapsingToolbarLayout
import com.obvetix.regiocastapi.model.Taxonomy
import com.google.android.material.tabs.TabLayout

class PodcastSeriesFragment : BaseMainFragment(), MyCollapsingToolbarLayout.CollapseListener {

    /**
     * Each getter looks the view up again on every access through requireView, so it throws if
     * used before onCreateView or after the view is destroyed.
     */
    private val collapsingToolbar get() = requireView().findViewById<MyCollapsingToolbarLayout>(R.id.collapsingToolbar)
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val buttonFavourite get() = requireView().findViewById<Button>(R.id.buttonFavourite)
    private val viewPager get() = requireView().findViewById<ViewPager>(R.id.viewPager)
    private val tabLayout get() = requireView().findViewById<TabLayout>(R.id.tabLayout)
    private val textViewTitle get() = requireView().findViewById<TextView>(R.id.textViewTitle)
    private val textViewSubtitle get() = requireView().findViewById<TextView>(R.id.textViewSubtitle)
    private val imageView get() = requireView().findViewById<ImageView>(R.id.imageView)

    /**
     * Read once from the arguments set by newInstance; if they are missing it is null, and
     * loadSeriesInfo then returns without loading.
     */
    private val seriesId by lazy { arguments?.getString(ARG_PODCAST_SERIES) }

    /**
     * Both stay null until the first series data arrives, so earlier favourite toggles get nulls
     * and the info tab records no tracking event.
     */
    private var podcastTitle: String? = null
    private var taxonomy: Taxonomy? = null

    private lateinit var viewModel: PodcastSeriesViewModel
    private lateinit var favouriteManager: FavoriteToggle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_podcast_series, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so SeriesInfoFragment, which asks with its parent fragment as
        // owner, gets this same instance and its LiveData.
        viewModel = ViewModelProviders
            .of(this, PodcastSeriesViewModel.ViewModelFactory())
            .get(PodcastSeriesViewModel::class.java)

        favouriteManager = FavoriteToggle(super.viewModel)

        collapsingToolbar.setCollapseListener(this)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        buttonFavourite.setOnClickListener {
            // Requests the inverse of the current selection. The button flips only when the toggle
            // reports success, and the second !it.isSelected still reads the old state because it
            // is evaluated before updateFavouriteButton runs.
            if (favouriteManager.toggleFavorite(
                    this, seriesId, !it.isSelected, podcastTitle, taxonomy
                )
            ) {
                updateFavouriteButton(it as Button, !it.isSelected)
                notifyPaused()
            }
        }

        viewPager.adapter = SeriesPagerAdapter(resources, childFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Position 1 is the series info tab in SeriesPagerAdapter.
                if (position == 1) {
                    podcastTitle?.let { AccountStore.trackPodcastTab(requireContext(), it) }
                }
            }
        })
        tabLayout.setupWithViewPager(viewPager)

        // Set custom views for tabs
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.setCustomView(R.layout.item_podcast_tab)
        }

        // Subscribe to model
        viewModel.seriesInfo.observe(viewLifecycleOwner, Observer(::onPodcastSeriesReceived))
        // A failed load, reported through onServerError or onMessage, runs this callback and
        // leaves the screen through the back action.
        viewModel.loadSeriesInfo(activity, seriesId) { activity?.onBackPressed() }
    }

    private fun updateFavouriteButton(button: Button?, selected: Boolean) {
        button ?: return

        button.isSelected = selected
        button.setText(if (selected) R.string.player_channel_fav_on else R.string.follow)
    }

    private fun onPodcastSeriesReceived(data: PodcastSeriesInfo) {
        // Data arriving while no activity is attached is dropped, and title and taxonomy stay
        // unchanged.
        val activity = activity ?: return

        podcastTitle = data.title
        taxonomy = data.taxonomy

        val episodeCount = activity.getString(R.string.podcast_series_subtitle, data.count.toString())
        val podcastImageURL = data.imageUrl
        // Favourite state comes from stored preferences keyed by the series id, not from the
        // server response.
        val isFavourite = UserPreferences.getInstance(activity).isFavourite(data.id)

        textViewTitle.text = podcastTitle
        // The tag is what onToolbarCollapseChanged reads. The title is applied here only if the
        // header is already collapsed, because collapse events that fired before this found no
        // tag.
        toolbar.setTag(R.id.podcast_title, podcastTitle)
        if (collapsingToolbar.isCollapsed) {
            toolbar.title = podcastTitle
        }
        textViewSubtitle.text = episodeCount

        val screenWidthDp = context?.resources?.configuration?.screenWidthDp ?: 0
        ImageLoader.getInstance().load(activity, imageView, podcastImageURL, screenWidthDp)
        updateFavouriteButton(buttonFavourite, isFavourite)

        buttonFavourite.visibility = View.VISIBLE

        AccountStore.trackPodcastOpened(activity, data.title, taxonomy)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The toggle handles the result; a null value from its callback counts as not favourite.
        favouriteManager.onActivityResult(context, requestCode, resultCode, data) {
            updateFavouriteButton(buttonFavourite, it == true)
        }
    }

    override fun onToolbarCollapseChanged(collapsed: Boolean) {
        // Expanding, or collapsing before any data has arrived, clears the toolbar title.
        val podcastTitle = toolbar.getTag(R.id.podcast_title) as? String
        if (collapsed && podcastTitle != null) {
            toolbar.title = podcastTitle
        } else {
            toolbar.title = ""
        }
    }

    /**
     * There are always two pages: position 0 is the episode list, and any other position is the
     * series info.
     */
    private class SeriesPagerAdapter(res: Resources, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val episodeTab = res.getString(R.string.podcast_tab_episode)
        private val seriesInfoTab = res.getString(R.string.podcast_tab_series_info)

        override fun getPageTitle(position: Int) = if (position == 0) episodeTab else seriesInfoTab

        override fun getItem(position: Int) = if (position == 0) PodcastSeriesListFragment.newInstance() else SeriesInfoFragment.newInstance()

        override fun getCount() = 2
    }

    companion object {
        private const val ARG_PODCAST_SERIES = "ARG_PODCAST_SERIES"

        @JvmStatic
        fun newInstance(seriesId: String): BaseMainFragment {
            val fragment = PodcastSeriesFragment()
            val args = Bundle()
            args.putString(ARG_PODCAST_SERIES, seriesId)
            fragment.arguments = args

            return fragment
        }
    }
}
