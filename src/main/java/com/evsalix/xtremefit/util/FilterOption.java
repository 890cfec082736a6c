/*
 * Pairs a display label with an integer id; toString returns the label, so list widgets show it
 * directly.
 */
package com.evsalix.xtremefit.util;

class FilterOption {

    public static final int KIND_FILE = 0;
    public static final int KIND_FOLDER = 1;

    public String label;
    public int id;

    public FilterOption(final String label, final int id) {
        this.label = label;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
