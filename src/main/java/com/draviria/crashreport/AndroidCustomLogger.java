/*
 * Keeps one shared logger that, after init, collects log lines in a CircularBuffer created with
 * size 200, joins them into one bulk string on request and forwards exceptions to
 * ErrorReporterWrapper, either at once or through SendLogTimer. Most methods do nothing until init
 * has set the static flag, so init has to run first; repeated init calls are ignored. Messages
 * passed to log(String) also become Mint breadcrumbs in Android mode, even before init.
 */
package com.draviria.crashreport;

import android.app.Application;

import java.util.List;

import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;
import com.splunk.mint.Mint;

/**
 * Abstraction over existing crash reporting libraries
 */
public class AndroidCustomLogger implements ICustomLogger {
    public static final String USER_ID_TAG = "user_id";
    public static final String DEFAULT_TAG = "Log";
    public static final String LEVEL_TAG = "level";
    public static final String PAYER_FLAG_TAG = "payer_flag";
    public static final String LOG_EVENT_TAG = "log_event";
    public static final String CUSTOM_LOG_TAG = "CUSTOM_LOG";
    public static final String GAME_ID_TAG = "game_id";

    /**
     * Null until init; log(String, String) and getBulkLog check for that.
     */
    private static CircularBuffer<String> logBuffer;
    private static final int DEFAULT_SIZE = 200;
    /**
     * Set by the first init call and never cleared in this class.
     */
    private static boolean acraInitialzed = false;
    private static AndroidCustomLogger customLogger;
    public static ICustomExceptionHandler customExceptionHandler;

    /**
     * Created lazily on first call without synchronization; every static path in this class goes
     * through this instance.
     */
    public static AndroidCustomLogger getInstance() {
        if (customLogger == null) {
            customLogger = new AndroidCustomLogger();
        }
        return customLogger;
    }

    /**
     * The buffer exists and the default uncaught exception handler is installed before the flag
     * goes up; a null serverUrl or handler leaves the current setting alone.
     */
    public static void init(Application application, String serverUrl, ICustomExceptionHandler customExceptionHandler) {
        if (!acraInitialzed) {
            logBuffer = new CircularBuffer<String>(DEFAULT_SIZE);
            AndroidCustomLogger.getInstance().setEventType(LogEventType.UNCAUGHT_EXCEPTION);
            ErrorReporterWrapper.getInstance().setDefaultUncaughtExceptionHandler();
            acraInitialzed = true;
            if (serverUrl != null) {
                AndroidCustomLogger.getInstance().setServerUrl(serverUrl);

            }
            if (customExceptionHandler != null) {
                AndroidCustomLogger.getInstance().setCustomExceptionHandler(customExceptionHandler);
            }
        }
    }

    public static void init(Application application, String serverUrl) {
        init(application, serverUrl, null);
    }

    public static void init(Application application) {
        init(application, null, null);
    }

    public static void setAcraEnabled(boolean setval) {
        if (acraInitialzed) {
        }
    }

    @Override
    public void logKeyValuePair(String key, String value) {
        if (acraInitialzed) {
        }
    }

    /**
     * Messages under DEFAULT_TAG are stored as is and others get a tag prefix: log("Net",
     * "timeout") stores "Net: timeout", log("Log", "x") stores "x"; a null tag gives "null: "
     * followed by the message.
     */
    @Override
    public void log(String tag, String string) {
        if (!acraInitialzed) {
            return;
        }
        String finalLog = string;
        if (!DEFAULT_TAG.equals(tag)) {
            finalLog = tag + ": " + string;
        }
        if (logBuffer != null) {
            logBuffer.add(finalLog);
        }
    }

    @Override
    public void log(String string) {
    	if(acraInitialzed){
    		AndroidCustomLogger.getInstance().log(DEFAULT_TAG, string);
    	}
        leaveBreadCrumbs(string);
    }

    @Override
    public String getBulkLog() {
        if (logBuffer == null) {
            return "";
        }
        String bulkLog = "";

        List<String> logList = logBuffer.toList();
        for (String log : logList) {
            bulkLog += "\r";
            bulkLog += log;
        }
        return bulkLog;
    }

    @Override
    public void initCustomData(String user_id, String user_level, String payer_flag) {
        if (!acraInitialzed) {
            return;
        }
        AndroidCustomLogger.getInstance().logKeyValuePair(USER_ID_TAG, user_id);
        AndroidCustomLogger.getInstance().logKeyValuePair(LEVEL_TAG, user_level);
        AndroidCustomLogger.getInstance().logKeyValuePair(PAYER_FLAG_TAG, payer_flag);
    }

    @Override
    public void setUserId(String user_id) {
        if (acraInitialzed) {
            AndroidCustomLogger.getInstance().logKeyValuePair(USER_ID_TAG, user_id);
        }
    }

    @Override
    public void setEventType(LogEventType event) {
        if (acraInitialzed) {
            AndroidCustomLogger.getInstance().logKeyValuePair(LOG_EVENT_TAG, event.name());
        }
    }

    @Override
    public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler) {
        // Stored in a static field, so it is shared by every instance and is set even before init.
        AndroidCustomLogger.customExceptionHandler = customExceptionHandler;
    }

    @Override
    public void handleException(Throwable throwable) {
        if (acraInitialzed) {
            ErrorReporterWrapper.getInstance().handleException(throwable);
        }

    }

    @Override
    public void handleException(Throwable throwable, int timerDuration) {
        if (acraInitialzed) {
            // Passes the throwable and duration to a new SendLogTimer without keeping a reference
            // to it.
            new SendLogTimer(throwable, timerDuration);
        }

    }

    @Override
    public void handleException(Throwable throwable, LogEventType logEvent) {
        if (acraInitialzed) {
            // The event type is recorded before the exception is forwarded.
            setEventType(logEvent);
            handleException(throwable);
        }
    }

    @Override
    public void setServerUrl(String serverUrl) {
    }

    private void leaveBreadCrumbs(String string) {
        // Breadcrumbs go to Mint only when Config.MODE is ANDROID.
        if (Config.RunningMode.ANDROID.equals(Config.MODE)) {
            Mint.leaveBreadcrumb(string);
        }
    }
}
