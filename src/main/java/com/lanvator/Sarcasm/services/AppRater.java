/*
 * Counts launches and decides when to ask for a store rating, using StorageService keys for the
 * launch count, the first launch time and a flag that stops further prompts. MainActivity calls
 * checkAppRating on each creation, and the drawer also opens showRateDialog directly. Rating or
 * declining sets the flag for good; the neutral button leaves it unset, so the prompt returns on
 * the next qualifying launch.
 */
package com.lanvator.Sarcasm.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanvator.Sarcasm.R;

public abstract class AppRater {
    public static void checkAppRating(Context context) {
        SharedPreferences pref = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        boolean dontShowAgain = StorageService.getBoolean(context, "DontShowApp", false);

        if (dontShowAgain) return;

        SharedPreferences.Editor editor = pref.edit();
        // Counted even on launches that show nothing, so the count keeps rising until the flag is
        // set.
        int launchCount = StorageService.getInt(context, "LaunchCount", 0) + 1;
        StorageService.putInt(context, "LaunchCount", launchCount);

        long dateFirstLaunch = StorageService.getLong(context, "DateFirstLaunch", 0);
        // Zero means no first launch is recorded yet; the current time is stored once and kept
        // afterwards.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            StorageService.putLong(context, "DateFirstLaunch", dateFirstLaunch);
        }

        // Ask only after the third launch and at least three days after the first one
        if (launchCount >= 3) {
            // Three days is 259200000 ms, which still fits in an int before being added to the
            // long.
            if (System.currentTimeMillis() >= dateFirstLaunch +
                (3 * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, editor);
            }
        }

        editor.commit();
    }

    /**
     * Tries the store app's market URI first, then the web page in any browser, and shows a toast
     * if neither opens.
     */
    public static void openStore(String appName, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, 2131886287, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void showRateDialog(Context context, final SharedPreferences.Editor editor) {
        String appName = context.getString(2131886115);
        
        AlertDialog dialog = new AlertDialog.Builder(context)
        
            .setTitle(context.getString(2131886298) + " \"" + appName + "\"")
            .setView(2131492972)
            .setPositiveButton(2131886297, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StorageService.putBoolean(context, "DontShowApp", true);
                    openStore(context.getApplicationContext().getPackageName(), context);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(2131886281, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StorageService.putBoolean(context, "DontShowApp", true);
                    dialog.dismiss();
                }
            })
            .setNeutralButton(2131886303, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create();
        
        dialog.show();

        // Looked up only after show(), once the dialog has inflated the custom layout set above.
        TextView textView = dialog.findViewById(R.id.promo_text);
        textView.setText(context.getString(2131886299) + appName + context.getString(2131886300));
    }
}
