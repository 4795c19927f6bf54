/*
 * Static helpers for blank and empty checks, number and text normalization, and a lenient date
 * parser. The static initializer runs once at class load: it first fills the private string table
 * and then builds the StrictDateFormat fields from entries of that table. parseDate tries those
 * formats and several locale formats in a fixed order. Every candidate date passes through
 * validateDate, which rejects years outside a window. Several helpers reuse isBlank, and no method
 * keeps per-call state outside its locals.
 */
package com.cynedor.core;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Utility methods for String and Objects.
 */
public class DateStringUtil
{
  /**
   * Rows of {search, replacement} that applySubstitutions applies in row order, so a later row
   * also sees text produced by an earlier row. The field is protected and not final, so the array
   * reference can be reassigned.
   */
  protected static String[][] substitutions = new String[][]
  {
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
    { "", "" },
  };

  /**
   * A String counts as empty when isBlank holds for it, so whitespace-only text is empty; any
   * other object is empty only when it is null.
   */
  public static boolean isEmpty(Object obj)
  {

    if (obj instanceof String)
    {
      return isBlank((String) obj);
    }

    return obj == null;
  }

  /**
   * Null, "" and text made only of characters that trim removes all return true.
   */
  public static boolean isBlank(String string)
  {

    if (string == null)
    {
      return true;
    }

    if (string.trim().equals(""))
    {
      return true;
    }

    return false;
  }

  /**
   * Null, whitespace-only text, or trimmed text exactly equal to table entry 35 or 6 returns true.
   * The comparisons are case-sensitive.
   */
  public static boolean isEmptyOrFalse(String value)
  {

    if (value == null)
    {
      return true;
    }

    // Trimming before the comparisons means padded input matches too, unlike isEmptyOrTrue, which
    // compares the raw value.
    value = value.trim();

    if (value.equals(""))
    {
      return true;
    }

    if (value.equals(""))
    {
      return true;
    }


    if (value.equals(strings[35]))
    {
      return true;
    }

    if (value.equals(strings[6]))
    {
      return true;
    }

    return false;
  }

  /**
   * The value is not trimmed, so " " returns false unless it equals table entry 29 exactly.
   */
  public static boolean isEmptyOrTrue(String value)
  {

    if ((value == null) || value.equals(""))
    {
      return true;
    }


    if (value.equals(strings[29]))
    {
      return true;
    }

    return false;
  }

  /**
   * A null list and a list of size 0 both count as empty.
   */
  public static boolean isEmptyList(Vector list)
  {

    if (list == null)
    {
      return true;
    }

    if (list.size() == 0)
    {
      return true;
    }

    return false;
  }

