/*
 * Shows a feedback dialog whose inflated layout displays the given contact text and closes when
 * its OK view is tapped.
 */
package com.lanmevik.misdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanmevik.misdk.R;

public class DialogHelper {

    public static void showFeedbackDialog(Activity activity, String contact) {

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown first and its window content replaced afterwards, so the inflated
        // layout takes the place of the default alert content built on show.
        dialog.show();

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback, null);

        TextView tvOk = view.findViewById(R.id.feed_ok);
        TextView tvContact = view.findViewById(R.id.tvContact);
        tvContact.setText(contact);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // An empty BitmapDrawable replaces the default dialog frame, leaving only the inflated
        // layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.getWindow().setContentView(view);
    }
}
