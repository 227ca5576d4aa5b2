/*
 * Stores the app language code under "CurrentLanguage" and mirrors it in a static field that
 * PostLoader reads. initLanguage maps a device language of ru, uk, kk or be to "ru". Any other
 * device language that differs from the stored code maps to "en".
 */
package com.lanvator.Sarcasm.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lanvator.Sarcasm.MainActivity;

import java.util.Locale;

public abstract class LanguageManager {
    private static String currentLanguage = "";
    
    public static String getCurrentLanguage() {
        return currentLanguage;
    }
    
    public static void initLanguage(Activity context) {
        currentLanguage = StorageService.getString(context, "CurrentLanguage", "");

        String localLang = Locale.getDefault().getLanguage();

        // Device "uk" with nothing stored calls setLanguage("ru"), which restarts MainActivity. On
        // the next launch the stored "ru" still differs from "uk", so setLanguage runs again but
        // skips the restart because the code is unchanged. A device in "en" with "en" stored skips
        // this block.
        if(!localLang.equalsIgnoreCase(currentLanguage)) {
            if(localLang.equalsIgnoreCase("ru")
                || localLang.equalsIgnoreCase("uk")
                || localLang.equalsIgnoreCase("kk")
                || localLang.equalsIgnoreCase("be")) {
                setLanguage(context, "ru");
                return;
            }

            currentLanguage = "en";
            StorageService.putString(context, "CurrentLanguage", "en");
        }
    }
    
    /**
     * Reads the stored code without changing the locale, which is all the notification receiver
     * needs.
     */
    public static void loadLanguage(Context context) {
        currentLanguage = StorageService.getString(context, "CurrentLanguage", "");
    }
    
    public static void setLanguage(Activity context, String language) {
        // Reads the previous code before overwriting it, so the restart below happens only when
        // the language actually changed.
        currentLanguage = StorageService.getString(context, "CurrentLanguage", "");
        
        StorageService.putString(context, "CurrentLanguage", language);
        
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        
        if(!currentLanguage.equalsIgnoreCase(language)) {
            context.startActivity(new Intent(context, MainActivity.class));
            context.finish();
        }
    }
}
