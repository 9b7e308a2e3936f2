/*
 * Time left is recomputed from the server clock on setEndTime and on every act, not counted down
 * from delta, so skipped frames cannot put the text out. shownSeconds holds the last shown count,
 * so setText and notifyTimerUpdate run only when the whole second count changes. ended makes
 * endTimer fire once per end time, and setEndTime resets both, so a new end time can end again.
 */
package com.draviria.core.ui.view.label;

import com.draviria.core.utility.Utility;

/**
 * Label counting down to an end time (epoch seconds on the server clock), after a prefix. The
 * small format shows the two largest units ("2h 05m"), the other one "02:05:09" (days counted
 * in the hours). The listener hears of each change of the text and of the end.
 */
public class TimerLabel extends IntlLabel {

    private long endTime;
    private final String prefixText;
    private final boolean smallFormat;
    private final TimerListener listener;
    /**
     * Counts are clamped at zero and can never equal -1, so the first update always sets the text.
     */
    private long shownSeconds = -1;
    private boolean ended = false;

    public TimerLabel(long endTime, LabelStyle style, TimerListener listener) {
        this(endTime, "", true, style, listener);
    }

    public TimerLabel(long endTime, String prefixText, boolean smallFormat, LabelStyle style, TimerListener listener) {
        this(endTime, prefixText, smallFormat, style, listener, false);
    }

    public TimerLabel(long endTime, String prefixText, boolean smallFormat, LabelStyle style, TimerListener listener,
                      boolean translate) {
        super("", style, translate);
        this.prefixText = prefixText == null ? "" : (translate ? Utility.getMainGame().getTranslation(prefixText) : prefixText);
        this.smallFormat = smallFormat;
        this.listener = listener;
        isTranslate = false;
        setEndTime(endTime);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        this.ended = false;
        this.shownSeconds = -1;
        updateText();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateText();
    }

    private void updateText() {
        // Clamped at zero, so an end time already past shows 0s (or 00:00:00) and ends on the
        // first update.
        long secondsLeft = Math.max(0, endTime - Utility.getMainGame().getCurrentEpochTimeOnServer());
        if (secondsLeft != shownSeconds) {
            shownSeconds = secondsLeft;
            setText(prefixText + format(secondsLeft, smallFormat));
            if (listener != null) {
                listener.notifyTimerUpdate();
            }
        }
        // Tested outside the change branch: ended, not the text, decides whether endTimer has
        // already fired.
        if (secondsLeft == 0 && !ended) {
            ended = true;
            if (listener != null) {
                listener.endTimer();
            }
        }
    }

    /**
     * 7509 seconds give "2h 05m" small and "02:05:09" otherwise.
     */
    static String format(long seconds, boolean smallFormat) {
        long days = seconds / 86400;
        // hours wraps at 24 for the small format only. The long format uses seconds / 3600, so
        // 90000 seconds give "1d 01h" small and "25:00:00" long.
        long hours = seconds / 3600 % 24;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (!smallFormat) {
            return String.format("%02d:%02d:%02d", seconds / 3600, minutes, secs);
        }
        if (days > 0) {
            return days + "d " + String.format("%02dh", hours);
        }
        if (hours > 0) {
            return hours + "h " + String.format("%02dm", minutes);
        }
        if (minutes > 0) {
            return minutes + "m " + String.format("%02ds", secs);
        }
        return secs + "s";
    }
}
