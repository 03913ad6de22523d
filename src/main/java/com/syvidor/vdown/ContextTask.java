/*
 * ServiceTaskBase subclass that passes the context up to its base and keeps the owning
 * DialogOwner.
 */
package com.syvidor.vdown;

import android.content.Context;

class ContextTask extends ServiceTaskBase {
final DialogOwner owner;
    ContextTask(DialogOwner owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
