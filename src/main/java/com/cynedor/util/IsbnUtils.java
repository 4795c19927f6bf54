/*
 * Cleans, checks, converts and formats book codes: ten-character codes with a mod-11 check,
 * thirteen-digit codes with alternating 1 and 3 weights, and eleven- or twelve-digit codes checked
 * through checkDigitOffset. Entry points such as resolveIsbn and verifyOrPrompt strip spaces and
 * separators. They then pass the text to normalizeIsbn, which recomputes the check character
 * through appendIsbn10Check or appendIsbn13Check, or to toIsbn13WithPrompt, which rebuilds a
 * thirteen-digit code from a publisher code stored in Settings or typed into a dialog.
 * formatIsbnHyphens splits a thirteen-digit code into prefix, group, publisher, title and check
 * parts using fixed numeric range tables. The static methods draw on two class-wide values set
 * once at class load: the strings table, whose entries serve as settings keys, prefixes and log
 * texts, and the cache Settings instance, which holds options, dialog texts and stored publisher
 * codes.
 */
package com.cynedor.util;

import com.cynedor.ui2.BaseDialog;
import com.cynedor.ui2.Dialogs;
import com.cynedor.ui2.MainFrame;
import com.cynedor.ui2.TextField;
import com.cynedor.ui2.ViewListener;

import java.awt.Component;
import java.util.Vector;

/**
 * Static methods for ISBN manipulation.
 */
public class IsbnUtils {
	//
	// Private data
	private static Settings cache;


	//
	// Decodes the string resources used below, then loads the settings.
	private static final String[] strings;
	static {
		// Holds 53 slots, and the highest index read below is strings[52]. _stringIndex keeps
		// counting across both blobs, so an entry's number is its position among the words of the
		// first blob and then the second.
		final String[] _strings = new String[53];
		int _stringIndex = 0;
		// Blob n is paired with blobKeys[n]; both arrays must keep the same length because the
		// outer loop indexes blobKeys with the blob counter.
		final String[] blobs = { "", "" };
		final int[] blobKeys = { 118, 16 };
		final int[] mask = { 58, 96, 22, 99, 79, 79, 53 };
		for (int blob = 0; blob < blobs.length; blob++) {
			final String str = blobs[blob];
			final int len = str.length();
			// delim is the width of the next word. The first word of every blob is three
			// characters wide, and each later width is the numeric code of the character stored
			// right after the previous word. The index++ at the top of the loop steps over that
			// width character: after a three-character word at positions 0 to 2, the width is read
			// at 3 and the next word starts at 4.
			int delim = 3;
			int index = -1;
			while (true) {
				index++;
				if (str.isEmpty()) break;
				final char[] word = str.substring(index, index + delim).toCharArray();
				for (int i = 0; i < word.length; i++) {
					// Each character is XORed with the blob key combined with mask[i % 7]. Because
					// i restarts at 0 for every word, the mask cycle starts afresh with each word.
					// XOR undoes itself, so the same step turns plain text into the stored form
					// and back.
					word[i] = (char) (word[i] ^ (blobKeys[blob] ^ mask[i % 7]));
				}
				// Words are stored in the order they are read; interning gives equal texts a
				// single shared instance.
				_strings[_stringIndex++] = new String(word).intern();
				// Moves index past the word. If characters remain, the one at index is the next
				// width; if not, the blob is finished and the outer loop moves to the next one.
				if ((index += delim) < len) {
					delim = str.charAt(index);
				}
				else {
					break;
				}
			}
		}
		// The table is published only after both blobs are decoded, and before Settings is
		// fetched.
		strings = _strings;
		// Every method that reads options, dialog texts or stored publisher codes goes through
		// this one Settings instance, obtained once when the class is initialised.
		cache = Settings.getInstance();
	}

	/**
	 * Returns the normalized thirteen-character code when the input passes normalizeIsbn.
	 * Otherwise the result depends on the option under strings[18] and, if that option is off, on
	 * a confirmation dialog whose two texts come from Settings under strings[38] and strings[25].
	 */
	static public String verifyOrPrompt(Component parent, String isbn) {
		String normalized = normalizeIsbn(isbn);
		// Whitespace-only input counts as passing here, because normalizeIsbn returns it as an
		// empty string rather than null; null input falls through to the checks below.
		if (normalized != null) {
			return normalized;
		}

		// return the input unchanged when this check is set to be ignored
		if (cache.getBoolean(strings[18])) {
			return isbn;
		}

		// ask whether the isbn should be corrected
		if (Dialogs.confirmDefault(parent,
		        cache.getString(strings[38]),
		        cache.getString(strings[25]))
		) {
			// When confirmDefault returns true, the caller gets null instead of text, so it can
			// tell this outcome apart from the unchanged input returned below.
			return null;
		}
		else {
			// Declining keeps the raw, unnormalized input, spaces included.
			return isbn;
		}
	}


	/**
	 * Returns a thirteen-character code whose last character matches the recomputed check, or null
	 * when the length or the check fails; a valid ten-character code is converted to the
	 * thirteen-character form on the way.
	 */
	static public String normalizeIsbn(String rawIsbn) {
		if (rawIsbn == null) {
			// Null comes back as null, which verifyOrPrompt then treats as a failed check.
			return rawIsbn;
		}
		String result = rawIsbn.trim();
		if (result.equals("")) {
			// Whitespace-only input comes back as an empty string, not null.
			return result;
		}
		int index;
		while ((index = result.indexOf("")) != -1) {
			result = result.substring(0, index) + result.substring(index + 1);
		}
		// Spaces anywhere inside are removed, so a code typed in groups such as 978 0306 40615 7
		// becomes thirteen characters.
		while ((index = result.indexOf(" ")) != -1) {
			result = result.substring(0, index) + result.substring(index + 1);
		}
		// An 18-character result keeps only its first 13 characters, dropping the last five, for
		// example a five-digit add-on typed after a thirteen-digit code.
		if (result.length() == 18) {
			result = result.substring(0, 13);
		}
		while (result.length() < 10) {
			result = "" + result;
		}
		// Upper-casing happens before the comparisons, so a lower-case letter in the input
		// compares equal to an upper-case character produced by the check routines.
		result = result.toUpperCase();
		if (result.length() == 13) {
			// Accepts only if the text equals its first twelve characters plus the recomputed
			// check digit. Example: 978030640615 weighs to 9+8+3+6+0+1 + 3×(7+0+0+4+6+5) = 93,
			// which rounds up to 100 and gives 7, so 9780306406157 passes and 9780306406158 yields
			// null.
			if (result.equals(appendIsbn13Check(result.substring(0, 12)))) {
				return result;
			}
			else {
				return null;
			}
		}
		else if (result.length() == 10) {
			// Validates the ten-character form first. Example: 030640615 weighs to
			// 0×10+3×9+0×8+6×7+4×6+0×5+6×4+1×3+5×2 = 130, and 11 − (130 mod 11) = 11 − 9 = 2, so
			// 0306406152 passes.
			if (result.equals(appendIsbn10Check(result.substring(0, 9)))) {
				// The old check character is dropped and a new one is computed over strings[3]
				// plus the nine body digits. appendIsbn13Check needs exactly twelve characters, so
				// this is non-null only if strings[3] is three characters long and all characters
				// are digits.
				result = appendIsbn13Check(strings[3] + result.substring(0, 9));
				return result;
			}
			else {
				return null;
			}
		}
		// Any other cleaned length, such as 11 or 12, fails.
		return null;
	}


