/*
 * On click, dismisses the dialog and starts a new FetchTask, an inner class of the owner, passing
 * the stored url to execute.
 */
package com.syvidor.vdown;

import android.app.Dialog;
import android.view.View;

class StartTaskListener implements View.OnClickListener {
final Dialog dialog;
    final DialogOwner owner;
final String url;
StartTaskListener(DialogOwner owner, Dialog dialog, String url) {
        this.owner = owner;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
            this.dialog.dismiss();
            (this.owner.new FetchTask()).execute(url);

    }
}
