/*
 * Parses one ad node into its identifiers, sequence and creatives: at most one linear creative,
 * plus lists of non-linear and companion creatives. Each creative gets a weak reference back to
 * this ad. VastElement.getAdId uses that reference to find the ad ID, and the creatives do not
 * keep the ad alive.
 */
package com.elbelor.sdk.ad.vast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastAd
{
  public String adIdentifier;
  public String adIdValue;
  public LinearCreative linear;
  public ArrayList<NonLinearCreative> nonLinears;
  public ArrayList<CompanionCreative> companions;
  public int sequence;

  public VastAd(Node node, XPath xpath)
    throws XPathExpressionException
  {
    this.adIdentifier = xpath.evaluate("@id", node);
    // The ad ID comes from an adId attribute, else from an AdID attribute, else from the text of a
    // UniversalAdId child, which may be empty.
    Node adIdNode = (Node)xpath.evaluate("@adId", node, XPathConstants.NODE);
    Node upperAdIdNode = (Node)xpath.evaluate("@AdID", node, XPathConstants.NODE);
    if (adIdNode != null) {
      this.adIdValue = adIdNode.getTextContent();
    } else if (upperAdIdNode != null) {
      this.adIdValue = upperAdIdNode.getTextContent();
    } else {
      this.adIdValue = xpath.evaluate("UniversalAdId", node);
    }
    try
    {
      // A missing or non-integer sequence attribute gives 0.
      this.sequence = Integer.parseInt(xpath.evaluate("@sequence", node));
    }
    catch (NumberFormatException e)
    {
      this.sequence = 0;
    }
    // Only the first Linear child is parsed, and linear stays null when there is none.
    Node linearNode = (Node)xpath.evaluate("Linear", node, XPathConstants.NODE);
    if (linearNode != null)
    {
      this.linear = new LinearCreative(linearNode, xpath);
      this.linear.ad = new WeakReference(this);
    }
    this.nonLinears = new ArrayList();
    NodeList nodeList = (NodeList)xpath.evaluate("NonLinearAds/NonLinear", node, XPathConstants.NODESET);
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      Node nonLinearNode = nodeList.item(i);
      NonLinearCreative nonLinear = new NonLinearCreative(nonLinearNode, xpath);
      nonLinear.ad = new WeakReference(this);
      this.nonLinears.add(nonLinear);
    }
    this.companions = new ArrayList();
    nodeList = (NodeList)xpath.evaluate("CompanionAds/Companion", node, XPathConstants.NODESET);
    int j = 0;
    while (j < nodeList.getLength())
    {
      Node companionNode = nodeList.item(j);
      CompanionCreative companion = new CompanionCreative(companionNode, xpath);
      companion.ad = new WeakReference(this);
      this.companions.add(companion);
      j++;
    }
  }

  /**
   * Ads are equal when their id attribute text matches, which includes two ads that both lack an
   * id and so both have empty text.
   */
  public boolean equals(Object other)
  {
    if ((other instanceof VastAd)) {
      return this.adIdentifier.equals(((VastAd)other).adIdentifier);
    }
    return false;
  }
}
