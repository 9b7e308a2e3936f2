package com.draviria.core.ui.popup;

/**
 * A scheduled popup with a delay in seconds and a name: the PopupGroup makes it through the
 * wrapped ISchedule once the delay has passed and no popup is showing. Only one popup of a name
 * waits at a time.
 */
public class DefaultScheduledPopup implements ISchedule {

    private final ISchedule schedule;
    private final float delay;
    private final String name;

    public DefaultScheduledPopup(ISchedule schedule, float delay, String name) {
        this.schedule = schedule;
        this.delay = delay;
        this.name = name;
    }

    @Override
    public BasePopUp getPopupInstance() {
        return schedule.getPopupInstance();
    }

    public float getDelay() {
        return delay;
    }

    public String getName() {
        return name;
    }
}
