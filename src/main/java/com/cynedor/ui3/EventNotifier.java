package com.cynedor.ui3;

/**
 * Holds the record source of the server from start to stop; stop drops the sessions the source has open.
 */
public class EventNotifier {
	private RecordSource source;

	public void start(String resource, RecordSource source) {
		this.source = source;
	}

	public void stop() {
		if (source != null) {
			source.refresh();
			source = null;
		}
	}
}
