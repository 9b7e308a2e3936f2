package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.guidedtask.GuidedTaskDirectedPointer;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the game's popups: the skin's default styles, the title and close button row, the
 * override rules of PopUpMetaData, the show and close events, and the highlighting and pointers
 * that quest descriptions put on a popup.
 */
public abstract class PopUp extends BasePopUp {

    private static final String POPUP_EVENT = "popup";
    private static final String SHOW_ACTION = "show";
    private static final String CLOSE_ACTION = "close";

    private static final float FULL_TURN = 360;
    private static final float ROTATION_DURATION = 8f;

    private String eventPayloadOnClose = "";

    /**
     * The game's skin, set in initializeDefaultLayout (which BasePopUp's constructor calls), so it
     * has no initialiser of its own.
     */
    protected CustomSkin skin;

    public PopUp(IWidgetId widgetId) {
        super(widgetId);
    }

    public PopUp(int width, int height, IWidgetId widgetId) {
        super(width, height, widgetId);
    }

    public PopUp(BaseUiAsset uiAssetBG, IWidgetId widgetId) {
        super(uiAssetBG, widgetId);
    }

    @Override
    protected void initializeDefaultLayout() {
        skin = KiwiGame.getSkin();
        buttonStyle = skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
        titleLabelStyle = skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN);
    }

    /**
     * Any popup that may override (canOverride) shows over this one.
     */
    @Override
    public boolean canBeOverridden(IWidgetId newPopupWidgetId) {
        return true;
    }

    @Override
    public boolean canOverride() {
        return PopUpMetaData.getCanOverride(getWidgetId());
    }

    /**
     * A title row across the top of the popup: the title centred and the close button at its right.
     */
    protected Cell<Container> initTitleAndCloseButton(String title, BaseUiAsset closeButtonAsset, boolean translate) {
        return initTitleAndCloseButton(title, titleLabelStyle, closeButtonAsset, translate);
    }

    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle labelStyle,
            BaseUiAsset closeButtonAsset, boolean translate) {
        Container titleAndClose = new Container();
        titleAndClose.setListener(this);
        IntlLabel titleLabel = new IntlLabel(title, labelStyle, translate);
        titleLabel.setName(POPUP_TITLE);
        titleAndClose.add(titleLabel).expand().center();
        titleAndClose.addButton(closeButtonAsset, WidgetId.CLOSE_BUTTON).right();
        return add(titleAndClose).expand().fillX().top();
    }

    /**
     * The title is placed at height y in a stack as wide as width; the close button goes to the
     * popup's top right corner.
     */
    protected GameStack initTitleAndCloseButton(String title, int y, int width, BaseUiAsset closeButtonAsset,
            LabelStyleName labelStyleName, boolean wrap) {
        return initTitleAndCloseButton(title, y, width, closeButtonAsset, true, labelStyleName, wrap);
    }

    protected GameStack initTitleAndCloseButton(String title, int y, int width, BaseUiAsset closeButtonAsset,
            boolean hasCloseButton, LabelStyleName labelStyleName, boolean wrap) {
        GameStack titleStack = new GameStack(getWidgetId(), width, 0);
        IntlLabel titleLabel = new IntlLabel(title, KiwiGame.getSkin().getStyle(labelStyleName), true);
        titleLabel.setName(POPUP_TITLE);
        titleLabel.setAlignment(Align.center, Align.center);
        titleLabel.setWrap(wrap);
        titleLabel.setWidth(width);
        titleStack.addActor(titleLabel);
        titleStack.setY(y);
        addActor(titleStack);
        if (hasCloseButton) {
            addButton(closeButtonAsset, WidgetId.CLOSE_BUTTON).expand().top().right();
        }
        return titleStack;
    }

    /**
     * The popup of this id that is shown or queued, or else a new one of the class, made through
     * its no-argument constructor and handed to the popup group.
     */
    public static <T extends PopUp> T get(Class<T> popupClass, IWidgetId widgetId) {
        BasePopUp popup = PopupGroup.getInstance().findPopUp(widgetId);
        if (popupClass.isInstance(popup)) {
            return popupClass.cast(popup);
        }
        T newPopup;
        try {
            newPopup = popupClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create popup " + popupClass.getName(), e);
        }
        PopupGroup.getInstance().addPopUp(newPopup);
        return newPopup;
    }

    /**
     * Extra text added to the popup's name in the show event.
     */
    public String getEventPayloadOnShow() {
        return "";
    }

    /**
     * Extra text added to the popup's name in the close event.
     */
    public String getEventPayloadOnClose() {
        return eventPayloadOnClose;
    }

    public void setEventPayloadOnClose(String eventPayloadOnClose) {
        this.eventPayloadOnClose = eventPayloadOnClose;
    }

    @Override
    public boolean activate(HashMap<String, String> extraParams) {
        boolean activated = super.activate(extraParams);
        if (activated) {
            logPopupEvent(SHOW_ACTION, popupWidgetName() + getEventPayloadOnShow(), false);
        }
        return activated;
    }

    @Override
    public void stash(boolean log) {
        super.stash(log);
        if (log) {
            logPopupEvent(CLOSE_ACTION, popupWidgetName() + getEventPayloadOnClose(), true);
        }
    }

    private void logPopupEvent(String action, String source, boolean stash) {
        EventManager.logGenericPopupEvent(POPUP_EVENT, User.getLevel(DbResource.Resource.XP), source, action,
                getExtraParams(stash));
    }

    /**
     * Adds the flare image to the container, centred on (centerX, centerY) and turning forever.
     */
    public static void addRotatingImage(Container container, float scale, float centerX, float centerY) {
        TextureAssetImage image = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setScale(scale);
        image.setX(centerX - image.getWidth() / 2);
        image.setY(centerY - image.getHeight() / 2);
        image.addAction(Actions.forever(Actions.rotateBy(FULL_TURN, ROTATION_DURATION)));
        container.addActor(image);
    }

    /**
     * Darkens every actor of the popup by amp, except the widgets named in the comma separated
     * list and what they hold.
     */
    public void darkenPopup(String highlightedWidgets, float amp) {
        Set<String> highlighted = new HashSet<String>();
        if (highlightedWidgets != null) {
            for (String name : highlightedWidgets.split(",")) {
                highlighted.add(name.trim());
            }
        }
        darken(this, highlighted, amp);
    }

    private void darken(Group group, Set<String> highlighted, float amp) {
        SnapshotArray<Actor> children = group.getChildren();
        Actor[] actors = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor actor = actors[i];
            if (actor.getName() != null && highlighted.contains(actor.getName())) {
                continue;
            }
            if (actor instanceof IntlLabel) {
                ((IntlLabel) actor).darkenLabel(amp);
            } else if (actor instanceof Group) {
                darken((Group) actor, highlighted, amp);
            } else {
                Color color = actor.getColor();
                actor.setColor(color.r * amp, color.g * amp, color.b * amp, color.a);
            }
        }
        children.end();
    }

    /**
     * Points at the widget of this popup named targetId from the given side.
     */
    public void addDirectedPointer(String targetId, RelativePosition direction) {
        Actor target = targetId == null ? null : findActor(targetId);
        if (target == null) {
            return;
        }
        GuidedTaskDirectedPointer pointer = new GuidedTaskDirectedPointer(direction);
        pointer.setName(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
        addActor(pointer);
        pointer.activate();
        pointer.attach(target);
    }

    /**
     * Points from the right at each widget of the comma separated list.
     */
    public void addDirectedPointers(String pointedWidgets) {
        if (pointedWidgets == null || pointedWidgets.equals("")) {
            return;
        }
        for (String name : pointedWidgets.split(",")) {
            addDirectedPointer(name.trim(), RelativePosition.RIGHT);
        }
    }

    /**
     * Leaves only the widget named targetId touchable, with the groups on its way down from this
     * popup passing touches to their children. A tap on it counts for the popup-description task
     * that names it, and the popup, shown for that lesson, closes.
     */
    public void enableTouchForActor(final String targetId) {
        Actor target = targetId == null ? null : findActor(targetId);
        if (target == null) {
            return;
        }
        restrictTouch(this, target);
        target.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, targetId, null);
                stash(false);
            }
        });
    }

    private void restrictTouch(Group group, Actor target) {
        SnapshotArray<Actor> children = group.getChildren();
        Actor[] actors = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor actor = actors[i];
            if (actor == target) {
                actor.setTouchable(Touchable.enabled);
            } else if (actor instanceof Group && actor.isAscendantOf(target)) {
                actor.setTouchable(Touchable.childrenOnly);
                restrictTouch((Group) actor, target);
            } else {
                actor.setTouchable(Touchable.disabled);
            }
        }
        children.end();
    }
}
