package com.amazonaws.services.sns.model;

/** Stand-in for the SNS request model (aws-android-sdk-sns is not served). */
public class SubscribeRequest {

  /**
   * Lacks the SDK's argument constructors and with- setters.
   */
  private String endpoint;
  private String protocol;
  private String topicArn;

  public String getEndpoint() {
    return endpoint;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public String getTopicArn() {
    return topicArn;
  }

  public void setTopicArn(String topicArn) {
    this.topicArn = topicArn;
  }
}
