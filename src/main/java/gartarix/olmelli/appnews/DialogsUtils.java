/*
 * Builds a spinner-style ProgressDialog with the given message and cancel behaviour. It shows the
 * dialog and hands it back, so the caller is responsible for dismissing it.
 */
package gartarix.olmelli.appnews;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogsUtils {

    public static ProgressDialog showProgressDialog(Context context, String text, boolean isCancellable) {

                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(text);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(isCancellable);
                progressDialog.show();
         return progressDialog;
    }

}
