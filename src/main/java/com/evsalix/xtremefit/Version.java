package com.evsalix.xtremefit;

/**
 * A dotted version number such as "1.2.10". Versions compare part by part as numbers, so
 * "1.10" is newer than "1.9"; a missing part counts as 0, so "1.2" equals "1.2.0".
 * A part that is not a number throws NumberFormatException.
 */
public class Version implements Comparable<Version> {
    private final int[] mParts;

    public Version(final String version) {
        final String[] parts = version.split("\\.");
        mParts = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            mParts[i] = Integer.parseInt(parts[i]);
        }
    }

    public static Version from(final String version) {
        return new Version(version);
    }

    @Override
    public int compareTo(final Version other) {
        final int count = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < count; i++) {
            final int mine = i < mParts.length ? mParts[i] : 0;
            final int theirs = i < other.mParts.length ? other.mParts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
