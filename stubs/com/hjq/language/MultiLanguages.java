// Stand-in for the outside library com.hjq.language (not served by any registry): written from its callers.
package com.hjq.language;

import android.app.Application;
import android.os.Build;

import java.util.Locale;

/** The app's language: the language of the app's configuration. */
public final class MultiLanguages {

    private static Application sApplication;

    private MultiLanguages() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static Locale getAppLanguage() {
        if (sApplication == null) {
            return Locale.getDefault();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return sApplication.getResources().getConfiguration().getLocales().get(0);
        }
        return sApplication.getResources().getConfiguration().locale;
    }
}
