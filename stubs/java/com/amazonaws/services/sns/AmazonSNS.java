package com.amazonaws.services.sns;

import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;

/**
 * Stand-in for the Amazon SNS client interface (aws-android-sdk-sns is not served): the members
 * the app calls.
 */
public interface AmazonSNS {

  void setRegion(Region region);

  CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request);

  /**
   * Gives nothing here; the SDK returns a SubscribeResult.
   */
  void subscribe(SubscribeRequest request);
}
