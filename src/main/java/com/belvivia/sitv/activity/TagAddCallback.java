/*
 * When a tag request gets a non-null reply, adds the chat input's current text as a tag to the tag
 * cloud's adapter, then empties the input.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;

class TagAddCallback
implements ResultCallback {
    final ResultActivity resultActivity;

    TagAddCallback(ResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onResult(RequestParams requestParams) {
        if (requestParams != null) {
            // The tag text is read from the input when the reply arrives, so the input must be
            // cleared only after this line.
            this.resultActivity.tagCloud.getTagCloud().getAdapter().addTag(this.resultActivity.chatInput.getText().toString());
            this.resultActivity.chatInput.setText("");
        }
    }
}
