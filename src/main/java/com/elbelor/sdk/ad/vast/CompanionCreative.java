/*
 * Builds a companion creative from its XML node: the VastCreative fields, plus alt text and one
 * companion click-through and one click-tracking URL.
 */
package com.elbelor.sdk.ad.vast;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class CompanionCreative
  extends VastCreative
{
  public String altText;

  public CompanionCreative(Node node, XPath xpath)
    throws XPathExpressionException
  {
    super(node, xpath);
    this.altText = xpath.evaluate("AltText", node);
    setClickThrough(xpath.evaluate("CompanionClickThrough", node));
    setClickTracking(xpath.evaluate("CompanionClickTracking", node));
  }
}
