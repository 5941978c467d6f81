/*
 * Blocking progress dialog: a null or empty message hides the text view. Back press and outside
 * touch cannot close it, so the caller must dismiss it.
 */
package lib.app.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvafen.dabaoapp.R;

import lib.app.core.util.StringUtils;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_loading);
        TextView tv = findViewById(R.id.tv_loading);
        tv.setText(message);
        tv.setVisibility(StringUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setCancelable(false);
    }
}
