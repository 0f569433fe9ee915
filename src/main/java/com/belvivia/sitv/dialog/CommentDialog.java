/*
 * A bottom sheet for writing a comment on an AudioBean, with the post's picture blurred behind the
 * input. onCreate sizes the window to full width at the bottom, wires the buttons and a text
 * watcher, and gives focus to the input with the keyboard open. Send checks for empty text, then
 * posts it to the post's comment URL. CommentSendCallback parses the reply, passes it to the
 * CommentListener and closes the dialog. Dismissing always hides the keyboard first.
 */
package com.belvivia.sitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.utils.StringUtil;
import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.model.AudioBean;
import com.belvivia.sitv.net.ApiClient;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.ResultCallback;

public class CommentDialog extends Dialog implements android.view.View.OnClickListener
{
    private ImageView dismissButton;
    private ImageView sendButton;
    private ImageView backgroundImage;
    private ApiClient requestManager;
    private AudioBean post;
    private MessageDialog messageDialog;
    /**
     * These three fields are package-visible so that CommentTextWatcher, CommentFocusRunnable and
     * CommentSendCallback can reach them.
     */
    EditText commentInput;
    TextView lengthText;
    CommentListener listener;

    public CommentDialog(Context context, AudioBean post, CommentListener listener)
    {
        super(context, R.style.DialogTheme);
        this.post = post;
        this.listener = listener;
        // The API client is created once per dialog and reused for every send.
        requestManager = new ApiClient(context);
    }

    @Override
    public void dismiss()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, the comment input's token is used so that hiding the keyboard
        // still has a window to act on.
        View view = (getWindow().getCurrentFocus() == null) ? commentInput : getWindow().getCurrentFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        super.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.iv_dialog_print_comment_send:
                // For empty input the warning dialog is shown and no request is sent.
                if(StringUtil.isEmpty(commentInput.getText().toString()))
                {
                    messageDialog.setMessage("评论内容不能为空");
                    messageDialog.show();
                }
                else
                {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("content", commentInput.getText().toString());
                    // The post's comment path is turned into a full URL. The reply is handled by
                    // responseCallback, which is set up when the dialog is built, so it exists
                    // before any click.
                    requestManager.post(ApiUrls.buildUrl(post.getComment()), requestParams, responseCallback);
                }
                break;
            case R.id.iv_dialog_print_comment_dismiss:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);

        // The layout attributes are changed in place so the sheet fills the screen width at the
        // bottom and its height fits its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Adjust-resize keeps the sheet above the keyboard, and always-visible asks for the
        // keyboard as soon as the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dismissButton = ((ImageView) findViewById(R.id.iv_dialog_print_comment_dismiss));
        sendButton = ((ImageView) findViewById(R.id.iv_dialog_print_comment_send));
        commentInput = ((EditText) findViewById(R.id.et_dialog_print_comment_text));
        backgroundImage = ((ImageView) findViewById(R.id.iv_dialog_print_comment_background));
        lengthText = ((TextView) findViewById(R.id.tv_dialog_print_comment_text_length));

        // With no picture, the background view keeps its layout default.
        if(this.post.getPicture() != null)
        {
            ImageLoaderUtil.loadBlurred(getContext(), ApiUrls.buildUrl(this.post.getPicture()), backgroundImage);
        }
        // The warning dialog is created here because it needs the dialog's context and is used
        // only after the views are wired.
        messageDialog = new MessageDialog(getContext());
        dismissButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentInput.addTextChangedListener(new CommentTextWatcher(this));
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);

        Runnable focus = new CommentFocusRunnable(this);
        // The focus request runs once now and once more 100 ms later from the input's message
        // queue, so the keyboard gets a second chance to open once the window is up.
        focus.run();
        commentInput.postDelayed(focus, 100);
    }

    /**
     * Field initializers run before the constructor body, so this callback is bound to this dialog
     * from the start.
     */
    private ResultCallback responseCallback = new CommentSendCallback(this);
}
