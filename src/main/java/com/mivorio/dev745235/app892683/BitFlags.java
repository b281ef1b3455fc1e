/*
 * Tests whether the bit worth 8 is set in an int.
 */
package com.mivorio.dev745235.app892683;

public final class BitFlags
{
    public static boolean isFlagSet(int value)
    {
        return (value & 8) != 0;
    }
}
