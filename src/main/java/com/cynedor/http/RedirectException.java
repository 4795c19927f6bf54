package com.cynedor.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Thrown while reading a response that redirects (moved permanently, moved temporarily, see
 * other): carries the page that answered and the location it sends the request to.
 */
public class RedirectException extends RuntimeException {
	private final URL source;
	private final String location;

	public RedirectException(URL source, String location) {
		super(location);
		this.source = source;
		this.location = location;
	}

	/** @return the location, resolved against the page that answered */
	public URL getRedirectUrl() throws MalformedURLException {
		return new URL(source, location);
	}
}
