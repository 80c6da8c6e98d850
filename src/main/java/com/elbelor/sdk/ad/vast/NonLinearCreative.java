/*
 * Builds a non-linear creative from its XML node and adds to the VastCreative fields. It reads the
 * scalable and aspect-ratio flags, which are true only for the exact text "true". It also reads a
 * minimum suggested duration in milliseconds (0 unless it matches HH:MM:SS[.mmm]) and its own
 * click URLs.
 */
package com.elbelor.sdk.ad.vast;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class NonLinearCreative
  extends VastCreative
{
  public int minSuggestedDuration;
  public boolean maintainAspectRatio;
  public boolean scalable;

  public NonLinearCreative(Node node, XPath xpath)
    throws XPathExpressionException
  {
    super(node, xpath);
    this.scalable = "true".equals(xpath.evaluate("@scalable", node));
    this.maintainAspectRatio = "true".equals(xpath.evaluate("@maintainAspectRatio", node));
    this.minSuggestedDuration = parseDuration(xpath.evaluate("@minSuggestedDuration", node));
    setClickThrough(xpath.evaluate("NonLinearClickThrough", node));
    setClickTracking(xpath.evaluate("NonLinearClickTracking", node));
  }
}