	/**
	 * Cleans pasted or scanned text into a code of at most thirteen characters.
	 * Seventeen-character text goes to toIsbn13WithPrompt, which may open dialogs, and
	 * ten-character text is converted through normalizeIsbn.
	 */
	static public String resolveIsbn(Component parent, String rawIsbn) {
		String result = rawIsbn;
		try {
			int index;
			if (result.startsWith("") && result.endsWith("")) {
				result = TextField.unwrap(result);
			}
			// remove spaces
			while ((index = result.indexOf(" ")) != -1) {
				// Spaces are removed before removeSeparators, so the length tests below count only
				// the remaining characters.
				result = result.substring(0, index) + result.substring(index + 1);
			}
			if (result.startsWith("")) {
				result = result.substring(1);
			}
			result = removeSeparators(result);
			// A seventeen-character result goes to toIsbn13WithPrompt for publisher-code
			// expansion, and that method's value is returned without the length cap below.
			if (result.length() == 17) {
				return toIsbn13WithPrompt(parent, result);
			}
			else if (result.length() == 10) {
				// A ten-character code with a good check is replaced by its thirteen-character
				// form; if normalizeIsbn gives a blank value, the ten characters are kept as they
				// are.
				String converted = normalizeIsbn(result);
				if (! TextUtils.isBlank(converted)) {
					result = converted;
				}
			}
			// Results of 13 or fewer characters, including 11 or 12, are returned unchanged;
			// longer ones are cut to their first 13, so a 15-character text loses its last two
			// characters.
			if (result.length() <= 13) {
				return result;
			}
			else {
				return result.substring(0, 13);
			}
		}
		catch (Exception e) {
			// Any exception in the cleaning steps is logged at debug level. The partly cleaned
			// text is then passed to toIsbn13WithPrompt, so a seventeen-character text still gets
			// the expansion.
			LoggingConfig.rootLogger.debug(e, e);
			return toIsbn13WithPrompt(parent, result);
		}
	}


	// expands a 17 character code using a stored or user supplied publisher code
	static public String toIsbn13WithPrompt(Component parent, String rawIsbn) {
		// Rebuilds a thirteen-character code from a seventeen-character one. The first six
		// characters key a stored publisher code; for codes of four to eight characters, the code
		// plus a tail of the input fill nine places after strings[3], and appendIsbn13Check adds
		// the check digit. The parent must be a MainFrame, a BaseDialog, or a ViewListener whose
		// getComponent returns one of them, because the dialogs are built by casting it.
		String result = rawIsbn;
		// Any other length, shorter or longer, is returned as given.
		if (result.length() != 17) {
			return result;
		}
		// ean, the first six characters, is both the suffix of the lookup key and the text shown
		// in the input dialog.
		String ean = result.substring(0, 6);
		LoggingConfig.rootLogger.debug(strings[46] + ean);
		// Reads the stored code list under strings[29] plus ean. A null here means nothing is
		// stored, which leads straight to the input-dialog loop.
		String codeList = cache.lookup(strings[29] + ean, (String) null);
		String code = codeList;
		// let the user choose among the stored codes
		if (codeList != null && codeList.indexOf("") != -1) {
			final Vector<String> codes = new Vector();
			int index;
			while ((index = codeList.indexOf("")) != -1) {
				String subcode = codeList.substring(0, index);
				codeList = codeList.substring(index + 1);
				if (! TextUtils.isBlank(subcode)) {
					codes.addElement(subcode);
				}
			}
			if (! TextUtils.isBlank(codeList)) {
				codes.addElement(codeList);
			}
			// code takes the text left after the last cut, which is non-null here. The
			// input-dialog loop below therefore runs only if the choice dialog hands back a null
			// selection.
			code = codeList;
			// The choice dialog opens only when at least one non-blank code was collected.
			if (codes.size() != 0) {
				final CodeChoiceDialog dialog;
				// A ViewListener is replaced by its component before the cast; anything that is
				// then neither a MainFrame nor a BaseDialog makes the cast throw
				// ClassCastException.
				if (parent instanceof ViewListener) {
					parent = ((ViewListener) parent).getComponent();
				}
				if (parent instanceof MainFrame) {
					dialog = new CodeChoiceDialog((MainFrame) parent, result, codes);
				}
				else {
					dialog = new CodeChoiceDialog((BaseDialog) parent, result, codes);
				}
				dialog.setVisible(true);
				// When isAccepted() is true, the input is returned untouched; when it is false,
				// getSelectedCode() becomes the publisher code.
				if (dialog.isAccepted()) {
					return result;
				}
				else {
					code = dialog.getSelectedCode();
				}
			}
		}
		// no luck so ask user for info
		while (code == null) {
			// Runs while code is null. A dialog for which isAccepted() is true returns the input
			// unchanged, an entry outside three to eight characters is cleared to null so the
			// dialog opens again, and an entry of three to eight characters is stored.
			final InputDialog dialog;
			if (parent instanceof ViewListener) {
				parent = ((ViewListener) parent).getComponent();
			}
			if (parent instanceof MainFrame) {
				dialog = new InputDialog((MainFrame) parent);
			}
			else {
				dialog = new InputDialog((BaseDialog) parent);
			}
			// Shows the six-character ean so the user can see which key the code will be stored
			// under.
			dialog.setOutput(ean);
			dialog.setVisible(true);
			if (dialog.isAccepted()) {
				return result;
			}
			code = dialog.getInput();
			if (code.equals("")) {
				continue;
			}
			// The three-to-eight range matches the suffix table below; a 2- or 9-character entry
			// is set back to null and the dialog reappears.
			if (code.length() < 3 || code.length() > 8) {
				code = null;
				continue;
			}
			// Stores the entry under strings[52] plus ean and then reads it back, so code holds
			// whatever Settings keeps for that key.
			cache.setString(strings[52] + ean, code);
			code = cache.lookup(strings[52] + ean, (String) null);
		}
		String suffix = null;
		// The suffix is sized so that code plus suffix fill nine places. An eight-character code
		// takes one trailing character (index 16), seven takes two (15–16), six takes three, five
		// takes four, and four takes five (12–16).
		if (code.length() == 8) {
			suffix = result.substring(16, 17);
		}
		else if (code.length() == 7) {
			suffix = result.substring(15, 17);
		}
		else if (code.length() == 6) {
			suffix = result.substring(14, 17);
		}
		else if (code.length() == 5) {
			suffix = result.substring(13, 17);
		}
		else if (code.length() == 4) {
			suffix = result.substring(12, 17);
		}
		else if (code.length() == 3) {
			// A three-character code also takes the five characters at 12–16, with the literal
			// placed in front of them.
			suffix = "" + result.substring(12, 17);
		}
		// strings[3] + code + suffix must come to twelve digits for appendIsbn13Check. With a
		// five-character code, suffix is characters 13–16, so the total is 3 + 5 + 4 = 12 when
		// strings[3] has three characters; any other length or a non-digit gives null.
		result = appendIsbn13Check(strings[3] + code + suffix);
		if (result != null) {
			return result;
		}
		// A failed check computation returns the original seventeen characters.
		return rawIsbn;
	}


