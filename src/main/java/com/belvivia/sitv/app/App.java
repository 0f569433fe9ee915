package com.belvivia.sitv.app;

import android.app.Application;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.AppInitializer;
import com.belvivia.sitv.util.CachePathUtil;
import com.belvivia.sitv.net.ApiClient;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.ResultCallback;

public class App
extends Application {
    private ResultCallback crashCallback = new CrashReportCallback(this);
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.getInstance().init(this);
        // The crash log is read on every launch. It is posted only when it is not empty, and
        // CrashReportCallback clears it after a reply.
        String crashLog = CachePathUtil.readCrashLog(this);
        if (!com.e.utils.StringUtil.isEmpty(crashLog)) {
            ApiClient apiClient = new ApiClient(this);
            RequestParams requestParams = new RequestParams();
            requestParams.put("type", "Crash");
            requestParams.put("content", crashLog);
            apiClient.post(ApiUrls.REPORT, requestParams, this.crashCallback);
        }
    }

}
