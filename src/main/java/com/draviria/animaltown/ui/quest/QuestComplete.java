/*
 * A quest-completion popup. The constructor builds a flare, an announcer portrait next to the
 * quest name and completion text, and a rewards tile, then adds the title and close button. The
 * rewards tile lists positive-quantity resource rewards, with any active boost added, and every
 * special item reward, all in a scroll pane. Any click, close, share or other, then runs the
 * rate-app check and the migration reward check and activates the next quest. The social-network
 * callbacks defer their work through KiwiGame.setRunnable, and each path calls
 * BaseSocialNetwork.onRequestFinish.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserMigrationHelper;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AllQuestsCompletePopup;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

/**
 * Acts as its own click listener for the close and share buttons and as the response listener for
 * the Facebook publish started from click.
 */
public class QuestComplete extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {
    Quest quest;
    CustomSkin skin;
    Label.LabelStyle descriptionLabelStyle;
    Label.LabelStyle integerLabelStyle;
    private TextureAssetImage announcerImage;
    private Container announcerImageAndTextContainer;

    public QuestComplete(Quest quest) {
        // The widget id is suffixed with the quest id, so each quest gets its own popup id; quest
        // is dereferenced here, so it must not be null.
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
        this.quest = quest;
        this.skin = KiwiGame.getSkin();
        // The sub-parts are built in a fixed order; the flare is added first, so later actors are
        // drawn over it.
        initializePopup();
    }

