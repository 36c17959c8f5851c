package com.amazonaws.services.sns;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for Amazon SNS mobile push, an outside service (aws-android-sdk-sns is not served):
 * keeps, for this process, the platform endpoints created for device tokens and the topic
 * subscriptions of those endpoints, as the service would.
 */
public class AmazonSNSClient implements AmazonSNS {

  /**
   * Kept in this process for all instances, not on the service: endpoint ARN to token, topic ARN
   * to endpoint ARNs.
   */
  private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
  private static final Map<String, Set<String>> SUBSCRIBERS = new ConcurrentHashMap<>();

  private Region region;

  /**
   * Only checked for null; credentials are never fetched, as nothing is sent.
   */
  public AmazonSNSClient(AWSCredentialsProvider credentialsProvider) {
    if (credentialsProvider == null) throw new IllegalArgumentException("credentials provider is null");
  }

  @Override
  public void setRegion(Region region) {
    this.region = region;
  }

  @Override
  public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
    String app = request.getPlatformApplicationArn();
    String token = request.getToken();
    if (region == null || app == null || !app.contains(":app/") || token == null || token.isEmpty()) {
      throw new IllegalArgumentException("Invalid parameter: PlatformApplicationArn or Token");
    }
    String endpointArn = app.replace(":app/", ":endpoint/") + "/" + UUID.nameUUIDFromBytes(token.getBytes());
    TOKENS.put(endpointArn, token);
    return new CreatePlatformEndpointResult(endpointArn);
  }

  @Override
  public void subscribe(SubscribeRequest request) {
    if (!"application".equals(request.getProtocol()) || !TOKENS.containsKey(request.getEndpoint())
        || request.getTopicArn() == null) {
      throw new IllegalArgumentException("Invalid parameter: Endpoint, Protocol or TopicArn");
    }
    SUBSCRIBERS.computeIfAbsent(request.getTopicArn(), t -> new CopyOnWriteArraySet<>()).add(request.getEndpoint());
  }

  /** The device tokens whose endpoints are subscribed to the topic. */
  public static List<String> subscribedTokens(String topicArn) {
    List<String> tokens = new ArrayList<>();
    for (String endpoint : SUBSCRIBERS.getOrDefault(topicArn, new CopyOnWriteArraySet<>())) {
      tokens.add(TOKENS.get(endpoint));
    }
    return tokens;
  }
}
