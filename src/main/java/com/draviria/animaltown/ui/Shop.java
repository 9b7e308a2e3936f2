/*
 * Runs the market popup: a grid of category buttons, optional sub-category grids, a scroll pane of
 * shop items for each category or sub-category, and a tabbed resource-plan view, all swapped in
 * and out of one popup by openShopView. Asset lists are cached in static maps keyed by category id
 * and filled by level range: refreshAssetsMap works out which categories need a query up to a
 * level, merges the results by kind of category (featured, specials, bound helpers, basic), and
 * loadWidget then rebuilds the item tables on the render thread, reusing item widgets cached per
 * category and asset id. Per-category flags in IsCategoryDataUpdatedMap and
 * IsCategoryRewardUpdatedMap track loading. While a category is still updating, a clicked view is
 * remembered and replayed from onShopWidgetLoadComplete. The static state outlives each Shop
 * instance until disposeOnFinish clears it.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.tapjoy.TapjoyEventManager;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class Shop extends PopUp {

	/**
	 * Source tag set when the resource shop is opened from another popup. It is used as the source
	 * in close-event logging and cleared when the shop closes.
	 */
	public static String jamPopupSource;
	public static boolean assetDataInitonGameStart = false;
	/**
	 * Reward-data flag per category id. It is set false when a category must reload
	 * (getAssetCategoryToQuery, refreshWidget) and set true through categoryUpdated.
	 */
	public static Map<String, Boolean> IsCategoryRewardUpdatedMap = new HashMap<String, Boolean>();
	/**
	 * Asset-data flag per category id. It is reset alongside the reward flag and set true by
	 * onShopWidgetLoadComplete.
	 */
	public static Map<String, Boolean> IsCategoryDataUpdatedMap = new HashMap<String, Boolean>();
	/**
	 * Main resource per category id, filled by updateCategoryMainResourceMap. The specials entry
	 * is expanded to one key per special category name.
	 */
	public static Map<String, DbResource.Resource> categoryMainResourceMap = new HashMap<String, DbResource.Resource>();
	/**
	 * Per shop category id, every asset loaded so far, in the order the update methods appended
	 * them. Each asset's showInShopFlag decides whether it becomes an item in the scroll pane
	 * table.
	 */
	public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();
	/**
	 * Category id to sub-category id to scroll pane. A category without sub-categories keeps its
	 * single pane under the key "".
	 */
	public static Map<String, Map<String, GameScrollPane>> categoryScrollPanes = new HashMap<String, Map<String, GameScrollPane>>();
	/**
	 * Highest level up to which each category's assets have been queried. The next query for that
	 * category starts from this level, so results are appended rather than re-fetched.
	 */
	public static Map<String, Integer> categoryPopulatedEndLevel = new HashMap<String, Integer>();
	/**
	 * Item widgets keyed by category id concatenated with asset id, so repopulating a table reuses
	 * an existing widget instead of building a new one.
	 */
	private static Map<String, ShopItem.TransformableShopItemWrapper> assetShopItemsMap = new HashMap<String, ShopItem.TransformableShopItemWrapper>();
	/**
	 * Featured definitions, loaded lazily whenever this is null (disposeOnFinish sets it to null).
	 */
	private static List<FeaturedAsset> fAssets = new ArrayList<FeaturedAsset>();
	/**
	 * Resource plan panes, one per resource tab widget id. They are built on first use and dropped
	 * together while refreshResource is set.
	 */
	private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
	/**
	 * Category whose item table is rebuilt on the next category click that finds it idle. Clicking
	 * featured sets it, and the MARKET_CATEGORY_BUTTON case consumes it.
	 */
	public static String refreshCategory = null;
	/**
	 * While non-null, populateResourcePlans discards every cached resource pane before looking one
	 * up, so each pane is rebuilt.
	 */
	public static WidgetId refreshResource=null;
	
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";

	/**
	 * Ids of premium assets referenced by active quests. updateCategoryScrollPanes shows these
	 * even when GameParameter.showPremiumAsset is off. Changes to the list are synchronized on the
	 * list itself.
	 */
	private static ArrayList<String> specialLEAssets  = new ArrayList<String>();
	private Container headerTable;
	GameStack titleStack;
	private IntlLabel titleLabel;
	private VerticalContainer resourceTabs;
	private TextureAssetImage loaderImage;
	/**
	 * Set together with clickedWidgetId when a clicked view opened while its category was still
	 * loading. onShopWidgetLoadComplete replays that click once the data arrives.
	 */
	private boolean isOpenShopViewPending;
	private WidgetId clickedWidgetId;
	private Asset assetToBeShown;
	/**
	 * Marks a replayed click, so the featured branch of openShopView does not set refreshCategory
	 * again and start another refresh loop.
	 */
	private boolean wasFromShopViewPending;
	/**
	 * Category whose contents or sub-category grid is showing. It is null on the main grid.
	 */
	public AssetCategory selectedCategory;
	public AssetSubCategory selectedSubCategory;
	/**
	 * Preferred source for the close event, ahead of jamPopupSource. It is cleared on close and on
	 * return.
	 */
	public  static String parentSource;
	/**
	 * Aligns content to the top, then builds the background first and the category grid second, so
	 * the grid is drawn above the brown window.
	 */
	public Shop() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
		top();
		initializeShop();
	}
	
	
	/**
	 * Ties the five resource tabs together. It is created in initResourceTabs the first time that
	 * method runs.
	 */
	ContainerGroup resourcesGroup;
	/**
	 * Creates an empty item scroll pane for each sub-category, or a single pane under "", for
	 * every category in subCategoryMap and registers them in categoryScrollPanes. It relies on
	 * intializeContents having filled subCategoryMap. It then works out the visible level range
	 * and records each queued category's main resource. activate calls it whenever
	 * categoryScrollPanes is empty.
	 */
	public void loadGameScrollPanesOnGameStart(){
		List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategoriesForMarket();
		ArrayList<String> assetCategoryStringList = new ArrayList<String>();
		if (!(assetCategoryList.isEmpty())){
			
			Map<String, GameScrollPane> subCategoryScrollMap;
			
			for (Map.Entry<String, List<AssetSubCategory>> entry : this.subCategoryMap.entrySet())
			{
				
				subCategoryScrollMap = new HashMap<String, GameScrollPane>();
				categoryScrollPanes.put(entry.getKey(), subCategoryScrollMap);
				assetCategoryStringList.add(entry.getKey());
				
				if(entry.getValue() != null){
					for(AssetSubCategory subCategory : entry.getValue()){
						Container categoryTable = new Container();
						GameScrollPane categoryPane = new GameScrollPane(categoryTable, UiAsset.SHOP_ITEM_TILE.getWidth());
						subCategoryScrollMap.put(subCategory.id, categoryPane);
					}
				} else{
					Container categoryTable = new Container();
					GameScrollPane categoryPane = new GameScrollPane(categoryTable, UiAsset.SHOP_ITEM_TILE.getWidth());
					subCategoryScrollMap.put("", categoryPane);
				}
			} 
			
			// Visible range is the player's XP level plus the market visibility offset. With level
			// 10 and an offset of 3, assets up to level 13 are shown.
			int endLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
			endLevel = resetEndLevel(endLevel);
			// Besides returning the categories to query, this resets their populated levels, lists
			// and flags. Only the returned list is used here, to fill categoryMainResourceMap.
			List<String> assetCategoryToBequeried = getAssetCategoryToQuery(assetCategoryStringList, endLevel);
			updateCategoryMainResourceMap(assetCategoryToBequeried);
		}
	}
	
	
	private void initializeShop() {

		intializeBackground();
		intializeContents();
	}

	/**
	 * Frees the item widgets of the open category before selectedCategory is cleared, because
	 * freeShopItemsForCategory needs its id. It then rebuilds the popup as the main category grid.
	 */
	public void initializeMainWindow() {
		
		if (selectedCategory != null) {
			freeShopItemsForCategory(selectedCategory.id);
		}
		
		selectedCategory = null;
		assetToBeShown = null;
		clear();
		initializeShop();
	}

	/**
	 * Also clears selectedSubCategory, so a later RETURN goes back to the main grid. mainBrownBg
	 * is created once and re-added on every call, since clear() has removed it.
	 */
	protected void intializeBackground() {

		setBackground(UiAsset.BACKGROUND_FULLSCREEN);
		selectedSubCategory = null;
		initTitleAndCloseButton(UiText.MARKET.getText(), (int)AssetConfig.scale(396), (int)AssetConfig.scale(800), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_CUSTOM_BROWN, false);

		if (null == mainBrownBg) {
			mainBrownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		}
		mainBrownBg.setX((getWidth() - mainBrownBg.getWidth()) / 2);
		mainBrownBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
		addActor(mainBrownBg);
	}

	TextureAssetImage mainBrownBg = null;
	Map<String, Container> subCategoryContainerMap = new HashMap<String, Container>();
	Container categoryContainer;
	Map<String, List<AssetSubCategory>> subCategoryMap = new HashMap<String, List<AssetSubCategory>>();
	/**
	 * Builds the category button grid, the sub-category grids and the outer scroll pane only on
	 * the first call, while categoryContainer is null. Later calls only resize and re-add
	 * marketScrollPane.
	 */
	private void intializeContents() {
		if(categoryContainer == null){
			categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
			categoryContainer.setListener(this);
			
			
			ShopCategory itemCategory;
			List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategoriesForMarket();
			List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
			// Hidden categories are collected first and removed afterwards, so the list is not
			// modified while it is being iterated. The resources category is taken out of the
			// removal list, so it stays in the market even if it is marked hidden.
			for (AssetCategory category : assetCategoryList) {
				if(category.isHiddenInMarket()){
					toBeRemovedCategoryList.add(category);
				}
			}
			AssetCategory resourcesCategory = AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES);
			toBeRemovedCategoryList.remove(resourcesCategory);
			for (AssetCategory category : toBeRemovedCategoryList) {
				assetCategoryList.remove(category);
			}
			
			// Skipped when categoryAssetsMap already holds a list for the first category, for
			// example one left by an earlier Shop instance, since that map is static. In that case
			// no buttons are added and subCategoryMap stays empty.
			if (!assetCategoryList.isEmpty() && categoryAssetsMap.get(assetCategoryList.get(0).id) == null) {
				
				int i = 0;
				for (AssetCategory category : assetCategoryList) {
					itemCategory = new ShopCategory(skin, category, this);
					categoryContainer.add(itemCategory);
					Cell<TransformableButton> cell1 = itemCategory.getButtonCell();
					// Places this button in the two-row layout from its index and the total count.
					initCategoriesMenu(categoryContainer, cell1, i++, assetCategoryList.size());
					setRequiredAsset(category.getMarketCategoryAsset());
					
					List<AssetSubCategory> assetSubCategoryList = AssetHelper.getAllAssetsSubCategories(category.id);
					if(assetSubCategoryList != null && assetSubCategoryList.size() > 0){
						// A null value marks a category without sub-categories. Many methods
						// branch on this to choose between the "" pane and the per-sub-category
						// panes.
						subCategoryMap.put(category.id, assetSubCategoryList);
					} else {
						subCategoryMap.put(category.id, null);
					}
					categoryAssetsMap.put(category.id, new ArrayList<Asset>());
				}
			}
			
			initSubCategoriesMenu();
			
			// The outer pane wraps categoryContainer once and is reused for every return to the
			// main grid.
			if(marketScrollPane == null){
				Container marketScrollPaneTable = new Container();
				marketScrollPaneTable.add(categoryContainer);
				categoryContainer.setTouchable(Touchable.enabled);
				
				marketScrollPane = new ShopScrollPane(marketScrollPaneTable, UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
				marketScrollPane.setTouchable(Touchable.enabled);
			}
		}
		// clear() removes the pane from this table, so it is resized and added again on each call.
		marketScrollPane.setWidth(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
		marketScrollPane.setHeight(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getHeight());
		add(marketScrollPane).bottom().padBottom(AssetConfig.scale(40)).left().padLeft(AssetConfig.scale(35)).right().padRight(AssetConfig.scale(35));
	}
	
	/**
	 * GameScrollPane used for the market grid and the sub-category grids. Its act only passes
	 * through to the parent class.
	 */
	public class ShopScrollPane extends GameScrollPane{
		
		public ShopScrollPane(Table table, int itemWidth) {
			super(table, itemWidth);
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
		}
	}
	
	ShopScrollPane marketScrollPane;

	/**
	 * Builds one button grid for each category that has sub-categories, at most once per category
	 * id. It re-queries the sub-categories and removes hidden ones. The container is stored even
	 * when every sub-category was hidden, so that category is not built again.
	 */
	private void initSubCategoriesMenu(){
		
		for (Map.Entry<String, List<AssetSubCategory>> entry : this.subCategoryMap.entrySet())
		{
			if(subCategoryContainerMap.get(entry.getKey()) == null){
				List<AssetSubCategory> assetSubCategoryList = AssetHelper.getAllAssetsSubCategories(entry.getKey());
				if(assetSubCategoryList == null || assetSubCategoryList.size() == 0){
					continue;
				}
				
				Container subCategoryContainer = new Container(WidgetId.SHOP_SUB_CATEGORY_WINDOW.setSuffix(entry.getKey()));
				subCategoryContainer.setListener(this);
				
				List<AssetSubCategory> toBeRemovedCategoryList = new ArrayList<AssetSubCategory>();
				for (AssetSubCategory subCategory : assetSubCategoryList) {
					if(subCategory.isHiddenInMarket()){
						toBeRemovedCategoryList.add(subCategory);
					}
				}
				// Removal happens in a second loop so the list is not changed during iteration.
				for (AssetSubCategory subCategory : toBeRemovedCategoryList) {
					assetSubCategoryList.remove(subCategory);
				}
				
				if (!assetSubCategoryList.isEmpty()) {
					
					int i = 0;
					for (AssetSubCategory category : assetSubCategoryList) {
						ShopSubCategory shopSubCategoryItem = new ShopSubCategory(skin, category, this);
						subCategoryContainer.add(shopSubCategoryItem);
						Cell<TransformableButton> cell1 = shopSubCategoryItem.getButtonCell();
						initCategoriesMenu(subCategoryContainer, cell1, i++, assetSubCategoryList.size());
						setRequiredAsset(category.getMarketCategoryAsset());
					}
				}
				subCategoryContainerMap.put(entry.getKey(), subCategoryContainer);
			}
		}
	}
	
	/**
	 * Lays buttons out in two rows, the first holding half, rounded up. Example, size 5:
	 * splitIndex 3. Indices 0 to 3 get only right padding from the first branch. After ++i the row
	 * breaks behind the third button (i == 3). The fourth button (i == 4) gets left and top
	 * padding, and the fifth gets top padding from the else branch. The first button's inner cell
	 * gets a smaller right pad (4) than the others (12).
	 */
	private void initCategoriesMenu(Container categoryContainer, Cell<TransformableButton> cell, int i, int size){
		
		int splitIndex;
		
		if(size % 2 == 0) {
			splitIndex = size / 2;
		}
		else {
			splitIndex =  size / 2 + 1;
		}
		
		if (i <= splitIndex) {
			cell.padRight(AssetConfig.scale(3));
		} 
		else{
			cell.padRight(AssetConfig.scale(3)).padTop(AssetConfig.scale(10));	
		}
		
		// Pushes the first inner cell of each button's content down by a scaled 105.
		cell.getWidget().getButton().getCells().get(0).padTop(AssetConfig.scale(105));
		++i;
		if(i == splitIndex) {
			categoryContainer.row();
		}
		
		if(i == splitIndex + 1) {
			cell.padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(10));
		}
		
		if(i == 1) {
			cell.getWidget().getCells().get(0).padRight(AssetConfig.scale(4));
		}
		else {
			cell.getWidget().getCells().get(0).padRight(AssetConfig.scale(12));
		}
	}

	/**
	 * Every click the popup listens to, from category grids, headers and tabs, goes through
	 * openShopView with no asset.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		final WidgetId wid = (WidgetId) widgetId;

		openShopView(wid);
	}

	public void openShopView(WidgetId widgetId) {
		openShopView(widgetId, null);
	}
	
	private boolean isResourceTabOpen = false;
	/**
	 * Handles every view change of the shop from a widget id, optionally scrolling to a given
	 * asset. super.click is called after any case, including default.
	 */
	public void openShopView(WidgetId widgetId, Asset asset) {

		switch (widgetId) {
		case CLOSE_BUTTON:
			// The close event is logged only if the resource tabs were open. Its source is
			// parentSource, then jamPopupSource, then "market".
			if (isResourceTabOpen) {
				isResourceTabOpen = false;
				EventManager.logMarketResourcePopupEvent(User.getLevel(DbResource.Resource.XP), (parentSource!=null)?parentSource:((jamPopupSource!=null)?jamPopupSource:"market"), "close", null);
			}
			jamPopupSource=null;
			parentSource = null;
			isOpenShopViewPending = false;
			// deactivate is overridden to rebuild the main grid, so the next opening starts on
			// categories.
			deactivate();
			TapjoyEventManager.getInstance().sendEventToTapjoy("shop_close", null);
			break;
		case RETURN_BUTTON:

			// From a sub-category's items, return goes back to the parent category's sub-category
			// grid. From anything else it goes to the main grid. selectedCategory still holds the
			// parent set by displaySubCategoryInfo.
			if (selectedSubCategory != null) {
				clear();
				selectedSubCategory = null;
				displayCategoryInfo(widgetId.setSuffix(selectedCategory.id), asset);
				
			} else {
				if (isResourceTabOpen) {
					isResourceTabOpen = false;
					// The logged source here is "jamppopup" when jamPopupSource is set and
					// "market" otherwise. parentSource is not consulted.
					EventManager.logMarketResourcePopupEvent(User.getLevel(DbResource.Resource.XP), (jamPopupSource!=null)?"jamppopup":"market", "close", null);
				}
				initializeMainWindow();
			}
			parentSource = null;
			isOpenShopViewPending = false;
			break;
		case SILVER_BUTTON:			
		case GOLD_BUTTON:
		case CHEER_BUTTON:
		case AXE_BUTTON:
		case ENERGY_BUTTON:
		case ENERGY_BUTTON_SHOP:
			initResourceShop(widgetId);
			break;
		case MARKET_SUB_CATEGORY_BUTTON_INNER:
		case MARKET_SUB_CATEGORY_BUTTON:
			clear();
			displaySubCategoryInfo(widgetId, asset);
			// displaySubCategoryInfo already set this field. If the owning category's data is
			// still loading, a spinner is shown and the click is stored for replay.
			selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());
			if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedSubCategory.getAssetCategory())) {
				addLoaderImage();
				isOpenShopViewPending = true;
				clickedWidgetId = widgetId;
			}
			break;
		case MARKET_CATEGORY_BUTTON:
			
			// The resources category has no item pane. Its button opens the resource tabs instead.
			if (widgetId.getSuffix().equals(StringUtils.toLowerCase(Config.AssetCategoryName.RESOURCES.name()))) {
				initResourceShop(widgetId);
			} else {
				clear();
				if(widgetId.getSuffix().equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())){
					// A direct click on featured queues a rebuild of its table. A replayed click
					// only clears wasFromShopViewPending, so the replay does not queue another
					// rebuild.
					if(!wasFromShopViewPending) {
						refreshCategory = widgetId.getSuffix();
					}
					else {
						wasFromShopViewPending = false;
					}
				}
				// The queued rebuild runs only when that category is not updating. Otherwise
				// refreshCategory stays set for a later click.
				if(refreshCategory!=null&&(!ShopCategoryAssetDataLoad.isUpdateInProgress(refreshCategory))){
					List<String> categoryList = new ArrayList<String>();
					categoryList.add(refreshCategory);
					refreshWidget(categoryList);
					refreshCategory = null;
				}
				displayCategoryInfo(widgetId, asset);
				if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
					// The spinner is only needed for categories shown as an item pane. A
					// sub-category grid does not depend on loaded assets.
					if (subCategoryMap.get(selectedCategory.id) == null) {
						addLoaderImage();
					}
					isOpenShopViewPending = true;
					clickedWidgetId = widgetId;
				}
			}
			break;
		default:
			break;
		}
		super.click(widgetId);
	}

	
	/**
	 * False on the main grid, where selectedCategory is null.
	 */
	public boolean isSelectedCategory(Config.AssetCategoryName categoryName) {
		return selectedCategory != null && selectedCategory.equals(categoryName, false);
	}

	@Override
	public void deactivate(){
		super.deactivate();
		initializeMainWindow();
	}
	
	public void openResourcePlan(WidgetId widgetId) {
		openShopView(widgetId);	
	}
	
	/**
	 * On the first call initResourceBar builds the bar and adds it. On later calls the existing
	 * bar is re-added, since clear() removed it, and its counts are refreshed.
	 */
	private void createOrUpdateResourceBar() {
		if(resourceBar==null){
			resourceBar = new Container();
			initResourceBar(this, resourceBar);
		} else{
			add(resourceBar).padTop(AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING)).padLeft(AssetConfig.scale(40));
			updateResources(resourceBar);
		}
	}

	public Container resourceBar = null;
	/**
	 * Adds five text-and-image cells in a fixed order: silver, gold, cheer, axe, energy.
	 * updateResources finds the labels by cell index 0 to 4 in that same order. Each resource is
	 * first mapped to its location variant. It returns the cell holding the bar inside parent.
	 */
	public static Cell<Container> initResourceBar(Container parent, Container resourceBar) {
		
		Cell<Container> cell = parent.add(resourceBar).padTop(AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING)).padLeft(AssetConfig.scale(40));

		KiwiGame.getSkin().useOrigFont = true;
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);
		
		DbResource.Resource silverResource = DbResource.Resource.SILVER.getLocationResource();
		Cell<Table> resCell = resourceBar.addTextImage(silverResource.getShopHeaderAsset(), "" + User.getResourceCount(silverResource), style);
		resCell.padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
		resCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30));

		DbResource.Resource goldResource = DbResource.Resource.GOLD.getLocationResource();
		resCell = resourceBar.addTextImage(goldResource.getShopHeaderAsset(), "" + User.getResourceCount(goldResource), style);
		resCell.padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
		resCell.padLeft(AssetConfig.scale(5));
		resCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30));
		
		DbResource.Resource cheerResource = DbResource.Resource.CHEER.getLocationResource();
		resCell = resourceBar.addTextImage(cheerResource.getShopHeaderAsset(), "" + User.getResourceCount(cheerResource), style);
		resCell.padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
		resCell.padLeft(AssetConfig.scale(5));
		resCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padTop(AssetConfig.scale(0));
		
		DbResource.Resource axeResource = DbResource.Resource.AXE.getLocationResource();
		resCell = resourceBar.addTextImage(axeResource.getShopHeaderAsset(), "" + User.getResourceCount(axeResource), style);
		resCell.padRight(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING);
		DbResource.Resource energyResource = DbResource.Resource.ENERGY.getLocationResource();
		resCell.padLeft(AssetConfig.scale(5));
		resCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(6));

		resCell = resourceBar.addTextImage(energyResource.getShopHeaderAsset(), "" + User.getResourceCount(energyResource), style);
		resCell.padLeft(AssetConfig.scale(5));
		resCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(4));
		
		// Transform must be on for scaling to affect drawing. scale adds -0.08 to each axis, so an
		// unscaled bar ends at 0.92.
		resourceBar.setTransform(true);
		resourceBar.scale(-0.08f);
		
		return cell;
	}
	
	@SuppressWarnings("deprecation")
	public static void updateResources(Container resourcesWidget) {

		if (null == resourcesWidget)
			return;

		List<Cell> resourceCells = resourcesWidget.getCells();
		
		DbResource.Resource silverResource = DbResource.Resource.SILVER.getLocationResource();
		((Label) ((Container) resourceCells.get(0).getWidget()).getCells().get(0).getWidget()).setText("" + User.getResourceCount(silverResource));

		DbResource.Resource goldResource = DbResource.Resource.GOLD.getLocationResource();
		((Label) ((Container) resourceCells.get(1).getWidget()).getCells().get(0).getWidget()).setText("" + User.getResourceCount(goldResource));
		
		DbResource.Resource cheerResource = DbResource.Resource.CHEER.getLocationResource();
		((Label) ((Container) resourceCells.get(2).getWidget()).getCells().get(0).getWidget()).setText("" + User.getResourceCount(cheerResource));
		
		DbResource.Resource axeResource = DbResource.Resource.AXE.getLocationResource();
		((Label) ((Container) resourceCells.get(3).getWidget()).getCells().get(0).getWidget()).setText("" + User.getResourceCount(axeResource));
		
		DbResource.Resource energyResource = DbResource.Resource.ENERGY.getLocationResource();
		((Label) ((Container) resourceCells.get(4).getWidget()).getCells().get(0).getWidget()).setText("" + User.getResourceCount(energyResource));
		
	}
	

	/**
	 * Marks rewards as loaded for the category. ShopCategoryRewardDataUpdate receives this Shop,
	 * so the call can come from there.
	 */
	public void categoryUpdated(String categoryId){
		IsCategoryRewardUpdatedMap.put(categoryId, true);
	}
	
	/**
	 * Called when a category's data has loaded. It re-enables touch, marks the category loaded and
	 * resets the checked look of every category button. The spinner is removed only when the
	 * finished category is the one being shown. A pending click is replayed later via
	 * postRunnable, with wasFromShopViewPending set first so the featured branch knows it is a
	 * replay.
	 */
	public void onShopWidgetLoadComplete(String currentCategory){
		
		setTouchable(Touchable.enabled);
		
		IsCategoryDataUpdatedMap.put(currentCategory.toString(), true);

		for(Cell c : categoryContainer.getCells()) {
			if (c.getWidget() instanceof ShopCategory) {
				ShopCategory cellCategory = (ShopCategory) c.getWidget();
				cellCategory.resetStyleChecked();
			} 
		}
		
		if(loaderImage!=null&&(selectedCategory!=null&&(selectedCategory.id.equalsIgnoreCase(currentCategory)))){
			loaderImage.addAction(Actions.removeActor(), null);
		}
		if(isOpenShopViewPending) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					wasFromShopViewPending = true;
					isOpenShopViewPending = false;
					openShopView(clickedWidgetId, assetToBeShown);
				}
			});
		}
	}
	
	/**
	 * True as soon as one asset in the category has no reward text yet, meaning rewards are still
	 * to be computed. It expects categoryAssetsMap to hold a list for the id.
	 */
	public boolean isAssetWithNullReward(String shopCategoryId){

		List<Asset> cAssets = categoryAssetsMap.get(shopCategoryId);
		for(Asset asset : cAssets){
			if(asset.rewardsTextForShop == null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Resolves the category from the widget suffix and remembers the asset to scroll to. An
	 * unknown suffix is only logged. Featured, during a BOGO sale and with notbogofeatured false,
	 * opens a BOGO popup for the sale category instead of its items. A category without
	 * sub-categories shows its item pane, or returns early while loading and leaves the replay to
	 * onShopWidgetLoadComplete. Other categories show their sub-category grid. Except for the
	 * early return, a ShopCategoryRewardDataUpdate is started for the category.
	 */
	public void displayCategoryInfo(WidgetId widgetId, Asset asset) {

		selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
		this.assetToBeShown = asset;
		if (selectedCategory == null) {
			AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()), LogEventType.WIDGET_NOT_PRESENT);
		}else if(selectedCategory.id.equals(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())) && GameParameter.notbogofeatured == false && SaleSystem.isBogoSaleOn()){

			AssetCategory categoryOnSale = AssetHelper.getAssetCategory(GameParameter.bogocategory);
			BogoPopup bogoPopup = new BogoPopup(categoryOnSale, true);
			PopupGroup.getInstance().addPopUp(bogoPopup);

		} else {
			if (subCategoryMap.get(selectedCategory.id) == null ){
				initCategoryBackground();

				if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
					return;
				}

				createOrUpdateResourceBar();
				initCategoryContents(selectedCategory, asset, "");
			} else { //there is subCategory.
				initSubCategoryBackground();
				initSubCategoriesMenu(selectedCategory.id);
			}
			
			new ShopCategoryRewardDataUpdate(this, this.selectedCategory.id);
		}
	}
	
	/**
	 * Opens one sub-category's items. Assets of special categories are cached under the specials
	 * shop category, so selectedCategory is switched to SPECIALS before the pane is looked up. The
	 * sub-category id is the pane key. An unknown suffix is logged and nothing is shown.
	 */
	private void displaySubCategoryInfo(WidgetId widgetId, Asset asset) {
		this.assetToBeShown = asset;
		selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());
		if (selectedSubCategory == null) {
			AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()));
		} else {
			selectedCategory = selectedSubCategory.getAssetCategory();
			if(selectedCategory.isSpecialCategory()){
				selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
			}
			initCategoryBackground();
			if (ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)) {
				return;
			}

			createOrUpdateResourceBar();

			initCategoryContents(selectedCategory, asset, selectedSubCategory.id);
			
			new ShopCategoryRewardDataUpdate(this, this.selectedCategory.id);
		}
	}
	
	/**
	 * The spinner actor is reused. clearActions cancels a removeActor queued by a previous
	 * completion, so it is not detached right after being re-added. It is offset from the popup
	 * centre by scaled constants.
	 */
	private void addLoaderImage(){
		if(loaderImage == null){
			loaderImage = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
		}
		loaderImage.clearActions();
		loaderImage.setX((this.getWidth() - AssetConfig.scale(128)) / 2);
		loaderImage.setY(((this.getHeight() - AssetConfig.scale(200)) - AssetConfig.scale(64)) / 2);
		addActor(loaderImage);
	}
	
	/**
	 * The header shows the sub-category name when one is selected, otherwise the category name.
	 * The scroll window is created fresh on each call.
	 */
	private void initCategoryBackground() {
		if(selectedSubCategory != null){
			initHeader(selectedSubCategory.name);
		} else {
			initHeader(selectedCategory.name);
		}
		TextureAssetImage paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		paneBg.setX((this.getWidth() - paneBg.getWidth()) / 2);
		paneBg.setY(AssetConfig.scale(15));
		addActor(paneBg);
	}

	TextureAssetImage resourcesPaneBg = null;
	private void initSubCategoryBackground() {
		// The category name is upper-cased for the sub-category grid header.
		initHeader(selectedCategory.name.toUpperCase());
		TextureAssetImage paneBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		paneBg.setX((this.getWidth() - paneBg.getWidth()) / 2);
		paneBg.setY(AssetConfig.scale(3));
		addActor(paneBg);
	}
	
	/**
	 * The header row (return button, title, close button) is built once. The title stack and the
	 * table cell are added again on each call, because clear() detaches them. Only the title text
	 * changes between calls.
	 */
	protected void initHeader(final String labelText) {

		if(headerTable == null){
			headerTable = new Container();
			headerTable.setListener(this);
			
			Cell<TransformableButton> backButtonCell = headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON);
			backButtonCell.left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(-2));
	
			titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) this.getWidth(), 0);
			titleLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_44_CUSTOM_BROWN), true);
			titleLabel.setAlignment(Align.bottom, Align.center);
			titleStack.addActor(titleLabel);
			
			Cell<TransformableButton> closeButtonCell = headerTable.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON);
			closeButtonCell.right().padRight(AssetConfig.scale(10)).expand();
		}

		titleStack.setY(AssetConfig.scale(402));
		addActor(titleStack);
		titleLabel.setText(labelText, true, false);
		
		add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(13));
	}
	
	public GameScrollPane currentActivePane;
	/**
	 * Shows the pane stored under the category id and subCategory key ("" when there are no
	 * sub-categories). categoryScrollPanes must already have an entry for the category. Width is
	 * 3.5 tiles less a scaled 3. For example, a 200-wide tile gives 600 + 100 - 3 = 697. A 210
	 * scaled fallback is used if the tile asset reports width 0.
	 */
	private void initCategoryContents(AssetCategory category, Asset asset, String subCategory) {
		String categoryId = category.id;		
		
		currentActivePane = categoryScrollPanes.get(categoryId).get(subCategory);
		
		if (null != currentActivePane) {
			
			Cell<ScrollPane> paneCell = add(currentActivePane).bottom().expand().padBottom(AssetConfig.scale(7)).right().padRight(AssetConfig.scale(33));
			paneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
			float shopItemTileWidth = AssetConfig.scale(210);
			if (UiAsset.SHOP_ITEM_TILE.getWidth() > 0) {
				shopItemTileWidth = UiAsset.SHOP_ITEM_TILE.getWidth();
			}
			paneCell.prefWidth(3 * shopItemTileWidth + shopItemTileWidth / 2 - AssetConfig.scale(3));
			
			currentActivePane.setWidth(3 * shopItemTileWidth + shopItemTileWidth / 2 - AssetConfig.scale(3));
			currentActivePane.layout();

			int firstPos = 0;
			// getAssetPosition returns a zero-based index, and scrolling to tile*(index-1) puts
			// the asset in the second visible slot. For example, index 4 with 200-wide tiles
			// scrolls to 600.
			if(asset != null){
				firstPos = getAssetPosition(category, asset, subCategory);
			}
			currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (firstPos - 1));
			currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
		}
	}
	
	/**
	 * Wraps the prebuilt grid of the category in a new scroll pane on each call. Categories
	 * without a grid add nothing.
	 */
	public void initSubCategoriesMenu(String category) {
		if(subCategoryContainerMap.get(category)!=null){	
			Table subCategoryContainerTable = new Table();
			subCategoryContainerTable.add(subCategoryContainerMap.get(category));
			
			ShopScrollPane scrollPane = new ShopScrollPane(subCategoryContainerTable, UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
			add(scrollPane).bottom().padBottom(AssetConfig.scale(20)).left().padLeft(AssetConfig.scale(35));
		}
	}
	
	public void initializeItemsTable(Object object, String subCategoryId) {
		String category = (String) object;
	}
	
	/**
	 * Appends every list from newCategoryAssetsMap to the category list, then sorts the whole list
	 * by minLevel ascending. Collections.sort is stable, so equal levels keep their append order.
	 * Assets from content bundles that are not live are then hidden. It returns the ids of the
	 * assets still shown.
	 */
	private List<String> updateCategoryAssetsMap(String categoryId, Map<String, List<Asset>> newCategoryAssetsMap) {
		List<String> finalAssetIds = new ArrayList<String>();
		
		if(newCategoryAssetsMap != null) {
			List<Asset> allAssets = categoryAssetsMap.get(categoryId);
			for(String category : newCategoryAssetsMap.keySet()) {
				for(Asset tempAsset : newCategoryAssetsMap.get(category)){
					allAssets.add(tempAsset);
				}
			}
			Collections.sort(allAssets, new Comparator<Asset>() {
			    @Override
			    public int compare(final Asset object1, final Asset object2) {
			    	// Compares rather than subtracts the levels, so large values cannot overflow
			    	// the result.
			    	return object1.minLevel < object2.minLevel ? -1 : object1.minLevel > object2.minLevel ? 1 : 0;
			    }
			});
		}
		
		for(Asset tempAsset : categoryAssetsMap.get(categoryId)) {

			if(tempAsset.bundleid != null && !tempAsset.bundleid.equals("")){
				if(!ContentBundle.isLiveBundle(tempAsset.bundleid)){
					tempAsset.showInShopFlag = false;
				}
			}

			if(tempAsset.showInShopFlag) {
				finalAssetIds.add(tempAsset.id);
			}
		}
		
		return finalAssetIds;
	}
	
	/**
	 * Merges new assets of every special category into the single specials shop list. Each new
	 * asset starts shown, with reward text "" rather than null, so the null-reward checks do not
	 * pick it up. New assets from bundles that are not live are skipped entirely. In single-asset
	 * categories the item is hidden once the user owns one.
	 */
	private void updateSpecialCategoryAssets(String shopCategoryId, Map<String, SortedSet<Asset>> newAssetsMap){
		for (Config.AssetCategoryName specialCategoryId : Config.SPECIAL_CATEGORIES) {

			String tempCategoryId = specialCategoryId.getName();
			AssetCategory specialCategory = AssetHelper.getAssetCategory(tempCategoryId);
			if (specialCategory != null) {
				boolean isSingleAssetCategory = specialCategory.isSingleAssetCategory();

				if (newAssetsMap != null && newAssetsMap.get(tempCategoryId) != null) {
					for (Asset tempAsset : newAssetsMap.get(tempCategoryId)) {
						tempAsset.showInShopFlag = true;
						tempAsset.rewardsTextForShop = "";
						if (tempAsset.bundleid != null && !tempAsset.bundleid.equals("")) {
							if (!ContentBundle.isLiveBundle(tempAsset.bundleid)) {
								tempAsset.showInShopFlag = false;
								continue;
							}
						}
						if (isSingleAssetCategory && UserAsset.getUserAssetsbyAssetAndCategory(tempAsset.id, tempAsset, specialCategory).size() > 0) { 
							tempAsset.showInShopFlag = false;
						}
						categoryAssetsMap.get(shopCategoryId).add(tempAsset);
					}
				}
				// Re-checks ownership for everything of this special category already in the list,
				// so an item bought since the last load is hidden and one no longer owned
				// reappears.
				if (categoryAssetsMap.containsKey(shopCategoryId)) {
					for (Asset tempAsset : categoryAssetsMap.get(shopCategoryId)) {
						if (tempAsset.assetCategory.id.equalsIgnoreCase(specialCategory.id)) {
							if (isSingleAssetCategory && UserAsset.getUserAssetsbyAssetAndCategory(tempAsset.id, tempAsset, specialCategory).size() > 0) {
								tempAsset.showInShopFlag = false;
							} else {
								tempAsset.showInShopFlag = true;
							}
						}
					}
				}
			} else {
				// Logs the missing category id around the exception report.
				AndroidCustomLogger.getInstance().log("Category is : " + tempCategoryId);
				 AndroidCustomLogger.getInstance().handleException(new Exception("Shop Category not found for : " + tempCategoryId), LogEventType.INCONSISTENT_DATA_ERROR);
				 AndroidCustomLogger.getInstance().log("Category is : " + tempCategoryId);
			}
		}
	}
	
	/**
	 * Adds new bound-helper assets whose helper the player does not have yet, with "" reward text.
	 * It then removes from the list any helper now owned. isPremiumHelperAlreadyExists returns
	 * true when the helper list is null, so in that case every helper asset is left out.
	 */
	private void updateBoundedHelperAssets(String shopCategoryId, Map<String, SortedSet<Asset>> newAssetsMap){
		List<Asset> toBeRemovedAssets = new ArrayList<Asset>();
		if(newAssetsMap != null && newAssetsMap.get(shopCategoryId) != null){
			for(Asset tempAsset : newAssetsMap.get(shopCategoryId)){
				if(isPremiumHelperAlreadyExists(tempAsset.id)){
					tempAsset.showInShopFlag = false;
					continue;
				}
				tempAsset.showInShopFlag =  true;
				tempAsset.rewardsTextForShop = "";
				categoryAssetsMap.get(shopCategoryId).add(tempAsset);
			}
		}
		
		for(Asset tempAsset : categoryAssetsMap.get(shopCategoryId)){
			if(isPremiumHelperAlreadyExists(tempAsset.id)){
				tempAsset.showInShopFlag = false;
				toBeRemovedAssets.add(tempAsset);
			}
		}
		
		// Removal happens in a separate pass to avoid changing the list while it is iterated
		// above.
		for(Asset tempAsset : toBeRemovedAssets){
			if(categoryAssetsMap.get(shopCategoryId).contains(tempAsset)){
				categoryAssetsMap.get(shopCategoryId).remove(tempAsset);
			}
		}
	}

	/**
	 * When queryDb is true, appends the valid featured assets for the level range, skipping those
	 * from bundles that are not live. The existing list is not cleared first. When queryDb is
	 * false nothing changes.
	 */
	public void updateFeaturedAssets(String categoryId, boolean queryDb, int populatedLevel, int endLevel){

		if(queryDb){
			
			if(fAssets == null){
				fAssets = AssetHelper.getFeaturedItems();
			}
			
			List<Asset> tempAssets = getAllValidFeaturedAssets(populatedLevel, endLevel);
			for(Asset tempAsset : tempAssets){
				if(tempAsset.bundleid != null && !tempAsset.bundleid.equals("")){
					if(!ContentBundle.isLiveBundle(tempAsset.bundleid)){
						continue;
					}
				}
				categoryAssetsMap.get(categoryId).add(tempAsset);
			}
		}
	}
	
	/**
	 * Appends every new asset of a basic category. Assets from bundles that are not live are kept
	 * but hidden, unlike in the featured methods, where they are skipped.
	 */
	private void updateBasicAssets(String shopCategoryId, Map<String, SortedSet<Asset>> newAssetsMap){
		if(newAssetsMap != null && newAssetsMap.get(shopCategoryId) != null){
			for(Asset tempAsset : newAssetsMap.get(shopCategoryId)){
				if(tempAsset.bundleid != null && !tempAsset.bundleid.equals("")){
					if(!ContentBundle.isLiveBundle(tempAsset.bundleid)){
						tempAsset.showInShopFlag = false;
					}
				}
				categoryAssetsMap.get(shopCategoryId).add(tempAsset);
			}
		}
	}
	/**
	 * Rebuilds the featured list from scratch for the level range. Reward text is copied over from
	 * the previous list by asset id, so featured rewards already computed are kept. The list is
	 * created if missing, otherwise cleared, before valid live assets are added.
	 */
	public void updateFeaturedAssets(String categoryId, int populatedLevel, int endLevel, List<Asset> oldFeatureAssets){
		
		Map<String, Asset> oldFAssetsMap = new HashMap<String, Asset>();
		if(oldFeatureAssets != null){
			for (Asset asset : oldFeatureAssets) {
				oldFAssetsMap.put(asset.id, asset);
			}
		}
		
		if(fAssets == null){
			fAssets = AssetHelper.getFeaturedItems();
		}
	
		List<Asset> tempAssets = getAllValidFeaturedAssets(populatedLevel, endLevel);
		
		for(Asset tempAsset : tempAssets){
			if(oldFAssetsMap.get(tempAsset.id) != null){
				tempAsset.rewardsTextForShop = oldFAssetsMap.get(tempAsset.id).rewardsTextForShop;
			}
		}
		
		if(categoryAssetsMap.get(categoryId) == null){
			categoryAssetsMap.put(categoryId, new ArrayList<Asset>());
		} else{
			categoryAssetsMap.get(categoryId).clear();
		}
		for(Asset tempAsset : tempAssets){
			if(tempAsset.bundleid != null && !tempAsset.bundleid.equals("")){
				if(!ContentBundle.isLiveBundle(tempAsset.bundleid)){
					continue;
				}
			}
			categoryAssetsMap.get(categoryId).add(tempAsset);
		}
	}
	
	/**
	 * Records each category's main resource. Specials is expanded to every special category name.
	 * Null or empty input does nothing. Each id must resolve to a category.
	 */
	private void updateCategoryMainResourceMap(List<String> categoryIds) {
		if(categoryIds == null || categoryIds.size()==0){
			return ;
		}
		
		AssetCategory aCategory;
		DbResource.Resource mainRes;
		
		for(String category : categoryIds){
			if(category.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))){
				for (Config.AssetCategoryName specialCategory : Config.SPECIAL_CATEGORIES) {
					aCategory = AssetHelper.getAssetCategory(specialCategory.getName());
					mainRes = aCategory.getMainResource();
					categoryMainResourceMap.put(specialCategory.getName(), mainRes);
				}
			}else{
				aCategory = AssetHelper.getAssetCategory(category);
				mainRes = aCategory.getMainResource();
				categoryMainResourceMap.put(category, mainRes);
			}
		}
	}
	
	/**
	 * Builds the start level of each category's query from its populated end level, with specials
	 * expanded so every special category uses the specials entry's level. The first value put for
	 * a key is kept. It returns null for no categories, otherwise the assets from that start level
	 * up to endLevel.
	 */
	private Map<String, SortedSet<Asset>> queryForAllCategories(List<String> categoryIds, int endLevel){
		
		if(categoryIds == null || categoryIds.size()==0){
			return null;
		}
		Map<String, Integer> updatedCategoryIdsWithLevel = new HashMap<String, Integer>();
		for(String category : categoryIds){
			if(category.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))){
				for (Config.AssetCategoryName specialCategory : Config.SPECIAL_CATEGORIES) {
					if(updatedCategoryIdsWithLevel.get(specialCategory.getName()) == null){
						updatedCategoryIdsWithLevel.put(specialCategory.getName(), categoryPopulatedEndLevel.get(category));
					}
				}
			}
			else {
				if(updatedCategoryIdsWithLevel.get(category) == null){
					updatedCategoryIdsWithLevel.put(category, categoryPopulatedEndLevel.get(category));
				}
			}
		}
		return AssetHelper.getCategoryAssetsWithinLevel(updatedCategoryIdsWithLevel, endLevel);
	}

	public void refreshResourceTab(WidgetId resWidget){
		refreshResource = resWidget;
	}
	
	/**
	 * Order matters here. The end level is widened first, then categories are selected and their
	 * flags reset, then the database is queried, then each list is merged by kind. Only after
	 * merging is the new populated level stored, so the next call starts from there. The table
	 * widgets are not touched; loadWidget rebuilds them afterwards.
	 */
	public void refreshAssetsMap(List<String> assetCategories, int endLevel){
		
		int resetEndLevel = resetEndLevel(endLevel);
		
		List<String> assetCategoryToBequeried = getAssetCategoryToQuery(assetCategories, resetEndLevel);
		
		Map<String, SortedSet<Asset>> newAssetsMap = queryForAllCategories(assetCategoryToBequeried, resetEndLevel);
		
		List<Asset> oldFeatureAssets;
		for(String category : assetCategories){
			String tempCategory = category;
			
			if(tempCategory.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())){
				oldFeatureAssets = categoryAssetsMap.get(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
				// Featured is always rebuilt from level 0, passing the current featured list so
				// reward texts carry over.
				updateFeaturedAssets(tempCategory, 0, resetEndLevel, oldFeatureAssets);
			} 
			else if(tempCategory.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))){
				//update the specials new assets map.
				updateSpecialCategoryAssets(tempCategory, newAssetsMap);
			} else if(tempCategory.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))){
				updateBoundedHelperAssets(tempCategory, newAssetsMap);
			}
			else {
				updateBasicAssets(tempCategory, newAssetsMap);
			}
			// The widened end level is recorded for every category handled, featured included.
			categoryPopulatedEndLevel.put(tempCategory, resetEndLevel);
		}
		
		List<Asset> allAssetList = new ArrayList<Asset>();
		for(String shopCategory : assetCategories){
			if(categoryAssetsMap.get(shopCategory) != null){
				for(Asset asset : categoryAssetsMap.get(shopCategory)){
					if(asset.showInShopFlag && asset.rewardsTextForShop == null){
						allAssetList.add(asset);
					}
				}
			}
		}
	}
	/**
	 * Builds the list of categories that need a query up to endLevel and resets their loaded
	 * flags. Featured categories are never returned here; their level is set to 0 because they are
	 * rebuilt in full elsewhere. A category seen for the first time gets an empty list in
	 * categoryAssetsMap.
	 */
	private List<String> getAssetCategoryToQuery(List<String> assetCategories, int endLevel){
		List<String> assetCategoryToBequeried = new ArrayList<String>();
		for(String category : assetCategories){
			String tempCategory = category;
			if(tempCategory.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())){
				categoryPopulatedEndLevel.put(tempCategory, new Integer(0));
				IsCategoryRewardUpdatedMap.put(tempCategory, false);
				IsCategoryDataUpdatedMap.put(tempCategory, false);
				continue;
			}
			int populatedEndLevel = 0;
			if(categoryPopulatedEndLevel.get(tempCategory) == null){
				categoryPopulatedEndLevel.put(tempCategory, new Integer(0));
				if(categoryAssetsMap.get(tempCategory) == null){
					categoryAssetsMap.put(tempCategory, new ArrayList<Asset>());
				} else {
					categoryAssetsMap.get(tempCategory).clear();
				}
			} else {
				populatedEndLevel = categoryPopulatedEndLevel.get(tempCategory);
			}
			
			// A list populated past the new end level is dropped and queried again from 0, because
			// its start level is reset before queryForAllCategories reads it. For example,
			// populated 20 and end 15 gives a cleared list and a query from 0 to 15.
			if(populatedEndLevel > endLevel){
				categoryAssetsMap.get(tempCategory).clear();
				categoryPopulatedEndLevel.put(tempCategory, new Integer(0));
				assetCategoryToBequeried.add(tempCategory);
				IsCategoryRewardUpdatedMap.put(tempCategory, false);
				IsCategoryDataUpdatedMap.put(tempCategory, false);
			} 
			else if(populatedEndLevel != endLevel){
				assetCategoryToBequeried.add(tempCategory);
				IsCategoryRewardUpdatedMap.put(tempCategory, false);
				IsCategoryDataUpdatedMap.put(tempCategory, false);
			}
		}
		
		return assetCategoryToBequeried;
	}
	
	/**
	 * Above the all-asset visibility level the range opens to the maximum game level. Otherwise
	 * the given end level is kept. For example, with the threshold at 30, a level-31 player gets
	 * GameParameter.maxlevel and a level-30 player keeps endLevel.
	 */
	private int resetEndLevel(int endLevel){
		
		return (User.currentLevelMap.get(DbResource.Resource.XP).level  >  GameParameter.all_asset_visibility_level ?
				GameParameter.maxlevel : endLevel) ; 
	}
	
	/**
	 * Refills one sub-category's table from the category list, in list order. Only shown assets of
	 * that sub-category are added, and premium assets are left out unless showPremiumAsset is on
	 * or a quest has registered them. Each asset of the category needs a non-null sub-category.
	 * Widgets are taken from or added to assetShopItemsMap.
	 */
	private void updateSubCategoryScrollPanes(String categoryId, AssetSubCategory assetSubCategory){
		if(categoryScrollPanes.get(categoryId) != null){
			if(categoryScrollPanes.get(categoryId).get(assetSubCategory.id) != null){
				
				Table table = (Table) categoryScrollPanes.get(categoryId).get(assetSubCategory.id).getWidget();
				table.clear();
				
				ShopItem.ShopItemWrapper itemsTemp;
				ShopItem.TransformableShopItemWrapper item;
				for(Asset asset : categoryAssetsMap.get(categoryId)){
					if(assetSubCategory.id.equalsIgnoreCase(asset.assetSubCategory.id)){
						if(asset.showInShopFlag){
							itemsTemp = null;
							item = assetShopItemsMap.get(categoryId+asset.id);
							if(asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset && !isLEAssetToBeShown(asset) ) {
									continue;
							}
							if (item == null) {
								itemsTemp = new ShopItem.ShopItemWrapper(this, asset);
								item = new ShopItem.TransformableShopItemWrapper(itemsTemp);
								assetShopItemsMap.put(categoryId+asset.id, item);
							}
							table.add(item);
							// For the specials category the table width grows by each item's
							// width, so the pane can scroll across all of them.
							if(categoryId.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name())){
								table.setWidth(table.getWidth()+item.getWidth());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds a category's item tables from categoryAssetsMap. Categories with sub-categories
	 * delegate to each sub-category pane. Otherwise the "" table is cleared and refilled under the
	 * rules of the category: bound helpers, featured, or everything else.
	 */
	private void updateCategoryScrollPanes(String category){
		Table table;
		String  categoryId = category;
		
		
		//category without sub-categories.
		if(subCategoryMap.get(categoryId) == null){
			if(categoryScrollPanes.get(categoryId) != null){
				table = (Table) categoryScrollPanes.get(categoryId).get("").getWidget();
				table.clear();
				
				// Bound helpers that are already owned are left out. The table width is reset to 0
				// and then summed from the item widths.
				if(category.equalsIgnoreCase(Config.AssetCategoryName.BOUNDHELPERS.name())){
					table.setWidth(0);
					for(Asset asset : categoryAssetsMap.get(categoryId)){
						if(asset.showInShopFlag){
							if (!isPremiumHelperAlreadyExists(asset.id)) { 
								ShopItem.TransformableShopItemWrapper item = assetShopItemsMap.get(categoryId+asset.id);
								if(item == null) {
									ShopItem.ShopItemWrapper wrapper = new ShopItem.ShopItemWrapper(this, asset);
									item = new ShopItem.TransformableShopItemWrapper(wrapper);
									assetShopItemsMap.put(categoryId+asset.id, item);
								} 
								table.add(item);
								table.setWidth(table.getWidth()+item.getWidth());
							}
						}
					}
				}
				else if(category.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())){
					for(Asset asset : categoryAssetsMap.get(categoryId)){
						if(asset.showInShopFlag){
							// Featured items also require the asset to be an active featured
							// asset. A cached wrapper is pointed at the asset object from the
							// current list.
							if(asset.isActiveFeaturedAsset()){
								ShopItem.ShopItemWrapper wrapper = null;
								ShopItem.TransformableShopItemWrapper item = assetShopItemsMap.get(categoryId+asset.id);
								if(item == null) {
									wrapper = new ShopItem.ShopItemWrapper(this, asset);
									item = new ShopItem.TransformableShopItemWrapper(wrapper);
									assetShopItemsMap.put(categoryId+asset.id, item);
								} else {
									item.wrapper.asset = asset;
								}
								table.add(item);
							}
						}
					}
				}
				else {
					// Only specials recompute the table width. Other basic categories leave it to
					// layout.
					if(category.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name())){
						table.setWidth(0);
					}
					for(Asset asset : categoryAssetsMap.get(categoryId)){
						if(asset.showInShopFlag){
							ShopItem.ShopItemWrapper itemsTemp = null;;
							ShopItem.TransformableShopItemWrapper item = assetShopItemsMap.get(categoryId+asset.id);
							
							if(asset.isLEPremiumAsset() && !GameParameter.showPremiumAsset && !isLEAssetToBeShown(asset) ) {
									continue;
							}
							
							if(item == null) {
								itemsTemp = new ShopItem.ShopItemWrapper(this, asset);
								item = new ShopItem.TransformableShopItemWrapper(itemsTemp);
								assetShopItemsMap.put(categoryId+asset.id, item);
							}
							table.add(item);
							if(category.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name())){
								table.setWidth(table.getWidth()+item.getWidth());
							}
						}
					}
				}
			}
		} else{
			for(AssetSubCategory asc:subCategoryMap.get(categoryId)){
				updateSubCategoryScrollPanes(category, asc);
			}
		}
	}
	
	/**
	 * Gives the 1-based rank of the asset among the list items that already have a cached widget
	 * in its shop category, counting only its own sub-category if it has one. For example, with
	 * list A, B, C and widgets for A and C only, C is at 2. If the asset is not found, the count
	 * of all eligible items is returned.
	 */
	public static int getAssetPosition(Asset asset) {
		int retVal = 0;
		List<Asset> assets = new ArrayList<Asset>();
		String subCategoryId;
		if (asset.assetSubCategory != null) {
			subCategoryId = asset.assetSubCategory.id;
		} else {
			subCategoryId = "";
		}
		
		if (asset.assetCategory.isSpecialCategory()) {
			assets = categoryAssetsMap.get(AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS).id);
		} else {
			assets = categoryAssetsMap.get(asset.assetCategory.id);
		}
		
		for (Asset assetinShop : assets) {
			if (!assetShopItemsMap.containsKey((asset.assetCategory.isSpecialCategory() ? AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS).id : asset.assetCategory.id) + assetinShop.id)) {
				continue;
			}
			// with a sub-category, only count assets of that same sub-category
			if (!subCategoryId.equals("") && (assetinShop.assetSubCategory == null || !assetinShop.assetSubCategory.id.equals(subCategoryId))) {
				continue;
			}
			retVal++;
			if (asset.equals(assetinShop)) {
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * True when an active quest has registered the asset id through checkAndAddToAssetsShopItem.
	 */
	public boolean isLEAssetToBeShown(Asset asset){
		
		return specialLEAssets.contains(asset.id);
	}
	
	/**
	 * Registers or unregisters the assets a quest refers to, so premium items can show while the
	 * quest is active. The assets are a challenge's limited asset, the asset of each asset-state
	 * task and the target of each asset-activity task. Bonus-center quests stop after the
	 * challenge step. A task without an activity task is logged and ends processing of the
	 * remaining tasks.
	 */
	public void onActiveQuestModification(Quest quest,boolean add){
		Asset asset;
		if(quest.isChallengeQuest()){
			AssetHelper.getChallengeById(quest.id);
			asset = quest.getChallenge().getLimitedChallengeAsset();
			checkAndAddToAssetsShopItem(asset, add);
		}
		if(quest.isBonusCenterQuest()){
			return;
		}
		for (QuestTask questTask : quest.getQuestTasks()) {
			if (questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE)) {
				if(questTask.activityTask == null) {
					AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" +  questTask.getId()));
					return;
				}
				AssetState assetState = AssetHelper.getAssetState(((AssetStateTask) questTask.activityTask).getAction().id);
				asset = assetState.getAsset();
				checkAndAddToAssetsShopItem(asset, add);
			}else if (questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_ACTIVITY)) {
				if(questTask.activityTask == null) {
					AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" +  questTask.getId()));
					return;
				}
				String assetId = ((AssetActivityTask)questTask.activityTask).getTargetId();
				AssetHelper.getAsset(assetId);
				asset = AssetHelper.getAsset(assetId);
				checkAndAddToAssetsShopItem(asset, add);
			}
		}
		
	}
	/**
	 * Removal drops the id and repopulates the asset's shop category at once, so its item
	 * disappears. Adding registers only premium assets currently shown and does not repopulate.
	 */
	private void checkAndAddToAssetsShopItem(Asset asset,boolean add){
		if(!add && asset!=null){
			synchronized (Shop.specialLEAssets) {
				Shop.specialLEAssets.remove(asset.id);
				rePopulateCategory(asset.getAssetCategory().id);
			}
		}
		else if(asset != null && asset.isLEPremiumAsset() && asset.showInShopFlag){
			synchronized (Shop.specialLEAssets) {
				Shop.specialLEAssets.add(asset.id);
			}
		}
	}
	/**
	 * Refreshes the asset lists on the calling thread. The table rebuild is posted to the render
	 * thread because scene2d actors must be changed there.
	 */
	public void loadWidget(final List<String> assetCategories){
		refreshAssetsMap(assetCategories, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);

		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				for(String category : assetCategories){
					updateCategoryScrollPanes(category);
				}
			}
		});
	}
	/**
	 * Clears the item tables of the given categories, resets their loaded flags and starts a
	 * reward data update for each, then invalidates the panes so they lay out again. A category
	 * without sub-categories is included only if it has panes. Flag reset and update start happen
	 * under the ShopCategoryRewardDataUpdate class lock.
	 */
	public void refreshWidget(List<String> categoryIds){
		List<AssetCategory> assetCategories = new ArrayList<AssetCategory>();
		Table table;
		for(String category : categoryIds){
			List<AssetSubCategory> subcategories = subCategoryMap.get(category);
			if(subcategories != null){
				assetCategories.add(AssetHelper.getAssetCategory(category));
				for(AssetSubCategory subCategory : subcategories){
					if(categoryScrollPanes.get(category) != null && categoryScrollPanes.get(category).get(subCategory.id) != null){
						table = (Table) categoryScrollPanes.get(category).get(subCategory.id).getWidget();
						table.clear();
					}
				}
			} else {
				if(categoryScrollPanes.get(category) != null){
					table = (Table) categoryScrollPanes.get(category).get("").getWidget();
					table.clear();
					assetCategories.add(AssetHelper.getAssetCategory(category));
				}
			}
		}
		for(AssetCategory category : assetCategories){
			synchronized (ShopCategoryRewardDataUpdate.class) {
				IsCategoryRewardUpdatedMap.put(category.id, false);
				IsCategoryDataUpdatedMap.put(category.id, false);
				new ShopCategoryRewardDataUpdate(this, category.id);
			}
		}
		
		for(String category : categoryIds){
			if(categoryScrollPanes.get(category) != null){
				// A "" pane means the category has no sub-categories. Otherwise every sub-category
				// pane is invalidated.
				if(categoryScrollPanes.get(category).get("") != null){
					categoryScrollPanes.get(category).get("").invalidate();
				} else{
					List<AssetSubCategory> subcategories = subCategoryMap.get(category);
					for(AssetSubCategory asc : subcategories){
						categoryScrollPanes.get(category).get(asc.id).invalidate();
					}
				}
			}
		}
	}
	
	
	/**
	 * Refreshes every category that has panes, so items unlocked at a new level can appear.
	 */
	public void addLevelUpCategoryItems(){
		
		List<String> categoryList = new ArrayList<String>();
		for(String category : categoryScrollPanes.keySet()){
			categoryList.add(category);
		}
		refreshWidget(categoryList);
	}

	
	/**
	 * Records the source, then maps the base resource to its tab widget by name, formed from its
	 * absolute name plus "_button".
	 */
	public void initResourceShop(DbResource.Resource resource, String jampopupSource){
		Shop.jamPopupSource=jampopupSource;
		initResourceShop(WidgetId.getValue(resource.getBaseResource().getAbsoluteName()+"_button"));
	}
	
	
	WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
	/**
	 * Rebuilds the popup as the resource view. Arriving from the category grid
	 * (MARKET_CATEGORY_BUTTON) reopens the last tab used. A tab click is remembered for next time.
	 * The tabs must be built before populateResourcePlans positions them.
	 */
	public void initResourceShop(WidgetId widgetId) {
		clear();
		isResourceTabOpen = true;
		initHeader(UiText.getUiText(Config.AssetCategoryName.RESOURCES.name()).getText());
		
		createOrUpdateResourceBar();
		
		if (null == resourcesPaneBg) {
			resourcesPaneBg = new TextureAssetImage(UiAsset.RESOURCE_SCROLL_WINDOW);
		}
		resourcesPaneBg.setX(getWidth() - resourcesPaneBg.getWidth() - AssetConfig.scale(15));
		resourcesPaneBg.setY(Config.MARKET_BROWN_BG_RESOURCES_Y);
		addActor(resourcesPaneBg);
	    
		if (widgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)) {
			
			initResourceTabs(lastResourceShop);
			
			populateResourcePlans(lastResourceShop);
			
		} else {
			
			lastResourceShop = widgetId;
			initResourceTabs(widgetId);
			
			populateResourcePlans(widgetId);
			
		}
		
	}

	/**
	 * Builds the five resource tabs once. On each call all tabs are reset, then
	 * deactivateContainer is called on the tab matching widgetId. ENERGY_BUTTON and
	 * ENERGY_BUTTON_SHOP both select the energy tab. scale(0, -0.18f) lowers only the vertical
	 * scale.
	 */
	private void initResourceTabs(WidgetId widgetId) {
		if (null == resourceTabs) {
			resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight()*5);

			FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
			
			FriendContainer silver = new TabFriendContainer(style, DbResource.Resource.SILVER, WidgetId.SILVER_BUTTON, true);
			resourceTabs.add(new TransformableContainer(silver)).align(Align.left);

			FriendContainer gold = new TabFriendContainer(style, DbResource.Resource.GOLD, WidgetId.GOLD_BUTTON, true);
			resourceTabs.add(new TransformableContainer(gold)).align(Align.left);

			FriendContainer cheer = new TabFriendContainer(style, DbResource.Resource.CHEER, WidgetId.CHEER_BUTTON, true);
			resourceTabs.add(new TransformableContainer(cheer)).align(Align.left);
			
			FriendContainer axe = new TabFriendContainer(style, DbResource.Resource.AXE, WidgetId.AXE_BUTTON, true);
			resourceTabs.add(new TransformableContainer(axe)).align(Align.left);
			
			FriendContainer energy = new TabFriendContainer(style, DbResource.Resource.ENERGY, WidgetId.ENERGY_BUTTON_SHOP, true);
			resourceTabs.add(new TransformableContainer(energy)).align(Align.left);
			
			resourceTabs.setTransform(true);
			resourceTabs.scale(0,-0.18f);
			
			resourcesGroup = new ContainerGroup(this, silver, gold, cheer, axe, energy);
		}
		
		resourcesGroup.initializeAllContainers();
		
		switch (widgetId) {
		case SILVER_BUTTON:
			((TabFriendContainer) resourceTabs.findActor(WidgetId.SILVER_BUTTON.getName())).deactivateContainer();
			break;
		case GOLD_BUTTON:
			((TabFriendContainer) resourceTabs.findActor(WidgetId.GOLD_BUTTON.getName())).deactivateContainer();			
			break;
		case CHEER_BUTTON:
			((TabFriendContainer) resourceTabs.findActor(WidgetId.CHEER_BUTTON.getName())).deactivateContainer();			
			break;
		case AXE_BUTTON:
			((TabFriendContainer) resourceTabs.findActor(WidgetId.AXE_BUTTON.getName())).deactivateContainer();			
			break;
		case ENERGY_BUTTON:
		case ENERGY_BUTTON_SHOP:
			((TabFriendContainer) resourceTabs.findActor(WidgetId.ENERGY_BUTTON_SHOP.getName())).deactivateContainer();			
			break;
		default:
			break;
		}

	}

	
	/**
	 * Horizontal list of purchase plans for one resource. The resource comes from the text before
	 * the first underscore of the widget name, upper-cased. For example, "gold_button" gives GOLD.
	 * An offer tile comes first unless that feature is disabled or the resource is energy.
	 */
	private static class ResourceScrollPane  extends ScrollPane{
		
		public ResourceScrollPane(WidgetId widgetId){
			super(null);
			
			setScrollingDisabled(false, true);
			setName(widgetId.getName());
			
			Container resourcePlans = new Container();

			DbResource.Resource res = DbResource.Resource.valueOf(StringUtils.toUpperCase(widgetId.getName().split("_")[0]));
			DbResource.Resource locationResource = res.getLocationResource();
			
			if (!GameParameter.disableTapJoy && locationResource != DbResource.Resource.ENERGY) {
				ShopPlanItem planItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, locationResource);
				resourcePlans.add(new TransformableContainer(planItem));
			}
			List<Plan> plans = Shop.getExclusivePlanList("exclusive_" + locationResource.getAbsoluteName());
			
			// Plans disabled by A/B testing are dropped, the rest sorted by display order, then
			// those with a negative order removed.
			plans = removeDisabledPlansViaDisplayOrder(sortExclusivePlanListByDisplayOrder(removeDisabledPlansViaABTesting(plans)));
			
			if (plans != null) {
				ArrayList<String> plans1 = null;
				// During a progressive sale the popup definition's description lists product ids
				// separated by ";". Each plan's position in that list sets its sale rank.
				if(SaleSystem.isProgressiveSaleOn()){
					PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
					plans1 = new ArrayList<String>();
					String planStr = def.description;
					if(planStr != null && planStr != "") {
						int startIndex = 0;
						int endIndex = 0;
						String str;
						// Splits on ";". For example, "a;b" yields "a", then "b", and stops when
						// no separator is left. A trailing ";" adds an empty last entry.
						while(true){
							endIndex = planStr.indexOf(";", startIndex);
							if(endIndex == -1) {
								str = planStr.substring(startIndex, (planStr.length()));
							}
							else {
								str = planStr.substring(startIndex, endIndex);
							}
							plans1.add(str);
							if(endIndex == -1) {
								break;
							}
							startIndex = endIndex+1;
						}
					}
				}
				for(Plan plan : plans) {
					ShopPlanItem planItem;
					if(plans1!= null){
						boolean matched = false;
						int matchind = 0;
						for(int i=0;i<plans1.size();i++)
						if(plan.productIdentificationNumber.equals(plans1.get(i))) {
							matched = true;
							matchind = i;
							break;
						}
						// Rank counts down from the list size. For ids "a;b;c", plan b gets 3 - 1
						// = 2. Unmatched plans, and all plans outside a sale, get -1.
						if(matched) {
							planItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan,plans1.size()-matchind, true);
						} else {
							planItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan,-1, true);
						}
					} else {
						planItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan,-1, true);
					}
					resourcePlans.add(new TransformableContainer(planItem));
				}
				setWidget(resourcePlans);
			}
		}
		
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			// A pane not on a stage reports no hit, so a detached cached pane never takes input.
			return getStage() == null ? null : super.hit(x, y, touchable);
		}


	}
	
	/**
	 * Shows the cached plan pane for the tab, building it if needed, then re-adds the tabs at a
	 * fixed scaled spot. Pane width is 2 2/3 tiles plus a scaled 17. For example, a 210 tile gives
	 * 420 + 140 + 17 = 577, with 2*210/3 computed in integers.
	 */
	private void populateResourcePlans(WidgetId widgetId) {
		
		
		if(refreshResource != null){
			resourceScrollPanes.clear();
		}
		if (null == resourceScrollPanes.get(widgetId)) {
			resourceScrollPanes.put(widgetId,new ResourceScrollPane(widgetId)); 
		}
		ScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
		Cell<ScrollPane> paneCell = add(resourceScrollPane).bottom().padBottom(AssetConfig.scale(9)).left().expand().padLeft(AssetConfig.scale(195));
		paneCell.prefHeight(UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
		paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*2 + (2*UiAsset.SHOP_ITEM_TILE.getWidth()/3) + AssetConfig.scale(17));
		
		resourceTabs.setX(AssetConfig.scale(26));
		resourceTabs.setY(AssetConfig.scale(22));
		addActor(resourceTabs);
	
	}
	
	/**
	 * Case-insensitive map from resource name to tab. Null and any other name, energy included,
	 * give AXE_BUTTON.
	 */
	public WidgetId getResourcePaneWidgetID(String resource){
		
		WidgetId widgetId = WidgetId.AXE_BUTTON;
		
		if(resource == null) {
			resource = "axe";
		}
		
		if(resource.equalsIgnoreCase("axe")){
			widgetId = WidgetId.AXE_BUTTON; 
		}
		else if(resource.equalsIgnoreCase("gold")){
			widgetId = WidgetId.GOLD_BUTTON; 
		}
		else if(resource.equalsIgnoreCase("cheer")){
			widgetId = WidgetId.CHEER_BUTTON; 
		}
		else if(resource.equalsIgnoreCase("silver")){
			widgetId = WidgetId.SILVER_BUTTON; 
		}
		
		return widgetId;
	}
	/**
	 * Re-initializes every plan tile of the tab in place. Any failure, such as no cached pane or a
	 * child of another type, is caught and logged as a shop error, leaving the remaining tiles as
	 * they are.
	 */
	public void clearResourcePlans(WidgetId widgetId){
		
		try{
			ResourceScrollPane resourceScrollPane = (ResourceScrollPane) resourceScrollPanes.get(widgetId);
			Container container = (Container) resourceScrollPane.getWidget();
			SnapshotArray<Actor> shopPlanItemList = container.getChildren();
			
			for(Actor actor : shopPlanItemList){
				TransformableContainer transformableContainer = (TransformableContainer)actor;
				ShopPlanItem shopPlanItem = (ShopPlanItem) transformableContainer.getContainer();
				shopPlanItem.clear();
				shopPlanItem.initialize();
			}  
		}catch(Exception e){
			AndroidCustomLogger.getInstance().handleException(new Exception("Could not clear the widget : "+widgetId.getName()), LogEventType.SHOP);  
		}
	}
		
	/**
	 * Returns null when the plan lookup throws.
	 */
	public static List<Plan> getExclusivePlanList(String planName) {
		List<Plan> plans = null;
		try {
			plans = AssetHelper.getPlansWithName(planName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return plans;
	}
	
	/**
	 * Keeps the order of the plans not disabled by A/B testing, in a new list.
	 */
	public static List<Plan> removeDisabledPlansViaABTesting(List<Plan> planList){
		List<Plan> filteredList =  new ArrayList<Plan>();
		
		for( Plan plan: planList){
			if(!plan.isDisabledViaAbTesting ){
				filteredList.add(plan);
			}
		}
		return filteredList;
	}
	
	/**
	 * Same as getExclusivePlanList but uses the descending lookup, and also gives null when it
	 * throws.
	 */
	public static List<Plan> getExclusivePlanListDesc(String planName) {
		List<Plan> plans = null;
		try {
			plans = AssetHelper.getPlansWithNameDesc(planName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return plans;
	}
	
	/**
	 * Plans with displayOrder 0 or above are kept in order. Negative orders are dropped.
	 */
	public static List<Plan> removeDisabledPlansViaDisplayOrder(List<Plan> planList){
		List<Plan> list = new ArrayList<Plan>();
		for(int i=0;i  < planList.size();i++){
			if(planList.get(i).displayOrder >= 0){
				list.add(planList.get(i));
			}
		}
		return list;
	}
	
	/**
	 * Sorts in place by ascending displayOrder and returns the same list. Null is passed through.
	 */
	public static List<Plan> sortExclusivePlanListByDisplayOrder(List<Plan> plans){
		Comparator<Plan> comparator = null;
		
		if(plans == null){
			plans = null;
		}
		else{
			comparator = new Comparator<Plan>() {
				@Override
				public int compare(Plan c1, Plan c2) {
					return c1.displayOrder-c2.displayOrder;
				}
			};
			Collections.sort(plans, comparator);
		}		
		return plans;
	}
	
	public void refreshCategory(String categoryId){
		
	}
	
	// resetting the status of all shop items in a particular category 
	public void freeShopItemsForCategory(String categoryId){
		// Returns as soon as the category has no pane map. Every cell widget must be a
		// TransformableShopItemWrapper. Cell access shares gameScrollPaneCellLock with the lookup
		// methods.
		if(subCategoryMap.get(categoryId) != null){
			for (AssetSubCategory subCategory : subCategoryMap.get(categoryId)) {
				Map<String, GameScrollPane> scrollPaneMap = categoryScrollPanes.get(categoryId);
				if(scrollPaneMap == null){
					return;
				}
				synchronized (gameScrollPaneCellLock) {
					List<Cell> cells = ((Table) scrollPaneMap.get(subCategory.id).getWidget()).getCells();
					for (Cell cell : cells) {
						ShopItem.ShopItemWrapper item = ((ShopItem.TransformableShopItemWrapper) cell.getWidget()).getWrapper();
						item.freeShopItem();
					}
				}
			}
		} else {
			Map<String, GameScrollPane> scrollPaneMap = categoryScrollPanes.get(categoryId);
			if(scrollPaneMap == null){
				return;
			}
			synchronized (gameScrollPaneCellLock) {
				List<Cell> cells = ((Table) scrollPaneMap.get("").getWidget()).getCells();
				for (Cell cell : cells) {
					ShopItem.ShopItemWrapper item = ((ShopItem.TransformableShopItemWrapper) cell.getWidget()).getWrapper();
					item.freeShopItem();

				}
			}
		}
	}
	
	@Deprecated
	public Actor getShopItem(String categoryId, String itemId){
		if(subCategoryMap.get(categoryId) == null){
			synchronized (gameScrollPaneCellLock) {
				List<Cell> cells = ((Table) categoryScrollPanes.get(categoryId).get("").getWidget()).getCells();
				ShopItem shopItem;
				for (Cell cell : cells) {
					ShopItem.ShopItemWrapper item = ((ShopItem.TransformableShopItemWrapper) cell.getWidget()).getWrapper();
					shopItem = (ShopItem) item.getItem();
					if (null != shopItem) {
						if ((item.asset != null) && (item.asset.id.equals(itemId))) {
							return shopItem;
						}
					}
				}
			}
		} else {
			for (AssetSubCategory subCategory : subCategoryMap.get(categoryId)) {
				synchronized (gameScrollPaneCellLock) {
					List<Cell> cells = ((Table) categoryScrollPanes.get(categoryId).get(subCategory.id).getWidget()).getCells();
					ShopItem shopItem;
					for (Cell cell : cells) {
						ShopItem.ShopItemWrapper item = ((ShopItem.TransformableShopItemWrapper) cell.getWidget()).getWrapper();
						shopItem = (ShopItem) item.getItem();
						if (null != shopItem) {
							if ((item.asset != null) && (item.asset.id.equals(itemId))) {
								return shopItem;
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Guards reading table cells between this class's lookups and freeShopItemsForCategory.
	 */
	private Object gameScrollPaneCellLock = new Object();
	/**
	 * Returns the wrapper itself rather than its ShopItem, so it finds items that are not yet
	 * built. Sub-category cells are scanned from a copy of the cell list.
	 */
	public Actor getShopItemWrapper(String categoryId, String itemId){
		if(subCategoryMap.get(categoryId) == null){
			synchronized (gameScrollPaneCellLock) {
				List<Cell> cells = ((Table) categoryScrollPanes.get(categoryId).get("").getWidget()).getCells();
				for (Cell cell : cells) {
					ShopItem.ShopItemWrapper item = ((ShopItem.TransformableShopItemWrapper) cell.getWidget()).getWrapper();
					if ((item.asset != null) && (item.asset.id.equals(itemId))) {
						return item;
					}
				}
			}
		}else{
			for(AssetSubCategory subCategory : subCategoryMap.get(categoryId)){
				synchronized (gameScrollPaneCellLock) {
					List<Cell> cells =  ((Table) categoryScrollPanes.get(categoryId).get(subCategory.id).getWidget()).getCells();
					List<Cell> copyCells = new ArrayList<Cell>(cells);
					for (Cell cell : copyCells) {
						ShopItem.ShopItemWrapper item = ((ShopItem.TransformableShopItemWrapper) cell.getWidget()).getWrapper();
						if ((item.asset != null) && (item.asset.id.equals(itemId))) {
							return item;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Clears all static caches and sets fAssets to null so featured data reloads. The next
	 * activate then sees no panes and rebuilds them. Instance fields such as subCategoryMap are
	 * left as they are.
	 */
	public static void disposeOnFinish(){
		
		IsCategoryRewardUpdatedMap.clear();
		IsCategoryDataUpdatedMap.clear();
		categoryMainResourceMap.clear();
		categoryPopulatedEndLevel.clear();
		categoryAssetsMap.clear();
		categoryScrollPanes.clear();
		resourceScrollPanes.clear();
		fAssets = null;
		specialLEAssets.clear();
		assetShopItemsMap.clear();
		
		ShopCategoryAssetDataLoad.disposeOnFinish();
		ShopCategoryRewardDataUpdate.disposeOnFinish();
	}
	
	public static void disposeOnVisitingLocation(){
		disposeOnFinish();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		// Both cost icons are registered as required texture assets of the popup.
		setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
	}
	
	/**
	 * Treats a missing helper list as "already exists". Otherwise it is true only if a helper's
	 * normalized id equals assetId. For example, when no helpers are loaded, every bound-helper
	 * asset counts as owned.
	 */
	public static boolean isPremiumHelperAlreadyExists(String assetId){
		boolean exists=true;
		if(Helper.getAllHelpers() != null){
			exists=false;
			for(HelperActor helper : Helper.getAllHelpers()){
				if(Helper.normalizeHelperId(helper.getHelperId()).equals(assetId)){
					exists=true;
					break;
				}
			}
		}
		return exists;
	}

	/**
	 * Maps any special category id to the specials shop category. Unknown ids are returned
	 * unchanged.
	 */
	public String getShopCategory(String category) {

		AssetCategory assetCategory = AssetHelper.getAssetCategory(category);
		if(assetCategory != null && assetCategory.isSpecialCategory()){
			category = Config.AssetCategoryName.SPECIALS.getName();
		}

		return category;
	}

	/**
	 * Rebuilds the shop category that holds the given category's items, with special categories
	 * folded into specials.
	 */
	public void rePopulateCategory(String category){
		category = getShopCategory(category);
		List<String> categoryIds = new ArrayList<String>();
		categoryIds.add(category);
		refreshWidget(categoryIds);
	}

	/**
	 * Featured assets for the level range from the cached definitions, filtered by validateAssets.
	 */
	private static List<Asset> getAllValidFeaturedAssets(int startLevel, int endLevel){

		List<Asset> assets = AssetHelper.getFeaturedAssets(fAssets, startLevel, endLevel);
		return validateAssets(assets);
	}

	/**
	 * Drops bound helpers already owned, single-asset items the user already owns, inactive
	 * featured assets and assets of expired bundles. The order is kept. Since && binds tighter
	 * than ||, the first test is the bound-helper category together with ownership.
	 */
	public static List<Asset> validateAssets(List<Asset> assets){

		List<Asset> validFeaturedAssets = new ArrayList<Asset>();
		for (Asset asset : assets) {
			if(asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS, false) && isPremiumHelperAlreadyExists(asset.id)
				|| (asset.getAssetCategory().isSingleAssetCategory() && UserAsset.getUserAssetsbyAssetId(asset.id).size() > 0) 
				|| (!asset.isActiveFeaturedAsset())
				|| (asset.isBundled() && (ContentBundle.isExpiredBundle(asset.bundleid)))){
				continue;
			}
			validFeaturedAssets.add(asset);
		}
		return validFeaturedAssets;
	}

	/**
	 * Removes the expired bundle's assets from every category list. The scroll pane tables keep
	 * their widgets until the category is repopulated.
	 */
	public static void onBundleExpire(ContentBundle bundle){

		for(String categoryId : categoryAssetsMap.keySet()){

			List<Asset> assets = categoryAssetsMap.get(categoryId);
			List<Asset> toBeRemovedAssets = new ArrayList<Asset>();
			for(Asset asset : assets){
				if((asset.bundleid != null) && (asset.bundleid.equals(bundle.id))){
					toBeRemovedAssets.add(asset);
				}
			}
			if(assets.removeAll(toBeRemovedAssets)){
				categoryAssetsMap.put(categoryId, assets);
			}
		}
	}


	/**
	 * Only category buttons whose name contains "featureds" get their checked look reset.
	 */
	public void resetStyleFeaturedSection() {

		for(Cell c : categoryContainer.getCells()) {
			if (c.getWidget() instanceof ShopCategory) {
				ShopCategory cellCategory = (ShopCategory) c.getWidget();
				if (cellCategory.getName().contains("featureds"))
					cellCategory.resetStyleChecked();
			} 
		}

	}

	@Override
	public boolean activate() {

		boolean activated = super.activate();

		if(categoryScrollPanes.isEmpty()){
			loadGameScrollPanesOnGameStart();
			List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategoriesForMarket();
			for(AssetCategory assetCategory : assetCategoryList) {
				if(assetCategory.id.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.getName()) 
						|| assetCategory.id.equalsIgnoreCase(Config.AssetCategoryName.BOUNDHELPERS.getName())
						|| assetCategory.id.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.getName())) {
					new ShopCategoryRewardDataUpdate(this, assetCategory.id);
				}			
			}
		} else {
			for(Cell c : categoryContainer.getCells()) {
				if (c.getWidget() instanceof ShopCategory) {
					ShopCategory cellCategory = (ShopCategory) c.getWidget();
					cellCategory.resetStyleChecked();
				}
			}
		}
		
		return activated;
		
	}

	/**
	 * Zero-based index of the asset's widget in the pane table of the category. A null or ""
	 * subCategory selects the "" pane. If the asset is absent, the child count is returned. For
	 * example, children X, Y, Z give 1 for Y.
	 */
	public static int getAssetPosition(AssetCategory targetAssetCategory, Asset asset, String subCategory) {
		Table table;

		if (subCategory == null || subCategory == "") {
			table = (Table) categoryScrollPanes.get(targetAssetCategory.id).get("").getWidget();

		} else {
			table = (Table) categoryScrollPanes.get(targetAssetCategory.id).get(subCategory).getWidget();
		}

		int cnt =0;
		for (Actor actor : table.getChildren()) {
			if (((ShopItem.TransformableShopItemWrapper) actor).getWrapper().asset.id.equals(asset.id)) {
				break;
			} else {
				cnt++;
			}
		}

		return cnt;
	}

	/**
	 * Opens the market at the category the asset is displayed under.
	 */
	public static void goToMarket(Asset asset) {
		AssetCategory assetCategory = asset.getMarketDisplayCategory();
		goToMarket(assetCategory, asset);
	}
	
	/**
	 * Opens the market popup and shows the category, or the asset's sub-category directly when it
	 * has one. Special categories open the specials category. The shared Shop instance from the UI
	 * stage is used, and the popup is added before the view is built.
	 */
	public static void goToMarket(AssetCategory assetCategory, Asset asset) {
		WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;

		if (assetCategory.isSpecialCategory()) {
			categoryWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
		} else {
			categoryWidgetId.setSuffix(assetCategory.id);
		}
		
		Shop popUp = KiwiGame.uiStage.market;

		boolean hasSubCategory = (asset != null && asset.assetSubCategory != null &&
				!asset.assetSubCategory.equals(""));

		if (hasSubCategory) {
			categoryWidgetId = WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id);
		}

		PopupGroup.getInstance().addPopUp(popUp);
		popUp.openShopView(categoryWidgetId, asset);
	}


	@Override
	public Actor findActor(String name) {
		return super.findActor(name);
	}
}
