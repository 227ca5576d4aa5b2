/*
 * Builds share intents and opens the system chooser for them. shareImage writes the bitmap to a
 * cache file and passes a content URI with a read grant; shareApp sends plain text only.
 */
package com.lanvator.Sarcasm.services;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lanvator.Sarcasm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ShareHelper {
    /**
     * Writes the picture to the cache dir and hands it to a share chooser through the app's
     * FileProvider.
     */
    public static void shareImage(Activity activity, String text, Bitmap bitmap) {
        try {
            // Every call writes to the same images/shared.png, so the file holds only the most
            // recently shared picture.
            File dir = new File(activity.getCacheDir(), "images");
            // The result of mkdirs is ignored; if the folder can't be made, opening the stream
            // throws an IOException, which is caught below.
            dir.mkdirs();
            File file = new File(dir, "shared.png");
            // The try-with-resources block closes the stream, so the PNG is fully written before
            // its URI is handed to another app.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // The authority must match the FileProvider authority declared for the app, which is
            // the package name plus ".fileprovider", or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // Without this grant, the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (IOException ex) {
            // A failed write is only logged, and no chooser is shown.
            Log.e("Sarcasm", ex.toString());
        }
    }

    /**
     * Shares the app's name with its store web link, the same link AppRater.openStore falls back
     * to.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
            + " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
