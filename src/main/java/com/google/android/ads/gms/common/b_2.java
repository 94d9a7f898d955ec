/*
 * Wraps an existing Dialog in a DialogFragment so a FragmentManager can show and manage it. The
 * factory a clears the dialog's own cancel and dismiss listeners and stores the dialog with an
 * optional cancel listener. onCreateDialog hands back that same dialog, and onCancel forwards
 * cancellation to the stored listener.
 */
package com.google.android.ads.gms.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class b_2 extends DialogFragment {
    private DialogInterface.OnCancelListener cancelListener = null;
    private Dialog dialog = null;

    public static b_2 a(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        b_2 fragment = new b_2();
        Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Listeners set earlier are cleared; cancellation is reported only through this fragment's
        // onCancel.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        fragment.dialog = checkedDialog;
        if (onCancelListener != null) {
            fragment.cancelListener = onCancelListener;
        }
        return fragment;
    }

    @Override // android.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // A null listener from the factory leaves cancellation with no callback.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override // android.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        if (this.dialog == null) {
            // With no stored dialog, for example in a fragment made by its no-argument
            // constructor, showsDialog is turned off, so the fragment does not try to show a null
            // dialog.
            setShowsDialog(false);
        }
        return this.dialog;
    }

    @Override // android.app.DialogFragment
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
