package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The HUD stage: a fixed camera over the town with the HUD, the quest icons, the HUD icons of
 * running features, the guided task pointers and the popups, from bottom to top.
 */
public class FixedStage extends Stage {

    public ActiveModeHud activeModeHud;
    public Shop market;
    public final QuestQueueUI questQueueUI = new QuestQueueUI();
    public boolean secondRenderComplete = false;

    private FUEEventHandler fueEventHandler;
    private final Container hudGroup = new Container();
    private final Container hudIcons = new Container();
    private GuidedTaskGroup guidedTaskGroup;
    private InventoryCombinedPopup inventoryPopup;
    private ExitPopUp exitPopUp;
    private boolean paused = false;

    /**
     * The quest icons of the HUD, in the queue that QuestUI keeps.
     */
    public static class QuestQueueUI {
        public boolean isQuestActive(String questId) {
            return Quest.isActiveQuest(questId);
        }
    }

    /**
     * Asks whether to leave the game; its buttons go to the listener given when it is shown.
     */
    private static class ExitPopUp extends PopUp {
        ExitPopUp(IClickListener listener) {
            super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_EXIT_POPUP);
            initTitleAndCloseButton(UiText.POPUP_EXIT_GAME_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
                    UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
            VerticalContainer messageContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
            Label label = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
            label.setAlignment(Align.center, Align.center);
            label.setWrap(true);
            messageContainer.add(label).width(AssetConfig.scale(300)).expand();
            row();
            add(messageContainer).expand();
            row();
            addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.YES.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(AssetConfig.scale(22));
            setListener(listener);
        }

        @Override
        protected void pushRequiredTextureAssets() {
            setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
        }

        private void useListener(IClickListener listener) {
            setListener(listener);
        }
    }

    public FixedStage(float width, float height, boolean keepAspectRatio, SpriteBatch batch) {
        super(width, height, keepAspectRatio, batch);
    }

    public void setFUEEventHandler(FUEEventHandler fueEventHandler) {
        this.fueEventHandler = fueEventHandler;
    }

    /**
     * Lays out the stage's layers; one call builds them all, so it reports done at once.
     */
    public boolean afterInitialize(int index) {
        if (hudGroup.getStage() == null) {
            addActor(hudGroup);
            hudIcons.setX(AssetConfig.scale(10));
            hudGroup.addActor(hudIcons);
            QuestUI.questQueue.setX(AssetConfig.scale(10));
            QuestUI.questQueue.setY(Config.UI_VIEWPORT_HEIGHT * 0.75f);
            hudGroup.addActor(QuestUI.questQueue);
            guidedTaskGroup = new GuidedTaskGroup(KiwiGame.getSkin());
            addActor(guidedTaskGroup);
            addActor(PopupGroup.getInstance());
        }
        return true;
    }

    /**
     * Builds the HUD and the market; they read the player's data, so the game stage calls this
     * once the user is loaded.
     */
    public void initializeHud() {
        if (activeModeHud == null) {
            activeModeHud = new ActiveModeHud(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, KiwiGame.getSkin());
            hudGroup.addActorAt(0, activeModeHud);
        }
        if (market == null) {
            market = new Shop();
        }
    }

    public void firstRender() {
        initializeHud();
        activeModeHud.activate();
        updateResources();
        QuestUI.populateQuestQueueUIStatic();
        GuidedTaskGroup.refreshUi();
        PopupGroup.getInstance().toFront();
    }

    public void secondRender() {
        secondRenderComplete = true;
    }

    public Container getHudGroup() {
        return hudGroup;
    }

    public GuidedTaskGroup getGuidedTaskGroup() {
        return guidedTaskGroup;
    }

    /**
     * The widget registered under the id, or else the actor of that name on the stage.
     */
    public Actor getWidget(IWidgetId widgetId) {
        Actor actor = widgetId.getActor();
        return actor != null && actor.getStage() == this ? actor : getWidget(widgetId.getName());
    }

    public Actor getWidget(String name) {
        return getRoot().findActor(name);
    }

