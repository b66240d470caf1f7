package io.cordova.mzyun.Ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.cordova.mzyun.R;

public class MMAlertDialog {

    /**
     * Shows an alert built from R.layout.alert_dialog. The back key never cancels it, and
     * cancelOnTouchOutside only controls whether touching outside closes it. Clicking a button
     * does not dismiss the dialog, so the listener must do that.
     */
    public static synchronized AlertDialog showDialog(Context context, String title, String content, String btn1, String btn2, boolean cancelOnTouchOutside, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener sureListener) {

        final AlertDialog dialogFinal = new AlertDialog.Builder(context).create();
        // Touching outside can only close a cancelable dialog, so setCanceledOnTouchOutside comes
        // last and makes it cancelable when asked; the key listener keeps back inert.
        dialogFinal.setCancelable(false);
        dialogFinal.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialogFinal.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        final View view = 	View.inflate(context, R.layout.alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tv_alert_title);
        TextView tvContent = view.findViewById(R.id.tv_alert_content);
        Button btnClose = view.findViewById(R.id.btn_alert_cancel);
        Button btnOk = view.findViewById(R.id.btn_alert_ok);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setText(title);
        }

        // A null or empty content is shown as empty text.
        tvContent.setText(TextUtils.isEmpty(content)?"":content);

        if (TextUtils.isEmpty(btn1)) {
            btnClose.setVisibility(View.GONE);
        }else{
            btnClose.setText(btn1);
        }

        // An empty btn2 falls back to a fixed default label. The OK button is always shown.
        btnOk.setText(TextUtils.isEmpty(btn2)?"确定":btn2);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelListener.onClick(dialogFinal, DialogInterface.BUTTON_NEGATIVE);
            }

        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureListener.onClick(dialogFinal, DialogInterface.BUTTON_POSITIVE);
            }
        });

        dialogFinal.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogFinal.show();
        // This must come after show(). AlertDialog installs its own layout when first shown, and
        // setting the view afterwards replaces it.
        dialogFinal.setContentView(view);
        return dialogFinal;
    }
}
