/*
 * Reads post text from asset files named by the current language and the index, returning "" when
 * the file cannot be read; "ru" and 12 give "posts-ru/12.txt". getPostCount counts the files in
 * that folder and falls back to 600 if listing fails.
 */
package com.lanvator.Sarcasm.services;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class PostLoader {
    private final Context context;
    
    public PostLoader(Context context) {
        this.context = context;
    }
    
    public String loadPost(int index) {
        try {
            String currLang = LanguageManager.getCurrentLanguage();
            InputStream is = context.getAssets().open("posts-" + currLang + "/" + index + ".txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }
    
    public int getPostCount() {
        try {
            String currLang = LanguageManager.getCurrentLanguage();
            return context.getResources().getAssets().list("posts-" + currLang).length;
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        
        return 600;
    }
}