	// attempt to parse a prefixed isbn code
	static public String parsePrefixedCode(Component parent, String input) {
		// Reduces a group-and-publisher entry to one digit string. The group is four characters
		// when the text starts with strings[14] and two otherwise, and it is followed by a
		// publisher part of at most six digits. Any failure, including a non-numeric part, gives
		// null.
		try {
			String str = input;
			int index;
			if (str.startsWith("") && str.endsWith("")) {
				str = TextField.unwrap(str);
			}
			// remove spaces
			while ((index = str.indexOf(" ")) != -1) {
				str = str.substring(0, index) + str.substring(index + 1);
			}
			// More than one occurrence of the marker literal rejects the entry.
			if (StringUtils2.countOccurrences(str, "") > 1) {
				return null;
			}
			String group = null;
			String publisher = null;
			// Text starting with strings[14] may be 3 to 11 characters long and is split after its
			// fourth character.
			if (str.startsWith(strings[14])) {
				if (str.length() < 3) {
					return null;
				}
				else if (str.length() > 11) {
					return null;
				}
				group = str.substring(0, 4);
				publisher = str.substring(4);
			}
			else if (str.length() >= 3 && str.length() <= 9) {
				// Without that prefix, 3 to 9 characters are split after the second: 12345 gives
				// group 12 and publisher 345. The two- and four-character group widths match the
				// split points insertGroupSpace uses for 8- and 10-character text.
				group = str.substring(0, 2);
				publisher = str.substring(2);
			}
			else {
				return null;
			}
			if (publisher.startsWith("")) {
				publisher = publisher.substring(1);
			}
			// Both parts are parsed only to check that they are whole numbers, and the parsed
			// values are discarded. A NumberFormatException goes to the catch, and the method
			// returns null.
			Integer.parseInt(group);
			Integer.parseInt(publisher);
			// A publisher part of seven or more characters, such as 1234567, is rejected.
			if (publisher.length() > 6) {
				return null;
			}
			while (publisher.length() < 6) {
				publisher = "" + publisher;
			}
			// Group and publisher are joined with nothing between them.
			return group + publisher;
		}
		catch (Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
			return null;
		}
	}


	// Attempts to complete an invalid isbn.
	//
	// This method attempts to recover an isbn according to the following rules:
	//   Rule 1: If length == 11 then append the check digit from checkDigitOffset
	//   Rule 2: If length == 14 and the country prefix matches then keep the first 12 characters
	//   Rule 3: If length == 13 and the first character matches then strip it
	static public String completeIsbn(String input) {
		// The rules below each work on the value left by the previous step, and any exception
		// returns the text as cleaned so far.
		String str = input;
		try {
			int index;
			if (str.startsWith("") && str.endsWith("")) {
				str = TextField.unwrap(str);
			}
			// remove spaces
			while ((index = str.indexOf(" ")) != -1) {
				// Spaces are removed before the length tests, so 036 000 29145 counts as eleven
				// characters.
				str = str.substring(0, index) + str.substring(index + 1);
			}
			if (str.startsWith("")) {
				str = str.substring(1);
			}
			// Appends the result of checkDigitOffset as text. Example: 03600029145 weighs
			// 3×(0+6+0+2+1+5) + (3+0+0+9+4) = 58, which rounds up to 60, so 2 is appended and
			// 036000291452 is returned.
			if (str.length() == 11) {
				str = str + checkDigitOffset(str);
			}
			// Applies only when the first two characters of the Settings locale name equal
			// strings[34]; a 14-character text then keeps its first twelve characters.
			if (str.length() == 14 && cache.getLocaleName().substring(0, 2).equals(strings[34])) {
				str = str.substring(0, 12);
			}
			if (str.length() == 13 && str.substring(0, 1).equals("")) {
				str = str.substring(1);
			}
			return str;
		}
		catch (Exception e) {
			// Returns whatever str held when the exception was thrown, for example with spaces
			// already removed but before the locale test.
			return str;
		}
	}