    public boolean hasDoobers() {
        for (Actor actor : getActors()) {
            if (actor instanceof Doober) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNeighborLocation() {
        return KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor;
    }

    public Vector2 getFixedStageCoordinatesFromScreenPos(Vector2 screenPosition) {
        return screenToStageCoordinates(screenPosition);
    }

    public void updateResources() {
        if (activeModeHud != null) {
            activeModeHud.updateResources();
        }
    }

    public void updateSocialNotificationCount() {
        if (activeModeHud != null) {
            activeModeHud.updateSocialHud();
        }
    }

    /**
     * Opens the inventory; from the HUD it is built afresh, otherwise the last one is shown again.
     */
    public void initializeInventoryCombined(boolean rebuild) {
        if (inventoryPopup == null || rebuild) {
            inventoryPopup = new InventoryCombinedPopup();
        }
        PopupGroup.getInstance().addPopUp(inventoryPopup);
    }

    /**
     * Adds a HUD icon made on the GL thread by the constructor of the given parameter types.
     */
    public void initializeHudInUIThread(final Class<? extends Actor> hudIconClass, final Class<?>[] parameterTypes, final Object[] arguments) {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Array<Actor> icons = getHudIcons();
                    for (Actor shown : icons) {
                        if (shown.getClass() == hudIconClass) {
                            return; // a feature started again while its icon still shows
                        }
                    }
                    Actor icon = hudIconClass.getConstructor(parameterTypes).newInstance(arguments);
                    icon.setTouchable(Touchable.enabled);
                    icons.add(icon);
                    layoutHudIcons(icons);
                } catch (Exception e) {
                    EventLogger.KIWI_GAME.error("Unable to create HUD icon " + hudIconClass.getSimpleName(), e);
                }
            }
        }, true);
    }

    public void removeFromHudIcons(WidgetId widgetId) {
        Actor icon = hudIcons.findActor(widgetId.getName());
        if (icon != null) {
            icon.remove();
            layoutHudIcons(getHudIcons());
        }
    }

    private Array<Actor> getHudIcons() {
        Array<Actor> icons = new Array<Actor>();
        for (Actor column : hudIcons.getChildren()) {
            icons.addAll(((Group) column).getChildren());
        }
        return icons;
    }

    /**
     * Lays the HUD icons out in columns, from under the quest icons down to the name plate; when a
     * column is full, the next icons go on in a further column to its right. Many icons are drawn
     * smaller, so that their columns keep to the left of the town's middle.
     */
    private void layoutHudIcons(Array<Actor> icons) {
        float height = QuestUI.questQueue.getY() - AssetConfig.scale(70);
        float scale = 1.1f;
        do {
            scale -= 0.1f;
            hudIcons.clear();
            VerticalContainer column = null;
            for (Actor icon : icons) {
                if (column == null || (column.getPrefHeight() + ((Layout) icon).getPrefHeight()) * scale > height) {
                    column = new VerticalContainer();
                    hudIcons.add(column).top();
                }
                column.add(icon).left();
                column.row();
            }
            hudIcons.setSize(0, 0); // a container is never packed smaller than its size
            hudIcons.pack();
        } while (hudIcons.getWidth() * scale > AssetConfig.scale(250) && scale > 0.4f);
        hudIcons.setTransform(scale < 0.95f);
        hudIcons.setScale(scale);
        hudIcons.setY(QuestUI.questQueue.getY() - hudIcons.getHeight() * scale);
    }

    /**
     * The quest icons grow upward from three quarters of the screen's height; when they would pass
     * its top, their column goes down as far, and the HUD icons are laid out again under it.
     */
    public void keepQuestQueueOnScreen() {
        float y = Math.min(Config.UI_VIEWPORT_HEIGHT * 0.75f, Config.UI_VIEWPORT_HEIGHT - QuestUI.questQueue.getHeight());
        if (y != QuestUI.questQueue.getY()) {
            QuestUI.questQueue.setY(y);
            layoutHudIcons(getHudIcons());
        }
    }

    public void showExitPopUp(IClickListener listener) {
        if (exitPopUp == null) {
            exitPopUp = new ExitPopUp(listener);
        } else {
            exitPopUp.useListener(listener);
        }
        PopupGroup.getInstance().addPopUp(exitPopUp);
    }

    public void hideExitPopUp() {
        if (exitPopUp != null) {
            exitPopUp.stash(false);
        }
    }

    public void onVisitingNeighbor() {
        activeModeHud.onVisitingNeighbor();
        // visitNeighbor() paused the HUD: the visitor's doobers fly to it again.
        resume();
    }

    /**
     * A first visit may start the guided quest of neighbour visits; the HUD then reflects it.
     */
    public void onVisitingNeighborGUE() {
        QuestUI.populateQuestQueueUIStatic();
        GuidedTaskGroup.refreshUi();
    }

    public void onVisitingLocation() {
        hudIcons.clear();
        QuestUI.populateQuestQueueUIStatic();
        updateResources();
    }

    public void onReturningHome() {
        // The home HUD is built again in place of the one that showed the neighbour's town.
        activeModeHud.remove();
        activeModeHud = null;
        initializeHud();
        activeModeHud.activate();
        activeModeHud.namePlate.onReturningHome();
        resume();
        QuestUI.populateQuestQueueUIStatic();
    }

    public void onReturningToDefaultLocation() {
        onVisitingLocation();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        updateResources();
    }

    @Override
    public void act(float delta) {
        if (!paused) {
            super.act(delta);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (fueEventHandler != null) {
            fueEventHandler.onTouch();
        }
        boolean handled = super.touchDown(screenX, screenY, pointer, button);
        if (guidedTaskGroup != null && guidedTaskGroup.onTouchDown(this, pointer, button)) {
            return true;
        }
        return handled;
    }

    /**
     * Frames per second and the render calls of the last frame, at the top left.
     */
    public void drawStats() {
        BitmapFont font = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE).font;
        SpriteBatch batch = getSpriteBatch();
        batch.setProjectionMatrix(getCamera().combined);
        batch.begin();
        font.draw(batch, "FPS " + Gdx.graphics.getFramesPerSecond() + "  calls " + batch.renderCalls, AssetConfig.scale(10), getHeight() - AssetConfig.scale(10));
        batch.end();
    }
}
