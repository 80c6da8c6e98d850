package com.elbelor.sdk.ad.vast;

import android.content.Context;

import com.elbelor.sdk.ad.vast.TrackingEvent.TrackingEventType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pings tracking URLs with an HTTP GET, one at a time and in the order asked, on a background
 * thread that ends once it has been idle for a second.
 */
public class TrackingHelper
{
  private static final Executor pinger = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

  public static void trackEvent(Context context, TrackingEvent event, int position)
  {
    final String url = event.url.replace("[CONTENTPLAYHEAD]", formatPlayhead(position));
    pinger.execute(new Runnable()
    {
      public void run()
      {
        ping(url);
      }
    });
  }

  public static void trackEventsOfType(Context context, VastElement element, TrackingEventType eventType, int position)
  {
    Iterator<TrackingEvent> iterator = element.getEventsOfType(eventType).iterator();
    while (iterator.hasNext()) {
      trackEvent(context, iterator.next(), position);
    }
  }

  /**
   * Milliseconds as HH:MM:SS.mmm, the form that parseDuration reads.
   */
  static String formatPlayhead(int position)
  {
    return String.format(Locale.US, "%02d:%02d:%02d.%03d", position / 3600000, position / 60000 % 60, position / 1000 % 60, position % 1000);
  }

  private static void ping(String url)
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.getResponseCode();
      connection.disconnect();
    }
    // a ping that fails is lost, as a tracking pixel would be
    catch (IOException e) {}
  }
}
