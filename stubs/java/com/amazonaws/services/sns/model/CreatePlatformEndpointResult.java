package com.amazonaws.services.sns.model;

/** Stand-in for the SNS result model (aws-android-sdk-sns is not served). */
public class CreatePlatformEndpointResult {

  private final String endpointArn;

  /**
   * The SDK's result has no such constructor.
   */
  public CreatePlatformEndpointResult(String endpointArn) {
    this.endpointArn = endpointArn;
  }

  public String getEndpointArn() {
    return endpointArn;
  }

  @Override
  public String toString() {
    return "{EndpointArn: " + endpointArn + "}";
  }
}
