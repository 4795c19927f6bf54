package com.cynedor.ui;

import com.apple.eawt.ApplicationAdapter;

/**
 * Macintosh application adapter owned by a MacAppMenu.
 */
class AppEventAdapter extends ApplicationAdapter {
  final MacAppMenu owner;
  AppEventAdapter(final MacAppMenu owner) {
    super();
    this.owner=owner;
  }
}
