/*
 * After a comment is sent, puts the reply's comment list into the result activity's comments
 * fragment. It also rewrites the count label as the audio's comment total followed by the suffix
 * 条评论.
 */
package com.belvivia.sitv.activity;

import java.util.List;

import com.belvivia.sitv.dialog.CommentListener;
import com.belvivia.sitv.model.Comment;
import com.belvivia.sitv.model.CommentListResponse;

class CommentsLoadCallback
implements CommentListener {
    final CommentDialogCallback outer;

    CommentsLoadCallback(CommentDialogCallback commentDialogCallback) {
        this.outer = commentDialogCallback;
    }

    @Override
    public void onCommentSent(CommentListResponse commentListResponse) {
        List<Comment> list = commentListResponse.getComments();
        this.outer.resultActivity.commentsFragment.setComments(list);
        // The total comes from the reply's audio, not from the list size; for example, a total of
        // 12 shows as 12条评论.
        this.outer.resultActivity.commentCountView.setText(commentListResponse.getAudio().getComments() + "条评论");
    }
}
