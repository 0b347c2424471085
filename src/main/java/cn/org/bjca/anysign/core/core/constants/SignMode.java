/*
 * Holds two integer sign-mode constants; values() returns a fresh copy, so callers cannot change
 * the shared array.
 */
package cn.org.bjca.anysign.core.core.constants;

public final class SignMode {

    public static final int FIRST = 1;
    private static final int[] VALUES;
    public static final int SECOND = 2;

    static {
        VALUES = new int[]{FIRST, SECOND };
    }

    public static int[] values() {
        return VALUES.clone();
    }

    private SignMode() {

    }
}
