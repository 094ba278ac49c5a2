/*
 * Two-choice callback for a permission explanation prompt: retry, or confirm the choice.
 */
package com.fenvanix.callbacks;

public interface PermissionExplanationInterface {
    void onReTry();
    void onIAmSure();
}
