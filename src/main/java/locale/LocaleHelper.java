package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/*
applies the app's language (Persian, right to left) to a context before its resources are read
 */
public class LocaleHelper {

    private static final String LANGUAGE = "fa";

    public static Context wrap(Context context) {
        Locale locale = new Locale(LANGUAGE);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
