/*
 * Builds and immediately shows themed alert dialogs through CustomDialog.Builder, returning each
 * shown Dialog so the caller can keep or dismiss it. The simple overloads give a single OK button
 * that only closes the dialog, while the others take button text and click handling from the
 * caller. The two error helpers reuse the int-message overload with a fixed prompt title and
 * message resource.
 */
package com.welvitor.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvitor.app.common.CustomDialog;
import com.welvitor.app_yw.R;

public class AlertUtils {

    /**
     * Title and message are both string resource ids, and the positive button uses the platform OK
     * label.
     */
    public static Dialog showAlert(Context ctx, int title, int msg){
        Dialog dialog = new CustomDialog.Builder(ctx).setTitle(title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing is the button's only effect, so a caller that must react has to
                        // keep the returned Dialog or use an overload that takes listeners.
                        dialog.dismiss();
                    }
                })
                .setMessage(msg)
                .create();

        dialog.show();
        return dialog;
    }


    /**
     * Works like the id-based form, but the message is literal text, for wording assembled at run
     * time.
     */
    public static Dialog showAlert(Context ctx, int titleId, String msg){
        Dialog dialog = new CustomDialog.Builder(ctx).setTitle(titleId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage(msg)
                .create();

        dialog.show();
        return dialog;
    }

    /**
     * Both button texts go through toString before reaching the builder, so null text throws
     * NullPointerException; the listeners are passed on as given.
     */
    public static Dialog showAlert(Context ctx, int title, int msg, CharSequence positiveButtonText, DialogInterface.OnClickListener pListener,CharSequence neButtonText,DialogInterface.OnClickListener nListener){
        Dialog dialog = new CustomDialog.Builder(ctx).setTitle(title)
                .setPositiveButton(positiveButtonText.toString(), pListener).setNegativeButton(neButtonText
                        .toString(),nListener)
                .setMessage(msg)
                .create();

        dialog.show();
        return dialog;
    }

    public static Dialog showAlert(Context ctx, int title, String msg, CharSequence positiveButtonText, DialogInterface.OnClickListener pListener){
        Dialog dialog = new CustomDialog.Builder(ctx).setTitle(title)
                .setPositiveButton(positiveButtonText.toString(), pListener)
                .setMessage(msg)
                .create();

        dialog.show();
        return dialog;
    }

    public static Dialog showJsonParserError(Context ctx) {
        return  showAlert(ctx, R.string.opt_prompt, R.string.json_parser_failed);
    }

    public static Dialog showDataParserError(Context ctx) {
        return  showAlert(ctx, R.string.opt_prompt, R.string.data_parser_error);
    }
}
