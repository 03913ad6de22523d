/*
 * On click, dismisses the dialog and starts a new ParseTask, an inner class of the owner, passing
 * the stored url to execute.
 */
package com.syvidor.vdown;

import android.app.Dialog;
import android.view.View;

class StartParseListener implements View.OnClickListener {
final Dialog dialog;
    final DialogOwner owner;
final String url;

    StartParseListener(DialogOwner owner, Dialog dialog, String url) {
        this.owner = owner;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
            this.dialog.dismiss();
            (this.owner.new ParseTask()).execute(url);

    }
}
