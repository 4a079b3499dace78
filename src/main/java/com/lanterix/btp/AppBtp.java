/*
 * Application entry point that, when the process starts, gives the preference and UI helpers the
 * application context. It then creates the data singletons so that later getInstance calls find
 * them ready.
 */
package com.lanterix.btp;

import android.app.Application;

import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.SqliteDb;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.ui.UiUtil;
import com.lanterix.btp.util.Preferences;

public class AppBtp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Debug.log("Create UserData...");
        Preferences.setContext(this);
        UiUtil.setContext(this);

        DataManager.newInstance(this);
        // Creating SqliteDb already opens the track database if its file exists.
        SqliteDb.newInstance(this);
        UserData.newInstance(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
