/*
 * A simple alert with one message and a confirm button that closes it. The layout is built in the
 * constructor, so setMessage can be called on a new instance before it is first shown, and the
 * same instance can be shown again with different text.
 */
package com.belvivia.sitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvivia.sitv.R;

public class MessageDialog extends Dialog implements android.view.View.OnClickListener
{
    private TextView messageText;
    private TextView confirmButton;

    public MessageDialog(Context context)
    {
        super(context, R.style.DialogTheme);
        // The content is set in the constructor rather than in onCreate, so messageText exists as
        // soon as the object is built.
        setContentView(R.layout.dialog_message);
        messageText = ((TextView)findViewById(R.id.tv_dialog_message_message));
        confirmButton = ((TextView)findViewById(R.id.tv_dialog_message_button));
        confirmButton.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    public void setMessage(String s)
    {
        // The text can change while the dialog is showing, since the view is updated right away.
        messageText.setText(s);
    }

    public void onClick(View v)
    {
        switch(v.getId())
        {
            // Only the confirm button's id is handled, so a click from any other view does
            // nothing.
            case R.id.tv_dialog_message_button:
                dismiss();
                break;
        }
    }
}
