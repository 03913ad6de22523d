/*
 * On click, dismisses its own dialog and then the owner's dialog field; no other state is touched.
 */
package com.syvidor.vdown;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
final Dialog dialog;
    final DialogOwner owner;
DismissDialogListener(DialogOwner owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
            this.dialog.dismiss();
            owner.dialog.dismiss();

    }
}
