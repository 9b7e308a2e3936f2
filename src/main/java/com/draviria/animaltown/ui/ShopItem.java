/*
 * Shows one market tile for an asset: its name, image, reward stats, buy button, and overlays for
 * the lock state, a sale, a bundle's end time and a team-challenge limit. Tiles are pooled.
 * ShopItemPool makes bare tiles, and ShopItemWrapper.refreshData binds its asset to its pooled
 * item and calls refreshLayout. That method builds the widgets on the first call and only rebinds
 * them on later calls. Each frame, act hides a sale banner whose sale has ended and copies in
 * reward text that arrives late. Tapping an unlocked tile runs the house-limit and JamPopup checks
 * before starting the purchase.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.utility.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.crashreport.AndroidCustomLogger;

/**
 * The TimerListener callbacks come from the featured-item TimerLabel, and the IPoolItem methods
 * let ShopItemPool and ShopItemWrapper reuse one tile for many assets.
 */
public class ShopItem extends VerticalContainer implements TimerListener, ItemPool.IPoolItem
{
	/**
	 * Replaced each time the tile is reused, through setBackedAsset in
	 * ShopItemWrapper.refreshData, before refreshLayout runs.
	 */
	public  Asset          backedAsset;
    /**
     * Lock overlay, created the first time checkAndLockItem finds the asset locked; it stays null
     * for a tile that has never been locked.
     */
    private Container      overlayContainer;
    private IntlLabel      itemName;
    private TextureAssetImage itemImg = null;
    private Table stats;
    private Label rewardsLabel;
    /**
     * Kept so the icon's cell can be left out of the stats layout for golden seed assets and put
     * back for other assets.
     */
    private Cell mainResIconImgCell;
    private TextureAssetImage mainResIconImg;
    /**
     * Null until a sale banner is first needed; checkAndLockItem also uses it to decide whether to
     * re-stack the lock overlay above the banner.
     */
    Group saleGroup = null;
    private IntlLabel newCostLabel;
    private IntlLabel teamChallengesAssetCount;
    Group teamChallengeAvailabilityGroup = null;
    Container bundleExpiryBanner = null;
    protected IconSaleGroup saleIconGroup;
    /**
     * Cell returned by addTextButton; refreshLayoutForNewAsset passes it to updateTextButton so
     * the button is reused, not rebuilt.
     */
    Cell<TransformableButton> costButton;
    IntlLabel levelLabel;
    Label.LabelStyle statsStyle;
    TimerLabel timer;
    String TAG = "SHOP-ITEM";
    protected Container parentContainer;
    public String loadedAssetId;
    
