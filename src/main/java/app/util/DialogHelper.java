/*
 * Static helpers that build and show an AlertDialog at once: a two-button confirmation and a
 * titled single-choice list.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class DialogHelper {
    /**
     * posText and negText are string resource ids. Either button closes the dialog after running
     * its handler, and a null handler just closes it.
     */
    public static void showConfirmDialog(String message, int posText, int negText, DialogInterface.OnClickListener posHandler, DialogInterface.OnClickListener negHandler, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(posText, posHandler);
        builder.setNegativeButton(negText, negHandler);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * selected is the index checked at first, or -1 for none. Picking an item calls clickListener
     * with that index but leaves the dialog open. posText and negText are not passed to the
     * builder.
     */
    public static void showSingleChoiceDialog(String[] items, int title, int selected, int posText, int negText, Context context, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, selected, clickListener);
        // The cancel label is a literal, not a resource, and its button only dismisses the dialog.
        builder.setNegativeButton("Cancel", (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
