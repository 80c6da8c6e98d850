package com.elbelor.sdk.ad.vast;

import com.elbelor.sdk.ad.Impression;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * One Tracking element: its URL, its event type and its offset attribute (empty when absent).
 */
public class TrackingEvent
  extends Impression
{
  public TrackingEventType eventType;
  public String offset;

  public TrackingEvent(Node node, XPath xpath)
    throws XPathExpressionException, Impression.InvalidEventException
  {
    super(node);
    this.eventType = TrackingEventType.fromVastName(xpath.evaluate("@event", node));
    this.offset = xpath.evaluate("@offset", node);
  }

  public static enum TrackingEventType
  {
    Progress("progress"),
    FirstQuartile("firstQuartile"),
    Midpoint("midpoint"),
    ThirdQuartile("thirdQuartile"),
    Complete("complete");

    private final String vastName;

    private TrackingEventType(String vastName)
    {
      this.vastName = vastName;
    }

    /**
     * Any other or a missing name throws, so that the entry is skipped.
     */
    public static TrackingEventType fromVastName(String name)
      throws Impression.InvalidEventException
    {
      for (TrackingEventType type : values()) {
        if (type.vastName.equals(name)) {
          return type;
        }
      }
      throw new Impression.InvalidEventException("Unknown tracking event: " + name);
    }
  }
}
