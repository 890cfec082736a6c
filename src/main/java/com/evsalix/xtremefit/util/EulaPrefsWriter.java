package com.evsalix.xtremefit.util;

import android.content.Context;

/**
 * Escribe en las preferencias del usuario el comprobante de aceptación del EULA.
 */
final class EulaPrefsWriter implements Runnable {
    final Context context;

    EulaPrefsWriter(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // commit() writes synchronously and blocks until done. The version number is stored
        // together with the acceptance flag.
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putInt("soft_version", 17)
                .putBoolean("eula_accepted", true)
                .commit();
    }
}
