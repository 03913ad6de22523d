/*
 * On click, dismisses the dialog and reads the user agent saved under the "server_agent"
 * preference. It then starts a ContextTask on the owner's context with the url and that agent
 * string, calling prepare before run. An unset or empty preference falls back to a fixed desktop
 * browser agent string.
 */
package com.syvidor.vdown;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

class UserAgentListener implements View.OnClickListener {
final Dialog dialog;
    final DialogOwner owner;
final String url;

    UserAgentListener(DialogOwner owner, Dialog dialog, String url) {
        this.owner = owner;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
            this.dialog.dismiss();
            String ua = SharedPrefs.getStringOr(this.owner.context, "server_agent", "");
            if (TextUtils.isEmpty(ua)) {
                // Covers both a missing key, whose default is "", and a key that holds an empty
                // string.
                ua = "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36";
            }

            ServiceTaskBase task = new ContextTask(this.owner, this.owner.context);
            task.prepare();
            task.run(this.url, ua);
    }
}
