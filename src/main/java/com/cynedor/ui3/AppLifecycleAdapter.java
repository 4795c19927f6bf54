package com.cynedor.ui3;

import com.apple.eawt.ApplicationAdapter;

/**
 * Our wrapper class for {@link ApplicationAdapter}.
 *
 */
class AppLifecycleAdapter extends ApplicationAdapter {
    final MacApplicationSetup setup;
    AppLifecycleAdapter(final MacApplicationSetup setup) {
        this.setup = setup;
    }
}
