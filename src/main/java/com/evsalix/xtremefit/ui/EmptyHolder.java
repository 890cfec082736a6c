/*
 * An empty class with no fields or methods.
 */
package com.evsalix.xtremefit.ui;

class EmptyHolder {
}
