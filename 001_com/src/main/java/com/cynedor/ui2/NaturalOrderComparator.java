/*
 * Orders strings naturally, so that runs of digits compare by numeric size rather than character
 * by character. compare splits both strings into alternating runs with readChunk and compares them
 * pair by pair, and the first pair that differs decides the result. For example, "file9" sorts
 * before "file10" because the first chunks match as "file" and then "9" is shorter than "10". If
 * either argument is not a String, the two are treated as equal.
 */
package com.cynedor.ui2;

import java.util.Comparator;

/**
 * Compares strings chunk by chunk, treating runs of digits as numbers.
 */
final class NaturalOrderComparator implements Comparator
{
    private final boolean isDigit( char c )
    {
        return ( c >= '0' ) && ( c <= '9' );
    }


    /**
     * Returns the longest run starting at index i whose characters are all digits or all
     * non-digits, matching the class of s.charAt(i); l is the string length and i must be below
     * it, so the result is never empty.
     */
    private final String readChunk( String s, int l, int i )
    {
        StringBuilder sb = new StringBuilder( );
        char c = s.charAt( i );
        sb.append( c );
        for ( i++; i < l ; i++ )
        {
            // The class of the previous character decides whether the run continues: a digit run
            // ends at the first non-digit, and a text run ends at the first digit.
            if ( this.isDigit( c ) )
            {
                c = s.charAt( i );
                if ( this.isDigit( c ) )
                {
                    sb.append( c );
                }
                else
                {
                    break;
                }
            }
            else
            {
                c = s.charAt( i );
                if ( this.isDigit( c ) )
                {
                    break;
                }
                sb.append( c );
            }
        }

        return sb.toString( );
    }



    /**
     * The raw Comparator takes Objects, so non-String input falls through to 0 rather than
     * throwing a ClassCastException.
     */
    @Override
    public int compare( Object obj, Object obj1 )
    {
        if ( ( obj instanceof String ) && ( obj1 instanceof String ) )
        {
            String s = (String)obj;
            String s1 = (String)obj1;

            int i = 0;
            int j = 0;

            int k = s.length( );
            int l = s1.length( );

            // read whole runs of digits or of non-digits at once
            while ( i < k && j < l )
            {
                // Each chunk length advances its own index, so the two strings can move at
                // different rates when their chunk lengths differ.
                String s2 = this.readChunk( s, k, i );
                i += s2.length( );

                String s3 = this.readChunk( s1, l, j );
                j += s3.length( );

                int comparator = 0;
                if ( this.isDigit( s2.charAt( 0 ) ) && this.isDigit( s3.charAt( 0 ) ) )
                {
                    // both blocks are numbers: compare their length first, otherwise "100" would be less than "3"
                    comparator = s2.length( ) - s3.length( );

                    // if length is equal compare digit by digit
                    if ( comparator == 0 )
                    {
                        // Equal lengths are needed here, so n bounds both strings; for "25" vs
                        // "31", '2'-'3' = -1 is returned at once.
                        for ( int m = 0, n = s2.length( ); m < n; m++ )
                        {
                            comparator = s2.charAt( m ) - s3.charAt( m );
                            if ( comparator != 0 )
                            {
                                return comparator;
                            }
                        }
                    }

                    if ( comparator == 0 )
                    {
                        // All digits matched, so the chunks are identical and compareTo also gives
                        // 0; the loop then goes on to the next pair.
                        comparator = s2.compareTo( s3 );
                    }
                }
                else
                {
                    // Mixed or text chunks use plain lexicographic order, so "a" vs "5" compares
                    // the characters themselves.
                    comparator = s2.compareTo( s3 );
                }

                if ( comparator != 0 )
                {
                    return comparator;
                }
            }

            // all compared chunks are equal: the shorter string sorts first
            return k - l;
        }
        // With Strings, reaching here means one string ran out of chunks: "a" vs "a1" gives 1 - 2
        // = -1.
        return 0;
    }
}
