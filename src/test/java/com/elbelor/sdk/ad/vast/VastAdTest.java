/*
 * JUnit tests that feed VAST markup through VastExample.parseCreatives and check the resulting ad
 * and creative fields, VastElement's duration and percentage parsers, and the tracking pings sent
 * during simulated playback. Most tests share the CREATIVE fixture, which packs many edge cases
 * into one element. The playback test runs a local HTTP server and reads the request paths it
 * receives. Its expected order therefore relies on TrackingHelper's single background thread
 * sending pings in the order they were asked.
 */
package com.elbelor.sdk.ad.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elbelor.sdk.ad.vast.TrackingEvent.TrackingEventType;
import com.elbelor.sdk.ad.vast.VastCreative.ResourceType;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.xml.sax.InputSource;

public class VastAdTest
{
  /**
   * Each odd value here is asserted below. Both adId and AdID are set to show which one wins, and
   * the start and attribute-less Tracking entries must be dropped. The blank, duplicate and
   * space-padded ClickThrough elements test filtering and trimming. The second MediaFile's
   * upper-case type and height 'x' test MP4 matching and the fallback to 0.
   */
  private static final String CREATIVE =
      "<Creative id='c1' adId='lower' AdID='upper' sequence='2'>"
      + "<UniversalAdId>universal</UniversalAdId>"
      + "<Linear skipoffset='00:00:05'>"
      + "<Duration>00:00:10.500</Duration>"
      + "<TrackingEvents>"
      + "<Tracking event='start'>http://h/start</Tracking><Tracking>http://h/none</Tracking>"
      + "<Tracking event='complete'>http://h/complete</Tracking>"
      + "</TrackingEvents>"
      + "<VideoClicks>"
      + "<ClickThrough type='download'> http://h/app </ClickThrough><ClickThrough type='download'>http://h/app</ClickThrough>"
      + "<ClickThrough/><ClickThrough>http://h/site</ClickThrough>"
      + "<ClickTracking> http://h/click </ClickTracking><CustomClick>http://h/custom</CustomClick>"
      + "</VideoClicks>"
      + "<MediaFiles>"
      + "<MediaFile type='video/webm' bitrate='500' width='640'>http://h/a.webm</MediaFile>"
      + "<MediaFile type='VIDEO/MP4' minBitrate='300' maxBitrate='900' height='x'> http://h/b.mp4 </MediaFile>"
      + "<MediaFile type='video/mp4'>http://h/c.mp4</MediaFile>"
      + "</MediaFiles>"
      + "<Mezzanine> http://h/mezzanine </Mezzanine>"
      + "</Linear>"
      + "<NonLinearAds>"
      + "<NonLinear width='300' height='50' scalable='true' maintainAspectRatio='TRUE' minSuggestedDuration='00:00:05'>"
      + "<StaticResource creativeType='image/png'> http://h/s.png </StaticResource><HTMLResource>html</HTMLResource>"
      + "<NonLinearClickThrough> http://h/nl </NonLinearClickThrough>"
      + "</NonLinear>"
      + "<NonLinear><HTMLResource/><IFrameResource> http://h/frame </IFrameResource><NonLinearClickThrough/></NonLinear>"
      + "</NonLinearAds>"
      + "<CompanionAds>"
      + "<Companion width='300' height='250'><HTMLResource>html</HTMLResource><IFrameResource>http://h/frame</IFrameResource>"
      + "<AltText>alt</AltText><CompanionClickThrough>http://h/companion</CompanionClickThrough><CompanionClickTracking/></Companion>"
      + "<Companion/>"
      + "</CompanionAds>"
      + "</Creative>";

  private static List<VastAd> parse(String creatives)
    throws Exception
  {
    // Wraps the fragments in one root element so several Creative siblings form a single
    // well-formed document.
    return VastExample.parseCreatives(new InputSource(new StringReader("<Creatives>" + creatives + "</Creatives>")));
  }

  @Test
  public void parsesACreativeWithItsLinearNonLinearsAndCompanions()
    throws Exception
  {
    VastAd ad = parse(CREATIVE).get(0);

    assertEquals("c1", ad.adIdentifier);
    assertEquals("lower", ad.adIdValue);
    assertEquals(2, ad.sequence);
    assertEquals(2, ad.nonLinears.size());
    assertEquals(2, ad.companions.size());
    // The creative's adId is expected on each child creative as well, including the second
    // non-linear and the empty companion, which carry no id of their own.
    assertEquals("lower", ad.linear.getAdId());
    assertEquals("lower", ad.nonLinears.get(1).getAdId());
    assertEquals("lower", ad.companions.get(1).getAdId());
    // Equality is expected to follow the id attribute alone: a bare Creative with the same id
    // equals the fully populated one, and one with a different id does not.
    assertTrue(ad.equals(parse("<Creative id='c1'/>").get(0)));
    assertFalse(ad.equals(parse("<Creative id='c2'/>").get(0)));
  }

