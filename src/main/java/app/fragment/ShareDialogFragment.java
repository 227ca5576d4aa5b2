/*
 * Shows an alert dialog with a custom view that invites the user to share the app. It logs
 * analytics when the dialog is created and again when the share button is pressed.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.lanvator.Sarcasm.R;
import com.lanvator.Sarcasm.services.AnalyticsService;
import com.lanvator.Sarcasm.services.ShareHelper;

public class ShareDialogFragment extends DialogFragment {
    @Override
    public void onDestroyView() {
        // For a retained instance the dialog outlives the view. Clearing its dismiss listener
        // keeps the dialog's teardown from reaching the fragment's onDismiss, which would remove
        // the retained fragment.
        if (this.getDialog() != null && this.getRetainInstance()) {
            this.getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Logged on every call, which means every time a dialog is built for this fragment.
        AnalyticsService.logScreenView("share_app_dialog_opened");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createDialogView());
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons dismiss the dialog themselves through dismiss().
                ShareDialogFragment.this.dismiss();
            }
        });
        builder.setPositiveButton(R.string.action_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsService.logEvent("shared_from_dialog");
                // getActivity() is read here before dismiss() removes the fragment.
                ShareHelper.shareApp(ShareDialogFragment.this.getActivity());
                ShareDialogFragment.this.dismiss();
            }
        });
        return builder.create();
    }

    public View createDialogView() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container, so layout params on
        // the layout's root element are not applied.
        return layoutInflater.inflate(R.layout.share_dialog, null, false);
    }
}
