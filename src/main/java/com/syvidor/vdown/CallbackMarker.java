/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.syvidor.vdown;

public interface CallbackMarker {
}
