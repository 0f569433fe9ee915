package com.belvivia.sitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.utils.DimenUtil;
import com.belvivia.sitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A confirmation dialog that shows a message above a row of buttons. The builder methods only
 * store the text and the ConfirmButton list, and onCreate turns them into equal-width text views
 * separated by thin dividers. The cancel button uses the dialog itself as its listener, so
 * clicking it dismisses. Other buttons run only the listener they were given.
 */
public class ConfirmDialog
  extends Dialog
  implements View.OnClickListener
{
  private String content;
  /**
   * Buttons are kept in the order they are added, and that order is how they appear from left to
   * right.
   */
  private List<ConfirmButton> buttons;
  
  public ConfirmDialog(Context context)
  {
    super(context, R.style.DialogTheme);
    this.buttons = new ArrayList<>();
  }
  
  /**
   * The cancel label added here is also the text onCreate checks for when it picks the gray color.
   */
  public ConfirmDialog addCancelButton()
  {
    ConfirmButton button = new ConfirmButton(this);
    button.text = "取消";
    // With the dialog as listener, a tap goes to onClick, which dismisses.
    button.listener = this;
    this.buttons.add(button);
    return this;
  }
  
  public ConfirmDialog setContentText(String text)
  {
    this.content = text;
    return this;
  }
  
  public ConfirmDialog addButton(String text, View.OnClickListener listener)
  {
    ConfirmButton button = new ConfirmButton(this);
    button.text = text;
    button.listener = listener;
    this.buttons.add(button);
    return this;
  }
  
  public void onClick(View v)
  {
    dismiss();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_confirm);
    
    TextView contentText = (TextView)findViewById(R.id.dialog_normal_content_textView);
    contentText.setText(this.content);
    
    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.dialog_normal_linearLayout);
    int padding = DimenUtil.dpToPx(getContext(), 15.0F);
    // The buttons must all be added before the first show, because this loop runs only once, in
    // onCreate.
    for (int i = 0; i < this.buttons.size(); i++)
    {
      if (i != 0)
      {
        View view = new View(getContext());
        view.setBackgroundColor(getContext().getResources().getColor(R.color.gray_stroke_color));
        // This overload takes a width of 1 px and a height that matches the parent, which draws a
        // thin vertical divider before every button except the first. Three buttons therefore
        // produce two dividers.
        linearLayout.addView(view, 1, LinearLayout.LayoutParams.MATCH_PARENT);
      }
      TextView text = new TextView(getContext());
      // A width of 0 with weight 1 gives every button an equal share of the row's width.
      text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      ConfirmButton button = this.buttons.get(i);
      text.setText(button.text);
      text.setOnClickListener(button.listener);
      text.setPadding(padding, padding, padding, padding);
      // Only text that equals the cancel label is shown in gray; every other button is orange. A
      // custom button that uses the same label would also be gray.
      if (button.text.equals("取消")) {
        text.setTextColor(getContext().getResources().getColor(R.color.font_gray));
      } else {
        text.setTextColor(getContext().getResources().getColor(R.color.font_orange));
      }
      text.setGravity(Gravity.CENTER);
      text.setTextSize(15.0F);
      linearLayout.addView(text);
    }
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
  }
}
