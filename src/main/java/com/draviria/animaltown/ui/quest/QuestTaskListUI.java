/*
 * Builds a popup that lists a quest's tasks and offers to skip them all for gold. The constructor
 * stores the quest and runs initializeLayout, which adds the title row, fills questTaskContainer
 * with one row per displayable task plus the skip button, and then adds the announcer portrait, a
 * countdown for special quests and an expiry label for bundled quests. The skip button shows the
 * summed skip cost of every task and stays faded and untouchable until isSkippable holds. A click
 * either opens a gold shortage popup or deducts the gold, reports QUEST_SKIP to the server and
 * force-completes the quest.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

import java.util.Map;

/**
 * Acts as its own click listener for the close and skip buttons, and as the timer listener for the
 * special-quest countdown, closing itself when that countdown ends.
 */
public class QuestTaskListUI extends PopUp implements IClickListener, TimerListener {

    /**
     * Holds the task rows and the skip button; it is null until initializeQuestTasks runs during
     * construction.
     */
    public VerticalContainer questTaskContainer;
    Quest quest;
    CustomSkin skin;
    /**
     * Stays null when the summed skip cost is zero, so updateView checks it before use.
     */
    HorizontalButtonViewNew mainButton;
    Image announcerImage = null;

    /**
     * The quest is assigned before initializeLayout because every layout step reads it.
     */
    public QuestTaskListUI( Quest quest, CustomSkin skin) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_TASKS_POPUP);
        this.quest = quest;
        this.skin = skin;

        initializeLayout();
    }

    /**
     * Actors added later draw on top, so the announcer, timer and expiry label are layered above
     * the task container.
     */
    protected void initializeLayout() {

        initTitleAndCloseContainer(quest.name, quest.subtitle, UiAsset.CLOSE_BUTTON, LabelStyleName.QUEST_TASK_LIST_TITLE);

        initializeQuestTasks();

        questTaskContainer.setX(AssetConfig.scale(180.0f));
        questTaskContainer.setY(AssetConfig.scale(30.0f));

        addActor(questTaskContainer);
        addAnnouncerImage();
        checkAndAddSpecialTimer();
        checkAndAddBundleExpireLabel();
    }

    private void checkAndAddSpecialTimer() {
        // The same condition moves the announcer image lower in addAnnouncerImage, so the
        // countdown and that offset always appear together.
        if (quest.isSpecialQuest() && !quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
            VerticalContainer timer = new VerticalContainer((int)AssetConfig.scale(170.0f), (int)AssetConfig.scale(133.0f));

            TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerIcon.setScaleX(0.9f);
            timerIcon.setScaleY(0.9f);
            timerIcon.setX(AssetConfig.scale(68.0f));
            // Aligns the top of the icon with the top of the timer container.
            timerIcon.setY(timer.getHeight() - UiAsset.LIMITED_TIME_ICON.getHeight());
            timer.addActor(timerIcon);
            // Counts down to the quest's "userEndTime" value, and passing this makes endTimer
            // close the popup when it runs out.
            TimerLabel counter = new TimerLabel(quest.getSpecialTime("userEndTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), this);
            timer.add(counter);

            timer.setX(AssetConfig.scale(10.0f));
            // Pins the timer 9 scaled units below the popup's top edge.
            timer.setY(getHeight() - timer.getHeight() - AssetConfig.scale(9.0f));
            addActor(timer);
        }
    }

    private void checkAndAddBundleExpireLabel() {
        if (quest.isBundledQuest()) {
            Container expiryContainer = new Container(UiAsset.BUNDLE_QUEST_EXPIRY_ICON);
            ContentBundle contentBundle = AssetHelper.getContentBundle(quest.bundleid);
            // The label text is the literal "Expires " followed by the bundle's own expiry text,
            // with the bundle looked up by the quest's bundleid.
            IntlLabel expiryLabel = new IntlLabel("Expires " + contentBundle.getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
            expiryContainer.add(expiryLabel).padLeft(AssetConfig.scale(50.0f)).center().expand();
            expiryContainer.setX(AssetConfig.scale(7.0f));
            expiryContainer.setY(AssetConfig.scale(35.0f));
            addActor(expiryContainer);
        }
    }

    private void initTitleAndCloseContainer(String labelText, String subTitle, UiAsset closeButton, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);

        Table titleBox = new Container();
        // The title is translated here and capped at 600 scaled units wide, while the subtitle
        // goes to IntlLabel untranslated.
        Cell<Label> titleLabel = titleBox.add(CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(labelText), KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int)(AssetConfig.scale(600.0f))));
        titleBox.row();
        Cell<Label> subTitleLabel = titleBox.add(new IntlLabel(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_TASK_LIST_SUBTITLE), true)).padTop(AssetConfig.scale(-10.0f));

        titleAndCloseTable.add(titleBox).expand().padTop(AssetConfig.scale(-4.0f));
        Cell<TransformableButton> closeButtonCell = titleAndCloseTable.addButton(closeButton, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(AssetConfig.scale(20.0f)).padTop(AssetConfig.scale(7.0f));

        // Shifts the title right by the close button's width plus 15 scaled units, and the
        // subtitle by that width plus 20.
        titleLabel.padLeft(closeButton.getWidth() + AssetConfig.scale(15.0f)).padTop(AssetConfig.scale(10.0f));
        subTitleLabel.padLeft(closeButton.getWidth() + 20);
        add(titleAndCloseTable).expand().fillX().top();
    }

    private void addAnnouncerImage() {
        // The announcer portrait is looked up by name, and heldon.png is passed alongside it as
        // the default texture.
        String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + getOnlyAnnouncerName() + ".png";
        String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "heldon.png";

        TextureAsset AnnouncerAsset = TextureAsset.get(imagePath, 0, 0, 256, 512, false);
        TextureAsset DefaultAnnouncerAsset = TextureAsset.get(defaultImagePath, 0, 0, 256, 512, false);
        announcerImage = new TextureAssetImage(AnnouncerAsset, DefaultAnnouncerAsset, true);
        announcerImage.setX(0);
        announcerImage.setSize(AnnouncerAsset.getWidth(), AnnouncerAsset.getHeight());

        if (quest.isSpecialQuest() && !quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
            announcerImage.setY(AssetConfig.scale(-153.0f));
        } else {
            announcerImage.setY(AssetConfig.scale(-103.0f));
        }
        addActor(announcerImage);
    }

    /**
     * Drops the last underscore-separated word and joins the rest with no separator, so
     * "old_bear_happy" gives "oldbear" and a single word such as "bear" is kept whole; a null
     * quest or announcer gives "greystoke".
     */
    private String getOnlyAnnouncerName() {
        String temp, helperName = "greystoke"; // Here passing default animal name that will be used if quest helper name is null
        if (quest != null) {
            temp = quest.getQuestOutroAnnouncer();
            if (temp != null) {
                String[] words = temp.split("_");
                helperName = "";
                if (words.length > 1) {
                    for (int i = 0; i < words.length -1; i++) {
                        helperName += words[i];
                    }
                } else {
                    helperName = words[0];
                }
            }
        }
        return helperName;
    }

    private void initializeQuestTasks() {
        questTaskContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
        // Rows start 232 scaled units up and step down 86 per shown row; a task with an empty or
        // null front description, or with a required quantity of zero or less, is skipped without
        // leaving a gap.
        int y = (int)AssetConfig.scale(232.0f), x = (int)AssetConfig.scale(18.0f);
        for (QuestTask questTask : quest.getQuestTasks()) {
            if (questTask.frontDescription != null && !questTask.frontDescription.equals("") && questTask.requiredQuantity > 0) {
                QuestTaskUI itemView = new QuestTaskUI(questTask, this, questTask.getId());
                // Gives the task a reference to its row view.
                questTask.questTaskUI = itemView;
                itemView.setX(x);
                itemView.setY(y);
                questTaskContainer.addActor(itemView);
                y -= AssetConfig.scale(86.0f);
            }
        }
        mainButton(questTaskContainer);
    }

    /**
     * The button exists only when the total skip cost is non-zero; otherwise mainButton stays null
     * and no XLARGE button asset is required.
     */
    private void mainButton(Container vContainer) {
        int totalValue = getTotalValue();
        if(totalValue != 0) {
            mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, WidgetId.QUEST_TASK_MAIN_BUTTON,
                    "" + getTotalValue(), UiText.COMPLETE_QUEST.getText(), this, 0);
            vContainer.add(new TransformableContainer(mainButton)).expand().bottom().padBottom(AssetConfig.scale(12.0f));
            setRequiredAsset(UiAsset.BUTTON_XLARGE.getAsset());
            if(!isSkippable()) {
                // When some task cannot be skipped, the button is made untouchable and faded to
                // 30% alpha over 0.05 seconds, and updateView later restores it.
                mainButton.setTouchable(Touchable.disabled);
                mainButton.addAction(Actions.alpha(0.3f, 0.05f, Interpolation.fade), null);
            }
        }
    }

    /**
     * Sums the skip cost of every task, including tasks hidden from the list; costs of 5, 0 and 10
     * give 15.
     */
    private int getTotalValue(){
        int total = 0;
        for(QuestTask questTask : quest.getQuestTasks()) {
            total += questTask.getSkipCost();
        }
        return  total;
    }

    /**
     * Returns false as soon as one incomplete task has a skip cost of zero, so that task blocks
     * buying the quest; it returns true for an empty task list.
     */
    private boolean isSkippable(){
        for(QuestTask questTask : quest.getQuestTasks()){
            if(questTask.getSkipCost()==0 && !questTask.isCompleted()){
                return false;
            }
        }
        return true;
    }

    /**
     * Hides this popup before the market opens on the given asset.
     */
    public void goToMarket(Asset asset) {
        stash(false);
        Shop.goToMarket(asset);
    }

    private Shop activateShop(){
        Shop popUp = KiwiGame.uiStage.market;
        stash(false);
        PopupGroup.getInstance().addPopUp(popUp);
        return popUp;
    }

    private WidgetId getCategoryWidgetID(AssetCategory assetCategory){
        WidgetId categoryWidgetId;

        categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
        if(assetCategory.isSpecialCategory()) {
            categoryWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
        } else {
            categoryWidgetId.setSuffix(assetCategory.id);
        }

        return categoryWidgetId;
    }

    @Override
    public void focus() {}
    @Override
    public void unfocus() {}

    @Override
    public void click(IWidgetId widgetId) {
        // Only the close and skip ids are handled; any other id falls through the switch with no
        // effect.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON: {
                stash(false);
                break;
            }
            case QUEST_TASK_MAIN_BUTTON: {
                // With 12 gold and a total of 15, the shortage popup opens asking for 15 gold;
                // otherwise 15 gold is removed, first in the server request and then locally,
                // before the quest is force-completed.
                if(User.getResourceCount(DbResource.Resource.GOLD)< getTotalValue()) {
                    JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP, quest.id,"");
                } else {
                    Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                    resourcesDifference.put(DbResource.Resource.GOLD, -getTotalValue());
                    ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourcesDifference, true);
                    User.updateResourceCount(resourcesDifference);
                    quest.forceComplete(false);
                }
                break;
            }
        }
    }

    /**
     * The task argument is ignored, and the total and skippability are recomputed from all tasks.
     */
    public void updateView(QuestTask questTask) {
        if(mainButton!=null) {
            mainButton.updateTotalValueLabel("" + getTotalValue());
            if(isSkippable()) {
                mainButton.setTouchable(Touchable.enabled);
                mainButton.addAction(Actions.fadeIn(0.05f), null);
            }
            if(getTotalValue()==0) {
                // Removes the TransformableContainer that wraps the button, which was added to
                // questTaskContainer in mainButton.
                questTaskContainer.removeActor(mainButton.getParent());
            }
        }
    }


    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        // Closes the popup when the special-quest countdown ends.
        stash(false);
    }

    public void hideOnQuestCompletion(){
        // Stashes the popup only while it is attached to a parent.
        if(getParent()!=null){
            stash(false);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the background, tile, go and skip textures that this popup needs; the XLARGE
        // button texture is required separately in mainButton.
        setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset(), UiAsset.QUEST_TASKS_TILE_BG.getAsset(), UiAsset.QUEST_TASKS_GO_BUTTON.getAsset(), UiAsset.QUEST_TASKS_SKIP_BG.getAsset());

    }
}
