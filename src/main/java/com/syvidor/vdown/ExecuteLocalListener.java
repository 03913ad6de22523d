/*
 * On click, dismisses the dialog and starts a ContextTask on the owner's context. The task gets
 * the stored url and a freshly generated id as its file name. prepare is called before run, in
 * that order.
 */
package com.syvidor.vdown;

import android.app.Dialog;
import android.view.View;

class ExecuteLocalListener implements View.OnClickListener {
final Dialog dialog;
    final DialogOwner owner;
final String url;

    ExecuteLocalListener(DialogOwner owner, Dialog dialog, String url) {
        this.owner = owner;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        String fileName = IdGenerator.generateId();
        ServiceTaskBase task = new ContextTask(this.owner, this.owner.context);
        task.prepare();
        task.run(this.url, fileName);
    }
}
