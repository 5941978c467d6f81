/*
 * Explanation dialog shown before a permission request; it cannot be cancelled, so the user must
 * press one of its two buttons. Each button dismisses the dialog and then calls the matching
 * PermissionCallback method.
 */
package com.telvafen.dabaoapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.telvafen.dabaoapp.R;

// 申请权限前的说明弹窗
public class PermissionsDialog extends Dialog {

    public PermissionsDialog(Context context, int type, String message, String confirmText, String closeText,
                             PermissionCallback callback) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_permissions);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView confirm = findViewById(R.id.btn_confirm);
        TextView close = findViewById(R.id.btn_close);
        // Null or empty button texts fall back to the fixed agree and refuse labels.
        confirm.setText(TextUtils.isEmpty(confirmText) ? "同意" : confirmText);
        close.setText(TextUtils.isEmpty(closeText) ? "拒绝" : closeText);
        confirm.setOnClickListener(v -> {
            dismiss();
            callback.onConfirm();
        });
        close.setOnClickListener(v -> {
            dismiss();
            callback.onClose();
        });
    }

    public interface PermissionCallback {
        void onConfirm();

        void onClose();
    }
}
