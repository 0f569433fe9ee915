/*
 * Drives the chat polling loop on the given looper. Message 1 posts a chat request for the current
 * audio id, sending the last server timestamp once one is known. ChatPollCallback queues message 1
 * again after each response. When auto play is off or the audio id is blank, it stops the tag
 * cloud instead, which ends the loop because no new message is queued.
 */
package com.belvivia.sitv.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.e.utils.StringUtil;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ApiUrls;

class ResultPollHandler extends Handler {
    final ResultActivity activity;

    ResultPollHandler(ResultActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than 1 only reach Handler.handleMessage.
        switch (msg.what) {
            case 1:
                if (!activity.autoPlaying || StringUtil.isBlank(activity.audioId)) {
                    activity.tagCloud.stop();
                    return;
                }
                String url = ApiUrls.buildUrl(activity.audioId);
                // The first poll sends no timestamp; later polls send the last server timestamp.
                if (activity.chatTimestamp == null) {
                    activity.audioApi.post(url, activity.chatPollCallback);
                } else {
                    RequestParams params = new RequestParams();
                    params.put("timestamp", activity.chatTimestamp);
                    activity.audioApi.post(url, params, activity.chatPollCallback);
                }
        }
        super.handleMessage(msg);
    }
}
