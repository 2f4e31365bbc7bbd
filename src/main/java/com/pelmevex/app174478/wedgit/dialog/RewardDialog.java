package com.pelmevex.app174478.wedgit.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Reward sheet of a forum thread.
 */
public class RewardDialog extends DialogFragment {

    public RewardDialog() {
    }
}
