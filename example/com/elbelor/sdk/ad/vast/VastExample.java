/*
 * Parses every Creative element of a VAST document into VastAd objects. From main, it prints each
 * ad's identifiers and its linear, non-linear and companion details, then simulates playback of
 * the linear creative. parseCreatives is the entry point shared with the tests: it builds a DOM,
 * selects Creative nodes by XPath and passes each node, with the same XPath object, to the VastAd
 * constructor. main then steps a playhead through the linear duration so that trackProgress can
 * fire its tracking pings.
 */
package com.elbelor.sdk.ad.vast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The ad player's part: reads a VAST file, builds a VastAd from each Creative element, prints what
 * it parsed and plays the linear creative, so that its tracking pings go out.
 * Usage: VastExample FILE
 */
public class VastExample
{
  public static ArrayList<VastAd> parseCreatives(InputSource source)
    throws Exception
  {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
    XPath xpath = XPathFactory.newInstance().newXPath();
    // The leading "//" matches Creative elements at any depth, so whatever element wraps them does
    // not matter.
    NodeList nodeList = (NodeList)xpath.evaluate("//Creative", document, XPathConstants.NODESET);
    ArrayList<VastAd> ads = new ArrayList();
    for (int i = 0; i < nodeList.getLength(); i++) {
      ads.add(new VastAd(nodeList.item(i), xpath));
    }
    return ads;
  }

  public static void main(String[] args)
    throws Exception
  {
    // args[0] must name the file, and a missing argument throws ArrayIndexOutOfBoundsException;
    // the file's URI string is handed to the parser as the system ID to read from.
    Iterator<VastAd> iterator = parseCreatives(new InputSource(new File(args[0]).toURI().toString())).iterator();
    while (iterator.hasNext())
    {
      VastAd ad = iterator.next();
      System.out.println("Creative " + ad.adIdentifier + ", ad id " + ad.adIdValue + ", sequence " + ad.sequence);
      LinearCreative linear = ad.linear;
      if (linear != null)
      {
        LinearCreative.MediaFile mp4 = linear.getMp4MediaFile();
        System.out.println("  linear: " + linear.duration + " ms, skip offset " + linear.skipOffset + ", mp4 " + (mp4 == null ? null : mp4.url));
        System.out.println("    click-throughs " + linear.clickThroughs + ", downloads " + linear.downloadClickUrls + ", click trackings " + linear.clickTrackings + ", custom clicks " + linear.customClicks);
      }
      for (NonLinearCreative nonLinear : ad.nonLinears) {
        System.out.println("  non-linear: " + nonLinear.width + "x" + nonLinear.height + " " + nonLinear.getType() + ", click-throughs " + nonLinear.clickThroughs);
      }
      for (CompanionCreative companion : ad.companions) {
        System.out.println("  companion: " + companion.width + "x" + companion.height + " " + companion.getType() + ", alt text " + companion.altText + ", click-throughs " + companion.clickThroughs);
      }
      if (linear != null)
      {
        System.out.println("  playing " + linear.duration + " ms");
        // Advances in 100 ms steps up to and including the duration, so the last step lands on the
        // duration only when it is a multiple of 100: a 10550 ms ad is last reported at 10500.
        for (int position = 0; position <= linear.duration; position += 100) {
          linear.trackProgress(null, position, linear.duration);
        }
      }
    }
  }
}
