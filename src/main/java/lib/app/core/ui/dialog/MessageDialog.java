/*
 * Message dialog with an optional title and an optional cancel button, each hidden unless asked
 * for. The two short constructors pass no title and keep the layout's confirm text; the first
 * hides the cancel button and the second shows it. Each button dismisses the dialog first and then
 * runs its callback, if one was given.
 */
package lib.app.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvafen.dabaoapp.R;

import lib.app.core.util.StringUtils;

public class MessageDialog extends Dialog {

    public interface ClickCallback {
        void onClick();
    }

    public interface CancelCallback {
        void onCancel();
    }

    public MessageDialog(Context context, String message, ClickCallback clickCallback) {
        this(context, message, "", false, "", clickCallback, null);
    }

    public MessageDialog(Context context, String message, ClickCallback clickCallback, CancelCallback cancelCallback) {
        this(context, message, "", true, "", clickCallback, cancelCallback);
    }

    public MessageDialog(Context context, String message, String title, boolean showCancel, String confirmText,
                         ClickCallback clickCallback, CancelCallback cancelCallback) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_message);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // An empty title takes the title view out of the layout instead of leaving a blank line.
        tvTitle.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        Button confirm = findViewById(R.id.btn_confirm);
        // An empty confirm text keeps the label set in the layout.
        if (!StringUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        confirm.setOnClickListener(v -> {
            dismiss();
            if (clickCallback != null) clickCallback.onClick();
        });
        Button cancel = findViewById(R.id.btn_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // Back press or outside touch also closes the dialog, since it stays cancelable, but only
        // this button runs cancelCallback.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelCallback != null) cancelCallback.onCancel();
        });
    }
}
