/*
 * Static helpers that test a string for emptiness and compare two strings, exactly or ignoring
 * case, without the caller guarding against null first.
 */
package com.elbelor.sdk.util;

/**
 * Null-safe string checks: null counts as empty, and two nulls are equal.
 */
public class StringUtils
{
  public static boolean isEmpty(String value)
  {
    return (value == null) || (value.length() == 0);
  }

  public static boolean isNotEmpty(String value)
  {
    return !isEmpty(value);
  }

  public static boolean isEqual(String first, String second)
  {
    if (first == null) {
      return second == null;
    }
    // Reached only with a non-null first, so a null second gives false here.
    return first.equals(second);
  }

  public static boolean isEqualIgnoreCase(String first, String second)
  {
    if (first == null) {
      return second == null;
    }
    return first.equalsIgnoreCase(second);
  }
}
