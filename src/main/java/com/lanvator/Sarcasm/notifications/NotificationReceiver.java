/*
 * Posts a notification showing a random post each time this receiver gets a broadcast.
 * showNotification reloads the stored language so PostLoader reads the matching asset folder, then
 * picks a position and creates the channel on Android O and later. It wraps the position and the
 * post text in an intent that MainActivity.openNotifiedPost reads back. A tap is delivered to a
 * running MainActivity through onNewIntent, or starts one fresh.
 */
package com.lanvator.Sarcasm.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanvator.Sarcasm.MainActivity;
import com.lanvator.Sarcasm.services.LanguageManager;
import com.lanvator.Sarcasm.services.PostLoader;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Channels are required from Android O on; the id "Sarcasm" must match the one the builder
     * uses below.
     */
    private void createChannel(Context context) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = context.getString(2131886284);
            String description = context.getString(2131886283);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("Sarcasm", name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.YELLOW);
            channel.enableVibration(false);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    
    private void showNotification(Context context) {
        // The receiver may run in a process where the static language is still empty, so it is
        // read back from storage before posts load.
        LanguageManager.loadLanguage(context);
        
        PostLoader loader = new PostLoader(context);
        
        String title = context.getResources().getString(2131886115);
        
        Random random = new Random();
        // The position falls between 0 and count minus 1, e.g. 0..599 for 600 posts.
        // openNotifiedPost uses the same index to pick the image.
        int position = random.nextInt(loader.getPostCount());
        String content = loader.loadPost(position);
        
        createChannel(context);
        
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("message", content);
        // CLEAR_TOP with SINGLE_TOP hands the tap to an existing MainActivity through onNewIntent
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap always carries the newest post's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
        257,
        intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Sarcasm")
            .setSmallIcon(2131689472)
            .setContentTitle(title)
            .setContentText(content)
            .setTicker(content)
            .setStyle(new NotificationCompat.BigTextStyle()
            .bigText(content))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent);
        // The fixed id 1 replaces any earlier notification from this receiver instead of adding
        // another.
        NotificationManagerCompat.from(context).notify(1, builder.build());
    }

    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Sarcasm", "Started to send notification");
        
        showNotification(context);
    }
}