    private void initializePopup() {
        descriptionLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

        addFlare();
        addAnnouncerImageAndText();
        addRewardsTile();

        initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), (int) AssetConfig.scale(363f), (int) (getWidth() - AssetConfig.scale(8f)), UiAsset.CLOSE_BUTTON, LabelStyleName.QUEST_COMPLETE_TITLE, false);
    }

    private void addFlare() {
        Image image = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
        // Centres the flare horizontally, then shifts it 55 scaled units to the right and slightly
        // below the bottom edge.
        image.setX((getWidth() - image.getWidth()) / 2 + AssetConfig.scale(55f));
        image.setY(AssetConfig.scale(-10f));
        addActor(image);
    }

    @Override
    public void layout() {
        // Runs on every layout pass; the container height follows the scaled image, e.g. a
        // 400-pixel-tall portrait at scale 0.7 gives a 280-pixel container.
        announcerImage.setX(AssetConfig.scale(-8f));
        announcerImage.setY(AssetConfig.scale(25f));

        announcerImageAndTextContainer.setWidth(getWidth());
        announcerImageAndTextContainer.setHeight(announcerImage.getHeight() * announcerImage.getScaleY());
        announcerImageAndTextContainer.setY(AssetConfig.scale(190f));
        super.layout();
    }

    private void addAnnouncerImageAndText() {
        announcerImageAndTextContainer = new Container();
        // The portrait file name comes from getOnlyAnnouncerName, and the greystoke image is
        // passed as the fallback texture for TextureAssetImage.
        String imagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + getOnlyAnnouncerName() + ".png";
        String defaultImagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + "greystoke" + ".png";

        TextureAsset asset = TextureAsset.get(imagePath, false);
        TextureAsset defaultAsset = TextureAsset.get(defaultImagePath, false);

        announcerImage = new TextureAssetImage(asset, defaultAsset, true);
        // The size is taken from the requested asset; the 0.7 scale set afterwards shrinks the
        // drawn image, which layout also accounts for through getScaleY.
        announcerImage.setSize(asset.getWidth(), asset.getHeight());

        float scale = 0.7f;
        announcerImage.setScaleX(scale);
        announcerImage.setScaleY(scale);

        announcerImageAndTextContainer.addActor(announcerImage);

        VerticalContainer verticalContainer = new VerticalContainer();

        // The quest name is translated before display and limited to 600 scaled units, so long
        // names wrap instead of widening the popup.
        Label questNameText = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name), KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int) AssetConfig.scale(600f));
        questNameText.setWrap(true);
        questNameText.setAlignment(Align.top, Align.center);
        // The negative top padding pulls the name up towards the top of the container.
        verticalContainer.add(questNameText).padTop(AssetConfig.scale(-20f));

        // This local style shadows the field of the same name for the description label only.
        Label.LabelStyle descriptionLabelStyle = skin.getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
        IntlLabel descriptionLabel = new IntlLabel(quest.questCompleteText, descriptionLabelStyle, true);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.top, Align.center);
        Cell cell = verticalContainer.add(descriptionLabel).expand().top().padTop(AssetConfig.scale(4f));
        cell.minWidth(AssetConfig.scale(375f));

        // The 100-unit left padding leaves room for the portrait, which sits at the left of the
        // same container.
        announcerImageAndTextContainer.add(verticalContainer).top().expand().padLeft(AssetConfig.scale(100f)).padTop(AssetConfig.scale(25f));

        addActor(announcerImageAndTextContainer);
    }

    /**
     * Drops the last underscore-separated word and joins the rest with no separator, e.g.
     * "greystoke_happy" gives "greystoke" and "big_cat_smile" gives "bigcat"; a name with no
     * underscore is kept whole, and a null quest or announcer gives "greystoke".
     */
    private String getOnlyAnnouncerName() {
        String helperName = "greystoke";
        if (quest != null) {
            String temp = quest.getQuestOutroAnnouncer();
            if (temp != null) {
                String[] words = temp.split("_");
                helperName = "";
                if (words.length > 1) {
                    for (int i = 0 ; i < words.length - 1 ; i++) {
                        helperName += words[i];
                    }
                } else {
                    helperName = words[0];
                }
            }
        }
        return helperName;
    }

    private void addRewardsTile() {
        Container rewardsTile = new Container(UiAsset.QUEST_COMPLETE_TILE);
        IntlLabel msg = new IntlLabel(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), skin.getStyle(LabelStyleName.NORMAL_22_WHITE), true);
        msg.setWrap(true);
        msg.setAlignment(Align.center, Align.center);
        rewardsTile.add(msg).top().padTop(AssetConfig.scale(27f)).padLeft(AssetConfig.scale(40f)).prefWidth(AssetConfig.scale(160f));

        // Counts every tile actually added, both kinds of reward, so the scroll pane width below
        // matches what is shown.
        int rewardCount = 0;
        final Table itemsTable = new Container();
        for (QuestReward reward : quest.getRewards()) {
            // Rewards with zero or negative quantity get no tile and are not counted.
            if (reward.quantity > 0) {
                ++rewardCount;
                VerticalContainer menuItem = new VerticalContainer();
                Container resourceImageContainer = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
                // The icon is looked up as the resource's absolute name plus "_xlarge.png" inside
                // the quest-complete icon folder, with the default reward icon as fallback.
                String imagePath = Config.QUEST_COMPLETE_ICON_FOLDER + reward.getResource().getAbsoluteName() +"_xlarge.png";
                TextureAsset backImage = TextureAsset.get(imagePath, 0,0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT,false);
                TextureAsset defaultImage = TextureAsset.get(Config.QUEST_REWARD_DEFAULT_ICON, 0,0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT,false);
                final TextureAssetImage image = new TextureAssetImage(backImage, defaultImage, true);
                image.setSize(backImage.getWidth(), backImage.getHeight());
                setRequiredImage(image);

                resourceImageContainer.addActor(image);
                menuItem.add(resourceImageContainer);

                // Add an active resource boost as a percentage of the reward
                UserAsset.BoostData baseBoost = UserAsset.getBoost(reward.getResource());
                int quantity = reward.quantity;
                // A boost counts only while its end time is later than server time; it adds a
                // percentage of the base quantity, e.g. quantity 50 with amount 20 shows 50 +
                // 20*50/100 = 60.
                if(baseBoost != null && baseBoost.endTime > Utility.getCurrentEpochTimeOnServer()){
                    quantity += baseBoost.amount * reward.quantity/100;
                }
                IntlLabel xp = new IntlLabel("+" + quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true));
                menuItem.add(xp).padTop(AssetConfig.scale(-8f));
                itemsTable.add(menuItem).padRight(AssetConfig.scale(7f));
            }
        }

        // Special rewards are not filtered by quantity, so each one gets a tile.
        for (QuestSpecialReward specialReward: quest.getSpecialRewards()) {
            ++rewardCount;

            VerticalContainer menuItem = new VerticalContainer();
            Container resourceImageContainer = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);

            TextureAssetImage image;
            // This exact item id string shows the empty inventory slot image in place of a
            // collectable.
            if ("inventorycollecatble".equals(specialReward.itemId)) {
                setRequiredAsset(UiAsset.INVENTORY_EMPTY_SLOT.getAsset());
                image = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
            } else {
                // Other ids are resolved to a collectable, whose inventory texture is shown with
                // its default texture as fallback.
                Collectable itemCollected = AssetHelper.getCollectableById(specialReward.itemId);
                image = new TextureAssetImage(itemCollected.getInventoryTextureAsset(), itemCollected.getDefaultInventoryTextureAsset(), true);
                setRequiredImage(image);
            }

            // When the image still reports zero width, a 256 by 256 size is assumed so the
            // centring below still has a value to work with.
            float imageWidth = 256;
            float imageHeight = 256;
            if (Float.compare(image.getWidth(), 0) != 0) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
            }
            // Centres the scaled image in the reward background, then offsets it 40 scaled units
            // right and 40 down.
            image.setX((resourceImageContainer.getWidth() - image.getScaleX() * imageWidth) / 2 + AssetConfig.scale(40f));
            image.setY((resourceImageContainer.getHeight() - image.getScaleY() * imageHeight) / 2 + AssetConfig.scale(-40f));
            resourceImageContainer.addActor(image);
            menuItem.add(resourceImageContainer);

            IntlLabel quantity = new IntlLabel("+" + specialReward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true));
            menuItem.add(quantity).padTop(AssetConfig.scale(-8f));
            itemsTable.add(menuItem).padRight(AssetConfig.scale(7f));
        }

        ScrollPane rewardImagesContainer = new ScrollPane(itemsTable);
        // At three or more rewards the pane is capped at three and a half slot widths plus 10
        // units, so extra rewards scroll; with a 100-unit slot and 2 rewards the width is 2*100 +
        // 50 = 250.
        if (rewardCount >= 3) {
            rewardsTile.add(rewardImagesContainer).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2 + AssetConfig.scale(10f)).padTop(AssetConfig.scale(20f)).padLeft(AssetConfig.scale(30f));
        } else {
            rewardsTile.add(rewardImagesContainer).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * rewardCount + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2).padTop(AssetConfig.scale(20f)).padLeft(AssetConfig.scale(30f));
        }

        // Centres the tile using the width it has at this point.
        rewardsTile.setX((getWidth() - rewardsTile.getWidth()) / 2);
        rewardsTile.setY(AssetConfig.scale(70f));

        addActor(rewardsTile);
    }

    @Override
    public void click(IWidgetId widgetId) {

        // The cast assumes every id that reaches this listener is a WidgetId.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                this.stash(true);
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_QUEST_COMPLETE.getText(), quest.name).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("questComplete", quest.name);
                break;
            default:
                break;
        }
        // These calls run after every click, including ids handled by the default branch, not only
        // close or share.
        RateAppPopupInternal.showRateAppPopUp(0,quest.id);
        UserMigrationHelper.getInstance().checkAndGiveRewards(0,quest.id);
        activateNextQuest();
    }

    private void activateNextQuest() {
        // Activates the quest that depends on this one; if the quest system is no longer active
        // afterwards, the all-quests-complete popup is queued.
        quest.activateDependentQuest();
        if (!Quest.isQuestSystemActivated()) {
            PopupGroup.getInstance().addPopUp(new AllQuestsCompletePopup());
        }
    }

    /**
     * No work is needed when the popup loses focus.
     */
    @Override
    public void unfocus() {

    }

    /**
     * No work is needed when the popup gains focus.
     */
    @Override
    public void focus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the three fixed textures this popup draws; the per-reward and portrait images
        // are handled where they are built.
        setRequiredAsset(UiAsset.QUEST_COMPLETE_FLARE.getAsset(), UiAsset.QUEST_COMPLETE_TILE.getAsset(), UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
    }

    @Override
    public void onSuccess(Object responseObj) {
        // Work after a successful share is deferred as a runnable: finish the request and stash
        // the popup; the toast is shown right away.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
                stash(false);
            }
        });
        ATToastMessage.displayMessage(UiText.SOCIAL_SHARE.getText());
    }

    @Override
    public void onError(SocialErrors e) {
        // A social error only ends the pending request.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }

    @Override
    public void onError(Exception e) {
        // A different-user error logs out of the network named in the exception and then, in the
        // deferred runnable, shows the wrong-account popup.
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            FacebookLoginHandler.DifferentUserException ex = (FacebookLoginHandler.DifferentUserException) e;
            SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), null);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    FBWrongAccountLoginPopUp.getPopup();
                }
            });
        } else {
            // Any other exception only ends the pending request.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }
    }

    @Override
    public boolean canOverride() {
        boolean canOverride = true;
        // If a social widget popup is open, it is stashed and true is returned; otherwise the
        // parent class decides.
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
        if(popup != null) {
            popup.stash();
        } else {
            return super.canOverride();
        }
        return canOverride;
    }

    @Override
    public void onComplete() {
        // On completion only the pending request is ended, deferred like the other callbacks.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }
}
