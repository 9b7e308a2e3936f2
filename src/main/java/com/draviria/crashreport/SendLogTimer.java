package com.draviria.crashreport;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports an exception after timerDuration milliseconds, so that log lines written meanwhile go
 * with the report.
 */
public class SendLogTimer {
	public SendLogTimer(final Throwable throwable, int timerDuration) {
		final Timer timer = new Timer("SendLogTimer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ErrorReporterWrapper.getInstance().handleException(throwable);
				timer.cancel();
			}
		}, Math.max(0, timerDuration));
	}
}
