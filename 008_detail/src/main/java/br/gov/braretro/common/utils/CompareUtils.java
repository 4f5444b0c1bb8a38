package br.gov.braretro.common.utils;

public final class CompareUtils
{
    private CompareUtils()
    {
    }

    /**
     * @return {@code true} when both are null or {@code a.equals(b)}.
     */
    public static boolean isEqual( final Object a, final Object b )
    {
        // Only a's equals decides, so swapping the arguments can change the result when equals is
        // not symmetric.
        return a == null ? b == null : a.equals( b );
    }
}
