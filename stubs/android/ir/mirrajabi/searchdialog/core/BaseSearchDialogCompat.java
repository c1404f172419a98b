// Stand-in for ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat (SearchableDialog library): the
// dialog type handed to SearchResultListener.
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

public abstract class BaseSearchDialogCompat extends Dialog {
    protected BaseSearchDialogCompat(Context context) {
        super(context);
    }

    public abstract EditText getSearchBox();
}
