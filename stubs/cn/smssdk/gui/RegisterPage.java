/*
 * Stand-in for the SMS verification SDK's sign-up page (a sign-in service's screen, not rebuilt
 * here). A dialog asks for the zone code, the phone number and the code that "Get code" issues;
 * "Submit" checks the code with SMSSDK and answers the page's callback with the phone and country,
 * or an error; "Cancel" answers with an error.
 */
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class RegisterPage {
    private EventHandler mCallback;

    public void setRegisterCallback(EventHandler callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText country = field(form, "Zone code");
        final EditText phone = field(form, "Phone number");
        final EditText code = field(form, "Verification code");
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Sign up")
                .setView(form)
                .setPositiveButton("Submit", null)
                .setNeutralButton("Get code", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        mCallback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_ERROR, new Throwable("cancelled"));
                    }
                })
                .create();
        final EventHandler submitHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    SMSSDK.unregisterEventHandler(this);
                    dialog.dismiss();
                    mCallback.afterEvent(event, result, data);
                }
            }
        };
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v ->
                SMSSDK.getVerificationCode(country.getText().toString(), phone.getText().toString()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            SMSSDK.registerEventHandler(submitHandler);
            SMSSDK.submitVerificationCode(country.getText().toString(), phone.getText().toString(), code.getText().toString());
        });
    }

    private static EditText field(LinearLayout form, String hint) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        form.addView(field);
        return field;
    }
}
