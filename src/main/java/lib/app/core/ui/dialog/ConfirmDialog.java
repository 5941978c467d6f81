/*
 * Leave-confirmation dialog built on the message layout with its title hidden. Confirm dismisses
 * the dialog and then calls the callback, while cancel only dismisses it.
 */
package lib.app.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvafen.dabaoapp.R;

public class ConfirmDialog extends Dialog {

    public interface ConfirmCallback {
        void onConfirm();
    }

    public ConfirmDialog(Context context, ConfirmCallback callback) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_message);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_message)).setText("确定要离开吗？");
        // Dismissing first means the dialog is already closed if the callback finishes the
        // activity.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            callback.onConfirm();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
