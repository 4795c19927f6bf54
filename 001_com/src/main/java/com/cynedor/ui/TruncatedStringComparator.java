/*
 * Orders strings by their text before the first ';', e.g. "b;1" sorts after "a;9" because only "b"
 * and "a" are compared; strings without ';' compare whole.
 */
package com.cynedor.ui;

import java.util.Comparator;

class TruncatedStringComparator1 implements Comparator {
  final FieldEditorPanel parent;
  TruncatedStringComparator1(FieldEditorPanel parent) {
     super();
     this.parent = parent;
  }
  @Override
  public int compare(Object value1, Object value2) {
     // Any element that is not a String throws ClassCastException here.
     String s1 = truncate((String)value1);
     String s2 = truncate((String)value2);
     return s1.compareTo(s2);
  }
  // keep only the part before the first ';'
  private String truncate(String value) {
     int index = value.indexOf(";");
     if (index != -1) {
        value = value.substring(0, index);
     }
     return value;
  }
}
