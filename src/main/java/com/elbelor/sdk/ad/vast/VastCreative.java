/*
 * Holds what non-linear and companion creatives share: size and expanded size, the static, iframe
 * and HTML resources, and click URLs. The constructor reads these from the creative node.
 * Subclasses then call setClickThrough and setClickTracking with their own element text. getType
 * reports which resource is present.
 */
package com.elbelor.sdk.ad.vast;

import com.elbelor.sdk.util.StringUtils;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class VastCreative
  extends VastElement
{
  public int expandedHeight;
  public int expandedWidth;
  public int height;
  public String htmlResource;
  public String iframeResource;
  public String staticResource;
  public String creativeType;
  public int width;

  public VastCreative(Node node, XPath xpath)
    throws XPathExpressionException
  {
    // Tracking events and AdParameters are searched from the parent node, so any child of the
    // parent counts, including this node.
    super(node.getParentNode(), xpath);
    try
    {
      // Each size attribute falls back to 0 when it is missing or not an integer.
      this.width = Integer.parseInt(xpath.evaluate("@width", node));
    }
    catch (NumberFormatException e)
    {
      this.width = 0;
    }
    try
    {
      this.height = Integer.parseInt(xpath.evaluate("@height", node));
    }
    catch (NumberFormatException e)
    {
      this.height = 0;
    }
    try
    {
      this.expandedWidth = Integer.parseInt(xpath.evaluate("@expandedWidth", node));
    }
    catch (NumberFormatException e)
    {
      this.expandedWidth = 0;
    }
    try
    {
      this.expandedHeight = Integer.parseInt(xpath.evaluate("@expandedHeight", node));
    }
    catch (NumberFormatException e)
    {
      this.expandedHeight = 0;
    }
    this.staticResource = xpath.evaluate("StaticResource", node);
    // The creativeType attribute of StaticResource, empty when absent.
    this.creativeType = xpath.evaluate("StaticResource/@creativeType", node);
    this.iframeResource = xpath.evaluate("IFrameResource", node);
    this.htmlResource = xpath.evaluate("HTMLResource", node);
    if (StringUtils.isNotEmpty(this.staticResource)) {
      this.staticResource = this.staticResource.trim();
    }
    if (StringUtils.isNotEmpty(this.iframeResource)) {
      this.iframeResource = this.iframeResource.trim();
    }
  }

  /**
   * Replaces any earlier click-through with the single trimmed URL; empty input leaves the list as
   * it was. setClickTracking works the same way.
   */
  protected void setClickThrough(String url)
  {
    if (StringUtils.isNotEmpty(url))
    {
      this.clickThroughs.clear();
      this.clickThroughs.add(url.trim());
    }
  }

  protected void setClickTracking(String url)
  {
    if (StringUtils.isNotEmpty(url))
    {
      this.clickTrackings.clear();
      this.clickTrackings.add(url.trim());
    }
  }

  /**
   * Static wins over HTML, and HTML over iframe, when several resources are present; Unknown is
   * returned when none is.
   */
  public ResourceType getType()
  {
    if (StringUtils.isNotEmpty(this.staticResource)) {
      return ResourceType.Static;
    }
    if (StringUtils.isNotEmpty(this.htmlResource)) {
      return ResourceType.Html;
    }
    if (StringUtils.isNotEmpty(this.iframeResource)) {
      return ResourceType.Iframe;
    }
    return ResourceType.Unknown;
  }

  public static enum ResourceType
  {
    Static,
    Iframe,
    Html,
    Unknown;
  }
}
