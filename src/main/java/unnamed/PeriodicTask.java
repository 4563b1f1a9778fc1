/*
 * Drives a repeating request to a StreamingClient. run sends one request, built with code 4 from
 * the client's session id and URI, and close stops the cycle. The Handler comes from
 * PlatformUtil.createHandler(null).
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;

import com.google.common.collect.ImmutableMap;

import java.io.Closeable;

public final class PeriodicTask implements Runnable, Closeable {
  public boolean running;
  public final StreamingClient source;
  public final long intervalMillis;
  public final Handler handler;
  
  public PeriodicTask(StreamingClient client, long intervalMillis) {
    this.source = client;
    this.intervalMillis = intervalMillis;
    this.handler = PlatformUtil.createHandler(null);
  }
  
  @Override
  public void close() {
    this.running = false;
    this.handler.removeCallbacks((Runnable)this);
  }
  
  @Override
  public void run() {
    StreamingClient client = this.source;
    RequestSender sender = client.requestSender;
    Uri uri = client.uri;
    String sessionId = client.sessionId;
    // Each run sends once and then reposts itself, so sends repeat every intervalMillis until
    // close removes the pending post.
    sender.send(sender.buildRequest(4, sessionId, ImmutableMap.of(), uri));
    this.handler.postDelayed((Runnable)this, this.intervalMillis);
  }
}
