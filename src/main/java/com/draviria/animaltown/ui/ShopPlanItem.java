package com.draviria.animaltown.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.tapjoy.TapjoyEventManager;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ResourceUpsellPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

/**
 * A tile of the shop's resource tab: a plan with its picture, quantity and price, bought through
 * the upsell check; or, without a plan, the tile that opens the free offers for the resource.
 */
public class ShopPlanItem extends VerticalContainer {

	private static final String SHOP_SOURCE = "market";
	private static final String OFFER_WALL_EVENT = "offerwall";

	private final UiAsset tileAsset;
	private final Plan plan;
	private final DbResource.Resource resource;
	private final boolean showCost;

	/**
	 * The free offers tile of the resource.
	 */
	public ShopPlanItem(UiAsset tileAsset, DbResource.Resource resource) {
		this(tileAsset, null, resource, false);
	}

	/**
	 * A plan tile; a plan ranked in the progressive sale (rank above 0) gets the special tile.
	 */
	public ShopPlanItem(UiAsset tileAsset, Plan plan, int rank, boolean showCost) {
		this(rank > 0 ? UiAsset.SPECIAL_ITEM_TILE : tileAsset, plan, getResource(plan), showCost);
	}

	private ShopPlanItem(UiAsset tileAsset, Plan plan, DbResource.Resource resource, boolean showCost) {
		super(tileAsset, WidgetId.SHOP_ITEM);
		this.tileAsset = tileAsset;
		this.plan = plan;
		this.resource = resource;
		this.showCost = showCost;
		initialize();
	}

	/**
	 * The resource that the plan gives, from its first resource item; null when it gives none.
	 */
	private static DbResource.Resource getResource(Plan plan) {
		for (PlanItem planItem : plan.getPlanItems()) {
			if (planItem.getItem() instanceof DbResource) {
				return ((DbResource) planItem.getItem()).getResource();
			}
		}
		return null;
	}

	/**
	 * Builds the tile's content; after clear() it builds it again.
	 */
	public void initialize() {
		setBackground(tileAsset);
		setListener(this);
		if (plan == null) {
			addLabel(UiText.EARN_FREE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), true)
					.expand().center();
			addTextButton(UiAsset.BUTTON_MID, WidgetId.SHOP_BUY_BUTTON, resource.getName(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(25));
			return;
		}
		addLabel(plan.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), true).padTop(AssetConfig.scale(15));
		String defaultAsset = "plan-" + (plan.id - 1);
		addImage(new UiAsset(PackedAsset.get("resources_shop2", "plan-" + plan.id, defaultAsset, Config.SHOP_PLAN_ITEM_WIDTH,
				Config.SHOP_PLAN_ITEM_HEIGHT))).expand();
		if (!plan.getPlanItems().isEmpty()) {
			addLabel("" + plan.getPlanItems().get(0).getQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), false);
		}
		if (showCost) {
			addTextButton(UiAsset.BUTTON_MID, WidgetId.SHOP_BUY_BUTTON, "" + plan.getActualCost(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), false).padBottom(AssetConfig.scale(25));
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (plan == null) {
			TapjoyEventManager.getInstance().sendEventToTapjoy(OFFER_WALL_EVENT, null);
		} else {
			ResourceUpsellPopUp.check(plan, resource, SHOP_SOURCE, "", "", "");
		}
	}
}