    /**
     * Used by ShopItemPool; no asset is bound here, so setBackedAsset must come before
     * refreshLayout, as refreshData does.
     */
    public ShopItem()
    {
        parentContainer = KiwiGame.uiStage.market;
        setDimensions(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
    }

    /**
     * backedAsset must be set before checkAndLockItem, which reads it through isLocked; the layout
     * itself is still built only by refreshLayout.
     */
    public ShopItem(Container _parentContainer, Asset asset, boolean isBlocking)
    {
        setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
        setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
        parentContainer = _parentContainer;
        setBackedAsset(asset);
        checkAndLockItem();
        if(isBlocking)
        	lazyInitialize();
        // The limited-edition label is added only in this constructor, so tiles built by the pool
        // never get it.
        if(GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(asset.id))
        {
        	IntlLabel limitedEditionLabel = new IntlLabel(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
        	limitedEditionLabel.setX(AssetConfig.scale(10));
        	limitedEditionLabel.setY(AssetConfig.scale(240));
        	addActor(limitedEditionLabel);
        }
    }

    private void setBackedAsset(Asset asset)
    {
        backedAsset = asset;
    }

    /*
    * Intentionally empty; the layout is built in refreshLayout.
    * */
    @Override
    public void lazyInitialize()
    {
    }

	/**
	 * Builds the overlay lazily and then sets its text: a limit message when a capped asset has
	 * reached its count, otherwise the level requirement. For example, with minLevel 12 and a user
	 * at level 8, the overlay reads "Level 12". The " 1" given at creation is always overwritten
	 * before the overlay is shown.
	 */
	private void checkAndLockItem()
    {
        if( overlayContainer == null && isLocked())
        {
            overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
            overlayContainer.setX(AssetConfig.scale(-2));
            overlayContainer.setY(AssetConfig.scale(6));
            Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            levelLabel = new IntlLabel(UiText.LEVEL.getText()+" 1", levelLabelStyle);
            overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
            addActor(overlayContainer);
        }

        if(isLocked())
        {
            if(backedAsset.maxAllowed > 0 && backedAsset.maxCountReached())
            {
                levelLabel.setText(UiText.CHALLENGE_MARKET_ASSET_LIMIT_REACHED.getText()); // Asset limit reached
                overlayContainer.setVisible(true);
            }
            else
            {
                levelLabel.setText(UiText.LEVEL.getText()+" "+backedAsset.minLevel);
                overlayContainer.setVisible(true);
            }
            // scene2d draws children in the order they were added, so removing the overlay and
            // adding it again draws it after, and so above, a sale banner that already exists.
            if(saleGroup != null)
            {
                overlayContainer.remove();
                addActor(overlayContainer);
            }
        }
        else
        {
            if(overlayContainer != null)
                overlayContainer.setVisible(false);
        }
    }

    /**
     * Runs once per tile, when itemName is still null; the cost is worked out before the banners
     * because addSaleBanner needs it for the discounted price.
     */
    private void initializeLayout() 
    {
        itemName = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
        itemName.setText(backedAsset.name, true, false);
        add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
        itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
        itemImg.setX(AssetConfig.scale(15));
        // Centres the image vertically on the tile, then moves it up by 25 scaled units.
        itemImg.setY((this.getHeight()-AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))/2 + AssetConfig.scale(25));
        addActor(itemImg);
        unsetRequiredAsset(itemImg.getAsset());

        // Stats, rewardsLabel and mainResIconImg are built only for a Shop parent; for any other
        // parent they stay null.
        if(parentContainer instanceof Shop)
        {
            Shop shop = (Shop)parentContainer;
            // A countdown appears only in the featured category while the expiry is still in the
            // future; the TimerLabel reports back to this tile through endTimer.
            if(shop.isSelectedCategory(Config.AssetCategoryName.FEATUREDS) && backedAsset.expiryTime > Utility.getCurrentEpochTimeOnServer())
            {
                timer = new TimerLabel(backedAsset.expiryTime, KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), this);
                TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
                timerIcon.setX(AssetConfig.scale(33));
                timerIcon.setY(getHeight()-AssetConfig.scale(52));
                timerIcon.setScaleX(0.5f);
                timerIcon.setScaleY(0.5f);
                addActor(timerIcon);
                // The left pad starts the timer 3 scaled units after the right edge of the icon,
                // which is drawn at half scale, so the pad uses half of its width.
                add(timer).left().padLeft((int) (timerIcon.getX() + timerIcon.getWidth() * timerIcon.getScaleX() + AssetConfig.scale(3))).padTop(AssetConfig.scale(-84)).top().expand();

            }
            stats = new Container();
            statsStyle = KiwiGame.getSkin().get(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
            AssetCategory category = backedAsset.getAssetCategory();
            Resource mainRes = category.getMainResource();
            mainResIconImg = new TextureAssetImage(mainRes.getMarketRewardIcon());
            mainResIconImgCell = stats.add(mainResIconImg).padTop(AssetConfig.scale(-5));
            String rewardText = backedAsset.rewardsTextForShop;
            // With no reward text yet, the label starts empty and the icon hidden; act fills in
            // the text and shows the icon once the text arrives.
            if(rewardText == null)
            {
                rewardText = "";
                mainResIconImg.setVisible(false);
            }
            rewardsLabel = new Label(rewardText, statsStyle);
            stats.add(rewardsLabel).center().expand();
            add(stats).prefWidth(AssetConfig.scale(130)).padBottom(AssetConfig.scale(-1)).padRight(AssetConfig.scale(3));
            // Stats are hidden in the bound-helpers category and for assets that have no main
            // reward.
            if(shop.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) || backedAsset.getMainReward() == null) {
				stats.setVisible(false);
			}
            if(backedAsset.isGoldenSeedAsset())
            {
            	mainResIconImg.setVisible(false);
            	mainResIconImgCell.ignore(true); // keep the hidden icon out of the layout
            }
        }

        UiAsset currencyIcon;
        int cost = 0;
        // Gold is used when its cost is positive, otherwise silver; with no cost at all, the
        // button shows 0 with the coin icon.
        AssetCost assetCost = getAssetCostWithoutDiscount(backedAsset);
        if(assetCost == null)
        {
            currencyIcon = UiAsset.SHOP_COIN_COST;
            cost = 0;
        }
        else
        {
            cost = assetCost.quantity;
            currencyIcon = assetCost.getResource().equals(Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
        }
        this.setListener(this);
        // Sets a flag on the shared skin, and nothing here resets it after the button is built.
        KiwiGame.getSkin().useOrigFont = true;
        // The button always shows the undiscounted cost; a sale price appears only in the sale
        // banner.
        costButton = addTextButton(currencyIcon, WidgetId.SHOP_BUY_BUTTON, ""+cost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(13));
        addSaleBanner(cost);
        addBundleExpiryBanner();
        addTeamChallengeAssetLimitImgPlusText();
    }

    /**
     * Shows the units still available for a capped asset, for example maxAllowed 5 with 2 owned
     * gives "3/5". The group is built once and afterwards only has its text updated and is shown
     * again.
     */
    private void addTeamChallengeAssetLimitImgPlusText()
    {
        if(backedAsset.maxAllowed > 0)
        {
            if (teamChallengeAvailabilityGroup == null)
            {
                teamChallengeAvailabilityGroup = new Group();
                TextureAssetImage trophyImage = new TextureAssetImage(UiAsset.CHALLENGES_MARKET_ASSET_TROPHY_IMAGE);
                teamChallengeAvailabilityGroup.addActor(trophyImage);
                teamChallengesAssetCount = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
                int availableAssetCount = backedAsset.maxAllowed - backedAsset.getAssetCount();
                teamChallengesAssetCount.setText(availableAssetCount +"/" + backedAsset.maxAllowed +" "+ UiText.CHALLENGE_MARKET_ASSET_AVAILABLE.getText(), true, false);
                teamChallengesAssetCount.setX(AssetConfig.scale(32));
                teamChallengesAssetCount.setY(AssetConfig.scale(15));
                teamChallengeAvailabilityGroup.addActor(teamChallengesAssetCount);
                teamChallengeAvailabilityGroup.setX(AssetConfig.scale(23));
                teamChallengeAvailabilityGroup.setY(AssetConfig.scale(230));
                addActor(teamChallengeAvailabilityGroup);
            }
            else
            {
                int availableAssetCount = backedAsset.maxAllowed - backedAsset.getAssetCount();
                teamChallengesAssetCount.setText(availableAssetCount +"/" + backedAsset.maxAllowed +" "+ UiText.CHALLENGE_MARKET_ASSET_AVAILABLE.getText(), true, false);
                teamChallengeAvailabilityGroup.setVisible(true);
            }
        }
    }

    /**
     * Hides instead of removing, so the group can be reused when the tile is bound to a capped
     * asset again.
     */
    private void removeTeamChallengeAssetLimitImgPlusText()
    {
        if(teamChallengeAvailabilityGroup != null)
        {
            teamChallengeAvailabilityGroup.setVisible(false);
        }
    }
    
    /**
     * A banner appears only when the asset has a discount and the asset sale is on. Multiplying
     * before dividing rounds the price down to a whole number: cost 99 at 15% off gives 85*99/100
     * = 84.
     */
    private void addSaleBanner(int cost)
    {
    	if (backedAsset.saleDiscount > 0 && SaleSystem.isAssetSaleOn())
        {
            if (saleGroup == null)
            {
                saleGroup = new Group();
                TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_BANNER);
                saleGroup.addActor(saleIcon);
                saleIconGroup = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!",LabelStyleName.BOLD_16_THICK_BROWN, 30);
                saleIconGroup.setX(AssetConfig.scale(15));
                saleIconGroup.setY(AssetConfig.scale(60));
                saleGroup.addActor(saleIconGroup);
                int newCost = (100 - backedAsset.saleDiscount) * cost / 100;
                newCostLabel = new IntlLabel("" + newCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK));
                newCostLabel.setX(saleIcon.getX() + saleIcon.getWidth() / 2 + AssetConfig.scale(10));
                newCostLabel.setY(AssetConfig.scale(38));
                saleGroup.addActor(newCostLabel);
                // Centres the banner on the tile, then moves it 1 pixel left.
                saleGroup.setX((this.getWidth() - saleIcon.getWidth()) / 2 - 1);
                saleGroup.setY(AssetConfig.scale(35));
                // The banner lies over the buy button: a tap on it goes to the button.
                saleGroup.setTouchable(Touchable.disabled);
                addActor(saleGroup);
            }
            else
            {
                // On reuse, the existing banner is shown again with the price and the discount
                // badge worked out for the new asset.
                saleGroup.setVisible(true);
                updateSaleBanner(cost);
                if(saleIconGroup != null)
                    saleIconGroup.updateDiscount(backedAsset.saleDiscount);
            }
        }
    }

    /**
     * Needs newCostLabel, which exists only after the first branch of addSaleBanner has run; it is
     * called only from the reuse branch.
     */
    private void updateSaleBanner(int cost)
    {
        int newCost = (100 - backedAsset.saleDiscount) * cost / 100;
        newCostLabel.setText("" + newCost);
    }

    private void removeSaleBanner()
    {
        if(saleGroup != null)
            saleGroup.setVisible(false);
    }

    /**
     * Adds a banner with the content bundle's end text near the top centre; it is called only from
     * initializeLayout.
     */
    private void addBundleExpiryBanner()
    {
        if(backedAsset.isBundled())
        {
            bundleExpiryBanner = new Container(UiAsset.BUNDLE_EXPIRY_SHOP_BANNER);
            bundleExpiryBanner.addLabel("ENDS "+ AssetHelper.getContentBundle(backedAsset.bundleid).getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false).padBottom(AssetConfig.scale(6)).center().expand();
            bundleExpiryBanner.setX((this.getWidth() - bundleExpiryBanner.getWidth())/2 - AssetConfig.scale(6));
            bundleExpiryBanner.setY(this.getHeight() - AssetConfig.scale(56));
            addActor(bundleExpiryBanner);
        }
    }

    /**
     * Prefers a gold cost with a positive quantity, otherwise returns the silver cost as it is,
     * which may be null. Example: gold 0 and silver 500 gives the silver cost of 500.
     */
    public static AssetCost getAssetCostWithoutDiscount(Asset asset)
    {
        AssetCost assetCost = asset.getCost(Resource.GOLD);
        if(assetCost == null || assetCost.quantity <=0)
        {
            assetCost = asset.getCost(Resource.SILVER);
            if(assetCost == null)
                assetCost = null;
        }
        return assetCost;
    }

    /**
     * Only hides the overlay; showing it again and its text are handled by checkAndLockItem.
     */
    public void unlockAtNewLevel() {
		if (!isLocked() && overlayContainer != null)
			overlayContainer.setVisible(false);
	}

	@Override
    public boolean isLocked()
    {
        // Locked when the XP level is below the asset's minimum level or its maximum count has
        // been reached.
        return (backedAsset.minLevel > User.getLevel(Resource.XP)) || backedAsset.maxCountReached();
    }

    @Override
    public void unfocus() {

    }

	/**
	 * A locked tile skips the purchase and goes straight to super.click. For an unlocked tile,
	 * JamPopup.show is called only when the house check passes, because || stops early. If either
	 * one shows a popup, the method returns before super.click; otherwise the purchase starts, the
	 * market is deactivated, and then super.click runs.
	 */
	@Override
	public void click(IWidgetId widgetId) 
	{
        if(!isLocked())
        {
            if(Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "Purchasing asset : "+backedAsset);

            if( checkAndShowEnoughHappiness(backedAsset) || JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET,"","") )
                return;

            backedAsset.startPurchase();
            KiwiGame.uiStage.market.deactivate();
		}
        super.click(widgetId);
	}

	/**
	 * Only countable houses are checked: with a maximum of 10 and houseCount 10, the popup is
	 * queued, a log line is written, and true is returned.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset activeAsset)
	{
		if(activeAsset.isCountableHouse())
		{
			int maxHouseAllowed = User.getCurrentMaxHouseCount();
			if(User.houseCount >= maxHouseAllowed)
			{
				PopupGroup.getInstance().addPopUp(new NotEnoughHappinessPopup());
				AndroidCustomLogger.getInstance().log("Not Enough Happiness to buy : "+activeAsset.name);
				return true;
			}
		}
		return false;
	}

	@Override
	public void focus() {
		
	}

	/**
	 * Builds days, hours and minutes, skipping any unit that is zero; 90061 seconds gives "1d 1hr
	 * 1m", 86460 gives "1d 1m", and anything under 60 gives an empty string.
	 */
	public static String getExpiryTimeFormat(String prefix, long secondsLeft)
	{
		String msg = "";
		if((secondsLeft / (24*60*60)) >= 1)
		{
			msg += (secondsLeft / (24*60*60)) + "d ";
			secondsLeft = secondsLeft % (24*60*60);
		}
		if((secondsLeft / (60*60)) >= 1)
		{
			msg += (secondsLeft / (60*60)) + "hr ";
			secondsLeft = secondsLeft % (60*60);
		}
		if((secondsLeft / 60) >= 1)
		{
			msg += (secondsLeft / (60)) + "m";
		}
		return msg;
	}

    @Override
    public void act(float delta)
    {
        // Hides the banner as soon as the asset sale ends while the tile is on screen.
        if(saleGroup != null && backedAsset.saleDiscount > 0 && !SaleSystem.isAssetSaleOn())
        {
            removeSaleBanner();
        }

        // This runs every frame. Once the reward text is non-null, it is copied in and the icon
        // that was hidden for null text is shown, except for golden seed assets.
        if(backedAsset.rewardsTextForShop != null)
        {
            rewardsLabel.setText(backedAsset.rewardsTextForShop);
            if(!backedAsset.isGoldenSeedAsset())
                mainResIconImg.setVisible(true);
        }

        super.act(delta);
    }

    /**
     * When the featured countdown ends and the asset is no longer an active featured asset, the
     * featured category is filled again.
     */
    @Override
	public void endTimer() 
	{
        if(!backedAsset.isActiveFeaturedAsset())
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
	}
	
	@Override
	public void notifyTimerUpdate() {
	}

    /**
     * The pool can move a tile to another parent; this value decides the Shop-only branches in the
     * layout methods.
     */
    @Override
    public void setParentContainer(Container container)
    {
        parentContainer = container;
    }

    /**
     * The lock check runs last so that the overlay matches the newly bound asset and can be
     * re-stacked above a sale banner created during layout.
     */
    @Override
    public void refreshLayout()
    {
        if(itemName == null)
        {
            initializeLayout();
        }
        else
        {
            refreshLayoutForNewAsset();
        }
        checkAndLockItem();

    }

    /**
     * Rebinds the widgets made by initializeLayout to backedAsset; it assumes they exist.
     */
    protected void refreshLayoutForNewAsset()
    {
            itemName.setText(backedAsset.name, true, false);
            itemImg.clearBackedAsset();
            itemImg.setAsset(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset());

        AssetCost assetCost = getAssetCostWithoutDiscount(backedAsset);
        UiAsset currencyIcon;
        int cost = 0;

        if(assetCost == null)
        {
            currencyIcon = UiAsset.SHOP_COIN_COST;
            cost = 0;
        }
        else
        {
            cost = assetCost.quantity;
            if(assetCost.getResource().equals(Resource.GOLD))
                currencyIcon =  UiAsset.SHOP_GOLD_COST;
            else
                currencyIcon = UiAsset.SHOP_COIN_COST;
        }
        // Changes the icon and text in place on the cell created in initializeLayout.
        updateTextButton(costButton, currencyIcon, currencyIcon, ""+cost);

        if(backedAsset.maxAllowed > 0)
            addTeamChallengeAssetLimitImgPlusText();
        else
            removeTeamChallengeAssetLimitImgPlusText();

        // With a positive discount but the sale off, addSaleBanner changes nothing, and act hides
        // a leftover banner on the next frame.
        if(backedAsset.saleDiscount > 0)
            addSaleBanner(cost);
        else
            removeSaleBanner();

        if(stats != null) {// stats is only built when the parent is a Shop
            if (!KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) && backedAsset.getMainReward() != null)
                stats.setVisible(true);
            else
                stats.setVisible(false);

            if(backedAsset.isGoldenSeedAsset())
            {
                mainResIconImg.setVisible(false);
                mainResIconImgCell.ignore(true); // keep the hidden icon out of the layout
            }
            else
            {
                mainResIconImg.setVisible(true);
                mainResIconImgCell.ignore(false); // put the icon back into the layout
            }
        }
        // This runs after the stats block, so its icon visibility replaces the one set there. The
        // main resource comes first from the Shop's category map, with the category itself as the
        // fallback.
        if(parentContainer instanceof Shop)
        {
            Resource mainRes = Shop.categoryMainResourceMap.get(backedAsset.assetCategory.id);
            if(mainRes == null)
            {
                AssetCategory category = backedAsset.getAssetCategory();
                mainRes = category.getMainResource();
            }
            mainResIconImg.setAsset(mainRes.getMarketRewardIcon());
            mainResIconImg.setVisible(!backedAsset.isGoldenSeedAsset());
            String rewardText = backedAsset.rewardsTextForShop;
            if(rewardText == null)
            {
                rewardText = "";
                mainResIconImg.setVisible(false);
            }
            rewardsLabel.setText(rewardText);
        }
    }

    /**
     * The wrapper is this tile's parent actor, so the cast relies on the tile having been added to
     * a PoolItemWrapper.
     */
    @Override
    public PoolItemWrapper getPoolItemWrapperObject() {
        return (PoolItemWrapper) getParent();
    }

    /**
     * Holds one asset and borrows a ShopItem from a static pool that all wrappers share.
     */
    public static class ShopItemWrapper extends PoolItemWrapper
    {

        private static ItemPool shopItemPool = new ShopItemPool(10);
        public Asset asset;
        private UiAsset bgAsset;

        public ShopItemWrapper(Container parentContainer, Asset asset)
        {
            // Gives each wrapper a widget id with the asset id as its suffix.
            super(WidgetId.SHOP_ITEM.setSuffix(asset.id), parentContainer);
            this.addListener(getListener());
            setTouchable(Touchable.enabled);
            this.asset = asset;
            // A positive gold cost picks the special tile background; a team-challenge asset
            // (maxAllowed > 0) overrides either choice.
            if(this.asset.getCost(Resource.GOLD) != null && this.asset.getCost(Resource.GOLD).quantity > 0) {
                this.bgAsset = UiAsset.SPECIAL_ITEM_TILE;
            } else {
                this.bgAsset = UiAsset.SHOP_ITEM_TILE;
            }

            if(this.asset.maxAllowed > 0) // This means its a team challenge asset
            {
                this.bgAsset = UiAsset.CHALLENGES_MARKET_ASSET_BACKGROUND;
            }
            this.asset.marketImageMd5 = null;
            this.asset.imageZipMd5 = null;
            setBackground(bgAsset, false);
        }

        /**
         * Binds this wrapper's asset to the borrowed tile, then refreshLayout builds the tile or
         * rebinds it.
         */
        @Override
        public void refreshData() {
            ShopItem shopItem = (ShopItem) item;
            shopItem.setBackedAsset(asset);
            shopItem.refreshLayout();
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return shopItemPool;
        }

        /**
         * Returns the tile to the shared pool and drops the reference, so this wrapper stops
         * touching a tile that another wrapper may borrow.
         */
        public void freeShopItem()
        {
            if(item != null)
            {
                shopItemPool.free(item);
                item = null;
            }
        }

        /**
         * Clears the pool that all wrappers share, not just the tiles of one wrapper.
         */
        public static void disposeOnFinish()
        {
            shopItemPool.clear();
        }

        /**
         * Reports the borrowed tile's lock state when it has one, otherwise falls back to the base
         * check.
         */
        @Override
        public boolean isLocked()
        {
            return item != null ? ((ShopItem)item).isLocked() : super.isLocked();
        }
        
        @Override
        public void lazyInitialize() {
        	super.lazyInitialize();
        }
    }

    /**
     * Wraps a ShopItemWrapper in a TransformableContainer and keeps a typed reference so callers
     * can reach the wrapper.
     */
    public static class TransformableShopItemWrapper extends TransformableContainer
    {
        ShopItemWrapper wrapper;

        public TransformableShopItemWrapper(ShopItemWrapper wrapper)
        {
            super(wrapper);
            this.wrapper = wrapper;
        }

        public ShopItemWrapper getWrapper() {
            return wrapper;
        }
    }


    /**
     * Creates bare tiles with the no-argument constructor; an asset is bound later through
     * refreshData.
     */
    public static class ShopItemPool extends ItemPool<ShopItem>
    {
        public ShopItemPool(int size)
        {
            super(size, size);
        }
        @Override
        protected ShopItem newObject()
        {
            return new ShopItem();
        }
    }

}
