package com.cynedor.core;

/**
 * A count shared by the classes that step it.
 */
public class Counter
{
    private static int count;

    public static int getCount()
    {
        return count;
    }

    public static void setCount( int value )
    {
        count = value;
    }
}
