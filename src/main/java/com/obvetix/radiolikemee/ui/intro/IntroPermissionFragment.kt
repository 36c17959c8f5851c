/*
 * Shows one step of the intro. It loads a web page from the URL argument and shows a set of
 * buttons chosen by the IntroStep argument. Each button click is forwarded to the host's
 * IntroListener. newInstance packs the URL and the step name into arguments, and onCreate reads
 * them back. onAttach takes the listener from the host context before any view exists.
 * onViewCreated then builds the UI, wires the clicks and sets the starting enabled state from
 * connectivity. setButtonsEnabled can be called again later to switch the buttons and their
 * overlays together.
 */
package com.obvetix.radiolikemee.ui.intro

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.ViewIds
import com.obvetix.radiolikemee.ui.intro.startup.IntroStep
import com.obvetix.radiolikemee.util.ConnectivityChecker
import com.obvetix.ui_controls.controls.fonts.CustomTextView

class IntroPermissionFragment : Fragment() {

    /**
     * Implemented by the hosting activity, with one callback per button; the fragment holds no
     * flow state of its own.
     */
    interface IntroListener {
        fun onOk()
        fun onNext()
        fun onPrivacy()
        fun onAgree()
        fun onDisagree()
    }

    /**
     * Assigned in onAttach by casting the host context, which throws ClassCastException if the
     * host does not implement IntroListener.
     */
    private lateinit var listener: IntroListener

    private var webUrl: String? = null
    /**
     * Stays null when the arguments carry no "type"; then neither layout branch in onViewCreated
     * runs and the Next button does nothing.
     */
    private var contentType: IntroStep? = null

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment
         *
         * @return A new instance of fragment IntroPermissionFragment.
         */
        fun newInstance(webUrl: String?, type: IntroStep): IntroPermissionFragment {
            val fragment = IntroPermissionFragment()
            val args = Bundle()
            args.putString("web_url", webUrl)
            // The step is stored by its enum name and restored with IntroStep.valueOf, so the
            // stored string must match a constant exactly.
            args.putString("type", type.name)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            webUrl = it.getString("web_url")
            // valueOf throws IllegalArgumentException for an unknown name, while a missing key
            // leaves contentType null.
            contentType = it.getString("type")?.let { IntroStep.valueOf(it) }
        }
    }

    /**
     * Needs a created view, because requireView throws IllegalStateException before onCreateView
     * or after the view is destroyed; the safe calls skip any id that the layout lacks.
     */
    fun setButtonsEnabled(isEnabled: Boolean) {
        requireView().findViewById<CustomTextView>(ViewIds.textViewOK)?.isEnabled = isEnabled
        requireView().findViewById<CustomTextView>(ViewIds.textViewNext)?.isEnabled = isEnabled
        requireView().findViewById<CustomTextView>(ViewIds.textViewAgree)?.isEnabled = isEnabled
        requireView().findViewById<CustomTextView>(ViewIds.textViewDisagree)?.isEnabled = isEnabled
        requireView().findViewById<CustomTextView>(ViewIds.textViewPrivacy)?.isEnabled = isEnabled

        // Enabled hides the four "Disabled" overlays and disabled shows them; the Privacy button
        // only changes isEnabled and has no overlay switched here.
        if(isEnabled) {
            requireView().findViewById<View>(ViewIds.viewOKDisabled)?.visibility = View.GONE
            requireView().findViewById<View>(ViewIds.viewNextDisabled)?.visibility = View.GONE
            requireView().findViewById<View>(ViewIds.viewAgreeDisabled)?.visibility = View.GONE
            requireView().findViewById<View>(ViewIds.viewDisagreeDisabled)?.visibility = View.GONE
        } else {
            requireView().findViewById<View>(ViewIds.viewOKDisabled)?.visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.viewNextDisabled)?.visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.viewAgreeDisabled)?.visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.viewDisagreeDisabled)?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Declared non-null, so a layout without ViewIds.webView fails here instead of later.
        val webView: WebView = requireView().findViewById(ViewIds.webView)
        @SuppressLint("SetJavaScriptEnabled")
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.loadUrl(webUrl)

        // LOCATION replaces Next with Agree and Disagree, and DATA_PRIVACY replaces Next with OK
        // and Privacy; any other step keeps the visibilities set in the layout.
        if (contentType == IntroStep.LOCATION) {
            requireView().findViewById<CustomTextView>(ViewIds.textViewNext).visibility = View.GONE
            requireView().findViewById<CustomTextView>(ViewIds.textViewAgree).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.textViewDisagree).visibility = View.VISIBLE
        } else if (contentType == IntroStep.DATA_PRIVACY) {
            requireView().findViewById<CustomTextView>(ViewIds.textViewNext).visibility = View.GONE
            requireView().findViewById<CustomTextView>(ViewIds.textViewOK).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.textViewPrivacy).visibility = View.VISIBLE
        }

        requireView().findViewById<CustomTextView>(ViewIds.textViewNext)?.setOnClickListener {
            // A Next click is forwarded only on the WELCOME step, so on any other step the click
            // is ignored.
            if (contentType == IntroStep.WELCOME) listener.onNext()
        }

        requireView().findViewById<CustomTextView>(ViewIds.textViewAgree)?.setOnClickListener {
            listener.onAgree()
        }

        requireView().findViewById<CustomTextView>(ViewIds.textViewDisagree)?.setOnClickListener {
            listener.onDisagree()
        }

        requireView().findViewById<CustomTextView>(ViewIds.textViewOK)?.setOnClickListener {
            listener.onOk()
        }

        requireView().findViewById<CustomTextView>(ViewIds.textViewPrivacy)?.setOnClickListener {
            listener.onPrivacy()
        }

        // Connectivity is read once here; for example, starting offline leaves all buttons
        // disabled with overlays shown until someone calls setButtonsEnabled(true).
        setButtonsEnabled(ConnectivityChecker.isConnected(requireContext()))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate and onViewCreated, so the listener is set before any click
        // handler can use it.
        listener = context as IntroListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_intro_permission, container, false)
    }
}
