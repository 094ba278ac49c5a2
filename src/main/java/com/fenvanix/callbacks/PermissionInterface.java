/*
 * Two-outcome callback that reports whether a permission was accepted or rejected.
 */
package com.fenvanix.callbacks;

public interface PermissionInterface {

    void onAccept();

    void onReject();

}
