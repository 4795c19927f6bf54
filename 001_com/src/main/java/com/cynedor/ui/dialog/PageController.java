package com.cynedor.ui.dialog;

public interface PageController {

  /** Implementors should return true if any user-modifiable data has been
    * changed.
    */
  boolean isModified();

  /** Implementors should return true if values are allowable and/or 
    * consistent.
    */
  boolean isPageValid();

  boolean confirmClose(boolean affirmed);
  }
