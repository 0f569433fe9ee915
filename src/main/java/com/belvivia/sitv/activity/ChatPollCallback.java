/*
 * Handles each chat poll response. When auto play is off or there is no audio id, it stops the tag
 * cloud and ends the loop. Otherwise it appends new chats and updates the interaction count and
 * the stored server timestamp. Whenever it gets past that check, it queues message 1 on
 * autoPlayHandler five seconds later so that ResultPollHandler sends the next request.
 */
package com.belvivia.sitv.activity;

import java.util.List;

import com.e.utils.StringUtil;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.ChatMessage;
import com.belvivia.sitv.model.ChatListResponse;
import com.belvivia.sitv.net.ResultCallback;

class ChatPollCallback implements ResultCallback {
    final ResultActivity activity;

    ChatPollCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RequestParams contents) {
        if (!activity.autoPlaying || StringUtil.isBlank(activity.audioId)) {
            activity.tagCloud.stop();
            return;
        }

        if (contents != null) {
            ChatListResponse response = JsonUtils.fromJson(contents.toString(), ChatListResponse.class);
            List<ChatMessage> items = response.getChats();
            int loaded = 0;
            if (items != null && !items.isEmpty()) {
                loaded = activity.tagCloud.appendChats(items);
            }
            // 首次请求时，需要利用用户总数初始化互动数量文本，否则便以加载到的新增条目数为增量来更新互动数量
            if (activity.chatTimestamp == null) {
                // Example: a first response with 41 users gives a count of 42, and a later
                // response where appendChats reports 3 added raises it to 45.
                activity.chatCount = response.getUsers() + 1;
            } else {
                activity.chatCount += loaded;
            }
            activity.chatTimestamp = response.getTimestamp();
            activity.chatCountView.setText(String.valueOf(activity.chatCount));
            activity.tagCloud.refresh();
        }
        // This runs even when contents is null, so a failed request still schedules the next poll.
        activity.autoPlayHandler.sendEmptyMessageDelayed(1, 5000);
    }
}
