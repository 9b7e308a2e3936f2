/*
 * Shows a quest's intro or completion text as a sequence of speech-bubble dialogs, each spoken by
 * an announcer image placed on the left or right side. The constructor splits the translated
 * description into parts and pairs each part with an announcer entry. It then builds the bubble,
 * title, description label and Next button, and starts the first entry. Progress is a
 * callback-driven state machine: each announcer and bubble action is added with this popup as its
 * completion listener, and onActionCompleted reads animationType to choose the next step, from
 * announcer entry to bubble fade-in, or from exit to the following entry. The Next button walks
 * through dialogList, either swapping a same-named announcer in place or exiting the current one;
 * after the last dialog both sides exit and the popup hands over to the quest task or quest
 * complete popup.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDialog;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener for the Next button and as the completion listener for the
 * announcer and bubble actions, so both input and animation steps come back to this class.
 */
public class QuestIntro extends PopUp implements IClickListener, ActionCompleteListener {
    private Quest quest;
    private CustomSkin skin;
    /**
     * True for the quest's intro text and announcers, false for its finished text; it also chooses
     * which popup follows in showNextPopup.
     */
    private boolean isIntro;
    private OverlayContainer mainContainer;
    private Container dialogueContainer;
    private IntlLabel descLabel;
    private TextureAssetImage announcerImage;
    private TextButton nextButton;
    /**
     * Current step of the animation state machine read by onActionCompleted; it is set before an
     * action is added, so the callback knows which step just ended.
     */
    private AnimationType animationType;
    ActionGroup dialogGroup;
    private List<String> descriptionList;
    /**
     * One entry per description part, in display order, read through currentDialogIndex.
     */
    private List<QuestDialog> dialogList = new ArrayList<QuestDialog>();
    private QuestDialog questDialog;
    /**
     * Last dialog whose bubble finished appearing on each side, or null once that side's announcer
     * is removed; used to choose between an in-place swap and an exit.
     */
    private QuestDialog lastLeftQuestDialog;
    private QuestDialog lastRightQuestDialog;
    /**
     * Index of the next dialog to hand out, so it stays one past the dialog on screen.
     */
    private int currentDialogIndex = 0;
    /**
     * Side, left or right, whose announcer is being pushed out by a forced push-out, until the
     * callback clears it.
     */
    private String inbetweenExitAnimation = null;
    private boolean isFirstEntryAnimation = true;
    private boolean isFirstExitAnimation = true;
    /**
     * Tracks whether the bubble image is mirrored, so flip() runs only when the side changes,
     * because each flip toggles the image.
     */
    private boolean dialogImageFlipped = false;
    private int currentDescriptionIndex = 0;
    private enum AnimationType {
        ANIMATOR_ENTERING, EXIT_ANIMATION, DIALOG_APPEARING, DIALOG_DISAPPEARING, NO_ACTION
    }
    private Action entryAnimation =  Actions.moveTo(0, AssetConfig.scale(-49), 0.25f);
    private Action exitAnimation =  Actions.moveTo(AssetConfig.scale(-350), AssetConfig.scale(-50), 0.25f);
    TextureAssetImage questDialogAsset; 
    Cell<Label> titleLabelCell;
    Cell<Label> descLabelCell;
    Cell<TransformableButton> nextButtonCell;
    /**
     * With uiScaleFactor 1, xTemp - wTemp/2 is 330 - 266 = 64, the base x for dialogGroup before
     * the announcer width offset is added.
     */
    int xTemp = (int) (330*AssetConfig.uiScaleFactor);
    int yTemp = (int) (315*AssetConfig.uiScaleFactor);
    int wTemp = (int) (532*AssetConfig.uiScaleFactor);
    int hTemp = (int) (372*AssetConfig.uiScaleFactor);
    /**
     * Base duration: the bubble fade-in lasts 0.2 * 1.75 = 0.35 seconds.
     */
    float time = 1.75f;
    
