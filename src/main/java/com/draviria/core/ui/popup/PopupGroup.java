package com.draviria.core.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Utility;

import java.lang.reflect.Constructor;

/**
 * The popup layer of the UI stage (the stage adds getInstance() once). Popups shown are stacked,
 * the last one on top; a popup that cannot show over the current one waits in a queue ordered by
 * priority and shows when the popups above it close. Scheduled popups are made once their delay
 * has passed and no popup is showing. A faded table under the top popup blocks touches to the
 * stage below and turns a tap outside the popup into onOuterTap; a touch on a popup goes to it
 * alone, unless it can propagate touches.
 */
public class PopupGroup extends Group {

    public static final String POPUP_GROUP_NAME = "PopupGroup";

    private static PopupGroup instance;

    private final Array<BasePopUp> shownPopups = new Array<BasePopUp>();
    private final Array<BasePopUp> queuedPopups = new Array<BasePopUp>();
    private final Array<ScheduledEntry> scheduledPopups = new Array<ScheduledEntry>();
    private Table fadedTable;

    /**
     * A scheduled popup with the time left, in seconds, before it may show.
     */
    private static class ScheduledEntry implements IPopupMetaData {
        final ISchedule schedule;
        final String name;
        final int priority;
        float timeLeft;

        ScheduledEntry(ISchedule schedule, int priority) {
            this.schedule = schedule;
            this.priority = priority;
            if (schedule instanceof DefaultScheduledPopup) {
                timeLeft = ((DefaultScheduledPopup) schedule).getDelayMillis() / 1000f;
                name = ((DefaultScheduledPopup) schedule).getName();
            } else {
                name = null;
            }
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    private PopupGroup() {
        setName(POPUP_GROUP_NAME);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                BasePopUp current = getCurrentPopUp();
                return current != null && !current.canPropagateTouch();
            }
        });
    }

    public static PopupGroup getInstance() {
        return getInstance(true);
    }

    /**
     * With create false, returns null while no popup group exists yet.
     */
    public static PopupGroup getInstance(boolean create) {
        if (instance == null && create) {
            instance = new PopupGroup();
        }
        return instance;
    }

    /**
     * Makes a popup from its class name and String arguments, through the constructor taking that
     * many Strings, and shows it as addPopUp does. Returns null when there is no such class or
     * constructor.
     */
    public static BasePopUp createPopup(String className, String[] args) {
        try {
            Class<?> popupClass = Class.forName(className);
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = String.class;
            }
            Constructor<?> constructor = popupClass.getConstructor(types);
            BasePopUp popup = (BasePopUp) constructor.newInstance((Object[]) args);
            getInstance().addPopUp(popup);
            return popup;
        } catch (Exception e) {
            Utility.getMainGame().logInfo("Could not create popup " + className + ": " + e);
            return null;
        }
    }

    /**
     * Shows the popup now if it may show over the current one, else queues it.
     *
     * @return true when it is shown
     */
    public boolean addPopUp(BasePopUp popup) {
        return popup.activate();
    }

    boolean checkAndActivatePopUp(BasePopUp popup) {
        if (!popup.canDisplay()) {
            return false;
        }
        if (shownPopups.contains(popup, true)) {
            showOnTop(popup);
            return true;
        }
        BasePopUp current = getCurrentPopUp();
        if (current == null || popup.isUnblocked()
                || (current.canBeOverridden(popup.getWidgetId()) && popup.canOverride())) {
            queuedPopups.removeValue(popup, true);
            showOnTop(popup);
            return true;
        }
        if (!queuedPopups.contains(popup, true)) {
            int index = 0;
            while (index < queuedPopups.size && queuedPopups.get(index).getPriority() >= popup.getPriority()) {
                index++;
            }
            queuedPopups.insert(index, popup);
        }
        return false;
    }

    private void showOnTop(BasePopUp popup) {
        shownPopups.removeValue(popup, true);
        shownPopups.add(popup);
        if (popup.addFadedTable()) {
            addActor(getFadedTable());
            fadedTable.setVisible(!popup.isFirstDraw() || popup.fadedTableVisibleOnFirstDraw());
        }
        addActor(popup.getGroup());
    }

    private Table getFadedTable() {
        if (fadedTable == null) {
            fadedTable = new Table();
            fadedTable.setSize(Utility.getMainGame().getUIViewPortWidth(), Utility.getMainGame().getUIViewPortHeight());
            fadedTable.setColor(0, 0, 0, 0.6f);
            fadedTable.setTouchable(Touchable.enabled);
            fadedTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    BasePopUp current = getCurrentPopUp();
                    if (current != null) {
                        current.onOuterTap();
                    }
                }
            });
        }
        return fadedTable;
    }

    /**
     * Takes the popup off the screen and shows the next one: the popup now on top, or else the
     * first queued one. A killed popup also leaves the queue.
     */
    void deactivatePopUp(BasePopUp popup, boolean kill) {
        shownPopups.removeValue(popup, true);
        if (kill) {
            queuedPopups.removeValue(popup, true);
        }
        removeActor(popup.getGroup());
        BasePopUp current = getCurrentPopUp();
        if (fadedTable != null) {
            if (current != null && current.addFadedTable()) {
                addActorBefore(current.getGroup(), fadedTable);
            } else if (current != null || popup.removeFadedTableOnRemoval) {
                removeActor(fadedTable);
            }
        }
        if (current == null && queuedPopups.size > 0) {
            queuedPopups.removeIndex(0).activate();
        }
    }

    /**
     * Runs on the first act of a newly shown popup: the popup layer comes in front of the rest of
     * the UI.
     */
    void activate() {
        setVisible(true);
        setTouchable(Touchable.childrenOnly);
        toFront();
    }

    void onPopupFirstDraw(BasePopUp popup) {
        if (fadedTable != null && popup == getCurrentPopUp() && popup.addFadedTable()) {
            fadedTable.setVisible(true);
        }
    }

    public BasePopUp getCurrentPopUp() {
        return shownPopups.size > 0 ? shownPopups.peek() : null;
    }

    /**
     * Looks among the popups shown, then the queued ones.
     */
    public BasePopUp findPopUp(IWidgetId widgetId) {
        for (int i = shownPopups.size - 1; i >= 0; i--) {
            if (shownPopups.get(i).getWidgetId() == widgetId) {
                return shownPopups.get(i);
            }
        }
        for (BasePopUp popup : queuedPopups) {
            if (popup.getWidgetId() == widgetId) {
                return popup;
            }
        }
        return null;
    }

    public boolean hasPopup() {
        return shownPopups.size > 0;
    }

    public boolean hasVisiblePopup() {
        for (BasePopUp popup : shownPopups) {
            if (popup.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public void stashVisiblePopups() {
        BasePopUp[] popups = shownPopups.toArray(BasePopUp.class);
        for (int i = popups.length - 1; i >= 0; i--) {
            if (popups[i].isVisible()) {
                popups[i].stash();
            }
        }
    }

    /**
     * A web view may open only while no popup is showing.
     */
    public boolean isWebViewAddable() {
        return !hasVisiblePopup();
    }

    public boolean onBackPressed() {
        BasePopUp current = getCurrentPopUp();
        if (current == null) {
            return false;
        }
        current.onBackPressed();
        return true;
    }

    public boolean onBackSpacePressed() {
        BasePopUp current = getCurrentPopUp();
        if (current == null) {
            return false;
        }
        current.onBackSpacePressed();
        return true;
    }

    public void schedulePopup(ISchedule schedule) {
        schedulePopup(schedule, 1);
    }

    /**
     * A named schedule is dropped while another of the same name still waits.
     */
    public void schedulePopup(ISchedule schedule, int priority) {
        ScheduledEntry entry = new ScheduledEntry(schedule, priority);
        if (entry.name != null) {
            for (ScheduledEntry waiting : scheduledPopups) {
                if (entry.name.equals(waiting.name)) {
                    return;
                }
            }
        }
        scheduledPopups.add(entry);
    }

    public void clearScheduledPopUpQueue() {
        scheduledPopups.clear();
    }

    /**
     * Counts the scheduled delays down and, while no popup shows, opens the due schedule of
     * highest priority (one a frame).
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        ScheduledEntry due = null;
        for (ScheduledEntry entry : scheduledPopups) {
            entry.timeLeft -= delta;
            if (entry.timeLeft <= 0 && (due == null || entry.priority > due.priority)) {
                due = entry;
            }
        }
        if (due != null && !hasPopup()) {
            scheduledPopups.removeValue(due, true);
            BasePopUp popup = due.schedule.getPopupInstance();
            if (popup != null) {
                popup.setMetaData(due);
                addPopUp(popup);
            }
        }
    }

    /**
     * The popup layer belongs to the UI stage that is gone; the next start makes a new one.
     */
    public static void disposeOnFinish() {
        instance = null;
    }
}
