/*
 * Shows a newsletter opt-in screen loaded through RadioClient and records the user's choice on the
 * account. onCreate wires both buttons, then fills the image, headline, HTML body and button
 * labels when the load succeeds; server errors and messages leave the inflated defaults in place.
 * A tap on either button shows a progress overlay, blocks further taps and sends an account update
 * whose tasks flag is true only for accept. The activity finishes once that callback returns,
 * whatever the result or error, and back presses are swallowed so the buttons are the only way
 * out.
 */
package com.obvetix.radiolikemee.ui

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import app.network.ResultHandler
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.regiocastapi.model.NewsLetterData
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.TasksUpdate
import com.obvetix.regiocastapi.model.account.Update
import com.obvetix.regiocastapi.model.account.UpdateRequest
import com.obvetix.radiolikemee.data.RadioClient

class NewsLetterActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Each view is looked up on first use, which must come after setContentView in onCreate.
     */
    private val buttonDecline by lazy { findViewById<Button>(R.id.buttonDecline) }
    private val buttonAccept by lazy { findViewById<Button>(R.id.buttonAccept) }
    private val ivNewsLetter by lazy { findViewById<ImageView>(R.id.ivNewsLetter) }
    private val tvHeadline by lazy { findViewById<TextView>(R.id.tvHeadline) }
    private val tvBody by lazy { findViewById<TextView>(R.id.tvBody) }
    private val cvProgressContainer by lazy { findViewById<View>(R.id.cvProgressContainer) }

    /**
     * Renders HTML into the given TextView and makes any links in it tappable.
     */
    @Suppress("DEPRECATION")
    private fun setHtml(textView: TextView, html: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below "N".
            textView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else
            textView.text = Html.fromHtml(html)

        // Make links in the text clickable
        if (textView.movementMethod !is LinkMovementMethod) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_letter)
        buttonDecline.setOnClickListener(this)
        buttonAccept.setOnClickListener(this)
        // Read once here and passed to the image loader together with the image URL, which is null
        // when the response carries no image.
        val screenWidthDp: Int = baseContext.resources.configuration.screenWidthDp
        RadioClient.getInstance(this).loadNewsLetterData(object : ResultHandler<NewsLetterData> {
            override fun onResult(response: NewsLetterData, updateInfoHeaders: UpdateInfoHeaders?) {
                ImageLoader.getInstance().load(this@NewsLetterActivity, ivNewsLetter, response.image?.url,
                    false, screenWidthDp)
                tvHeadline.text = response.headline
                // A null body becomes an empty string, so setHtml always receives text.
                setHtml(tvBody, response.body.orEmpty())
                buttonDecline.text = response.buttonCancel
                buttonAccept.text = response.buttonOk
            }

            // On failure the buttons keep their layout labels and stay usable.
            override fun onServerError(status: Int, message: String) {
                //  do nothing
            }

            override fun onMessage(message: String?) {
                //  do nothing
            }

        })
    }

    override fun onBackPressed() {
        //  back press is ignored; the screen closes after accepting or declining
    }

    override fun onClick(v: View?) {
        // The overlay and the unclickable buttons stop a second update from being sent while one
        // is in flight.
        cvProgressContainer.isVisible = true
        buttonAccept.isClickable = false
        buttonDecline.isClickable = false
        with(v?.id) {
            if (this == buttonAccept.id ||
                this == buttonDecline.id
            )
                // The flag is true for accept and false for decline, so tapping Decline sends
                // TasksUpdate(false).
                AuthRepository.getInstance(this@NewsLetterActivity)
                    .updateAccount(v?.context!!, UpdateRequest(tasks =
                    TasksUpdate(this == buttonAccept.id)),
                        object : AuthRepository.AuthCallback<Update> {
                            // Runs for success and failure alike; result and error are ignored and
                            // the screen closes.
                            override fun onResult(result: Update?, error: ResponseError?) {
                                cvProgressContainer.isVisible = false
                                buttonAccept.isClickable = true
                                buttonDecline.isClickable = true
                                finish()
                            }

                        })
        }
    }
}
