/*
 * Click handler that dismisses the dialog it was built with and then the owner's dialog, closing
 * both in that order.
 */
package com.syvidor.vdown;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
final Dialog dialog;
    final DialogOwner owner;
CancelDialogListener(DialogOwner owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
            this.dialog.dismiss();
            owner.dialog.dismiss();

    }
}