  /**
   * Returns the index of the first byte outside '0'..'9', or -1 when every byte is a digit or the
   * string is empty; for example, "123a" gives 3 and "a1" gives 0. The index counts bytes in the
   * platform charset, so it drifts from char indexes after any multibyte character. A null
   * argument throws NullPointerException.
   */
  public static int indexOfFirstDigit(String string)
  {

    byte[] b = string.getBytes();

    for (int i = 0; i < b.length; i++)
    {

      if ((b[i] < (byte) '0') || (b[i] > (byte) '9'))
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * A null exception yields table entry 1. Otherwise the method returns getMessage(), falling back
   * to toString() when the message is null, so the result is never null for a non-null exception.
   */
  public static String messageOf(Exception e)
  {

    if (e == null)
    {
      return strings[1];
    }


    String message = e.getMessage();

    if (message == null)
    {
      message = e.toString();
    }

    return message;
  }

  /**
   * Splits the text into 80-character slices, each followed by table entry 10; for example, 170
   * characters become 80 + entry + 80 + entry + 10. Null or whitespace-only input returns "".
   */
  public static String wrapLines(String string)
  {

    if (isBlank(string))
    {
      return "";
    }


    final int LINE_LENGTH = 80;

    String ret = "";

    // The last slice, at most 80 characters, gets no trailing entry.
    while (string.length() > LINE_LENGTH)
    {
      ret += string.substring(0, LINE_LENGTH) + strings[10];
      string = string.substring(LINE_LENGTH);
    }

    ret += string;

    return ret;
  }

  /**
   * Keeps only digits and the chosen decimal separator, rewriting that separator as '.', then
   * parses a double and reformats it with the pattern in table entry 9. With ',' as the separator,
   * "1.234,5" becomes "1234.5" before parsing. Blank or unparseable input returns "".
   */
  public static String normalizeNumber(String s)
  {

    if (isBlank(s))
    {
      return "";
    }


    // The locale's default separator applies unless one of the two checks below overrides it to
    // '.' or ','.
    char sep = (new DecimalFormatSymbols()).getDecimalSeparator();

    if (s.lastIndexOf("") > s.lastIndexOf(""))
    {
      sep = '.';
    }

    if (s.lastIndexOf("") > s.lastIndexOf(""))
    {
      sep = ',';
    }


    // Bytes come from the platform charset. Every byte that is neither the separator nor a digit,
    // including a minus sign, is dropped.
    byte[] b = s.getBytes();
    byte[] c;

    for (int i = 0; i < b.length; i++)
    {

      if (b[i] == sep)
      {
        b[i] = '.';

        continue;
      }


      if ((b[i] >= (byte) '0') && (b[i] <= (byte) '9'))
      {
        continue;
      }

      // Drops byte i by copying the parts before and after it into an array one byte shorter.
      c = new byte[b.length - 1];
      System.arraycopy(b, 0, c, 0, i);
      System.arraycopy(b, i + 1, c, i, b.length - (i + 1));
      b = c;
      // Stepping back means the byte that moved into index i is examined next.
      i--;
    }

    String newString = new String(b);

    double d;

    try
    {
      d = Double.parseDouble(newString);
    }
    catch (NumberFormatException e)
    {
      return "";
    }


    DecimalFormat dformatter = new DecimalFormat(strings[9]);

    return dformatter.format(d);
  }

  /**
   * Null returns null. Each row's search text is replaced wherever it occurs, and the string is
   * searched again from the start after every replacement.
   */
  public static String applySubstitutions(String s)
  {

    if (s == null)
    {
      return null;
    }


    String cmp = null;

    int x = -1;

    for (int i = 0; i < substitutions.length; i++)
    {
      cmp = substitutions[i][0];

      while ((x = s.indexOf(cmp)) != -1)
      {
        s = s.substring(0, x) + substitutions[i][1] + s.substring(x + cmp.length());
      }
    }

    return s;
  }

  /**
   * Compares a lowercased copy so the prefix test ignores case. The first matching prefix wins and
   * removes 2, 3 or 4 leading characters from the original. A null argument throws
   * NullPointerException.
   */
  public static String stripLeadingPrefix(String s)
  {
    String track = s.toLowerCase();

    if (track.startsWith(strings[11]))
    {
      s = s.substring(2);
    }

    else if (track.startsWith(strings[28]))
    {
      s = s.substring(3);
    }

    else if (track.startsWith(strings[23]))
    {
      s = s.substring(4);
    }

    return s;
  }

  /**
   * First removes every case-insensitive occurrence of three markers, cutting 3, 4 and 5
   * characters respectively, and then keeps only letters and digits; for example, "A-b c" ends as
   * "Abc".
   */
  public static String stripTitleNoise(String s)
  {
    String track = s.toLowerCase();

    int x = -1;

    // The lowercase copy is rebuilt after each cut so that its indexes stay aligned with s.
    while ((x = track.indexOf(strings[26])) != -1)
    {
      s = s.substring(0, x) + s.substring(x + 3);
      track = s.toLowerCase();
    }

    while ((x = track.indexOf(strings[36])) != -1)
    {
      s = s.substring(0, x) + s.substring(x + 4);
      track = s.toLowerCase();
    }

    while ((x = track.indexOf(strings[12])) != -1)
    {
      s = s.substring(0, x) + s.substring(x + 5);
      track = s.toLowerCase();
    }

    StringBuffer sbuf = new StringBuffer(s);

    for (int i = 0; i < sbuf.length(); i++)
    {
      char qq = sbuf.charAt(i);

      if ((Character.isWhitespace(qq)) || (!Character.isLetterOrDigit(qq)))
      {
        sbuf.deleteCharAt(i);
        // Stepping back after a deletion checks the character that shifted into position i.
        i--;

        continue;
      }
    }

    return sbuf.toString();
  }

  /**
   * Trimmed input that starts with entry 13 and lacks entry 24 loses 2 leading characters and
   * gains entry 14. Input that starts with entry 22 loses 4 and gains entry 38. Both prefix tests
   * ignore case, and the result is trimmed again.
   */
  public static String normalizeSuffix(String s)
  {
    s = s.trim();

    String ret = s;

    String src = s.toLowerCase();

    if (src.startsWith(strings[13]))
    {

      if (src.indexOf(strings[24]) == -1)
      {
        ret = ret.substring(2) + strings[14];
      }
    }
    else if (src.startsWith(strings[22]))
    {
      ret = ret.substring(4) + strings[38];
    }

    ret = ret.trim();

    return ret;
  }

  /**
   * Cleans the input, then tries formats one after another. A parse failure or a validateDate
   * rejection is caught, and the next format is tried; the first accepted date is returned. Blank
   * input, or input that every attempt rejects, returns null.
   */
  public static Date parseDate(String s)
  {

    if (isBlank(s))
    {
      return null;
    }

    LogConfig.rootLogger.debug(strings[41] + s);

    // The flag is cleared when the second marker comes before the first in the locale's short date
    // pattern. Its value decides which of two format pairs are tried.
    boolean euro = true;

    SimpleDateFormat dfmt = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
    String str_dfmt = dfmt.toPattern();

    int ds = TextUtils.indexOfIgnoreCase(str_dfmt, "");
    int ms = TextUtils.indexOfIgnoreCase(str_dfmt, "");

    if (ms < ds)
    {
      euro = false;
    }

    String raw = new String(s);

    s = s.trim();

    int x = -1;

    // Each match removes one character.
    while ((x = s.indexOf(strings[42])) != -1)
    {
      s = s.substring(0, x) + s.substring(x + 1);
    }


    int numDashes = TextUtils.countOccurrences(s, "");
    int numSpaces = TextUtils.countOccurrences(s, " ");

    // Drops trailing words until only two spaces remain; for example, "12 Mar 2004 10:30 GMT" is
    // cut back to "12 Mar 2004".
    if (numSpaces > 2)
    {

      while (TextUtils.countOccurrences(s, " ") > 2)
      {
        s = s.substring(0, s.lastIndexOf(" ")).trim();
      }

      numSpaces = 2;
      numDashes = TextUtils.countOccurrences(s, "");
    }


    // Removes one trailing character when the text ends with the marker, and recounts the dashes.
    if (s.endsWith(""))
    {
      s = s.substring(0, s.length() - 1);
      numDashes = TextUtils.countOccurrences(s, "");
    }


    // The MEDIUM format is tried first only for the one-dash, two-space shape; on failure, parsing
    // falls through to the general sequence.
    if ((numDashes == 1) && (numSpaces == 2))
    {

      try
      {
        return validateDate((DateFormat.getDateInstance(DateFormat.MEDIUM)).parse(s));
      }
      catch (Exception e)
      {
      }
    }


    if ((numDashes == 1) && (numSpaces == 1))
    {

      try
      {
        return validateDate(mediumDashFormat.parse(s));
      }
      catch (Exception e)
      {
      }
    }


    // Counts the first separator kind, falls back to the second kind, then to the space count. The
    // result only gates the three formats tried when it equals 1.
    int slashes = TextUtils.countOccurrences(s, "");

    if (slashes == 0)
    {
      slashes = TextUtils.countOccurrences(s, "");
    }

    if (slashes == 0)
    {
      slashes = numSpaces;
    }

    // The order of the attempts below matters because text that could fit several patterns takes
    // the first one that parses and validates.
    try
    {
      return validateDate(numericFormat.parse(s));
    }
    catch (Exception e)
    {
    }

    try
    {
      return validateDate(dotDateFormat.parse(s));
    }
    catch (Exception e)
    {
    }

    // These two formats are tried here only when the flag is still set; otherwise the two formats
    // near the end are tried instead.
    if (euro)
    {
      try
      {
        return validateDate(usDateFormat.parse(s));
      }
      catch (Exception e)
      {
      }

      try
      {
        return validateDate(monthYearFormat.parse(s));
      }
      catch (Exception e)
      {
      }
    }

    try
    {
      return validateDate(longDateFormat.parse(s));
    }
    catch (Exception e)
    {
    }

    int n = slashes;

    if (n == 1)
    {

      try
      {
        return validateDate(dayMonthYearFormat.parse(s));
      }
      catch (Exception e)
      {
      }

      try
      {
        return validateDate(slashFormat.parse(s));
      }
      catch (Exception e)
      {
      }

      try
      {
        return validateDate(yearFirstFormat.parse(s));
      }
      catch (Exception e)
      {
      }
    }

    try
    {
      return validateDate(compactFormat.parse(s));
    }
    catch (Exception e)
    {
    }

    // Locale formats are built fresh on each call, in the order SHORT, MEDIUM, LONG, FULL.
    try
    {
      return validateDate((DateFormat.getDateInstance(DateFormat.SHORT)).parse(s));
    }
    catch (Exception e)
    {
    }

    try
    {
      return validateDate((DateFormat.getDateInstance(DateFormat.MEDIUM)).parse(s));
    }
    catch (Exception e)
    {
    }

    try
    {
      return validateDate((DateFormat.getDateInstance(DateFormat.LONG)).parse(s));
    }
    catch (Exception e)
    {
    }

    try
    {
      return validateDate((DateFormat.getDateInstance(DateFormat.FULL)).parse(s));
    }
    catch (Exception e)
    {
    }

    try
    {
      return validateDate(shortMonthFormat.parse(s));
    }
    catch (Exception e)
    {
    }

    try
    {
      return validateDate(isoFormat.parse(s));
    }
    catch (Exception e)
    {
    }

    try
    {
      return validateDate(ukDateFormat.parse(s));
    }
    catch (Exception e)
    {
    }

    if (!euro)
    {
      try
      {
        return validateDate(dayFirstFormat.parse(s));
      }
      catch (Exception e)
      {
      }

      try
      {
        return validateDate(dashDateFormat.parse(s));
      }
      catch (Exception e)
      {
      }
    }


    // Last resort: the whole text as an integer year from 31 to 3000. For "1200" the year parses,
    // but validateDate throws because 1200 is below 1600. The retry below fails in the same way,
    // so the method returns null.
    try
    {

      int year = Integer.parseInt(s);

      if ((year >= 31) && (year <= 3000))
      {
        return validateDate(yearOnlyFormat.parse(s));
      }

      throw new Exception(strings[27]);
    }
    catch (Exception e)
    {

      // The retry strips one leading marker character and parses again; a year accepted here is
      // logged at debug together with the raw input.
      try
      {

        if (s.startsWith(""))
        {
          s = s.substring(1).trim();
        }

        int year = Integer.parseInt(s);

        if ((year >= 31) && (year <= 3000))
        {
          Date dt = yearOnlyFormat.parse(s);

          Exception ex = new Exception(strings[4] + raw + strings[20] + year);

          LogConfig.appLogger.debug(strings[16], ex);

          return validateDate(dt);
        }

        throw new Exception(strings[31] + raw);
      }
      catch (Exception ex)
      {
        // Every failure path ends here with a debug log of the raw input and a null result.
        LogConfig.appLogger.debug(strings[5] + raw, ex);

        return null;
      }
    }
  }

  /**
   * Returns an array of length n that holds the first min(n, s.length) elements, with the rest
   * null; for example, a 2-element s with n 4 gives [s0, s1, null, null]. A negative n throws
   * NegativeArraySizeException.
   */
  public static String[] copyFirst(String[] s, int n)
  {
    String[] ret = new String[n];

    for (int i = 0; i < n; i++)
    {

      if ((i + 1) > s.length)
      {
        break;
      }


      ret[i] = s[i];
    }

    return ret;
  }

  /**
   * Null passes through as null. A date is accepted only when its year lies between 1600 and the
   * current year plus 5, both in the default time zone; a date outside that range is logged at
   * debug and its exception is thrown to the caller.
   */
  protected static Date validateDate(Date dt)
                              throws Exception
  {

    if (dt == null)
    {
      return null;
    }


    GregorianCalendar gc = new GregorianCalendar();
    gc.add(Calendar.YEAR, 5);

    int maxYear = gc.get(Calendar.YEAR);

    gc.setTime(dt);

    int year = gc.get(Calendar.YEAR);

    if ((year < 1600) || (year > maxYear))
    {
      Exception e = new Exception(strings[8] + dt);

      LogConfig.appLogger.debug(strings[21], e);

      throw e;
    }

    return dt;
  }
  /**
   * Filled only by the static initializer, and read by most methods for patterns, messages and
   * comparison values.
   */
  private static final String[] strings;
  /**
   * These format fields are built from table entries after the table is filled, and parseDate
   * depends on them being set.
   */
  private static StrictDateFormat numericFormat;
  private static StrictDateFormat dayMonthYearFormat;
  private static StrictDateFormat mediumDashFormat;
  private static StrictDateFormat slashFormat;
  private static StrictDateFormat yearFirstFormat;
  private static StrictDateFormat yearOnlyFormat;
  private static StrictDateFormat dotDateFormat;
  private static StrictDateFormat usDateFormat;
  private static StrictDateFormat monthYearFormat;
  private static StrictDateFormat longDateFormat;
  private static StrictDateFormat compactFormat;
  private static StrictDateFormat shortMonthFormat;
  private static StrictDateFormat isoFormat;
  private static StrictDateFormat ukDateFormat;
  private static StrictDateFormat dayFirstFormat;
  private static StrictDateFormat dashDateFormat;

  static
  {
    // Decodes the string table from two encoded blocks; each block is a run of
    // XOR-encoded chunks, every chunk after the first preceded by its length.
    final int[] mask = { 25, 70, 126, 105, 95, 110, 88 };

    // Each chunk is transformed with the current key combined with the mask entry at the chunk
    // position modulo 7, interned, and stored in the next slot.
    String[] decoded = new String[43];

    int count = 0;

    String data = "";

    int dataLength = data.length();

    int chunkLength = 11;

    int pos = -1;

    int key = 53;

    boolean lastBlock = false;

    while (true)
    {
      pos++;

      if (data.isEmpty()) break;
      // The increment at the top of the loop skips the length character that follows each chunk.
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();

      int k = 0;

      do
      {
        chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
        k++;
      }
      while (k < chars.length);

      decoded[count++] = (new String(chars)).intern();

      pos += chunkLength;

      // While the current block has characters left, the character at pos gives the length of the
      // next chunk.
      if (pos < dataLength)
      {
        chunkLength = data.charAt(pos);

        continue;
      }

      if (lastBlock)
      {
        break;
      }

      // After the first block ends, decoding switches to the second block, with its own first
      // chunk length and key, and stops once that block is exhausted.
      data = "";
      dataLength = data.length();
      chunkLength = 12;
      pos = -1;
      key = 30;
      lastBlock = true;
    }

    strings = decoded;

    // These formats must be built after the table is assigned, because each pattern comes from one
    // of its entries.
    numericFormat = new StrictDateFormat(strings[2]);
    dayMonthYearFormat = new StrictDateFormat(strings[33]);
    mediumDashFormat = new StrictDateFormat(strings[32]);
    slashFormat = new StrictDateFormat(strings[18]);
    yearFirstFormat = new StrictDateFormat(strings[34]);
    yearOnlyFormat = new StrictDateFormat(strings[39]);
    dotDateFormat = new StrictDateFormat(strings[30]);
    usDateFormat = new StrictDateFormat(strings[7]);
    monthYearFormat = new StrictDateFormat(strings[15]);
    longDateFormat = new StrictDateFormat(strings[40]);
    compactFormat = new StrictDateFormat(strings[3]);
    shortMonthFormat = new StrictDateFormat(strings[0]);
    isoFormat = new StrictDateFormat(strings[25]);
    ukDateFormat = new StrictDateFormat(strings[37]);
    dayFirstFormat = new StrictDateFormat(strings[17]);
    dashDateFormat = new StrictDateFormat(strings[19]);
  }
}
