/*
 * Confirmation dialog that shows itself on construction: Cancel just closes it, while OK first
 * calls open() on the owning MainActivity and then closes it.
 */
package com.renrolin.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evbelor.assistive.touch.R;
import com.renrolin.easytouch.MainActivity;

public class UninstallDialog extends Dialog {

    MainActivity mContext;
    /**
     * Takes the MainActivity itself rather than any Context, because the OK handler calls its
     * open() method.
     */
    public UninstallDialog(@NonNull MainActivity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uninstall_dialog);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView ok = (TextView) findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.open();


                dismiss();
            }
        });
        show();
    }
}
