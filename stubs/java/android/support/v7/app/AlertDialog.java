// Stand-in for the support library's v7 AlertDialog (android.support.v7.app): the platform's
// AlertDialog, so it is a real android.app.Dialog with a window.
package android.support.v7.app;

import android.content.Context;

/**
 * Library's extends AppCompatDialog instead.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public AlertDialog create() {
            return new AlertDialog(mContext);
        }
    }
}