    public QuestIntro(Quest quest, boolean isIntro, CustomSkin _skin) {
        super(Config.UI_VIEWPORT_WIDTH - 1, Config.UI_VIEWPORT_HEIGHT - 1,
        		WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        this.quest = quest;
        this.skin = _skin;
        this.isIntro = isIntro;
        List<String> announcerDirectionList = new ArrayList<String>();
        if (isIntro) {
            // Parts of the translated description split by QUEST_DESCRIPTION_SPLITTER; each part
            // becomes one dialog.
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.description).split(Config.QUEST_DESCRIPTION_SPLITTER));
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.description).split(Config.QUEST_DESCRIPTION_SPLITTER));
            // Defaults to one DEFAULT_ANNOUNCER_STR per part of the untranslated description. The
            // quest's own announcer list replaces it only when its untranslated part count equals
            // the description part count.
            announcerDirectionList = initDefaultAnnouncer(this.quest.description);
            if (this.quest.questDialogAnnouncer != null && !this.quest.questDialogAnnouncer.isEmpty()
            		&& this.quest.questDialogAnnouncer.split(Config.QUEST_DESCRIPTION_SPLITTER).length == descriptionList.size()) {
                announcerDirectionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.questDialogAnnouncer).split(Config.QUEST_DESCRIPTION_SPLITTER));
            }
        } else {
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.finishedDescription).split(Config.QUEST_DESCRIPTION_SPLITTER));
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.finishedDescription).split(Config.QUEST_DESCRIPTION_SPLITTER));
            announcerDirectionList = initDefaultAnnouncer(this.quest.finishedDescription);
            if (this.quest.questDialogOutroAnnouncer != null && !this.quest.questDialogOutroAnnouncer.isEmpty()
            		&& this.quest.questDialogOutroAnnouncer.split(Config.QUEST_DESCRIPTION_SPLITTER).length == descriptionList.size()) {
                announcerDirectionList = Arrays.asList(IntlTranslation.getTranslation(this.quest.questDialogOutroAnnouncer).split(Config.QUEST_DESCRIPTION_SPLITTER));
            }
        }
        // Each announcer entry is stripped of all whitespace and split by ANNOUNCER_SPLITTER, and
        // parts 0 and 1 go into a QuestDialog with the description at the same index. An entry
        // with fewer than two parts, or more entries than descriptions, throws an index exception
        // here.
        int i = 0;
        for (String s: announcerDirectionList) {
            String nextAnnouncerDescrption = s.replaceAll("\\s+", "");
            String[] nextAnnouncer = nextAnnouncerDescrption.split(Config.ANNOUNCER_SPLITTER);
            dialogList.add(new QuestDialog(descriptionList.get(i), nextAnnouncer[0], nextAnnouncer[1]));
            i++;
        }
        // Takes dialog 0 and moves currentDialogIndex to 1. initializeDialogueBox then resets the
        // index and takes dialog 0 again for the initial text, which leaves the index at 1.
        questDialog = getNextDialog();
        initializeMainContainer();
        initializeDialogueBox();
        if(dialogList == null) {
            showNextPopup();
        } else {
            // dialogGroup must exist before the announcer is added, because performEntryAnimation
            // inserts the image before it in draw order.
            initializePopup();
            initializeAnnouncer();
        }
    }
    
    /**
     * Returns one DEFAULT_ANNOUNCER_STR per part of desc split by QUEST_DESCRIPTION_SPLITTER; for
     * example, a desc that splits into three parts gives three entries.
     */
    private ArrayList<String> initDefaultAnnouncer(String desc) {
        String[] descList = desc.split(Config.QUEST_DESCRIPTION_SPLITTER);
        ArrayList<String> announcers = new ArrayList<String>();
        for (int i = 0; i < descList.length; i++) {
            announcers.add(Config.DEFAULT_ANNOUNCER_STR);
        }
        return announcers;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_MID.getAsset());
    }

    private void initializePopup() {
        dialogGroup = new ActionGroup();
        dialogGroup.setVisible(false);
        this.addActor(dialogGroup);
    }
    
    private void initializeMainContainer() {
        // Full-viewport overlay anchored at bottom-left; the dialogue container sits inside it at
        // fixed offsets.
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        this.add(mainContainer).expand().bottom().left();
    }
    
    private void initializeAnnouncer() {
        // Sets the initial placement by side; performEntryAnimation, called next on the first
        // entry, moves the image again to its entry position.
        questDialog.announcerImage.setScaleX(0.8f);
        questDialog.announcerImage.setScaleY(0.8f);
        if (questDialog.currentAnimationDirection.equals("left")) {
            questDialog.announcerImage.setX(AssetConfig.scale(45));
            questDialog.announcerImage.setY(AssetConfig.scale(125));
        } else {
            questDialog.announcerImage.setX(AssetConfig.scale(495));
            questDialog.announcerImage.setY(AssetConfig.scale(125));
        }
        this.addActor(questDialog.announcerImage);
        animationType = AnimationType.ANIMATOR_ENTERING;
        if (isFirstEntryAnimation) {
            performEntryAnimation(questDialog);
        }
    }
    
    private void initializeDialogueBox() {
        // Dialogue box of scaled size 512 by 354, with the bubble image as its background; it
        // starts hidden and is shown when the first bubble fades in.
        dialogueContainer = new VerticalContainer((int) AssetConfig.scale(512), (int) AssetConfig.scale(354));
        dialogueContainer.setListener(this);
        dialogueContainer.setVisible(false);
        questDialogAsset = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
        questDialogAsset.setScale(0.95f,0.95f);
        dialogueContainer.addActor(questDialogAsset);
        Label titleLabel = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name), KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int) AssetConfig.scale(400));
        titleLabelCell = dialogueContainer.add(titleLabel).top().padTop(AssetConfig.scale(5))
                .center()
                .expand()
                .padLeft(AssetConfig.scale(30))
                .padRight(AssetConfig.scale(15))
                .padTop(AssetConfig.scale(16));
        // The subtitle is shown only when it is set and the quest id lacks FUE_QUEST_PREFIX; the
        // negative top pad pulls it up under the title.
        if (quest.subtitle != null && !quest.id.contains(Config.FUE_QUEST_PREFIX)) {
            Label subTitle =  new Label(quest.subtitle, skin.getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
            subTitle.setWrap(true);
            subTitle.setAlignment(Align.center, Align.center);
            dialogueContainer.add(subTitle).top().padTop(AssetConfig.scale(-20)).width( AssetConfig.scale(400))
                .center()
                .expand()
                .padLeft(AssetConfig.scale(-80));
        }
        // Restarts the dialog cursor so the first dialog's text fills the label; after this,
        // currentDialogIndex is 1 again.
        currentDialogIndex = 0;
        Label.LabelStyle descStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
        descLabel = new IntlLabel("", descStyle, true);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.bottom, Align.top);
        setDescription(getNextDialog().dialogDescription);
        descLabelCell = dialogueContainer.add(descLabel).expand().top().center().padTop(AssetConfig.scale(10));
        // The text wraps to the container width minus a scaled 120.
        descLabelCell.width((int) dialogueContainer.getWidth() - AssetConfig.scale(120));
        TextButton.TextButtonStyle nextButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        // Registered under QUEST_INTRO_NEXT_BUTTON, the only id that click() reacts to.
        nextButtonCell = dialogueContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), nextButtonStyle, true)
                .expand().bottom().padBottom(AssetConfig.scale(32));
        nextButton = (TextButton) nextButtonCell.getWidget().getButton();
        // Extra bottom padding on the button's first cell lifts the text inside the button.
        nextButton.getCells().get(0).padBottom(AssetConfig.scale(8));
        setNextButtonText();
        dialogueContainer.setListener(this);
        dialogueContainer.padLeft(AssetConfig.scale(65));
        mainContainer.add(dialogueContainer, AssetConfig.scale(91), AssetConfig.scale(92));
    }
    
    private void setDescription(String description) {
        descLabel.setText(description, false, false);
    }
    
    private void setNextButtonText() {
        // Shows Next while dialogs remain past currentDialogIndex, and OK otherwise.
        nextButton.setText(hasNextDialog() ? UiText.NEXT.getText() : UiText.OK.getText());
    }
    
    /**
     * With three dialogs, while dialog 2 is shown the index is 3, so this returns false and the
     * button reads OK.
     */
    private boolean hasNextDialog() {
        return currentDialogIndex < dialogList.size();
    }
    
    /**
     * Returns null once all dialogs are handed out; callers treat null as the end of the sequence.
     */
    private QuestDialog getNextDialog() {
        QuestDialog nextDialog = null;
        if(hasNextDialog()){
            nextDialog = dialogList.get(currentDialogIndex);
            currentDialogIndex++;
        }
        return nextDialog;
    }
    
    /**
     * Separate cursor over descriptionList, independent of currentDialogIndex.
     */
    private boolean hasNextDescription() {
        return currentDescriptionIndex < descriptionList.size();
    }
    
    private String getNextDescription() {
        String nextDesc = null;
        if(hasNextDescription()){
            nextDesc = descriptionList.get(currentDescriptionIndex);
            currentDescriptionIndex++;
        }
        return nextDesc;
    }

    @Override
    public void onBackSpacePressed() {
        if (questDialog != null)
            performExitAnimation(questDialog);
        showNextPopup();
    }

    @Override
    public void onBackPressed() {
        if (questDialog != null)
            performExitAnimation(questDialog);
        showNextPopup();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        case QUEST_INTRO_NEXT_BUTTON:
            showNextDialog();
            break;
        default:
            break;
        }
    }
    /**
     * Decides how a newly taken dialog appears. If no announcer is on its side, it enters. If the
     * announcer on that side has the same name up to the first underscore, ignoring case, it is
     * swapped in place; for example, bear_happy and Bear_sad match on bear. Otherwise the old
     * announcer exits and the EXIT_ANIMATION step enters the new one.
     */
    private void updateAnnouncer() {
        if (questDialog != null) {
            QuestDialog lastQuestDialog = getLastDialog(questDialog.currentAnimationDirection);
            if (lastQuestDialog != null) {
                if (lastQuestDialog.announcerName.split("_")[0].equalsIgnoreCase(questDialog.announcerName.split("_")[0])) {
                    // A right-side image is mirrored to face inward, as performEntryAnimation does
                    // for right entries.
                    if (questDialog.currentAnimationDirection.equals("right")) {
                        questDialog.announcerImage.flip();
                    }
                    if (questDialog.currentAnimationDirection.equals("right")) {
                        // The bubble is mirrored only on a side change, which keeps
                        // dialogImageFlipped in step with the image.
                        if(!dialogImageFlipped) {
                            dialogGroup.setY(AssetConfig.scale(100));
                            dialogGroup.setX(xTemp - wTemp/2 + AssetConfig.scale(questDialog.announcerWidth/2 - 155));
                            questDialogAsset.flip();
                            dialogImageFlipped = true;
                        }
                        alignTextAfterFlip(true);
                    }else {
                        if(dialogImageFlipped) {
                            dialogGroup.setY(AssetConfig.scale(100));
                            dialogGroup.setX(xTemp - wTemp/2 + AssetConfig.scale(questDialog.announcerWidth/2 - 155));
                            questDialogAsset.flip();
                            dialogImageFlipped = false;
                        }
                        alignTextAfterFlip(false);
                    }
                    questDialogAsset.setAsset(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
                    questDialog.announcerImage.setScale(0.8f,0.8f);
                    // The new image takes the old one's position, so no action runs and no
                    // callback fires; text, button and last-dialog state are updated here
                    // directly.
                    questDialog.announcerImage.setX(lastQuestDialog.announcerImage.getX());
                    questDialog.announcerImage.setY(lastQuestDialog.announcerImage.getY());
                    this.removeActor(lastQuestDialog.announcerImage);
                    // Inserted before dialogGroup so the bubble draws over the announcer.
                    this.addActorBefore(dialogGroup, questDialog.announcerImage);
                    setDescription(questDialog.dialogDescription);
                    setNextButtonText();
                    setLastQuestDialog(questDialog);
                } else {
                    // A different announcer is on this side: DIALOG_DISAPPEARING leads to
                    // EXIT_ANIMATION, which then enters questDialog.
                    performExitAnimation(lastQuestDialog);
                }
            } else {
                performEntryAnimation(questDialog);
            }
        }
    }

    /**
     * Maps left to right and right to left; any other value gives null.
     */
    private String getOppositeAlignment(String aType) {
        return aType.equals("left") ? "right" : aType.equals("right") ? "left"
                : null;
    }
    
    /**
     * Advances on Next. A forced push-out also slides away the announcer on the opposite side
     * without changing animationType. When no dialogs are left, the left announcer exits first and
     * the EXIT_ANIMATION step then exits the right one.
     */
    private void showNextDialog() {
        questDialog = getNextDialog();
        if (questDialog != null) {
            updateAnnouncer();
            if (questDialog.forcedPushOut) {
                inbetweenExitAnimation = getOppositeAlignment(questDialog.currentAnimationDirection);
                QuestDialog lastDialog = getLastDialog(inbetweenExitAnimation);
                if (lastDialog != null) {
                    performExitAnnouncerAnimation(lastDialog);
                }
            }
        } else {
            if (lastLeftQuestDialog != null)
                performExitAnimation(lastLeftQuestDialog);
            else if (lastRightQuestDialog != null)
                performExitAnimation(lastRightQuestDialog);
        }
    }
    
    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    /**
     * The path is ASSET_FOLDER_QUEST_INTRO/<announcer>.png, read as a square region of
     * QUEST_OUTRO_ICON_SIZE starting at the origin.
     */
    private TextureAsset getIntroAnnouncer() {
        String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() + ".png";
        return TextureAsset.get(imagePath, 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
    }


    /**
     * Same lookup, but with the fixed bear.png image.
     */
    private TextureAsset getDefaultAnnouncer() {
        String defaultImagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/bear.png";
        return TextureAsset.get(defaultImagePath, 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
    }


    /**
     * Uses the outro announcer image when one is set, and otherwise falls back to
     * getIntroAnnouncer.
     */
    private TextureAsset getOutroAnnouncer() {
        String announcer = quest.getQuestOutroAnnouncer();
        TextureAsset introAnnouncer;
        if (announcer == null) {
            introAnnouncer = getIntroAnnouncer();
        } else {
            String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + announcer + ".png";
            introAnnouncer = TextureAsset.get(imagePath, 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
        }
        return introAnnouncer;
    }


    @Override
    public void onActionCompleted(Action action) {
        if (animationType == AnimationType.ANIMATOR_ENTERING) {
            // Bubble fade-in: a near-instant fade out, then a fade in over 0.35 seconds.
            Action scaleAction = Actions.sequence(Actions.fadeOut(0.001f), Actions.fadeIn(0.2f * time));
            dialogGroup.setScale(0.75f, 0.75f);
            dialogGroup.setY(AssetConfig.scale(100));
            setDescription(questDialog.dialogDescription);
            setNextButtonText();
            questDialogAsset.setAsset(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
            if (questDialog.currentAnimationDirection.equals("right")) {
                // Example: with uiScaleFactor 1 and announcerWidth 310, the added term is
                // scale(0), so x stays at the base 64 plus that term.
                dialogGroup.setX(xTemp - wTemp/2 + AssetConfig.scale(questDialog.announcerWidth/2 - 155));
                if (!dialogImageFlipped) {
                    questDialogAsset.flip();
                    dialogImageFlipped = true;
                }
                alignTextAfterFlip(true);
            } else {
                dialogGroup.setX(xTemp - wTemp/2 + AssetConfig.scale(questDialog.announcerWidth/2 - 155));
                if (dialogImageFlipped) {
                    questDialogAsset.flip();
                    dialogImageFlipped = false;
                }
                alignTextAfterFlip(false);
            }
            dialogGroup.setVisible(true);
            animationType = AnimationType.DIALOG_APPEARING;
            dialogGroup.addAction(scaleAction, this);
            // Touch stays off until the fade ends, so Next cannot be pressed mid-animation.
            dialogueContainer.setVisible(true);
            dialogueContainer.setTouchable(Touchable.disabled);
            dialogGroup.addActor(dialogueContainer);           
        } else if (animationType == AnimationType.DIALOG_APPEARING) {
            // Only now is the dialog recorded as the last one on its side.
            setLastQuestDialog(questDialog);
            dialogueContainer.setTouchable(Touchable.enabled);
            animationType = AnimationType.NO_ACTION;
        } else if (animationType == AnimationType.DIALOG_DISAPPEARING) {
            // Removes the exiting announcer and detaches the dialogue box, then adds a zero-length
            // moveBy only to get one more callback in EXIT_ANIMATION.
            QuestDialog lastQuestDialog = getLastExitDialog();
            if (lastQuestDialog != null) {
                this.removeActor(lastQuestDialog.announcerImage);
                dialogueContainer.setVisible(false);
                dialogGroup.removeActor(dialogueContainer);
            }
            animationType = AnimationType.EXIT_ANIMATION;
            Action scaleAction = Actions.moveBy(0, 0, 0);
            dialogGroup.addAction(scaleAction, this);
        } else if (animationType == AnimationType.EXIT_ANIMATION) {
            // A remaining dialog enters after the exit. Otherwise a remaining right announcer
            // exits, or the popup hands over to the next one.
            if (questDialog != null) {
                performEntryAnimation(questDialog);
                if (isFirstExitAnimation)
                    isFirstExitAnimation = false;
            } else if (lastRightQuestDialog != null) {
                performExitAnimation(lastRightQuestDialog);
            } else if (questDialog == null) {
                showNextPopup();
            }
        } else {
            // Reached only in NO_ACTION, after a dialog has finished appearing; it forgets and
            // removes the announcer on the pushed-out side.
            if (inbetweenExitAnimation != null) {
                QuestDialog lastDialog = null;
                if (inbetweenExitAnimation.equals("left")) {
                    lastDialog = lastLeftQuestDialog;
                    lastLeftQuestDialog = null;
                } else if (inbetweenExitAnimation.equals("right")) {
                    lastDialog = lastRightQuestDialog;
                    lastRightQuestDialog = null;
                }
                if (lastDialog != null)
                    this.removeActor(lastDialog.announcerImage);
                inbetweenExitAnimation = null;
            }
        }
    }
    /**
     * Shifts the title, text and button left by a scaled 115 when the bubble is mirrored and by 60
     * otherwise; it does nothing until performEntryAnimation has cleared isFirstEntryAnimation.
     */
    private void alignTextAfterFlip(boolean flipped) {
        if (!isFirstEntryAnimation) {
            if(flipped) {
                titleLabelCell.padLeft(AssetConfig.scale(-115));
                descLabelCell.padLeft(AssetConfig.scale(-115));
                nextButtonCell.padLeft(AssetConfig.scale(-115));
            }else {
                titleLabelCell.padLeft(AssetConfig.scale(-60));
                descLabelCell.padLeft(AssetConfig.scale(-60));
                nextButtonCell.padLeft(AssetConfig.scale(-60));
            }
        }
    }

    /**
     * Adds the announcer under the bubble at its side's entry position and flips right-side
     * images. The zero-duration moveTo makes onActionCompleted run in ANIMATOR_ENTERING, which
     * opens the bubble.
     */
    public void performEntryAnimation(QuestDialog questDialog) {
        questDialog.announcerImage.setScaleX(0.8f);
        questDialog.announcerImage.setScaleY(0.8f);
        this.addActorBefore(dialogGroup, questDialog.announcerImage);
        if (isFirstEntryAnimation) {
            isFirstEntryAnimation = false;
        }
        animationType = AnimationType.ANIMATOR_ENTERING;
        if (questDialog.currentAnimationDirection.equals("left")) {
            Action leftEntryAnimation =  Actions.moveTo(AssetConfig.scale(1), AssetConfig.scale(20), 0);
            questDialog.announcerImage.setX(AssetConfig.scale(1));
            questDialog.announcerImage.setY(AssetConfig.scale(20));
            questDialog.announcerImage.addAction(leftEntryAnimation, this);
        } else {
            Action rightEntryAnimation =  Actions.moveTo(AssetConfig.scale(395), AssetConfig.scale(20), 0);
            questDialog.announcerImage.flip();
            questDialog.announcerImage.setX(AssetConfig.scale(395));
            questDialog.announcerImage.setY(AssetConfig.scale(20));
            questDialog.announcerImage.addAction(rightEntryAnimation, this);
        }
    }
    
    /**
     * Records the dialog for its side; any direction other than left counts as right.
     */
    private void setLastQuestDialog(QuestDialog questDialog) {
        if (questDialog.currentAnimationDirection.equals("left")) {
            lastLeftQuestDialog = questDialog;
        } else {
            lastRightQuestDialog = questDialog;
        }
    }
    
    /**
     * When all dialogs are used, returns and clears the left dialog if present, else the right
     * one, so two successive exits remove both sides. Otherwise it returns the current side's last
     * dialog without clearing it.
     */
    private QuestDialog getLastExitDialog() {
    		QuestDialog lastDialog;
        if (questDialog == null) {
            if (lastLeftQuestDialog != null) {
                lastDialog = lastLeftQuestDialog;
                lastLeftQuestDialog = null;
            } else {
                lastDialog = lastRightQuestDialog;
                lastRightQuestDialog = null;
            }
        } else {
            lastDialog = getLastDialog(questDialog.currentAnimationDirection);
        }
        return lastDialog;
    }
    
    /**
     * Directions other than left and right give null.
     */
    private QuestDialog getLastDialog(String aType) {
        return aType.equals("left") ? lastLeftQuestDialog : aType.equals("right") ? lastRightQuestDialog
                : null;
    }

    /**
     * The intro hands over to the quest task popup and the outro to the quest complete popup; this
     * popup is then stashed.
     */
    private void showNextPopup() {
        if(isIntro) {
            quest.getQuestUI().showQuestTaskPopup();
        }else {
            quest.getQuestUI().showQuestCompletePopup();
        }
        stash();
    }
    
    /**
     * Marks the move as a full exit, so its callback removes the announcer and the dialogue box.
     */
    private void performExitAnimation(QuestDialog lasQuestDialog) {
        animationType = AnimationType.DIALOG_DISAPPEARING;
        performExitAnnouncerAnimation(lasQuestDialog);
    }
    
    /**
     * Moves the announcer off-screen, to scaled x -350 on the left or 800 on the right, with zero
     * duration; its completion is reported to onActionCompleted.
     */
    private void performExitAnnouncerAnimation(QuestDialog lastQuestDialog) {
        if (lastQuestDialog.currentAnimationDirection.equals("left")) {
            Action leftExitAnimation =  Actions.moveTo(AssetConfig.scale(-350), AssetConfig.scale(22), 0);
            lastQuestDialog.announcerImage.addAction(leftExitAnimation, this);
        } else {
            Action rightExitAnimation =  Actions.moveTo(AssetConfig.scale(800), AssetConfig.scale(22), 0);
            lastQuestDialog.announcerImage.addAction(rightExitAnimation, this);
        }
    }
}
