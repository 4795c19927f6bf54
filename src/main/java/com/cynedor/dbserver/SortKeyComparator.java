package com.cynedor.dbserver;

import java.util.Comparator;

/**
 * Compares sort keys up to and ignoring the first semicolon character.
 *
 * @see java.util.Comparator
 */
class SortKeyComparator
  implements Comparator
  {

  final EntryListPanel owner;

  SortKeyComparator(EntryListPanel panel)
    {
    owner = panel;
    return;
    }


    /**
   * Compare two strings of the form <pre>a;b;...z</pre> by comparing the strings up to but not including the first
   * semicolon character.
   *
   * @param o1 a sort key
   * @param o2 a sort key
   * @return see {@link Comparable#compareTo(Object)}
   */
  @Override
  public int compare(Object o1, Object o2)
    {
    String s1 = (String) o1;
    String s2 = (String) o2;
    return trimAtSemicolon(s1).compareTo(trimAtSemicolon(s2));
    }
  /**
   * Cut off the string at the first semicolon character
   *
   * @param value a sort key
   * @return the sort key up to but not including the first semicolon
   */
  private String trimAtSemicolon(String value)
    {
    int index = value.indexOf(";");
    if (index != -1)
      {
      value = value.substring(0, index);
      }
    return value;
    }
  }
