/*
 * Builds a small modal progress box in code: show creates the dialog, lays out a spinner and an
 * optional white message on a translucent rounded dark box, applies the cancel settings and shows
 * it before returning it. The caller keeps the returned dialog to dismiss it when the work ends.
 */
package com.fenvanix.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal progress dialog: a spinner on a dark rounded box, with an optional message under it.
 */
public class MEProgressHUD extends Dialog {

    public MEProgressHUD(Context context) {
        super(context);
        // The title feature must be requested before any content is set, which is why it happens
        // here rather than in show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static MEProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                     boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MEProgressHUD dialog = new MEProgressHUD(context);
        // Twenty density-independent pixels: the padding around the content, with half of it used
        // as the corner radius.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.argb(200, 0, 0, 0));
        box.setCornerRadius(padding / 2f);
        layout.setBackground(box);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(indeterminate);
        layout.addView(spinner);

        // A null or empty message adds no text view, leaving the spinner alone.
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }

        dialog.setContentView(layout);
        // The window's own background is made transparent so only the rounded box is seen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable false, the back key does not cancel the dialog, so the cancel listener,
        // which may be null, is not called that way.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
