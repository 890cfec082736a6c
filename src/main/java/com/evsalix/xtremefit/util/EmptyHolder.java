package com.evsalix.xtremefit.util;

/**
 * Clase vacía, sin miembros.
 */
class EmptyHolder {
}
