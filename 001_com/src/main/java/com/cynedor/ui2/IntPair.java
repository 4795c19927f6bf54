/*
 * Holds an integer value with a scale that defaults to 1 and can be changed later; equality and
 * hash code use only the value, so two pairs that differ only in scale count as equal.
 */
package com.cynedor.ui2;

public class IntPair
{

    public IntPair(int i)
    {
        this(i, 1);
    }

    public IntPair(int i, int j)
    {
        value = i;
        scale = j;
    }

    public int getValue()
    {
        return value;
    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int i)
    {
        scale = i;
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof IntPair) && ((IntPair) obj).value == value;
    }

    public int hashCode()
    {
        return value;
    }

    private int value;
    private int scale;
}
