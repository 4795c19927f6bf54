package com.cynedor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import org.junit.ClassRule;
import org.junit.Test;

import com.cynedor.EmptySettings;
import com.cynedor.Unconstructed;

/**
 * A cookie's domain attribute must be the host itself or a dot-separated suffix of it, and
 * not a bare top-level label. The constructor's attribute names sit in the hidden string
 * table, so the test calls the domain check itself.
 */
public class CookieTest {

	@ClassRule
	public static EmptySettings folder = new EmptySettings();

	private static String domainOf(String host, String domain) throws Exception {
		Cookie cookie = Unconstructed.instance(Cookie.class);
		Method check = Cookie.class.getDeclaredMethod("checkDomain", URL.class, String.class);
		check.setAccessible(true);
		try {
			check.invoke(cookie, new URL("http://" + host + "/"), domain);
		} catch (InvocationTargetException e) {
			return null;
		}
		return cookie.domain;
	}

	@Test
	public void domainMustBeTheHostOrADotSuffixOfIt() throws Exception {
		assertEquals(null, domainOf("www.example.com", "ample.com"));
		assertEquals(null, domainOf("www.example.com", "com"));
		assertEquals(null, domainOf("www.example.com", ".com"));
		assertEquals("example.com", domainOf("www.example.com", "example.com"));
		assertEquals(".example.com", domainOf("www.example.com", ".example.com"));
		assertEquals("www.example.com", domainOf("www.example.com", "www.example.com"));
		assertEquals("localhost", domainOf("localhost", "localhost"));
	}

	@Test
	public void cookiesWithoutPathCompare() throws Exception {
		Cookie first = Unconstructed.instance(Cookie.class);
		Cookie second = Unconstructed.instance(Cookie.class);
		first.domain = second.domain = "example.com";
		first.name = second.name = "id";
		assertEquals(first, second);
	}
}