  @Test
  public void adIdFallsBackFromAdIdToAdIDToUniversalAdId()
    throws Exception
  {
    // The first creative has only AdID and the second has neither attribute, so adIdValue falls
    // back one step for each. The second's non-numeric sequence is expected to become 0, and since
    // it has no Linear, its linear is null.
    List<VastAd> ads = parse("<Creative AdID='upper'><UniversalAdId>universal</UniversalAdId></Creative>"
        + "<Creative sequence='x'><UniversalAdId>universal</UniversalAdId></Creative>");

    assertEquals("upper", ads.get(0).adIdValue);
    assertEquals("universal", ads.get(1).adIdValue);
    assertEquals(0, ads.get(1).sequence);
    assertNull(ads.get(1).linear);
  }

  @Test
  public void parsesALinearCreative()
    throws Exception
  {
    LinearCreative linear = parse(CREATIVE).get(0).linear;

    // 00:00:10.500 becomes 10500 ms; a skip offset without a fraction, 00:00:05, gives 5000.
    assertEquals(10500, linear.duration);
    assertEquals(5000, linear.skipOffset);
    assertEquals(3, linear.mediaFiles.size());
    // The first MediaFile whose type is mp4 in any letter case is expected, so b.mp4 with
    // VIDEO/MP4 wins over c.mp4, and its surrounding spaces are trimmed.
    assertEquals("http://h/b.mp4", linear.getMp4MediaFile().url);
    assertEquals(640, linear.mediaFiles.get(0).width);
    assertEquals(0, linear.mediaFiles.get(1).height);
    // Click-throughs keep duplicates and document order but drop the empty element. Download URLs,
    // taken from type='download' entries after trimming, collapse into a set.
    assertEquals(List.of("http://h/app", "http://h/app", "http://h/site"), linear.clickThroughs);
    assertEquals(Set.of("http://h/app"), linear.downloadClickUrls);
    assertEquals(List.of("http://h/click"), linear.clickTrackings);
    assertEquals(List.of("http://h/custom"), linear.customClicks);
    assertEquals("http://h/mezzanine", linear.mezzanine);
    assertNull(parse("<Creative><Linear><MediaFiles><MediaFile type='video/webm'/></MediaFiles></Linear></Creative>")
        .get(0).linear.getMp4MediaFile());
  }

  @Test
  public void bitrateMustBeNumericUnlessALoneMinOrMaxIsIgnored()
    throws Exception
  {
    // A lone minBitrate or maxBitrate that is not a number must parse without error. Only a
    // non-numeric bitrate, or a min and max pair that is not numeric, is expected to throw
    // NumberFormatException.
    parse("<Creative><Linear><MediaFiles><MediaFile minBitrate='low'/><MediaFile maxBitrate='high'/></MediaFiles></Linear></Creative>");
    String[] invalid = {"bitrate='fast'", "minBitrate='low' maxBitrate='high'", "bitrate='fast' minBitrate='1' maxBitrate='2'"};
    for (String attributes : invalid)
    {
      try
      {
        parse("<Creative><Linear><MediaFiles><MediaFile " + attributes + "/></MediaFiles></Linear></Creative>");
        fail(attributes);
      }
      catch (NumberFormatException expected) {}
    }
  }

  @Test
  public void parsesNonLinearAndCompanionCreatives()
    throws Exception
  {
    VastAd ad = parse(CREATIVE).get(0);
    NonLinearCreative first = ad.nonLinears.get(0);
    NonLinearCreative second = ad.nonLinears.get(1);
    CompanionCreative companion = ad.companions.get(0);

    assertEquals(300, first.width);
    assertEquals(50, first.height);
    assertTrue(first.scalable);
    // The upper-case 'TRUE' is expected to read as false.
    assertFalse(first.maintainAspectRatio);
    assertEquals(5000, first.minSuggestedDuration);
    assertEquals("http://h/s.png", first.staticResource);
    assertEquals("image/png", first.creativeType);
    // With both StaticResource and HTMLResource present, Static is expected. The second NonLinear
    // has an empty HTMLResource and a filled IFrameResource and is expected to report Iframe, so
    // an empty resource does not count.
    assertEquals(ResourceType.Static, first.getType());
    assertEquals(List.of("http://h/nl"), first.clickThroughs);
    assertEquals(ResourceType.Iframe, second.getType());
    assertEquals("http://h/frame", second.iframeResource);
    assertEquals(List.of(), second.clickThroughs);
    assertEquals(ResourceType.Html, companion.getType());
    assertEquals("alt", companion.altText);
    assertEquals(List.of("http://h/companion"), companion.clickThroughs);
    assertEquals(List.of(), companion.clickTrackings);
    // A Companion with no resource at all is expected to report Unknown.
    assertEquals(ResourceType.Unknown, ad.companions.get(1).getType());
  }

