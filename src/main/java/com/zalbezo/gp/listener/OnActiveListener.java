/*
 * A single success callback carrying five boolean flags, with no failure path.
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess(boolean isFBshow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow, boolean isFixDialogShow);
}
