/*
 * Gets the parsed reply after a comment has been posted successfully, just before the comment
 * dialog closes.
 */
package com.belvivia.sitv.dialog;

import com.belvivia.sitv.model.CommentListResponse;

public interface CommentListener
{
  void onCommentSent(CommentListResponse response);
}