	/**
	 * Compares the last character of a 12- or 13-character code with checkDigitOffset of the
	 * characters before it; every other case gives false.
	 */
	static public boolean isValidCheckDigit(String rawIsbn) {
		if (TextUtils.isBlank(rawIsbn)) {
			return false;
		}
		String str = rawIsbn.trim();
		// Repeats the blank test on the trimmed text.
		if (TextUtils.isBlank(str)) {
			return false;
		}
		int index;
		while ((index = str.indexOf(" ")) != -1) {
			str = str.substring(0, index) + str.substring(index + 1);
		}
		try {
			// A 13-character code is checked with the twelve-digit weighting and a 12-character
			// code with the eleven-digit weighting. Example: 036000291452 gives offset 2 for
			// 03600029145 and ends in 2, so it passes; 9780306406157 gives 7 for its first twelve
			// digits and passes.
			if (str.length() >= 12 && str.length() <= 13) {
				// Integer.parseInt of a non-digit last character throws and ends in false. A -1
				// from checkDigitOffset can never equal a parsed single digit.
				if (Integer.parseInt(str.substring(str.length() - 1)) == checkDigitOffset(str.substring(0, str.length() - 1))) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		catch (Exception e1) {
			return false;
		}
		// Lengths other than 12 and 13 fall through to false.
		return false;
	}


	// appends check digit offset for isbn10, returns null if length != 9
	static public String appendIsbn10Check(String rawIsbn) {
		// Appends the mod-11 check character to a nine-character body; a body of any other length,
		// or one with a non-digit, gives null.
		String result = rawIsbn;
		if (result.length() != 9) {
			return null;
		}
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			int value;
			try {
				// Each character is parsed on its own, so a letter or a sign ends the method with
				// null.
				value = Integer.valueOf(result.substring(i, i + 1));
			}
			catch (java.lang.NumberFormatException e) {
				return null;
			}
			// Weights run from 10 for the first character down to 2 for the ninth.
			sum += value * (10 - i);
		}
		// Example: a sum of 130 gives 130 mod 11 = 9 and a check of 2. A sum divisible by 11 gives
		// 11, which is turned into 0 below; a remainder of 1 gives 10, which cannot be written as
		// one digit.
		int check = 11 - (sum % 11);
		if (check == 11) {
			check = 0;
		}
		if (check == 10) {
			// A check value of 10 appends the literal in place of the two-digit number.
			result = result + "";
		}
		else {
			result = result + check;
		}
		return result;
	}


	// appends check digit for isbn13, returns null if length != 12
	static public String appendIsbn13Check(String rawIsbn) {
		// Appends the mod-10 check digit to a twelve-character body; a wrong length or any
		// non-digit gives null.
		String result = rawIsbn;
		if (result.length() != 12) {
			return null;
		}
		int sum = 0;
		try {
			// Characters at even positions 0 to 10 weigh 1, and those at odd positions 1 to 11
			// weigh 3.
			sum =
			   (Integer.parseInt(result.substring(0, 1)) + Integer.parseInt(result.substring(2, 3)) + Integer.parseInt(result.substring(4, 5))
			    + Integer.parseInt(result.substring(6, 7)) + Integer.parseInt(result.substring(8, 9)) + Integer.parseInt(result.substring(10, 11)))
			   + 3
			     * (Integer.parseInt(result.substring(1, 2)) + Integer.parseInt(result.substring(3, 4)) + Integer.parseInt(result.substring(5, 6))
			        + Integer.parseInt(result.substring(7, 8)) + Integer.parseInt(result.substring(9, 10)) + Integer.parseInt(result.substring(11, 12)));
		}
		catch (Exception e) {
			return null;
		}
		int sum2 = sum;
		// Counts up to the next multiple of ten, and the gap, 0 to 9, is the check digit. Example:
		// 93 climbs to 100, so 7 is appended; a sum of 90 appends 0.
		while ((sum2 % 10) != 0) {
			sum2++;
		}
		return result + (sum2 - sum);
	}


	// calculates the check digit for an 11 or 12 digit code, -1 if it can't be calculated
	static public int checkDigitOffset(String input) {
		// Computes the check digit for an 11- or 12-digit body, returning -1 for any other length
		// or for a non-digit character.
		int offset = -1;
		// For eleven digits, even positions 0 to 10 weigh 3 and odd positions weigh 1, the reverse
		// of the twelve-digit case.
		if (input.length() == 11) {
			int sum = 0;
			try {
				sum =
				   3
				     * (Integer.parseInt(input.substring(0, 1)) + Integer.parseInt(input.substring(2, 3)) + Integer.parseInt(input.substring(4, 5))
				        + Integer.parseInt(input.substring(6, 7)) + Integer.parseInt(input.substring(8, 9)) + Integer.parseInt(input.substring(10, 11)))
				   + (Integer.parseInt(input.substring(1, 2)) + Integer.parseInt(input.substring(3, 4)) + Integer.parseInt(input.substring(5, 6))
				      + Integer.parseInt(input.substring(7, 8)) + Integer.parseInt(input.substring(9, 10)));
			}
			catch (Exception e) {
				return offset;
			}
			int i = sum;
			// Rounds up to the next multiple of ten; the gap, 0 to 9, is the digit.
			do {
				if (i % 10 == 0) {
					break;
				}
				else {
					i++;
				}
			}
			while (true);
			offset = i - sum;
		}
		else if (input.length() == 12) {
			// For twelve digits, even positions weigh 1 and odd positions weigh 3. This is the
			// same weighting as appendIsbn13Check, so for twelve digits this value equals the
			// digit that method appends.
			int sum = 0;
			try {
				sum =
				   3
				     * (Integer.parseInt(input.substring(1, 2)) + Integer.parseInt(input.substring(3, 4)) + Integer.parseInt(input.substring(5, 6))
				        + Integer.parseInt(input.substring(7, 8)) + Integer.parseInt(input.substring(9, 10)) + Integer.parseInt(input.substring(11, 12)))
				   + (Integer.parseInt(input.substring(0, 1)) + Integer.parseInt(input.substring(2, 3)) + Integer.parseInt(input.substring(4, 5))
				      + Integer.parseInt(input.substring(6, 7)) + Integer.parseInt(input.substring(8, 9)) + Integer.parseInt(input.substring(10, 11)));
			}
			catch (Exception e) {
				return offset;
			}
			int i = sum;
			do {
				if (i % 10 == 0) {
					break;
				}
				else {
					i++;
				}
			}
			while (true);
			offset = i - sum;
		}
		// Stays -1 for any other length.
		return offset;
	}


	/**
	 * Formats a 13 digit isbn by inserting the separator between its prefix, group, publisher, title and check digit.
	 */
	// Each range check parses the digits from spanStart up to a candidate end index; the first range that
	// matches gives the end index of the publisher part, held in numberOfDigits.
	static public String formatIsbnHyphens(String input) {
		// suffix is declared outside the try so the catch can return it.
		String suffix = null;
		// Blank input, null included, yields an empty string.
		if (TextUtils.isBlank(input)) {
			return "";
		}
		// numberOfDigits first holds each parsed number and is then replaced by the end index of
		// the publisher within suffix, or by -1 for no match. spanStart is the width of the group
		// part and stays -1 until a branch claims the code.
		int numberOfDigits = -1;
		int spanStart = -1, spanEnd = -1;
		String formattedIsbn = "";
		try {
			// Separators are stripped first, so an already formatted code can be formatted again.
			input = removeSeparators(input);
			// Only 13-character codes are split; any other length comes back with its separators
			// removed.
			if (input.length() != 13) {
				return input;
			}
			// prefix is the first three characters and suffix the remaining ten: group, publisher
			// and title occupy positions 0–8, and the check digit sits at 9.
			String prefix = input.substring(0, 3);
			suffix = input.substring(3);
			// When prefix equals strings[43] and this guard holds, the result is built and
			// returned here, so no later branch runs. The group is one character, and the
			// publisher is read from index 1: 2 digits for 00–19, 3 for 200–699, 4 for 7000–8499,
			// 5 for 85000–89999, 6 for 900000–949999 and 7 for 9500000–9999999.
			if (prefix.equals(strings[43]) && suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				// Example: if suffix[1..3) is 30, it misses 0–19; 306 then falls in 200–699, so
				// numberOfDigits becomes 4, giving publisher 306, title suffix[4..9) and check
				// suffix[9].
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 949999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9500000 && numberOfDigits <= 9999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				return prefix + "" + suffix.substring(0, spanStart)
					+ "" + suffix.substring(spanStart, numberOfDigits)
					+ "" + suffix.substring(numberOfDigits, 9)
					+ "" + suffix.substring(9);
			}
			// From here each guard is a separate if, so when more than one holds, the last one's
			// spanStart and numberOfDigits are used. Inside a branch the range tests run in the
			// order written, each only while numberOfDigits is -1, so the first range that
			// contains the parsed number decides. This branch uses a one-character group and the
			// same publisher table as the strings[43] branch above.
			if (suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 949999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9500000 && numberOfDigits <= 9999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// One-character group. The two-digit read accepts 0–9, that is 00 to 09; after that
			// come 3 digits for 100–399, 4 for 4000–5499, 5 for 55000–86979, 6 for 869800–998999
			// and 7 for 9990000–9999999. Example: 869812 misses the five-digit range because 86981
			// is above 86979, then matches 869812 in the six-digit test, so the publisher ends at
			// 7.
			if (suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 9) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 100 && numberOfDigits <= 399) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 4000 && numberOfDigits <= 5499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 55000 && numberOfDigits <= 86979) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 869800 && numberOfDigits <= 998999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9990000 && numberOfDigits <= 9999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// One-character group with tests out of width order: 2 digits for 00–19, 3 for
			// 200–349, 5 for 35000–39999, 3 for 400–699, 4 for 7000–8399, 5 for 84000–89999, 6 for
			// 900000–949999 and 7 for 9500000–9999999. Example: 36123 misses as 36 and as 361,
			// then falls in 35000–39999 as five digits, so the publisher ends at 6.
			if (suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 349) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 35000 && numberOfDigits <= 39999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 699) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8399) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 84000 && numberOfDigits <= 89999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 949999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9500000 && numberOfDigits <= 9999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// One-character group whose narrow ranges rely on leading zeros. Example: a read of
			// 0340 misses 0–2 as 03 and 30–33 as 034, then parses to 340 within 340–369, so the
			// publisher is four characters ending at 5. Later tests cover 04–19, 200–699,
			// 7000–8499, 85000–89999 and 900000–949999, then switch between five- and seven-digit
			// reads for numbers from 95 upward.
			if (suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 2) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 30 && numberOfDigits <= 33) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 340 && numberOfDigits <= 369) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 3700 && numberOfDigits <= 3999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 4 && numberOfDigits <= 19) {
						numberOfDigits = 3;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 949999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9500000 && numberOfDigits <= 9539999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 95400 && numberOfDigits <= 96999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9700000 && numberOfDigits <= 9899999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 99000 && numberOfDigits <= 99499) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 99500 && numberOfDigits <= 99999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// One-character group with the common table: 00–19, 200–699, 7000–8499, 85000–89999,
			// 900000–949999 and 9500000–9999999 give publishers of two to seven digits.
			if (suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 949999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9500000 && numberOfDigits <= 9999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// One-character group whose three-digit range stops at 420 so that numbers from 421 to
			// 449 are split further. Example: 4215 misses as 42 and as 421, then falls in
			// 4210–4299, ending the publisher at 5; 430 alone and 440 alone end it at 4. Above 699
			// the tests switch widths, so 91000–91999 gives five digits and 9200–9299 gives four.
			if (suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 420) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 4210 && numberOfDigits <= 4299) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 430 && numberOfDigits <= 430) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 4310 && numberOfDigits <= 4399) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 440 && numberOfDigits <= 440) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 4410 && numberOfDigits <= 4499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 450 && numberOfDigits <= 699) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 909999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 91000 && numberOfDigits <= 91999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9200 && numberOfDigits <= 9299) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 93000 && numberOfDigits <= 94999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9500000 && numberOfDigits <= 9500999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9501 && numberOfDigits <= 9799) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 98000 && numberOfDigits <= 98999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+5));
					if (numberOfDigits >= 9900000 && numberOfDigits <= 9909999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9910 && numberOfDigits <= 9999) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// One-character group whose five tiers cover every digit string. A leading 0 is taken
			// as two digits (00–09), 1–4 as three, 5–7 as four, 8 as five and 9 as six, so
			// all-digit input never leaves numberOfDigits at -1 here.
			if (suffix.startsWith("")) {
				spanStart = 1;
				spanEnd = 3;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 9) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 100 && numberOfDigits <= 499) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5000 && numberOfDigits <= 7999) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 80000 && numberOfDigits <= 89999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 999999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group, so reads start at index 2 and the publisher end is 2 plus its
			// width. The table gives 2 digits for 00–19, 3 for 200–699, 4 for 7000–8499, 5 for
			// 85000–89999 and 6 for 900000–999999, and every digit string matches one tier.
			// Example: 15 ends the publisher at 4, leaving the title in suffix[4..9).
			if (suffix.startsWith(strings[39])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Same two-character group and the same table as the strings[39] branch: 00–19,
			// 200–699, 7000–8499, 85000–89999 and 900000–999999.
			if (suffix.startsWith(strings[50])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group with 00–19, 200–599, 7000–8999, 90000–98999 and 990000–999999.
			// Numbers starting with 6 miss every range, so numberOfDigits stays -1 and the code is
			// returned unsplit.
			if (suffix.startsWith(strings[31])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 599) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 90000 && numberOfDigits <= 98999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 990000 && numberOfDigits <= 999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group with several split ranges: four digits for 9000–9199 and
			// 9700–9999, five for 92400–92999 and 95000–96999, and six for 920000–923999 and
			// 930000–949999. Example: 9235 misses both four-digit ranges, 92350 misses
			// 92400–92999, and 923500 then matches, ending the publisher at 8.
			if (suffix.startsWith(strings[26])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9000 && numberOfDigits <= 9199) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9700 && numberOfDigits <= 9999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 92400 && numberOfDigits <= 92999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 95000 && numberOfDigits <= 96999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 920000 && numberOfDigits <= 923999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 930000 && numberOfDigits <= 949999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group with 00–29, 400–649, 7000–7999, 85000–94999 and 970000–999999. A
			// number starting with 3 misses every test and leaves the code unsplit.
			if (suffix.startsWith(strings[19])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 29) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 649) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 7999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 94999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 970000 && numberOfDigits <= 999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group with 00–19, 200–599, 6000–8499, 85000–89999 and 900000–949999,
			// followed by a five-digit test for 95000–99999 placed after the six-digit one.
			// Example: 961234 misses 900000–949999, and 96123 then ends the publisher at 7.
			if (suffix.startsWith(strings[45])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 599) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 6000 && numberOfDigits <= 8499) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 900000 && numberOfDigits <= 949999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 95000 && numberOfDigits <= 99999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group with 00–24, 250–549, 5500–8499, 85000–94999 and 950000–969999,
			// then 97000–98999 as five digits and 990–999 as three. Example: a number starting
			// with 99 misses every earlier range and ends the publisher at 5.
			if (suffix.startsWith(strings[40])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 24) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 250 && numberOfDigits <= 549) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5500 && numberOfDigits <= 8499) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 94999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 950000 && numberOfDigits <= 969999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 97000 && numberOfDigits <= 98999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 990 && numberOfDigits <= 999) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group with 00–19, 200–499, 5000–6999, 70000–79999 and 800000–849999.
			// After those come 8500–8999 as four digits, 90 alone as two, 910000–939999 as six, 94
			// alone as two and 950000–999999 as six. Example: 94 ends the publisher at 4, while 91
			// takes six digits and ends it at 8.
			if (suffix.startsWith(strings[17])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 19) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5000 && numberOfDigits <= 6999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 70000 && numberOfDigits <= 79999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 800000 && numberOfDigits <= 849999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8500 && numberOfDigits <= 8999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 90 && numberOfDigits <= 90) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 910000 && numberOfDigits <= 939999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 94 && numberOfDigits <= 94) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 950000 && numberOfDigits <= 999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group whose first test reads a single digit: 0 or 1 at index 2 ends
			// the publisher at 3. The remaining tests give 20–49 as two digits, 500–649 as three,
			// 7000–7999 as four, 85000–94999 as five and 970000–999999 as six.
			if (suffix.startsWith(strings[32])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd-1));
				if (numberOfDigits >= 0 && numberOfDigits <= 1) {
					numberOfDigits = 3;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 20 && numberOfDigits <= 49) {
						numberOfDigits = 4;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 500 && numberOfDigits <= 649) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 7999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 94999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 970000 && numberOfDigits <= 999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Two-character group whose tiers cover all digit strings: 00–09, 100–499, 5000–7999,
			// 80000–94999 and 950000–999999.
			if (suffix.startsWith(strings[6])) {
				spanStart = 2;
				spanEnd = 4;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 9) {
					numberOfDigits = 4;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 100 && numberOfDigits <= 499) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5000 && numberOfDigits <= 7999) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 80000 && numberOfDigits <= 94999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+4));
					if (numberOfDigits >= 950000 && numberOfDigits <= 999999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group, so reads start at index 3: 01–19 as two digits, 200–799 as
			// three and 8000–9499 as four. A 00 at index 3 misses the first range, which starts at
			// 1.
			if (suffix.startsWith(strings[10])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 1 && numberOfDigits <= 19) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 799) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8000 && numberOfDigits <= 9499) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 95000 && numberOfDigits <= 99999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group where two digits cover 00–04 and 05–49 in two separate tests,
			// followed by 500–799 as three digits and 8000–8999 as four.
			if (suffix.startsWith(strings[8])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 4) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 5 && numberOfDigits <= 49) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 500 && numberOfDigits <= 799) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8000 && numberOfDigits <= 8999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 90000 && numberOfDigits <= 99999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 01–39 as two digits, 400–749 as three and 7500–9499 as
			// four.
			if (suffix.startsWith(strings[28])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 1 && numberOfDigits <= 39) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 749) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7500 && numberOfDigits <= 9499) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 00–29 as two digits, 300–399 as three, 4000–4499 as four
			// and 45000–49999 as five.
			if (suffix.startsWith(strings[0])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 29) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 300 && numberOfDigits <= 399) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 4000 && numberOfDigits <= 4499) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 45000 && numberOfDigits <= 49999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 01–19, 200–699, 7000–8999 and 90000–99999, giving
			// publishers of two to five digits.
			if (suffix.startsWith(strings[2])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 1 && numberOfDigits <= 19) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 90000 && numberOfDigits <= 99999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 01–39, 400–499 and 5000–7999, then 800–899 as three
			// digits and 9000–9999 as four. Example: 850 misses 400–499, 85xx misses 5000–7999,
			// and 850 then falls in 800–899, ending the publisher at 6.
			if (suffix.startsWith(strings[22])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 1 && numberOfDigits <= 39) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 499) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5000 && numberOfDigits <= 7999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 800 && numberOfDigits <= 899) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9000 && numberOfDigits <= 9999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 01–59, 600–899, 9000–9099 as four digits, 91000–96999 as
			// five and 9700–9999 as four. Example: 93xx misses 9000–9099, and 93xxx then falls in
			// 91000–96999, ending the publisher at 8.
			if (suffix.startsWith(strings[42])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 1 && numberOfDigits <= 59) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 600 && numberOfDigits <= 899) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9000 && numberOfDigits <= 9099) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 91000 && numberOfDigits <= 96999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9700 && numberOfDigits <= 9999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 01–19, 200–699 and 7000–8499, then 85000–89999 and
			// 90000–94999 as five digits and 9500–9999 as four.
			if (suffix.startsWith(strings[51])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 1 && numberOfDigits <= 19) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 699) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 8499) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 85000 && numberOfDigits <= 89999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 90000 && numberOfDigits <= 94999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9500 && numberOfDigits <= 9999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 00–03 and 40–59 as two digits, 600–799 as three,
			// 8000–9499 as four and 95000–99999 as five. A number such as 25 fits none of these
			// and leaves the code unsplit.
			if (suffix.startsWith(strings[1])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 3) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 40 && numberOfDigits <= 59) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 600 && numberOfDigits <= 799) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8000 && numberOfDigits <= 9499) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 95000 && numberOfDigits <= 99999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 00–11 as two digits, 1200–1999 as four, 200–289 as three
			// and 2900–9999 as four. Example: 12 misses 0–11 and goes straight to the four-digit
			// test, ending the publisher at 7.
			if (suffix.startsWith(strings[15])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 11) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 1200 && numberOfDigits <= 1999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 289) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 2900 && numberOfDigits <= 9999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 00–01, then 16–199 on a three-digit read, 2000–3999,
			// 40000–44999, 45–49 and 50–79 back at two digits, 800–899, 9000–9899 and 99000–99999.
			// Example: 025 misses 0–1 as 02 and parses to 25 in the three-digit test, ending the
			// publisher at 6.
			if (suffix.startsWith(strings[5])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 1) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 16 && numberOfDigits <= 199) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 2000 && numberOfDigits <= 3999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 40000 && numberOfDigits <= 44999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 45 && numberOfDigits <= 49) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 50 && numberOfDigits <= 79) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 800 && numberOfDigits <= 899) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9000 && numberOfDigits <= 9899) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 99000 && numberOfDigits <= 99999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group whose tiers cover all digit strings: 00–11, 120–559, 5600–7999
			// and 80000–99999.
			if (suffix.startsWith(strings[20])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 11) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 120 && numberOfDigits <= 559) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5600 && numberOfDigits <= 7999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 80000 && numberOfDigits <= 99999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 00–09, 1000–1999 as four digits and 20000–29999 as five,
			// then 30–49 as two, 500–899 as three, 9000–9499 as four and 95000–99999 as five.
			if (suffix.startsWith(strings[27])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 9) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 1000 && numberOfDigits <= 1999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 20000 && numberOfDigits <= 29999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 30 && numberOfDigits <= 49) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 500 && numberOfDigits <= 899) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9000 && numberOfDigits <= 9499) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 95000 && numberOfDigits <= 99999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Three-character group with 00–14 as two digits, 15000–19999 as five across two
			// tests, 200–799 as three, 8000–9699 as four and 97000–99999 as five.
			if (suffix.startsWith(strings[48])) {
				spanStart = 3;
				spanEnd = 5;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 14) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 15000 && numberOfDigits <= 16999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 17000 && numberOfDigits <= 19999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 799) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8000 && numberOfDigits <= 9699) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+3));
					if (numberOfDigits >= 97000 && numberOfDigits <= 99999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group, so reads start at index 4, and the first test reads one digit:
			// a 0 ends the publisher at 5. The remaining tests give 10–39 as two digits, 400–899
			// as three and 9000–9999 as four.
			if (suffix.startsWith(strings[21])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd-1));
				if (numberOfDigits == 0) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 10 && numberOfDigits <= 39) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 899) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9000 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group whose first test reads four digits, so any text from 0000 to
			// 0999 parses to 0–999; for example, 0123 ends the publisher at 8. Later tests cover
			// 100–499, 700–799 and 900–999 as three digits, 5000–5999 as four, and 60–69 and 80–89
			// as two.
			if (suffix.startsWith(strings[24])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
				if (numberOfDigits >= 0 && numberOfDigits <= 999) {
					numberOfDigits = 8;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 100 && numberOfDigits <= 499) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5000 && numberOfDigits <= 5999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 60 && numberOfDigits <= 69) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 700 && numberOfDigits <= 799) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 80 && numberOfDigits <= 89) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 900 && numberOfDigits <= 999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 00–39 as two digits, 400–849 as three and 8500–9999 as
			// four.
			if (suffix.startsWith(strings[36])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 39) {
					numberOfDigits = 6;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 849) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8500 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 00–39 as two digits, 400–929 as three and 9300–9999 as
			// four.
			if (suffix.startsWith(strings[13])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 39) {
					numberOfDigits = 6;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 929) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9300 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 00–54 as two digits, 5500–5599 as four, 56–59 as two,
			// 600–849 as three and 8500–9999 as four. Example: 5512 misses 00–54 as 55, then falls
			// in 5500–5599, ending the publisher at 8.
			if (suffix.startsWith(strings[9])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 54) {
					numberOfDigits = 6;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 5500 && numberOfDigits <= 5599) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 56 && numberOfDigits <= 59) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 600 && numberOfDigits <= 849) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8500 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 0–2 as one digit, 30–54 as two, 550–734 as three and
			// 7350–9999 as four across two tests.
			if (suffix.startsWith(strings[41])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd-1));
				if (numberOfDigits >= 0 && numberOfDigits <= 2) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 30 && numberOfDigits <= 54) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 550 && numberOfDigits <= 734) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7350 && numberOfDigits <= 7499) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7500 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 0–6 as one digit, 70–94 as two and 950–999 as three.
			if (suffix.startsWith(strings[33])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd-1));
				if (numberOfDigits >= 0 && numberOfDigits <= 6) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 70 && numberOfDigits <= 94) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 950 && numberOfDigits <= 999) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 000–149 as three digits, 1500–1999 as four, 20–69 as two,
			// 7000–7499 as four, 750–959 as three and 9600–9999 as four. Example: 15xx misses
			// 000–149 as 15x and ends the publisher at 8.
			if (suffix.startsWith(strings[35])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
				if (numberOfDigits >= 0 && numberOfDigits <= 149) {
					numberOfDigits = 7;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 1500 && numberOfDigits <= 1999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 20 && numberOfDigits <= 69) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7000 && numberOfDigits <= 7499) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 750 && numberOfDigits <= 959) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9600 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 00–49 as two digits, 500–939 as three and 9400–9999 as
			// four.
			if (suffix.startsWith(strings[37])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 49) {
					numberOfDigits = 6;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 500 && numberOfDigits <= 939) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9400 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 00–09 as two digits, 1 as one, 200–249 as three, 2500–2999
			// as four, 30–59 as two, 600–899 as three and 9000–9999 as four. Example: a number
			// starting with 1 misses 00–09, and the single digit 1 then ends the publisher at 5.
			if (suffix.startsWith(strings[4])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 9) {
					numberOfDigits = 6;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd-1));
					if (numberOfDigits >= 1 && numberOfDigits <= 1) {
						numberOfDigits = 5;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 200 && numberOfDigits <= 249) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 2500 && numberOfDigits <= 2999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 30 && numberOfDigits <= 59) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 600 && numberOfDigits <= 899) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9000 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 00–05 as two digits, 060–089 as three and 0900–0999 as
			// four, then 10–69, 700–969 and 9700–9999. Example: 075 misses 00–05 as 07 and parses
			// to 75 within 60–89, ending the publisher at 7.
			if (suffix.startsWith(strings[7])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 5) {
					numberOfDigits = 6;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 60 && numberOfDigits <= 89) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 900 && numberOfDigits <= 999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 10 && numberOfDigits <= 69) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 700 && numberOfDigits <= 969) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9700 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 0–3 as one digit, 40–89 as two, 900–989 as three and
			// 9900–9999 as four.
			if (suffix.startsWith(strings[12])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd-1));
				if (numberOfDigits >= 0 && numberOfDigits <= 3) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 40 && numberOfDigits <= 89) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 900 && numberOfDigits <= 989) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 9900 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 00–39 as two digits, 400–879 as three and 8800–9999 as
			// four.
			if (suffix.startsWith(strings[16])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
				if (numberOfDigits >= 0 && numberOfDigits <= 39) {
					numberOfDigits = 6;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 400 && numberOfDigits <= 879) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 8800 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// Four-character group with 0–2 as one digit, 30–54 as two, 550–749 as three and
			// 7500–9999 as four.
			if (suffix.startsWith(strings[47])) {
				spanStart = 4;
				spanEnd = 6;
				numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd-1));
				if (numberOfDigits >= 0 && numberOfDigits <= 2) {
					numberOfDigits = 5;
				}
				else {
					numberOfDigits = -1;
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd));
					if (numberOfDigits >= 30 && numberOfDigits <= 54) {
						numberOfDigits = 6;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+1));
					if (numberOfDigits >= 550 && numberOfDigits <= 749) {
						numberOfDigits = 7;
					}
					else {
						numberOfDigits = -1;
					}
				}
				if (numberOfDigits == -1) {
					numberOfDigits = Integer.valueOf(suffix.substring(spanStart, spanEnd+2));
					if (numberOfDigits >= 7500 && numberOfDigits <= 9999) {
						numberOfDigits = 8;
					}
					else {
						numberOfDigits = -1;
					}
				}
			}
			// A numberOfDigits of -1 means a branch claimed the code but no range matched, and a
			// spanStart of -1 means no branch claimed it. In either case the suffix is logged with
			// strings[11] and the 13 characters are returned unsplit.
			if (numberOfDigits == -1 || spanStart == -1) {
				LoggingConfig.rootLogger.debug(strings[11] + suffix);
				formattedIsbn = prefix + suffix;
			}
			else {
				// Joins prefix, the group suffix[0..spanStart), the publisher
				// suffix[spanStart..numberOfDigits), the title suffix[numberOfDigits..9) and the
				// check suffix[9], with the separator literal between parts. No read in any branch
				// goes past index 8, so the title keeps at least one character.
				formattedIsbn =
					prefix + "" + suffix.substring(0, spanStart)
						+ "" + suffix.substring(spanStart, numberOfDigits)
							+ "" + suffix.substring(numberOfDigits, 9)
								+ "" + suffix.substring(9);
			}
		}
		catch (Exception e) {
			// A non-digit inside a read span throws NumberFormatException and lands here. The
			// method then returns the ten-character suffix without the three-character prefix, or
			// the input if suffix was never set.
			LoggingConfig.rootLogger.debug(e, e);
			formattedIsbn = (suffix != null) ? suffix : input;
		}
		return formattedIsbn;
	}


	// converts a formatted isbn13 with the matching prefix to a formatted isbn10
	static public String toFormattedIsbn10(String input) {
		// Builds from the formatted thirteen-character form a ten-character form with a fresh
		// mod-11 check. Anything not formatted to exactly 17 characters, or not starting with
		// strings[49], is returned as given.
		String formatted = formatIsbnHyphens(input);
		if (formatted.length() != 17) {
			return input;
		}
		if (!formatted.startsWith(strings[49])) {
			return input;
		}
		// Drops the first four characters and the last one of the formatted text, keeping a
		// twelve-character body. appendIsbn10Check needs that body to be nine digits once
		// separators are stripped.
		String body = formatted.substring(4).substring(0, 12);
		// Only the check character at index 9 of appendIsbn10Check's result is used, appended to
		// the unstripped body.
		return body + appendIsbn10Check(removeSeparators(body)).substring(9);
	}

	/**
	 * Inserts the separator after the leading group part of an 8 or 10 character code.
	 */
	static public String insertGroupSpace(String input) {
		String result = input;
		// Blank input, null included, gives an empty string.
		if (TextUtils.isBlank(input)) {
			return "";
		}
		// Eight characters are split after the second and ten after the fourth, matching the two-
		// and four-character group widths of parsePrefixedCode; other lengths pass through
		// unchanged. Example: 12345678 becomes 12, then the literal, then 345678.
		if (result.length() == 8) {
			result = result.substring(0, 2) + "" + result.substring(2);
		}
		else if (result.length() == 10) {
			result = result.substring(0, 4) + "" + result.substring(4);
		}
		return result;
	}


	// Cuts the code at the first marker and keeps the text from the first space on,
	// or removes the markers when useHyphen is false or no marker is found.
	static public String trimCode(String rawCode, final boolean useHyphen) {
		// Blank input is returned as it is, null included.
		if (TextUtils.isBlank(rawCode)) {
			return rawCode;
		}
		String result = rawCode.trim();
		// modifier is everything from the first space on, the space included; with no space it
		// stays empty.
		int startModifier = result.indexOf(" ");
		String modifier = "";
		if (startModifier != -1) {
			modifier = result.substring(startModifier);
		}
		// With useHyphen, the first marker literal is searched, and the second only if the first
		// is absent. On a hit, the text before it is kept and modifier is appended; for example, a
		// marker at index 3 and a space at index 7 give the first three characters followed by the
		// text from index 7.
		if (useHyphen) {
			int index = result.indexOf("");
			if (index == -1) {
				index = result.indexOf("");
			}
			if (index != -1) {
				return result.substring(0, index) + modifier;
			}
		}
		// Without useHyphen, or with no marker found, the trimmed code goes through both replace
		// calls and keeps its modifier text.
		return result.replace("", "").replace("", "");
	}


	/**
	 * Splits the specified code into up to five parts: group id, publisher, title, edition and modifier.
	 *
	 * @param input      the code
	 * @param keepHyphen <code>true</code> to return the trimmed code as a single part
	 * @return the parts found, or <code>null</code> if the input is blank or no part was found
	 */
	static public String[] splitIsbnParts(String input, final boolean keepHyphen) {
		// Blank input gives null rather than an empty array.
		if (TextUtils.isBlank(input)) {
			return null;
		}
		String result = input.trim();
		// The trimmed code is logged at debug level after strings[44].
		LoggingConfig.rootLogger.debug(strings[44] + result);
		// keep the code whole when requested
		if (keepHyphen) {
			return new String[]{ result };
		}
		int numParts = 0;
		String groupId = "", publisher = "", title = "", edition = "", modifier = "";
		try {
			if (result.length() >= 2) {
				// determine the number of digits in the fist group id
				int groupIdLength = 2;
				// The group id is one character when the second character is a digit and two
				// characters otherwise: A12 345 gives group A, while AB 345 gives group AB.
				final char indexedDigit = result.charAt(2 - 1);
				if (indexedDigit >= '0' && indexedDigit <= '9') {
					groupIdLength = 1;
				}
				// split off the group id
				groupId = result.substring(0, groupIdLength);
				result = result.substring(groupIdLength);
				// drop a three character marker that follows the group id
				if (result.startsWith(strings[30])) {
					result = result.substring(3);
				}
			}
			else {
				// A one-character input becomes the group id alone, so the result has a single
				// part.
				groupId = result;
				result = "";
			}
			// The publisher runs up to the next space. Without a space, the rest is the publisher
			// and the title stays empty, giving two parts.
			int indexOf = result.indexOf(" ");
			if (indexOf != -1) {
				publisher = result.substring(0, indexOf);
				result = result.substring(indexOf).trim();
			}
			else {
				publisher = result;
				result = "";
			}
			indexOf = result.indexOf(" ");
			if (indexOf != -1) {
				title = result.substring(0, indexOf);
				edition = result.substring(indexOf).trim();
				int leadingDigits = -1;
				// For a title longer than three characters, TextUtils.indexOfFirstNonDigit is
				// applied to the title after its first two characters. If it returns k other than
				// -1, the title is cut at 2 + k, the cut-off tail becomes the edition, and the
				// text that followed the title becomes the modifier. Example: title 4567X with k =
				// 2 gives title 4567 and edition X.
				if (title.length() > 3) {
					leadingDigits = TextUtils.indexOfFirstNonDigit(
					        title.substring(2));
				}
				if (leadingDigits != -1) {
					leadingDigits = 2 + leadingDigits;
					modifier = edition;
					edition = title.substring(leadingDigits);
					title = title.substring(0, leadingDigits);
				}
				// The edition is split at its first space into edition and modifier. After the cut
				// above, the edition holds no space, so the modifier set there is kept.
				indexOf = edition.indexOf(" ");
				if (indexOf != -1) {
					modifier = edition.substring(indexOf).trim();
					edition = edition.substring(0, indexOf).trim();
				}
			}
			else {
				// Without a second space, the remainder becomes the title, and edition and
				// modifier stay empty.
				title = result;
				result = "";
			}
			// determine the number of tokens
			numParts = 0;
			// Parts are counted only while each one is non-blank, in the order group, publisher,
			// title, edition, modifier. A blank part ends the count, so any later parts are left
			// out of the result.
			if (!TextUtils.isBlank(groupId)) {
				numParts++;
				if (!TextUtils.isBlank(publisher)) {
					numParts++;
					if (!TextUtils.isBlank(title)) {
						numParts++;
						if (!TextUtils.isBlank(edition)) {
							numParts++;
							if (!TextUtils.isBlank(modifier)) {
								numParts++;
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			// An exception before the count above leaves numParts at 0, so after logging the
			// method returns null.
			LoggingConfig.rootLogger.debug(strings[23]);
			LoggingConfig.rootLogger.debug(e, e);
		}
		// check if a decomposition is not recognized
		if (numParts == 0) {
			return null;
		}
		// copy token elements
		final String[] parts = new String[numParts];
		// The array holds exactly numParts entries, filled in the fixed order group, publisher,
		// title, edition, modifier.
		if (numParts >= 1) {
			parts[0] = groupId;
		}
		if (numParts >= 2) {
			parts[1] = publisher;
		}
		if (numParts >= 3) {
			parts[2] = title;
		}
		if (numParts >= 4) {
			parts[3] = edition;
		}
		if (numParts >= 5) {
			parts[4] = modifier;
		}
		return parts;
	}

	// the names the books search form calls these helpers by
	static public String cleanIsbn(String input) { return removeSeparators(input); }
	/**
	 * checkIsbn can open dialogs through resolveIsbn and toIsbn13WithPrompt, so the parent must be
	 * one those dialogs accept.
	 */
	static public String checkIsbn(Component parent, String rawIsbn) { return resolveIsbn(parent, rawIsbn); }
	/**
	 * confirmIsbn may show the confirmation dialog and can return null.
	 */
	static public String confirmIsbn(Component parent, String isbn) { return verifyOrPrompt(parent, isbn); }
	static public String formatIsbn(String input) { return formatIsbnHyphens(input); }

	/**
	 * Removes every occurrence of the separator from the specified input string.
	 *
	 * @param input the isbn string
	 * @return the isbn string with the separators removed
	 */
	static public String removeSeparators(String input) {
		// Blank input, null included, is returned unchanged.
		if (TextUtils.isBlank(input)) {
			return input;
		}
		String result = input;
		int index;
		while ((index = result.indexOf("")) != -1) {
			result = result.substring(0, index) + result.substring(index + 1);
		}
		return result;
	}


	/**
	 * Removes the separators and all spaces from the specified input string.
	 *
	 * @param input the isbn string
	 * @return the isbn string without separators and spaces
	 */
	static public String removeAllSeparators(String input) {
		// Blank input, null included, is returned unchanged.
		if (TextUtils.isBlank(input)) {
			return input;
		}
		String result = input;
		int index;
		while ((index = result.indexOf("")) != -1) {
			result = result.substring(0, index) + result.substring(index + 1);
		}
		// Spaces are removed after the separators, so 978 0 306 40615 7 becomes 9780306406157.
		while ((index = result.indexOf(" ")) != -1) {
			result = result.substring(0, index) + result.substring(index + 1);
		}
		return result;
	}

}
