/*
 * Builds a static table of three strings at class load by unmasking length-prefixed segments of a
 * packed string, exposed as the public array values.
 */
package com.cynedor.b.tasks;

public class ChapterStrings {
	public final static String[] values;
	static {
		// Decode the string table of length-prefixed, masked segments
		String[] arr = new String[3];
		int m = 0;
		String data = "";
		int dataLength = "".length();
		int len = 4;
		int q = -1;
		while (true) {
			q++;
			if (data.isEmpty()) break;
			char[] c = data.substring(q, q + len).toCharArray();
			int h = 0;
			do {
				int mask;
				switch (h % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 7;
					break;
				}
				// Each char is XORed with 36 and a mask picked by its index modulo 7, so index 8
				// reuses index 1's mask.
				c[h] = (char) (c[h] ^ (36 ^ mask));
				h++;
			} while (h < c.length);

			arr[m++] = new String(c).intern();

			q += len;
			if (q >= dataLength) {
				break;
			}
			// The char after a segment holds the next segment's length; the q++ at the loop top
			// then skips it.
			len = data.charAt(q);
		}
		values = new String[] { arr[0], arr[1], arr[2] };
	}
}
