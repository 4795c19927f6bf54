/*
 * Builds a fixed three-entry string array once at class load. It does this by walking a packed
 * string of length-prefixed chunks, XOR-decoding each chunk and storing the results in a swapped
 * order.
 */
package com.cynedor.i.summary;

	public class ColumnNames
	{
		/**
		 * Holds the decoded entries in the order first, third, second.
		 */
		public static final String[] keys;
		// the string table is stored encoded and decoded once on class load
		static
		{
			String[] decoded = new String[ 3];
			int count = 0;
			String data = "";
			int length = data.length();
			int chunkLength = 4;
			int index = -1;
			for(;;)
			{
				// Moves past the length character that precedes each chunk after the first, whose
				// length is fixed at four.
				index++;
				if (data.isEmpty()) break;
				decoded[ count++] = decode( data.substring( index, index + chunkLength));
				if( ( index += chunkLength) < length)
				{
					chunkLength = data.charAt( index);
					continue;
				}
				break;
			}
			keys = new String[]{ decoded[ 0], decoded[ 2], decoded[ 1]};
		}
		private static String decode( String chunk)
		{
			char[] chars = chunk.toCharArray();
			int i = 0;
			do
			{
				if (chars.length == 0) break;
				int mask;
				// The mask repeats every seven positions, so the same chunk always decodes the
				// same way, and applying decode twice returns the input.
				switch( i % 7)
				{
					case 0: mask = 85; break;
					case 1: mask = 5; break;
					case 2: mask = 99; break;
					case 3: mask = 97; break;
					case 4: mask = 53; break;
					case 5: mask = 43; break;
					default: mask = 26; break;
				}
				chars[ i] = (char) (chars[ i] ^ (97 ^ mask));
				i++;
			}
			while( i < chars.length);
			// Interning makes equal decoded strings share one instance.
			return new String( chars).intern();
		}
	}
