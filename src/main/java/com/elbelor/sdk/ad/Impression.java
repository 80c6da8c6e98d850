package com.elbelor.sdk.ad;

import org.w3c.dom.Node;

/**
 * A tracked URL, read from the trimmed text of its element.
 */
public class Impression
{
  public String url;

  public Impression(Node node)
  {
    this.url = node.getTextContent().trim();
  }

  public static class InvalidEventException
    extends Exception
  {
    public InvalidEventException(String message)
    {
      super(message);
    }
  }
}
