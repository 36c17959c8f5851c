/*
 * Gathers layout ids from the generated R class under the same names, so screens and adapters can
 * import this class instead of the app's R. Each field copies its R.id value unchanged.
 */
package com.obvetix.radiolikemee;

import app.sunshinelive.de.sunshinelive.R;

/**
 * View ids as the screens and adapters look them up.
 */
public final class ViewIds {

    /**
     * Every field needs a matching id in some layout: renaming or removing that id in XML breaks
     * the build at the field here.
     */
    public static final int ad_banner = R.id.ad_banner;
    public static final int ad_banner_image_splash = R.id.ad_banner_image_splash;
    public static final int imageViewFeatured = R.id.imageViewFeatured;
    public static final int imageViewPodcast = R.id.imageViewPodcast;
    public static final int item_favourite = R.id.item_favourite;
    public static final int item_title = R.id.item_title;
    public static final int progressbar_splash = R.id.progressbar_splash;
    public static final int recycleViewHomeListItem = R.id.recycleViewHomeListItem;
    public static final int single_item_image = R.id.single_item_image;
    public static final int stream_selected_image = R.id.stream_selected_image;
    public static final int textViewAgree = R.id.textViewAgree;
    public static final int textViewDescription = R.id.textViewDescription;
    public static final int textViewDisagree = R.id.textViewDisagree;
    public static final int textViewFlag = R.id.textViewFlag;
    public static final int textViewNext = R.id.textViewNext;
    public static final int textViewOK = R.id.textViewOK;
    public static final int textViewPrivacy = R.id.textViewPrivacy;
    public static final int textViewSection = R.id.textViewSection;
    public static final int textViewTitle = R.id.textViewTitle;
    public static final int viewAgreeDisabled = R.id.viewAgreeDisabled;
    public static final int viewDisagreeDisabled = R.id.viewDisagreeDisabled;
    public static final int viewNextDisabled = R.id.viewNextDisabled;
    public static final int viewOKDisabled = R.id.viewOKDisabled;
    public static final int webView = R.id.webView;

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private ViewIds() {
    }
}
