/*
 * A mutable long that callers share by reference, so code holding the same object sees each
 * change. add and subtract change it in place and return the new value, for example 10 with add(5)
 * gives 15.
 */
package com.galtator.utils;

public class DynamicLong
{
    private long value;

    public DynamicLong(long value)
    {
        this.value = value;
    }

    public long get()
    {
        return value;
    }

    public void set(long newValue)
    {
        value = newValue;
    }

    public long add(long n)
    {
        value += n;
        return value;
    }

    public long subtract(long n)
    {
        value -= n;
        return value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
