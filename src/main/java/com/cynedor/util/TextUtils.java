/*
 * Text helpers for emptiness checks, number and name normalization, line wrapping and lenient date
 * parsing. parseDate tries a long chain of fixed date patterns and locale formats in turn, and
 * passes every candidate through checkDateRange, whose thrown exception moves parsing on to the
 * next pattern. The name helpers read their word lists from the shared Settings singleton on each
 * call. The class's message texts and date patterns come from a table that a static block fills
 * before the named constants are read.
 */
package com.cynedor.util;

import com.cynedor.core.StrictDateFormat;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/** collection of text-related utils */
public class TextUtils{

	/**
	 * Strings count as empty when blank, so whitespace-only text is empty too; any other non-null
	 * object is never empty.
	 */
	public static boolean isEmpty(Object o){
		if(o instanceof String){
			return TextUtils.isBlank((String)o);
		}
		if(o == null){
			return true;
		}
		return false;
	}
	
	/**
	 * Trims before comparing, so "   " is blank while "a " is not.
	 */
	public static boolean isBlank(String s){
		if(s == null){
			return true;
		}
		if(s.trim().equals(TextUtils.EMPTY_STRING)){
			return true;
		}
		return false;
	}
	/**
	 * After trimming, the text is also empty when it equals either of the two "none" marker
	 * constants.
	 */
	public static boolean isEmptyOrNone(String s){
		if(s == null){
			return true;
		}
		s = s.trim();
		
		if(s.equals(TextUtils.EMPTY_STRING)){
			return true;
		}		
		if(s.equals(TextUtils.EMPTY_STRING)){
			return true;
		}
		if(s.equals(TextUtils.NONE_VALUE)){
			return true;
		}
		if(s.equals(TextUtils.NONE_VALUE_ALT)){
			return true;
		}
		return false;
	}
	/**
	 * Unlike isBlank this does not trim, so a single space is neither null nor default.
	 */
	public static boolean isNullOrDefault(String s){
		if(s == null || s.equals(TextUtils.EMPTY_STRING)){
			return true;
		}
		if(s.equals(TextUtils.DEFAULT_VALUE)){
			return true;
		}
		return false;
	}
	public static boolean isEmpty(Vector array){
		if(array == null){
			return true;
		}
		if(array.size() == 0){
			return true;
		}
		return false;
	}	
	public static boolean isEmpty(byte[] array){
		if(array == null){
			return true;
		}
		if(array.length == 0){
			return true;
		}
		return false;
	}	
	/**
	 * Any non-null Date counts as non-empty unless its toString text is blank.
	 */
	public static boolean isEmpty(Date date){
		if(date == null){
			return true;
		}
		String s = date.toString();
		if(s == null){
			return true;
		}		
		if(s.trim().equals(TextUtils.EMPTY_STRING)){
			return true;
		}
		return false;
	}
	/**
	 * Scans the bytes of the platform default encoding, so the index counts bytes rather than
	 * chars; for "12a" the result is 2, and it is -1 when every byte is a digit or the string has
	 * none; null input throws.
	 */
	public static int indexOfFirstNonDigit(String s){
		byte[] abyte = s.getBytes();
		for(int i=0;i<abyte.length;i++){
			if(abyte[i] < '0'){
				return i;
			}
			if(abyte[i] > '9'){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Falls back to toString when the exception carries no message, so the result is non-null for
	 * any non-null exception.
	 */
	public static String errorMessage(Exception e){
		if(e == null){
			return TextUtils.NO_EXCEPTION_MESSAGE;
		}
		String s = e.getMessage();
		if(s == null){
			s = e.toString();
		}
		return s;
	}
	/**
	 * Cuts the text into chunks of exactly 80 chars joined by LINE_BREAK; a 170-char input gives
	 * 80, break, 80, break, 10, and an input of exactly 80 gets no break. Words may be split
	 * mid-word.
	 */
	public static String wrapLines(String s){
		if(TextUtils.isBlank(s)){
			return TextUtils.EMPTY_STRING;
		}
		final int MAX_LINE_WIDTH = 80;
		String result = TextUtils.EMPTY_STRING;
		while(s.length() > MAX_LINE_WIDTH){
			result += (s.substring(0,MAX_LINE_WIDTH) + TextUtils.LINE_BREAK);
			s = s.substring(MAX_LINE_WIDTH);
		}		
		result += s;
		return result;
	}	
	/** remove non-numeric characters from a string and reformat it as a number */
	public static String normalizeNumber(String s){
		if(TextUtils.isBlank(s)){
			return TextUtils.EMPTY_STRING;
		}		
		//determine the user's decimal separator style
		char separator = new DecimalFormatSymbols().getDecimalSeparator();
		// The two last-position comparisons can replace the locale's separator with '.' or ',';
		// when neither index is larger the locale value stays.
		int commaIndex = s.lastIndexOf("");
		int decimalIndex = s.lastIndexOf("");
		if(decimalIndex > commaIndex){
			separator = '.';
		}
		if(commaIndex > decimalIndex){
			separator = ',';
		}
		//remove everything except digits and the separator, which becomes '.'
		byte[] abyte = s.getBytes();
		// Bytes matching the chosen separator become '.', digits stay, and anything else is
		// dropped by copying into an array one shorter; i-- makes the loop re-examine the byte
		// that slid into position i. With separator ',' the input "1.234,5" becomes "1234.5".
		for(int i=0;i<abyte.length;i++){
			if(abyte[i] == separator){
				abyte[i] = (byte)'.';
				continue;
			}
			if(abyte[i] >= '0' && abyte[i] <= '9'){
				continue;
			}
			byte[] array = new byte[abyte.length - 1];
			System.arraycopy(abyte,0,array,0,i);
			System.arraycopy(abyte,i+1,array,i,abyte.length - (i + 1));
			abyte = array;
			i--;
		}		
		// Text left with two or more '.' marks, for example "1,2,3" with separator ',', fails
		// parseDouble and yields the empty string.
		try{
			s = new String(abyte);
			return new DecimalFormat(NUMBER_FORMAT_PATTERN).format(Double.parseDouble(s));
		}
		catch(NumberFormatException e){
			return TextUtils.EMPTY_STRING;
		}
	}
	
	/**
	 * Pairs of search text and replacement text, consumed by applyReplacements in table order.
	 */
	protected static String[][] replacements = new String[][]{
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
		{"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""}, {"",	""},
	};
	/**
	 * Each pair is applied to the result of the earlier pairs, and every occurrence is replaced by
	 * rescanning from the start of the string after each substitution.
	 */
	public static String applyReplacements(String s){
		if(s == null){
			return null;
		}
		//loop thru the list of pairs and perform replacements
		for(int i=0;i<replacements.length;i++){
			String original = replacements[i][0];
			//replace each occurrence of the pattern until none is left
			int index;
			while((index = s.indexOf(original)) != -1){
				s = s.substring(0,index) + replacements[i][1] + s.substring(index + original.length());
			}
		}
		return s;
	}
	/**
	 * Removes the first leading prefix found in the settings prefix list
	 */ 
	public static String stripLeadingPrefix(String s){
		// Matching is case-insensitive and needs a space after the prefix; the first prefix in
		// settings order that matches wins and only one is removed. s must be non-null.
		Settings settings = Settings.getInstance();
		String s2 = s.toLowerCase();
		//check if the name begins with any of the prefixes
		String[] prefixes = settings.getStringArray(TextUtils.SETTINGS_PREFIX_LIST);
		for(int i=0;i<prefixes.length;i++){
			String article = prefixes[i].toLowerCase() + TextUtils.CHARACTER_SPACE;
			if(s2.startsWith(article)){
				s = s.substring(article.length());
				return s;
			}
		}
		return s;				
	}	
	/**
	 * Removes the middle words from the settings list and all characters that are not letters or digits
	 */
	public static String normalizeKey(String s){
		// Each middle word is removed together with the spaces on both sides, matched
		// case-insensitively against a lowercased copy that is rebuilt after every cut; with a
		// middle word "x", "A x B" becomes "AB".
		Settings settings = Settings.getInstance();
		int i;
		
		String s2 = s.toLowerCase();
		String[] middleWords = settings.getStringArray(TextUtils.SETTINGS_MIDDLE_WORD_LIST);
		for(i=0;i<middleWords.length;i++){
			final String MIDDLE = middleWords[i].toLowerCase();
			while(true){
				int position = s2.indexOf(TextUtils.CHARACTER_SPACE + MIDDLE + TextUtils.CHARACTER_SPACE);
				if(position != -1){
					s = s.substring(0,position) + s.substring(position + MIDDLE.length() + 2);
					s2 = s.toLowerCase();
					continue;
				}
				break;
			}
		}
		// Everything that is not a letter or digit is removed; deleteCharAt(i--) keeps i on the
		// char that shifted into the deleted slot.
		StringBuffer buffer = new StringBuffer(s);
		for(i=0;i<buffer.length();i++){
			char c = buffer.charAt(i);
			if(Character.isWhitespace(c)){
				buffer.deleteCharAt(i--);
				continue;
			}
			if(Character.isLetterOrDigit(c)){
				continue;
			}
			buffer.deleteCharAt(i--);
		}
		return buffer.toString();
	}
	/**
	 * The first matching prefix is moved behind ARTICLE_SEPARATOR using its spelling from the
	 * settings list, so with a prefix "P" the name "p Name" becomes "Name" followed by the
	 * separator and "P".
	 */
	public static String moveLeadingArticleToEnd(String name){
		Settings settings = Settings.getInstance();

		name = name.trim();
		String s = name.toLowerCase();
		//check if the name begins with any of the prefixes
		String[] prefixes = settings.getStringArray(TextUtils.SETTINGS_PREFIX_LIST);
		for(int i=0;i<prefixes.length;i++){
			String article = prefixes[i].toLowerCase() + TextUtils.CHARACTER_SPACE;
			if(s.startsWith(article)){
				name = name.substring(article.length()) + ARTICLE_SEPARATOR + prefixes[i];
				break;
			}
		}
		return name.trim();
	}
	public static Date parseDate(String s){
		if(TextUtils.isBlank(s)){
			return null;
		}
		LoggingConfig.rootLogger.debug(PARSE_DATE_LOG_PREFIX + s);
		//compare the separator counts of the locale's short date pattern
		String format = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
		int firstSeparatorCount = StringUtils2.countOccurrences(format,"");
		int secondSeparatorCount = StringUtils2.countOccurrences(format,"");
		boolean usePreferredFormats = (secondSeparatorCount >= firstSeparatorCount);
		String original = new String(s);
		s = s.trim();
		//strip out every occurrence of the ignored character
		int index;
		// Removes every occurrence of DATE_IGNORED_CHARACTER before any pattern is tried.
		while(true){
			index = s.indexOf(DATE_IGNORED_CHARACTER);
			if(index == -1){
				break;
			}
			s = s.substring(0,index) + s.substring(index + 1);
		}
		
		int wordCount = StringUtils2.countOccurrences(s,"");
		int spaceCount = StringUtils2.countOccurrences(s,TextUtils.CHARACTER_SPACE);
		// Input with more than two spaces loses trailing words until exactly two spaces remain, so
		// extra text after the date part is ignored.
		if(spaceCount > 2){
			while(StringUtils2.countOccurrences(s,TextUtils.CHARACTER_SPACE) > 2){
				s = s.substring(0,s.lastIndexOf(TextUtils.CHARACTER_SPACE)).trim();
			}
			spaceCount = 2;
			wordCount = StringUtils2.countOccurrences(s,"");
		}
		//strip off the trailing character
		if(s.endsWith("")){
			s = s.substring(0,s.length() - 1);
			wordCount = StringUtils2.countOccurrences(s,"");
		}
		// With two spaces the locale's medium format is tried first, and with one space the fixed
		// medium pattern.
		if(wordCount == 1 && spaceCount == 2){
			try{
				return checkDateRange(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(s));
			}
			catch(Exception e){}
		}
		if(wordCount == 1 && spaceCount == 1){
			try{
				return checkDateRange(mediumDateFormat.parse(s));
			}
			catch(Exception e){}
		}
		int separatorCount = StringUtils2.countOccurrences(s,"");
		if(separatorCount == 0){
			separatorCount = StringUtils2.countOccurrences(s,"");
		}
		if(separatorCount == 0){
			separatorCount = spaceCount;
		}
		// Every attempt sits in its own try because both a failed parse and an out-of-range date
		// from checkDateRange throw, and either one should just move on to the next pattern.
		try{
			return checkDateRange(shortDateFormat.parse(s));
		}
		catch(Exception e){
		}
		try{
			return checkDateRange(altDateFormat.parse(s));
		}
		catch(Exception e){
		}
		if(usePreferredFormats){
			try{
				return checkDateRange(preferredFormat.parse(s));
			}
			catch(Exception e){
			}
			try{
				return checkDateRange(preferredAltFormat.parse(s));
			}
			catch(Exception e){
			}
		}
		
		try{
			return checkDateRange(generalFormat.parse(s));
		}
		catch(Exception e){
		}
		// The single-separator patterns are only tried when the separator count computed above is
		// exactly one.
		if(separatorCount == 1){
			try{
				return checkDateRange(singleSeparatorFormat.parse(s));
			}
			catch(Exception e){
			}
			try{
				return checkDateRange(singleSeparatorAltFormat.parse(s));
			}
			catch(Exception e){
			}
			try{
				return checkDateRange(singleSeparatorLastFormat.parse(s));
			}
			catch(Exception e){
			}
		}
		try{
			return checkDateRange(fallbackFormat.parse(s));
		}
		catch(Exception e){
		}
		
		//try the localized formats
		try{
			return checkDateRange(DateFormat.getDateInstance(DateFormat.SHORT).parse(s));
		}
		catch(Exception e){
		}
		try{
			return checkDateRange(DateFormat.getDateInstance(DateFormat.MEDIUM).parse(s));
		}
		catch(Exception e){
		}
		try{
			return checkDateRange(DateFormat.getDateInstance(DateFormat.LONG).parse(s));
		}
		catch(Exception e){
		}
		try{
			return checkDateRange(DateFormat.getDateInstance(DateFormat.FULL).parse(s));
		}
		catch(Exception e){
		}
		try{
			return checkDateRange(extraFormat.parse(s));
		}
		catch(Exception e){
		}
		try{
			return checkDateRange(extraAltFormat.parse(s));
		}
		catch(Exception e){
		}
		try{
			return checkDateRange(extraLastFormat.parse(s));
		}
		catch(Exception e){
		}
		
		if(usePreferredFormats == false){
			try{
				return checkDateRange(otherFormat.parse(s));
			}
			catch(Exception e){
			}
			try{
				return checkDateRange(otherAltFormat.parse(s));
			}
			catch(Exception e){
			}
		}
		
		//see if we got a plain year
		try{
			int year;
			// A bare integer from 31 to 3000 is read as a year; anything else throws into the
			// empty catch and the next step runs.
			if((year = Integer.parseInt(s)) >= 31 && year <= 3000){
				return checkDateRange(numericYearFormat.parse(s));
			}
			throw new Exception(YEAR_NOT_IN_RANGE_MESSAGE);
		}
		catch(Exception e){
		}
		//retry without the leading character
		try{
			// Retries the year check after dropping one leading char; a success is logged with the
			// original input before being returned.
			if(s.startsWith("")){
				s = s.substring(1).trim();
			}
			int year;
			if((year = Integer.parseInt(s)) >= 31 && year <= 3000){
				Date date = numericYearFormat.parse(s);
				Exception e = new Exception(YEAR_ONLY_MESSAGE_PREFIX + original + YEAR_ONLY_MESSAGE_SEPARATOR + year);
				LoggingConfig.appLogger.debug(YEAR_ONLY_LOG_MESSAGE, e);
				return checkDateRange(date);
			}
			throw new Exception(UNPARSEABLE_DATE_PREFIX + original);
		}
		catch(Exception e){
			// Every attempt failed, so the failure is logged and null is returned.
			LoggingConfig.appLogger.debug(PARSE_DATE_FAILED_PREFIX + original, e);
		}
		return null;
	}	
	/*
	 *  Rejects dates whose year is before 1600 or more than
	 *  DATE_MAX_YEARS_IN_FUTURE years after the current year.
	 */
	protected static Date checkDateRange(Date d) throws Exception{
		// The upper bound moves with the clock: if the current year is Y, years up to Y + 5 pass,
		// while 1599 or Y + 6 throw.
		if(d == null){
			return null;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(Calendar.YEAR,DATE_MAX_YEARS_IN_FUTURE);
		int maxYear = calendar.get(Calendar.YEAR);
		
		
		calendar.setTime(d);
		int year = calendar.get(Calendar.YEAR);
		if(year < 1600 || year > maxYear){
			Exception e = new Exception(DATE_OUT_OF_RANGE_PREFIX + d);
			LoggingConfig.appLogger.debug(DATE_RANGE_LOG_MESSAGE, e);
			throw e;
		}
		return d;
	}
	/**
	 * Slots past the end of the source array stay null, so copyFirst(new String[]{"a"}, 3) gives
	 * {"a", null, null}; a negative length throws NegativeArraySizeException.
	 */
	public static String[] copyFirst(String[] array, int length){
		//copy the first elements that exist in the source array
		String[] newArray = new String[length];
		for(int i=0;i<length && (i+1 <= array.length);i++){
			newArray[i] = array[i];
		}
		return newArray;
	}
	/**
	 * Compile-time constants, so they are usable even by code that runs before the static block
	 * below.
	 */
	static final String EMPTY_STRING = "";
	static final String CHARACTER_SPACE = " ";

	private static final String[] strings;

	/**
	 * Must stay above the fields that read strings, because static initializers run in textual
	 * order and those fields would otherwise see a null array.
	 */
	static
	{
		String[] decoded = new String[35];
		int count = 0;
		count = decodePart("", 86, decoded, count);
		count = decodePart("", 106, decoded, count);
		strings = decoded;
	}

	/** decodes one packed part: each entry is preceded by its length, the first entry is 8 long */
	private static int decodePart(String data, int seed, String[] out, int count){
		// The first entry is 8 chars long; after each entry one char gives the next entry's
		// length. Each char is XORed with the seed combined with a 7-step key that restarts at
		// index 0 for every entry, and decoded entries are appended from count onward. The return
		// value is the new count, so parts fill consecutive slots.
		int position = 0;
		int length = 8;
		while(true){
			if (data.isEmpty()) return count;
			char[] chars = data.substring(position, position + length).toCharArray();
			int i = 0;
			do{
				chars[i] = (char)(chars[i] ^ (seed ^ keyAt(i)));
				i++;
			}while(i < chars.length);
			out[count++] = new String(chars).intern();
			position += length;
			if(position >= data.length()){
				return count;
			}
			length = data.charAt(position);
			position++;
		}
	}

	/**
	 * Repeats with period 7, so index 7 uses the same value as index 0.
	 */
	private static int keyAt(int index){
		switch(index % 7){
			case 0:
				return 44;
			case 1:
				return 127;
			case 2:
				return 4;
			case 3:
				return 102;
			case 4:
				return 47;
			case 5:
				return 98;
			default:
				return 20;
		}
	}

	private static final String DATE_RANGE_LOG_MESSAGE = strings[1];
	private static final String PARSE_DATE_FAILED_PREFIX = strings[2];
	private static final String YEAR_ONLY_MESSAGE_PREFIX = strings[4];
	private static final String NO_EXCEPTION_MESSAGE = strings[5];
	private static final String SETTINGS_MIDDLE_WORD_LIST = strings[6];
	private static final String ARTICLE_SEPARATOR = strings[7];
	private static final String SETTINGS_PREFIX_LIST = strings[10];
	private static final String YEAR_ONLY_MESSAGE_SEPARATOR = strings[11];
	private static final String NONE_VALUE = strings[12];
	private static final String DATE_OUT_OF_RANGE_PREFIX = strings[13];
	private static final String NUMBER_FORMAT_PATTERN = strings[19];
	private static final String DEFAULT_VALUE = strings[20];
	private static final String PARSE_DATE_LOG_PREFIX = strings[22];
	private static final String YEAR_NOT_IN_RANGE_MESSAGE = strings[23];
	private static final String DATE_IGNORED_CHARACTER = strings[25];
	static final String LINE_BREAK = strings[28];
	private static final String NONE_VALUE_ALT = strings[29];
	private static final String UNPARSEABLE_DATE_PREFIX = strings[30];
	private static final String YEAR_ONLY_LOG_MESSAGE = strings[31];
	private static final int DATE_MAX_YEARS_IN_FUTURE = 5;


	/**
	 * Each pattern is built once at class load and shared by every parseDate call.
	 */
	private static StrictDateFormat shortDateFormat = new StrictDateFormat(strings[32]);
	private static StrictDateFormat singleSeparatorFormat = new StrictDateFormat(strings[0]);
	private static StrictDateFormat mediumDateFormat = new StrictDateFormat(strings[24]);
	private static StrictDateFormat singleSeparatorAltFormat = new StrictDateFormat(strings[8]);
	private static StrictDateFormat singleSeparatorLastFormat = new StrictDateFormat(strings[18]);
	private static StrictDateFormat numericYearFormat = new StrictDateFormat(strings[17]);
	private static StrictDateFormat altDateFormat = new StrictDateFormat(strings[26]);
	private static StrictDateFormat preferredFormat = new StrictDateFormat(strings[33]);
	private static StrictDateFormat preferredAltFormat = new StrictDateFormat(strings[21]);
	private static StrictDateFormat generalFormat = new StrictDateFormat(strings[15]);
	private static StrictDateFormat fallbackFormat = new StrictDateFormat(strings[34]);
	private static StrictDateFormat extraFormat = new StrictDateFormat(strings[16]);
	private static StrictDateFormat extraAltFormat = new StrictDateFormat(strings[27]);
	private static StrictDateFormat extraLastFormat = new StrictDateFormat(strings[3]);
	private static StrictDateFormat otherFormat = new StrictDateFormat(strings[9]);
	private static StrictDateFormat otherAltFormat = new StrictDateFormat(strings[14]);
}
