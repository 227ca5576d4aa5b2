/*
 * Builds a settings screen with three switches: night mode, fullscreen and notifications. Each
 * switch is set from its current value before its listener is attached. The fullscreen flag is
 * stored under the same key GridFragment reads on creation. Notifications are scheduled or
 * cancelled through NotificationScheduler. Night mode goes through AppCompatDelegate and is held
 * only in a static field.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.lanvator.Sarcasm.MainActivity;
import com.lanvator.Sarcasm.R;
import com.lanvator.Sarcasm.services.StorageService;

import scheduler.NotificationScheduler;

public class SettingsFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shows the same night-mode switch state within the
     * process; it starts false.
     */
    private static boolean nightModeEnabled;

    // switches between light and dark mode
    private static void applyNightMode(CompoundButton button, boolean isChecked) {
        nightModeEnabled = isChecked;
        int mode;
        if (nightModeEnabled) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        }
        // setDefaultNightMode applies app-wide to AppCompat activities, not only to this screen.
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    // saves the fullscreen setting and applies it
    private void onFullscreenToggled(CompoundButton button, boolean isChecked) {
        // The flag is saved before acting, so grid fragments created later read the new value.
        StorageService.putBoolean(getContext(), "FullscreenMode", isChecked);
        // Turning fullscreen off recreates the activity; the rebuilt grid reads the stored false
        // flag and does not enable fullscreen again.
        if (isChecked) {
            ((MainActivity) this.getActivity()).enableFullscreen();
        } else {
            // recreate the activity
            this.getActivity().recreate();
        }
    }

    private void onNotifyToggled(CompoundButton button, boolean isChecked) {
        // Scheduling or cancelling happens as soon as the switch changes; the switch's starting
        // state comes from the ShowNotify key read in onCreateView.
        if (isChecked) {
            NotificationScheduler.scheduleNotifications(getContext());
        } else {
            NotificationScheduler.cancel(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        Context context = this.getContext();

        // night mode toggle
        CompoundButton themeToggle = view.findViewById(R.id.switch_theme_mode);
        // setChecked runs before the listener is attached, so showing the current state triggers
        // no handler; the same order is kept for the other two switches.
        themeToggle.setChecked(nightModeEnabled);
        themeToggle.setOnCheckedChangeListener((button, isChecked) -> applyNightMode(button, isChecked));

        // fullscreen toggle
        boolean isFullscreen = StorageService.getBoolean(context, "FullscreenMode", false);
        CompoundButton fullscreenToggle = view.findViewById(R.id.switch_fullscreen_mode);
        fullscreenToggle.setChecked(isFullscreen);
        fullscreenToggle.setOnCheckedChangeListener((button, isChecked) -> onFullscreenToggled(button, isChecked));

        // notifications toggle
        boolean isNotifyEnabled = StorageService.getBoolean(context, "ShowNotify", false);
        CompoundButton notifyToggle = view.findViewById(R.id.switch_notification_mode);
        notifyToggle.setChecked(isNotifyEnabled);
        notifyToggle.setOnCheckedChangeListener((button, isChecked) -> onNotifyToggled(button, isChecked));

        return view;
    }
}
