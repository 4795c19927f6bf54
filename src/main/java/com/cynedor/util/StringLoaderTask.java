package com.cynedor.util;

import com.cynedor.core.LocalAddresses;

// loads the local network addresses off the event thread for StringLoader
class StringLoaderTask extends Task {

	@Override
	public Object doInBackground() {
		return StringLoader.setValues(LocalAddresses.getLocalAddresses());
	}
}
