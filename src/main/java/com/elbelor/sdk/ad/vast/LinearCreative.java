/*
 * Parses a linear video creative and sends its time-based tracking during playback. The
 * constructor collects media files, click URLs and the mezzanine. It then moves every progress and
 * quartile event out of the inherited trackingEvents into two lists, keyed by millisecond offset
 * or by percentage, and sorts both ascending. trackProgress is called repeatedly with the playback
 * position. It sends and removes each due entry from the front of those lists, records it in
 * firedEvents, and sends the Complete events once near the end. MediaFile holds the attributes of
 * one MediaFile element.
 */
package com.elbelor.sdk.ad.vast;

import android.content.Context;
import android.util.Pair;

import com.elbelor.sdk.ad.vast.TrackingEvent.TrackingEventType;
import com.elbelor.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LinearCreative
  extends VastElement
{
  /**
   * Guards the Complete send in trackProgress and is never reset.
   */
  private boolean completeSent;
  public ArrayList<String> customClicks;
  public int duration;
  /**
   * Click-through URLs whose type attribute equals "download"; each one is also in clickThroughs,
   * and the set drops duplicates.
   */
  public Set<String> downloadClickUrls;
  /**
   * Percentage and progress events that trackProgress has already sent, in the order they were
   * sent.
   */
  protected ArrayList<TrackingEvent> firedEvents;
  public ArrayList<MediaFile> mediaFiles;
  public String mezzanine;
  public int skipOffset;
  /**
   * Pairs of a percentage and an event, kept sorted ascending so trackProgress can stop at the
   * first entry not yet reached. The percentage comes from an N% offset, or is 25, 50 or 75 for
   * the quartiles.
   */
  protected ArrayList<Pair<Integer, TrackingEvent>> percentageEvents;
  /**
   * Pairs of a millisecond offset and a Progress event whose offset is a time, sorted ascending
   * like percentageEvents.
   */
  protected ArrayList<Pair<Integer, TrackingEvent>> progressEvents;

  public LinearCreative(Node node, XPath xpath)
    throws XPathExpressionException
  {
    super(node.getParentNode(), xpath);
    this.mediaFiles = new ArrayList();
    this.customClicks = new ArrayList();
    this.progressEvents = new ArrayList();
    this.percentageEvents = new ArrayList();
    this.firedEvents = new ArrayList();
    this.downloadClickUrls = new HashSet();
    // Milliseconds, e.g. "00:00:30" gives 30000; a missing or non-matching Duration gives 0.
    this.duration = parseDuration(xpath.evaluate("Duration", node));
    try
    {
      // Milliseconds from the skipoffset attribute in HH:MM:SS[.mmm]; any other form leaves 0.
      this.skipOffset = parseDuration(xpath.evaluate("@skipoffset", node));
    }
    catch (NumberFormatException e)
    {
      this.skipOffset = 0;
    }
    // One MediaFile per element, in document order, which getMp4MediaFile relies on to pick the
    // first MP4.
    NodeList nodeList = (NodeList)xpath.evaluate("MediaFiles/MediaFile", node, XPathConstants.NODESET);
    int i = 0;
    Node itemNode;
    String text;
    while (i < nodeList.getLength())
    {
      itemNode = nodeList.item(i);
      this.mediaFiles.add(new MediaFile(itemNode, xpath));
      i++;
    }
    nodeList = (NodeList)xpath.evaluate("VideoClicks/ClickThrough", node, XPathConstants.NODESET);
    i = 0;
    while (i < nodeList.getLength())
    {
      itemNode = nodeList.item(i);
      text = itemNode.getTextContent();
      // Empty entries are skipped, and kept URLs are trimmed before they are stored.
      if (StringUtils.isNotEmpty(text))
      {
        this.clickThroughs.add(text.trim());
        // A type attribute of "download" also marks the URL as a download click.
        Node typeNode = itemNode.getAttributes().getNamedItem("type");
        if ((typeNode != null) && (StringUtils.isEqual(typeNode.getNodeValue(), "download"))) {
          this.downloadClickUrls.add(text.trim());
        }
      }
      i++;
    }
    nodeList = (NodeList)xpath.evaluate("VideoClicks/ClickTracking", node, XPathConstants.NODESET);
    i = 0;
    while (i < nodeList.getLength())
    {
      itemNode = nodeList.item(i);
      text = itemNode.getTextContent();
      if (StringUtils.isNotEmpty(text)) {
        this.clickTrackings.add(text.trim());
      }
      i++;
    }
    nodeList = (NodeList)xpath.evaluate("VideoClicks/CustomClick", node, XPathConstants.NODESET);
    int j = 0;
    while (j < nodeList.getLength())
    {
      Node customClickNode = nodeList.item(j);
      String customClick = customClickNode.getTextContent();
      if (StringUtils.isNotEmpty(customClick)) {
        this.customClicks.add(customClick.trim());
      }
      j++;
    }
    // Text of the Mezzanine child, trimmed; an absent element gives an empty string.
    this.mezzanine = xpath.evaluate("Mezzanine", node);
    if (StringUtils.isNotEmpty(this.mezzanine)) {
      this.mezzanine = this.mezzanine.trim();
    }
    int offset;
    // Moves each Progress and quartile event out of trackingEvents, so getEventsOfType no longer
    // returns them; events of other types stay. For example, offset "10%" becomes (10, event),
    // "00:00:05" becomes (5000, event), and a Midpoint becomes (50, event).
    Iterator<TrackingEvent> iterator = this.trackingEvents.iterator();
    while (iterator.hasNext())
    {
      TrackingEvent trackingEvent = iterator.next();
      if (trackingEvent.eventType.equals(TrackingEventType.Progress))
      {
        if (trackingEvent.offset.endsWith("%"))
        {
          offset = parsePercentage(trackingEvent.offset);
          this.percentageEvents.add(new Pair(Integer.valueOf(offset), trackingEvent));
          // Removal goes through the iterator because removing from the list directly while
          // iterating would throw ConcurrentModificationException.
          iterator.remove();
        }
        else
        {
          // An offset without % is read as HH:MM:SS[.mmm], and other forms give 0. Such an event
          // is sent on the first trackProgress call with a positive duration and a position of 0
          // or more.
          offset = parseDuration(trackingEvent.offset);
          this.progressEvents.add(new Pair(Integer.valueOf(offset), trackingEvent));
          iterator.remove();
        }
      }
      else if (trackingEvent.eventType.equals(TrackingEventType.FirstQuartile))
      {
        this.percentageEvents.add(new Pair(Integer.valueOf(25), trackingEvent));
        iterator.remove();
      }
      else if (trackingEvent.eventType.equals(TrackingEventType.Midpoint))
      {
        this.percentageEvents.add(new Pair(Integer.valueOf(50), trackingEvent));
        iterator.remove();
      }
      else if (trackingEvent.eventType.equals(TrackingEventType.ThirdQuartile))
      {
        this.percentageEvents.add(new Pair(Integer.valueOf(75), trackingEvent));
        iterator.remove();
      }
    }
    // Ascending order lets trackProgress break at the first entry still in the future.
    // Collections.sort is stable, so equal offsets keep document order.
    Collections.sort(this.progressEvents, new Comparator()
    {
      public int compare(Object first, Object second)
      {
        return comparePairs((Pair)first, (Pair)second);
      }

      public int comparePairs(Pair<Integer, TrackingEvent> first, Pair<Integer, TrackingEvent> second)
      {
        if (first.first.intValue() < second.first.intValue()) {
          return -1;
        }
        if (first.first.intValue() > second.first.intValue()) {
          return 1;
        }
        return 0;
      }
    });
    // Same ordering for percentages, e.g. entries for 50, 10 and 25 end up as 10, 25, 50.
    Collections.sort(this.percentageEvents, new Comparator()
    {
      public int compare(Object first, Object second)
      {
        return comparePairs((Pair)first, (Pair)second);
      }

      public int comparePairs(Pair<Integer, TrackingEvent> first, Pair<Integer, TrackingEvent> second)
      {
        if (first.first.intValue() < second.first.intValue()) {
          return -1;
        }
        if (first.first.intValue() > second.first.intValue()) {
          return 1;
        }
        return 0;
      }
    });
  }

  /**
   * Returns the first media file whose MIME type is video/mp4, ignoring case, or null if there is
   * none.
   */
  public MediaFile getMp4MediaFile()
  {
    Iterator<MediaFile> iterator = this.mediaFiles.iterator();
    while (iterator.hasNext())
    {
      MediaFile mediaFile = iterator.next();
      if (StringUtils.isEqualIgnoreCase(mediaFile.mimeType, "video/mp4"))
        return mediaFile;
    }
    return null;
  }

  /**
   * Position and duration are in milliseconds, the unit parseDuration yields; with a duration of 0
   * or less nothing is sent.
   */
  public void trackProgress(Context context, int position, int videoDuration)
  {
    if (videoDuration > 0)
    {
      // Integer percent, rounded down: position 14999 of 60000 gives 24, so a 25% quartile waits
      // until position 15000.
      int percent = position * 100 / videoDuration;
      Iterator<Pair<Integer, TrackingEvent>> percentageIterator = this.percentageEvents.iterator();
      while (percentageIterator.hasNext())
      {
        Pair<Integer, TrackingEvent> percentagePair = percentageIterator.next();
        if (percentagePair.first.intValue() > percent) {
          // The list is sorted, so no later entry is due yet either.
          break;
        }
        TrackingHelper.trackEvent(context, percentagePair.second, position);
        this.firedEvents.add(percentagePair.second);
        // Removing the sent entry means each event is sent at most once, even if the position
        // later moves backward.
        percentageIterator.remove();
      }
      Iterator<Pair<Integer, TrackingEvent>> progressIterator = this.progressEvents.iterator();
      while (progressIterator.hasNext())
      {
        Pair<Integer, TrackingEvent> progressPair = progressIterator.next();
        // Progress offsets are compared with the raw position, not with the percentage.
        if (progressPair.first.intValue() > position) {
          break;
        }
        TrackingHelper.trackEvent(context, progressPair.second, position);
        this.firedEvents.add(progressPair.second);
        progressIterator.remove();
      }
    }
    // Complete fires once, when position is within 16 of the end of a known, positive duration.
    if ((videoDuration > 0) && (!this.completeSent) && (position >= videoDuration - 16))
    {
      this.completeSent = true;
      // Sends the Complete events still held in trackingEvents, passing the duration as the
      // position.
      TrackingHelper.trackEventsOfType(context, this, TrackingEventType.Complete, videoDuration);
    }
  }

  /**
   * Attributes and URL of one MediaFile element. Numeric fields stay 0 and attribute strings are
   * empty when attributes are missing.
   */
  public static class MediaFile
  {
    public int height;
    public int width;
    public boolean maintainAspectRatio;
    public boolean scalable;
    public String codec;
    public String delivery;
    public String mediaId;
    public String mimeType;
    public String url;
    private float minBitrate;
    private float maxBitrate;
    public String poster;

    public MediaFile(Node node, XPath xpath)
      throws XPathExpressionException
    {
      this.mediaId = xpath.evaluate("@id", node);
      this.mimeType = xpath.evaluate("@type", node);
      this.delivery = xpath.evaluate("@delivery", node);
      try
      {
        // A missing or non-integer width leaves the default 0; the same holds for height below.
        this.width = Integer.parseInt(xpath.evaluate("@width", node), 10);
      }
      catch (NumberFormatException e) {}
      try
      {
        this.height = Integer.parseInt(xpath.evaluate("@height", node), 10);
      }
      catch (NumberFormatException e) {}
      this.codec = xpath.evaluate("@codec", node);
      // The element text is the media URL, trimmed when it is not empty.
      this.url = node.getTextContent();
      if (StringUtils.isNotEmpty(this.url)) {
        this.url = this.url.trim();
      }
      String bitrate = xpath.evaluate("@bitrate", node);
      String minBitrateValue = xpath.evaluate("@minBitrate", node);
      String maxBitrateValue = xpath.evaluate("@maxBitrate", node);
      // A single bitrate wins and sets both bounds. Otherwise minBitrate and maxBitrate are used
      // only when both are present, and if neither case applies both bounds are 0. E.g. no
      // bitrate, min 500 and max 1500 give 500 and 1500.
      if ((StringUtils.isEmpty(bitrate)) && (StringUtils.isNotEmpty(minBitrateValue)) && (StringUtils.isNotEmpty(maxBitrateValue)))
      {
        this.minBitrate = Float.parseFloat(minBitrateValue);
        this.maxBitrate = Float.parseFloat(maxBitrateValue);
      }
      else if (StringUtils.isNotEmpty(bitrate))
      {
        this.minBitrate = Float.parseFloat(bitrate);
        this.maxBitrate = Float.parseFloat(bitrate);
      }
      else
      {
        this.minBitrate = 0.0F;
        this.maxBitrate = 0.0F;
      }
      // Only the exact text "true" sets the flag; "TRUE" or "1" gives false.
      this.scalable = "true".equals(xpath.evaluate("@scalable", node));
      this.maintainAspectRatio = "true".equals(xpath.evaluate("@maintainAspectRatio", node));
      this.poster = xpath.evaluate("@poster", node);
    }
  }
}
