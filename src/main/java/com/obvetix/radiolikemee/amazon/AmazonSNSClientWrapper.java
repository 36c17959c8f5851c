package com.obvetix.radiolikemee.amazon;

import android.content.Context;
import android.text.TextUtils;

import app.sunshinelive.de.sunshinelive.R;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.obvetix.radiolikemee.util.AppLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Wrapper around {@link AmazonSNSClient} that registers the app for SNS messages.
 */
public class AmazonSNSClientWrapper {

  public static final String TAG = "AmazonSNSClientWrapper";

  private final AmazonSNS snsClient;

  /**
   * Credentials and client are both fixed to EU_CENTRAL_1, the region of the identity pool lookup
   * below.
   */
  public AmazonSNSClientWrapper(Context context) {
    snsClient = new AmazonSNSClient(getCognitoCachingCredentialsProvider(context));
    snsClient.setRegion(Region.getRegion(Regions.EU_CENTRAL_1));
  }

  /**
   * Builds a new provider on every call from the identity pool id in string resources.
   */
  public static CognitoCachingCredentialsProvider getCognitoCachingCredentialsProvider(Context context) {
    return new CognitoCachingCredentialsProvider(context,
        context.getResources().getString(R.string.identity_pool_id), Regions.EU_CENTRAL_1);
  }

  /**
   * Register to receive SNS messages.
   *
   * @param context  App context.
   * @param endpoint Registration endpoint id.
   */
  public void register(Context context, String endpoint) {

    // Returns quietly when context is null or either ARN resource is empty.
    if (!isAmazonSNSAdded(context)) {
      return;
    }

    String app_arn = context.getResources().getString(R.string.app_arn);
    String topic_arn = context.getResources().getString(R.string.topic_arn);

    AppLogger.log(TAG, "register");

    if (!TextUtils.isEmpty(app_arn) && !TextUtils.isEmpty(topic_arn)) {

      try {
        /*
         * Create a new endpoint used to interact with SNS for this user/phone.
         * For each platform & application that the user has, there needs to be
         * a separate endpoint.
         */
        CreatePlatformEndpointRequest createPlatformEndpointRequest = new CreatePlatformEndpointRequest();
        createPlatformEndpointRequest.setToken(endpoint);

        /*
         * The ARN of the application allows SNS to determine the correct
         * platform for this endpoint
         */

        createPlatformEndpointRequest.setPlatformApplicationArn(app_arn);
        SubscribeRequest subscribeRequest = new SubscribeRequest();
        //create subscription
        CreatePlatformEndpointResult snsClientResult = snsClient.createPlatformEndpoint(createPlatformEndpointRequest);
        // The subscription needs the endpoint ARN from the create call, so endpoint creation must
        // come first.
        subscribeRequest.setEndpoint(snsClientResult.getEndpointArn());
        subscribeRequest.setTopicArn(topic_arn);
        subscribeRequest.setProtocol("application");
        snsClient.subscribe(subscribeRequest);

        AppLogger.log(TAG, "register: subscribe");
        AppLogger.log(TAG, "register: " + snsClientResult.toString());
      } catch (Exception e) {
        AppLogger.log(TAG, "register: " + e.getMessage());
        FirebaseCrashlytics.getInstance().log(e.toString());
      }
    }
  }

  /**
   * Checks does AmazonSNS configuration is added to app.
   *
   * @param context Context of app.
   * @return Result of check.
   */
  private boolean isAmazonSNSAdded(Context context) {
    return context != null && !context.getResources().getString(R.string.app_arn).isEmpty() &&
        !context.getResources().getString(R.string.topic_arn).isEmpty();
  }
}
