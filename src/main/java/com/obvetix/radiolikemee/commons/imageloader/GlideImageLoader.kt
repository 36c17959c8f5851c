/*
 * Implements ImageLoader's loading operations with Glide. Each load path rewrites the URL through
 * appendWidth and caches source data on disk with DiskCacheStrategy.DATA. It then adds a circle
 * crop, rounded corners, blur or a placeholder as asked, usually with a cross-fade, before drawing
 * into the ImageView. The overloads lead into the basic load, loadRounded or loadWithPlaceholder,
 * and a null view ends a call without a request. clearCache starts ClearCacheTask, which clears
 * the disk cache in the background and then the memory cache.
 */
package com.obvetix.radiolikemee.commons.imageloader

import android.content.Context
import android.os.AsyncTask
import android.widget.ImageView
import app.sunshinelive.de.sunshinelive.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.obvetix.radiolikemee.util.formatWidth
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class GlideImageLoader : ImageLoader() {
    companion object {
        private val TAG = GlideImageLoader::class.java.simpleName
    }

    /**
     * Here roundImage means a full circle crop, unlike the corner rounding chosen by the other
     * overloads.
     */
    override fun load(context: Context, view: ImageView?, url: String?, roundImage: Boolean, width: Int) {
        when {
            view == null -> return
            roundImage -> Glide.with(context)
                .load(appendWidth(url, width))
                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.DATA))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)
            else -> Glide.with(context)
                .load(appendWidth(url, width))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)
        }
    }

    override fun load(context: Context, view: ImageView?, url: String?, resetView: Boolean, roundImage: Boolean, cornerRadius: Int, width: Int) {
        if (roundImage) {
            // cornerRadius is a dimension resource id and becomes loadRounded's resource argument.
            loadRounded(context, view, appendWidth(url, width), cornerRadius, width)
        } else {
            // The URL is passed through appendWidth again; a second pass returns it unchanged.
            load(context, view, appendWidth(url, width), false, width)
        }
    }

    override fun load(
        context: Context,
        view: ImageView?,
        url: String?,
        blur: Boolean,
        drawable: Int?,
        roundImage: Boolean,
        cornerRadius: Int,
        width: Int
    ) {
        if (roundImage) {
            loadRounded(context, view, appendWidth(url, width), cornerRadius, width)
        } else {
            loadWithPlaceholder(context, view, appendWidth(url, width), blur, drawable, width)
        }
    }

    fun loadWithPlaceholder(context: Context, view: ImageView?, url: String?, blur: Boolean, drawable: Int?, width: Int) {
        // Without a placeholder resource nothing is loaded, even for a valid url.
        if (view == null || drawable == null) {
            return
        }
        // An IllegalStateException thrown while building the request is swallowed, so the view
        // keeps whatever it showed before.
        try {
            if (blur) {
                Glide.with(context)
                    .load(appendWidth(url, width))
                    .apply(RequestOptions.bitmapTransform(BlurTransformation())
                        .error(drawable)
                        .placeholder(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view)
            } else {
                Glide.with(context)
                    .load(appendWidth(url, width))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                        .error(drawable)
                        .placeholder(drawable))
                    .into(view)
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * blurRadius and blurSampling go straight to BlurTransformation, and placeholder is shown both
     * while loading and on error.
     */
    override fun load(context: Context, view: ImageView?, url: String?, blurRadius: Int, blurSampling: Int, placeholder: Int, width: Int) {
        if (view == null) return
        val finalUrl = appendWidth(url, width)
        Glide.with(context)
            .load(finalUrl)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(blurRadius, blurSampling))
                .error(placeholder)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    private fun loadRounded(context: Context, view: ImageView?, url: String?, resource: Int, width: Int) {
        if (view == null) return
        var drawableCornerRadius = resource
        // 0 selects the default corner radius
        if (drawableCornerRadius == 0) {
            drawableCornerRadius = R.dimen.round_corner_radius
        }
        // The resource id is resolved to whole pixels for the current screen density.
        val radius = context.resources.getDimensionPixelOffset(drawableCornerRadius)
        // CenterCrop runs before RoundedCornersTransformation, so the corners are cut from the
        // already cropped, view-filling bitmap.
        Glide.with(context)
            .load(appendWidth(url, width))
            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .diskCacheStrategy(DiskCacheStrategy.DATA))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    /**
     * Clear all loaded images store in the [Context]
     *
     * @param context
     */
    override fun clearCache(context: Context?) {
        // A null context makes this call do nothing.
        context ?: return
        ClearCacheTask(context).execute()
    }

    // For jpg and png urls the query is replaced by the width parameter
    private fun appendWidth(url: String?, width: Int): String {
        val index = url?.indexOf("?")
        return if (url == null || index == null || index == -1) {
            "" + url
        } else {
            var urlStart: String = url.substring(0, index + 1)
            // The three characters just before the '?' are taken as the extension, so
            // "photo.jpeg?x=1" gives "peg" and keeps the URL unchanged.
            val ext: String = urlStart.substring(urlStart.length - 4, urlStart.length - 1)
            // A width of 0 leaves the URL untouched.
            if ((ext == "jpg" || ext == "png") && width != 0) {
                urlStart += "w=" + formatWidth(width)
                urlStart
            } else {
                "" + url
            }
        }
    }

    class ClearCacheTask constructor(context: Context) : AsyncTask<Void, Void, Int>() {
        /**
         * Only the application context is kept, so the context the caller passed in is not held
         * while the task runs.
         */
        private val appContext: Context = context.applicationContext

        override fun doInBackground(vararg params: Void): Int {
            // Glide requires clearDiskCache to run off the main thread, which is why it is called
            // here. The returned 1 is not read by onPostExecute.
            Glide.get(appContext).clearDiskCache()
            return 1
        }

        override fun onPostExecute(result: Int?) {
            // clearMemory must run on the main thread, which onPostExecute provides, and it runs
            // only after the disk cache has been cleared.
            Glide.get(appContext).clearMemory()
        }
    }
}
