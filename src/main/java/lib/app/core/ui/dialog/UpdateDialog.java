/*
 * Update prompt that shows the version name and a message. In forced mode the dialog cannot be
 * closed: the later button is hidden, back press does nothing, and confirm disables the button
 * with an in-progress label instead of dismissing. refresh restores the enabled button and its
 * update label; the constructor calls it to set the starting state.
 */
package lib.app.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvafen.dabaoapp.R;

public class UpdateDialog extends Dialog {

    public interface UpdateCallback {
        void onConfirm();

        void onCancel();
    }

    private final Button confirm;

    public UpdateDialog(Context context, String versionName, String message, boolean force, UpdateCallback callback) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText("发现新版本 " + versionName);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        confirm = findViewById(R.id.btn_confirm);
        refresh();
        confirm.setOnClickListener(v -> {
            // 强制更新: 对话框不关闭, 按钮置灰
            if (force) {
                confirm.setEnabled(false);
                confirm.setText("正在下载…");
            } else {
                dismiss();
            }
            callback.onConfirm();
        });
        Button later = findViewById(R.id.btn_cancel);
        later.setText("以后再说");
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> {
            // dismiss, unlike cancel, does not fire the cancel listener, so onCancel runs only
            // once here.
            dismiss();
            callback.onCancel();
        });
        setCancelable(!force);
        // Back press or outside touch, possible only when not forced, also reports onCancel.
        setOnCancelListener(d -> callback.onCancel());
    }

    public void refresh() {
        confirm.setEnabled(true);
        confirm.setText("立即更新");
    }
}
