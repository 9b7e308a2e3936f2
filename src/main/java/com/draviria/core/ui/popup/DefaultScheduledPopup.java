package com.draviria.core.ui.popup;

/**
 * A scheduled popup with a delay in milliseconds and a name: the PopupGroup makes it through the
 * wrapped ISchedule once the delay has passed and no popup is showing. Only one popup of a name
 * waits at a time.
 */
public class DefaultScheduledPopup implements ISchedule {

    private final ISchedule schedule;
    private final long delayMillis;
    private final String name;

    public DefaultScheduledPopup(ISchedule schedule, long delayMillis, String name) {
        this.schedule = schedule;
        this.delayMillis = delayMillis;
        this.name = name;
    }

    @Override
    public BasePopUp getPopupInstance() {
        return schedule.getPopupInstance();
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public String getName() {
        return name;
    }
}
