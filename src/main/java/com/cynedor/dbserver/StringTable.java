package com.cynedor.dbserver;

public class StringTable {
	public static final String[] values;
	static {
		String[] newValues = {null,null,null};
		final int[] mask = {81, 102, 30, 20, 110, 92, 14};
		final String str = "";
		final int limit = str.length();
		int count = 0;
		char chunk = '\006';
		int pos = -1;
		while (true) {
			pos++;
			if (str.isEmpty()) break;
			final char[] cs = str.substring(pos, pos + chunk).toCharArray();
			int i = 0;
			do {
				cs[i] = (char) (cs[i] ^ (14 ^ mask[i % 7]));
				i++;
			} while (i < cs.length);
			newValues[count++] = new String(cs).intern();
			if ((pos += chunk) >= limit)
				break;
			chunk = str.charAt(pos);
		}
		// the decoded entries are stored in a different order
		String[] array = { newValues[1], newValues[0], newValues[2] };
		values = array;
	}
}
