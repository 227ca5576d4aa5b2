package helpers;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvator.Sarcasm.R;

import java.util.Random;

/**
 * Colours the action bar with one colour per visit, picked at random from R.array.visit_colors and
 * kept until reset.
 */
public abstract class ActivityTheme {
    private static final Random random = new Random();
    private static Integer visitColor;

    /**
     * The activity must be an AppCompatActivity with a support action bar, or the cast or the call
     * fails.
     */
    public static void apply(Activity activity) {
        // Null only before the first apply or after reset, so every activity shares one colour.
        if (visitColor == null) {
            int[] colors = activity.getResources().getIntArray(R.array.visit_colors);
            // nextInt(length) gives 0 to length - 1. An empty array throws here.
            visitColor = colors[random.nextInt(colors.length)];
        }

        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(visitColor));
    }

    /**
     * The next apply picks again at random, which can give the same colour.
     */
    public static void reset() {
        visitColor = null;
    }
}
