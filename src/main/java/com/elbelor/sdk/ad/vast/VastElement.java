/*
 * Base of the VAST creatives. It reads AdParameters and tracking events from the children of a
 * given node and keeps the click and tracking lists that subclasses fill or reduce. Its static
 * helpers turn VAST time and percentage strings into integers. getAdId reaches the owning VastAd
 * through a weak reference set after construction.
 */
package com.elbelor.sdk.ad.vast;

import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.vast.TrackingEvent.TrackingEventType;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastElement
{
  /**
   * Compiled on first use by parseDuration and reused afterwards; percentagePattern works the same
   * way for parsePercentage.
   */
  private static Pattern durationPattern = null;
  private static Pattern percentagePattern = null;
  /**
   * Set by VastAd after the creative is built, and null before then.
   */
  public WeakReference<VastAd> ad;
  public String adParameters;
  protected ArrayList<String> clickThroughs;
  protected ArrayList<String> clickTrackings;
  protected ArrayList<TrackingEvent> trackingEvents;

  public VastElement(Node node, XPath xpath)
    throws XPathExpressionException
  {
    this.adParameters = xpath.evaluate("*/AdParameters", node);
    this.clickThroughs = new ArrayList();
    this.clickTrackings = new ArrayList();
    this.trackingEvents = new ArrayList();
    // One TrackingEvent per Tracking element under any child of node, in document order.
    NodeList nodeList = (NodeList)xpath.evaluate("*/TrackingEvents/Tracking", node, XPathConstants.NODESET);
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      Node trackingNode = nodeList.item(i);
      try
      {
        this.trackingEvents.add(new TrackingEvent(trackingNode, xpath));
      }
      // tracking entries that cannot be parsed are skipped
      catch (Impression.InvalidEventException e) {}
    }
  }

  /**
   * Returns a new list of the events of that type still held in trackingEvents.
   */
  public List<TrackingEvent> getEventsOfType(TrackingEventType eventType)
  {
    ArrayList result = new ArrayList();
    Iterator<TrackingEvent> iterator = this.trackingEvents.iterator();
    while (iterator.hasNext())
    {
      TrackingEvent event = iterator.next();
      if (eventType.equals(event.eventType)) {
        result.add(event);
      }
    }
    return result;
  }

  /**
   * Converts HH:MM:SS or HH:MM:SS.mmm to milliseconds, with exactly two digits per field and three
   * for millis; anything else, including an empty string, gives 0. E.g. "01:02:03.500" gives 1000
   * * (2*60 + 1*3600 + 3) + 500 = 3723500.
   */
  public static int parseDuration(String value)
  {
    int result = 0;
    if (durationPattern == null) {
      durationPattern = Pattern.compile("^(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{3}))?$");
    }
    Matcher matcher = durationPattern.matcher(value);
    if (matcher.find())
    {
      int hours = Integer.parseInt(matcher.group(1), 10);
      int minutes = Integer.parseInt(matcher.group(2), 10);
      int seconds = Integer.parseInt(matcher.group(3), 10);
      int millis = 0;
      if (StringUtils.isNotEmpty(matcher.group(4))) {
        millis = Integer.parseInt(matcher.group(4), 10);
      }
      result = 1000 * (minutes * 60 + hours * 3600 + seconds) + millis;
    }
    return result;
  }

  /**
   * Reads a whole-number percentage such as "25%" as 25; decimals like "12.5%" and any other form
   * give 0.
   */
  public static int parsePercentage(String value)
  {
    if (percentagePattern == null) {
      percentagePattern = Pattern.compile("^(\\d+)%$");
    }
    Matcher matcher = percentagePattern.matcher(value);
    if (matcher.find()) {
      return Integer.parseInt(matcher.group(1), 10);
    }
    return 0;
  }

  /**
   * Returns null when no ad is linked or the ad has been collected.
   */
  public String getAdId()
  {
    if ((this.ad == null) || (this.ad.get() == null)) {
      return null;
    }
    return this.ad.get().adIdValue;
  }
}
