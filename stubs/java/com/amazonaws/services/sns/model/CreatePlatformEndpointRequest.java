package com.amazonaws.services.sns.model;

/** Stand-in for the SNS request model (aws-android-sdk-sns is not served). */
public class CreatePlatformEndpointRequest {

  /**
   * Lacks the SDK's CustomUserData, Attributes and with- setters.
   */
  private String platformApplicationArn;
  private String token;

  public String getPlatformApplicationArn() {
    return platformApplicationArn;
  }

  public void setPlatformApplicationArn(String platformApplicationArn) {
    this.platformApplicationArn = platformApplicationArn;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
