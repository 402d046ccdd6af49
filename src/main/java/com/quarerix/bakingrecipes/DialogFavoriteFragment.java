/*
 * Shows a yes/no question about deleting all favourites. On yes, it reports back to its target
 * fragment by calling that fragment's onActivityResult directly, passing the target request code,
 * RESULT_OK and an intent marked as a delete.
 */
package com.quarerix.bakingrecipes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks whether to delete all favourites. Yes answers the target fragment with "what_click" =
 * "delete"; no only closes the dialog.
 */
public class DialogFavoriteFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.textDellAllQuestion)
                .setPositiveButton(R.string.textYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("what_click", "delete");
                        // The target must have been set with setTargetFragment before the dialog
                        // is shown, because the result goes straight to that fragment and not
                        // through the activity.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .setNegativeButton(R.string.textNo, null)
                .create();
    }
}
