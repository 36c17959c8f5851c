package com.obvetix.radiolikemee.commons.imageloader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {

    companion object {

        /**
         * Created on the first getInstance call and reused afterwards; always a GlideImageLoader.
         */
        private var instance: ImageLoader? = null

        @JvmStatic
        fun getInstance(): ImageLoader {
            return instance ?: GlideImageLoader().also {
                instance = it
            }
        }

    }

    abstract fun load(
        context: Context,
        view: ImageView?,
        url: String?,
        roundImage: Boolean,
        width: Int
    )

    /**
     * cornerRadius defaults to 0, the default radius; since width follows it, callers relying on
     * the default must pass width by name.
     */
    abstract fun load(
        context: Context,
        view: ImageView?,
        url: String?,
        resetView: Boolean,
        roundImage: Boolean,
        cornerRadius: Int = 0,
        width: Int
    )

    /**
     * Load image on [view] and resize it to [width]
     */
    fun load(context: Context, view: ImageView?, url: String?, width: Int) =
            load(context, view, url, true, width)

    /**
     * Load image on [view] with a placeholder, or with rounded corners if [roundImage] is set
     *
     * @param cornerRadius dimension resource of the corner radius, 0 for the default one
     * @param width image width, use with dynamic links or pictures
     */
    abstract fun load(
        context: Context,
        view: ImageView?,
        url: String?,
        blur: Boolean,
        drawable: Int?,
        roundImage: Boolean,
        cornerRadius: Int = 0,
        width: Int
    )

    /**
     * placeholder is a drawable resource id; blurRadius and blurSampling configure the blur
     * applied to every image.
     */
    abstract fun load(
        context: Context,
        view: ImageView?,
        url: String?,
        blurRadius: Int,
        blurSampling: Int,
        placeholder: Int,
        width: Int
    )

    /**
     * Clear all loaded images store in the [Context]
     *
     * @param context
     */
    abstract fun clearCache(context: Context?)
}
