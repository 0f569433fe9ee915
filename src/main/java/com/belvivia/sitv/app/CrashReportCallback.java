/*
 * Deletes the stored crash log through CachePathUtil once the crash report gets any non-null
 * reply; a null reply leaves the log in place.
 */
package com.belvivia.sitv.app;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.CachePathUtil;
import com.belvivia.sitv.net.ResultCallback;

class CrashReportCallback
implements ResultCallback {
    final App app;

    CrashReportCallback(App app) {
        this.app = app;
    }

    @Override
    public void onResult(RequestParams requestParams) {
        if (requestParams != null) {
            CachePathUtil.clearCrashLog(this.app);
        }
    }
}
