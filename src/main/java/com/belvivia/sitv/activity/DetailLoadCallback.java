/*
 * Turns a detail reply into content for the result activity's comments and description fragments,
 * then calls showComments. The reply's JSON text is parsed into a CommentListResponse. A fragment
 * whose view is not built yet gets its data as arguments; a fragment that is already built gets it
 * through its setter.
 */
package com.belvivia.sitv.activity;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.CommentListResponse;
import com.belvivia.sitv.model.Comment;
import com.belvivia.sitv.net.ResultCallback;

class DetailLoadCallback
implements ResultCallback {
    final ResultActivity resultActivity;

    DetailLoadCallback(ResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onResult(RequestParams requestParams) {
        // A null reply changes nothing, and showComments is not called either.
        if (requestParams != null) {
            CommentListResponse commentListResponse = JsonUtils.fromJson(requestParams.toString(), CommentListResponse.class);
            List<Comment> list = commentListResponse.getComments();
            String description = commentListResponse.getAudio().getDescription();
            // Both fragments share one Bundle. When neither is built, each gets the same bundle
            // holding both commentList and introduction; when only the description is unbuilt, the
            // bundle holds only introduction.
            Bundle bundle = new Bundle();
            if (!this.resultActivity.commentsFragment.isLoaded()) {
                bundle.putSerializable("commentList", (Serializable)list);
                this.resultActivity.commentsFragment.setArguments(bundle);
            } else {
                this.resultActivity.commentsFragment.setComments(list);
            }
            if (!this.resultActivity.descriptionFragment.isLoaded()) {
                bundle.putString("introduction", description);
                this.resultActivity.descriptionFragment.setArguments(bundle);
            } else {
                this.resultActivity.descriptionFragment.setDescription(description);
            }
            this.resultActivity.showComments();
        }
    }
}
