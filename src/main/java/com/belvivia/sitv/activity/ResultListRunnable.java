/*
 * Appends a returned batch to the activity's results, creating the list on the first batch sized
 * to that batch, and then hands the whole list to the adapter.
 */
package com.belvivia.sitv.activity;

import java.util.ArrayList;
import java.util.List;

import com.belvivia.sitv.model.AudioItem;

class ResultListRunnable implements Runnable {
    final ResultActivity activity;
    final List<AudioItem> returnedList;

    ResultListRunnable(ResultActivity activity, List<AudioItem> returnedList) {
        this.activity = activity;
        this.returnedList = returnedList;
    }

    @Override
    public void run() {
        if (activity.results == null) {
            activity.results = new ArrayList<AudioItem>(returnedList.size());
        }
        // returnedList must not be null; new items go after the earlier ones and never replace
        // them.
        activity.results.addAll(returnedList);
        activity.resultAdapter.setItems(activity.results);
    }
}
