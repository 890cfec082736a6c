/*
 * Holds a tab's name, class and argument bundle, all fixed at construction; the name is readable
 * only through getName.
 */
package com.evsalix.xtremefit.ui;

import android.os.Bundle;

final class TabInfo {
    private final String name;
    final Class<?> clazz;
    final Bundle args;

    TabInfo(String name, Class<?> clazz, Bundle args) {
        this.name = name;
        this.clazz = clazz;
        this.args = args;
    }

    String getName() {
        return this.name;
    }
}