  @Test
  public void unknownOrMissingTrackingEventsAreSkipped()
    throws Exception
  {
    LinearCreative linear = parse(CREATIVE).get(0).linear;

    // Of the three Tracking entries only complete survives. start is no TrackingEventType, and the
    // entry without an event attribute has no name, so fromVastName throws for both and they are
    // skipped.
    assertEquals(1, linear.trackingEvents.size());
    assertEquals(1, linear.getEventsOfType(TrackingEventType.Complete).size());
    assertEquals("http://h/complete", linear.getEventsOfType(TrackingEventType.Complete).get(0).url);
    assertEquals(List.of(), linear.getEventsOfType(TrackingEventType.Progress));
  }

  @Test
  public void durationsAndPercentagesOfOtherFormsGiveZero()
  {
    // 01:02:03.500 is 3600000 + 120000 + 3000 + 500 = 3723500 ms. The fraction is optional but
    // needs three digits, and hours need two; any other form gives 0.
    assertEquals(3723500, VastElement.parseDuration("01:02:03.500"));
    assertEquals(3723000, VastElement.parseDuration("01:02:03"));
    assertEquals(0, VastElement.parseDuration("1:02:03"));
    assertEquals(0, VastElement.parseDuration("01:02:03.5"));
    assertEquals(0, VastElement.parseDuration(""));
    // Only a whole number followed by % is expected to parse; a fraction or a missing sign gives
    // 0.
    assertEquals(25, VastElement.parsePercentage("25%"));
    assertEquals(0, VastElement.parsePercentage("12.5%"));
    assertEquals(0, VastElement.parsePercentage("25"));
  }

  @Test
  public void playbackPingsEachEventOnceInThresholdOrderAndCompleteNearTheEnd()
    throws Exception
  {
    // Collects the path and query of each request the server receives, in arrival order.
    LinkedBlockingQueue<String> pings = new LinkedBlockingQueue<>();
    // Port 0 lets the system choose a free port, which is read back below to build the tracking
    // URLs.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      pings.add(exchange.getRequestURI().toString());
      // Status 204 with length -1 sends no body, so each ping's response arrives at once.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    try
    {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      // The events are listed out of playback order, so the expected ping order can only come from
      // their thresholds in a 10000 ms ad: progress at 2000, first quartile at 2500, midpoint at
      // 5000, the 60% progress at 6000 and third quartile at 7500.
      LinearCreative linear = parse("<Creative><Linear><Duration>00:00:10</Duration><TrackingEvents>"
          + "<Tracking event='complete'>" + base + "/complete?t=[CONTENTPLAYHEAD]</Tracking>"
          + "<Tracking event='thirdQuartile'>" + base + "/third</Tracking>"
          + "<Tracking event='progress' offset='60%'>" + base + "/sixty</Tracking>"
          + "<Tracking event='midpoint'>" + base + "/mid</Tracking>"
          + "<Tracking event='firstQuartile'>" + base + "/first</Tracking>"
          + "<Tracking event='progress' offset='00:00:02.000'>" + base + "/progress?t=[CONTENTPLAYHEAD]</Tracking>"
          + "</TrackingEvents></Linear></Creative>").get(0).linear;

      // A call with zero duration comes first; the exact count of five pings below shows it sent
      // nothing.
      linear.trackProgress(null, 0, 0);
      // Steps of 10 ms stop short of 9984, so complete must not fire yet. Every other threshold is
      // passed on many calls but must still be pinged only once.
      for (int position = 0; position < 9984; position += 10) {
        linear.trackProgress(null, position, 10000);
      }
      List<String> received = new ArrayList<>();
      for (int i = 0; i < 5; i++) {
        received.add(pings.poll(10, TimeUnit.SECONDS));
      }
      // The position 2000 ms is put in place of [CONTENTPLAYHEAD] as 00:00:02.000.
      assertEquals(List.of("/progress?t=00:00:02.000", "/first", "/mid", "/sixty", "/third"), received);
      // A short wait shows that no sixth ping, such as a repeat or an early complete, arrived.
      assertNull(pings.poll(300, TimeUnit.MILLISECONDS));

      // The call at 9984 is expected not to ping, since the single complete ping carries the 10000
      // ms playhead.
      linear.trackProgress(null, 9984, 10000);
      linear.trackProgress(null, 10000, 10000);
      assertEquals("/complete?t=00:00:10.000", pings.poll(10, TimeUnit.SECONDS));
      assertNull(pings.poll(300, TimeUnit.MILLISECONDS));
    }
    finally
    {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }
}
