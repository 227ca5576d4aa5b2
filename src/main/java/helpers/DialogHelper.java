/*
 * Shows AlertDialogs, either a plain message or a post's text with its picture; both pass the
 * caller's listener to the OK button and show the dialog at once.
 */
package helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.lanvator.Sarcasm.R;
import com.squareup.picasso.Picasso;

public abstract class DialogHelper {
    public static void showMessage(Activity activity, int title, int message, DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, onClick)
            .show();
    }

    /**
     * Shows a post's text with its picture, which Picasso loads into the dialog once it arrives.
     */
    public static void showPost(Activity activity, String message, String imageUrl, DialogInterface.OnClickListener onClick) {
        // With adjustViewBounds, the view keeps the picture's aspect ratio when the dialog sizes
        // it.
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // The load runs asynchronously, so the dialog appears with the placeholder and later shows
        // the picture or the error drawable.
        Picasso.get().load(imageUrl)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.error)
            .into(image);

        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setView(image)
            .setPositiveButton(android.R.string.ok, onClick)
            .show();
    }
}
