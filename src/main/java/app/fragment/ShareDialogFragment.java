package app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.lanvator.Sarcasm.R;
import com.lanvator.Sarcasm.services.AnalyticsService;
import com.lanvator.Sarcasm.services.ShareHelper;

public class ShareDialogFragment extends DialogFragment {
    @Override
    public void E0() {
        // The dismiss listener is cleared before super runs.
        if (this.Z1() != null && this.O()) {
            this.Z1().setOnDismissListener((android.content.DialogInterface.OnDismissListener) null);
        }
        super.E0();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AnalyticsService.logScreenView("share_app_dialog_opened");
        AlertDialog.Builder builder = new AlertDialog.Builder(k());
        builder.setView(createDialogView());
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons dismiss the dialog themselves through X1.
                ShareDialogFragment.this.X1();
            }
        });
        builder.setPositiveButton(R.string.action_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsService.logEvent("shared_from_dialog");
                ShareHelper.shareApp(ShareDialogFragment.this.k());
                ShareDialogFragment.this.X1();
            }
        });
        return builder.create();
    }

    public View createDialogView() {
        LayoutInflater layoutInflater = (LayoutInflater) k().getSystemService("layout_inflater");
        // Inflated with a null parent, so the dialog supplies the layout params.
        return layoutInflater.inflate(R.layout.share_dialog, (ViewGroup) null, false);
    }
}
