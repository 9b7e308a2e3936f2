/*
 * Decides, when a resource plan is being bought, whether to show a popup offering a different deal
 * plan or to go straight to the purchase. check() gates on a configured probability and on a
 * cooldown measured in server time and stored as a user preference. When both pass, it builds and
 * caches a weighted model of the plan's deals in static maps, picks one deal, queues the popup and
 * records when it was shown. The close button buys the original plan and the submit button buys
 * the chosen deal. disposeOnFinish empties the static caches.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ResourceUpsellPopUp extends PopUp
{
	/**
	 * Preference key holding the server epoch time at which the popup was last queued; the default
	 * "0" lets the first check pass the cooldown.
	 */
	private static String UPSELL_POPUP_SEEN_KEY = "upsellPopupSeen";
	/**
	 * Filled by initializeProbabilityModel, once per original plan; its probabilities are in the
	 * same order as the matching list in dealsMap.
	 */
	public static Map<Plan, DistributedProbabilityModel> probabilityModels = new HashMap<Plan, DistributedProbabilityModel>();
	/**
	 * An index drawn from the plan's model in probabilityModels picks the deal at the same
	 * position here.
	 */
	public static Map<Plan, List<Plan>> dealsMap = new HashMap<Plan, List<Plan>>();

	private VerticalContainer content;
	private Plan originalPlan;
	private Plan dealPlan;
	private Resource resource;
	private String source;
	private String assetName;
	private String questId;
	private String activityId;
	/**
	 * Shared by the probability draw in check and the fallback index in selectDealForPlan.
	 */
	private static Random random = new Random();

	public ResourceUpsellPopUp(Plan _originalPlan, Plan _dealPlan, Resource _resource,
			String _source, String _assetName, String _questId, String _activityId)
	{
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RESOURCE_UPSELL_POPUP);
		originalPlan = _originalPlan;
		dealPlan = _dealPlan;
		resource = _resource;
		source = _source;
		assetName = _assetName;
		questId = _questId;
		activityId = _activityId;
		// Layout runs first because initializeContent adds to the content container created there.
		initializeLayout();
		initializeContent();
	}

	private void initializeLayout()
	{
		String title = UiText.RESOURCE_UPSELL_TITLE.getText();
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true);

		content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		add(content);
		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.RESOURCE_UPSELL_SUBMIT_BUTTON,
				UiText.RESOURCE_UPSELL_SUBMIT_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padBottom(AssetConfig.scale(15));

		//adding the announcer image.
		Image announcer = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/bearcub.png", false));
		// Negative offsets move the announcer left of and below the popup's origin.
		announcer.setX(-AssetConfig.scale(170));
		announcer.setY(-AssetConfig.scale(100));
		addActor(announcer);
	}

	private void initializeContent()
	{
		//setting the deal text of the popup.
		String dealText = UiText.RESOURCE_UPSELL_DEAL_TEXT.getText();
		// Only the quantity of the first plan item is shown.
		int quantity = ((PlanItem) dealPlan.getPlanItems().toArray()[0]).getQuantity();
		// Locale.US grouping turns 12500 into "12,500", followed by the resource name.
		String itemText = NumberFormat.getNumberInstance(Locale.US).format(quantity) +" " + resource.getAbsoluteName();
		// Double.toString renders 4.99 as "4.99" and 5 as "5.0".
		String costText = Double.toString(dealPlan.getOriginalCost());
		// Only the first "XX" and "YY" placeholders in the localized text are replaced.
		dealText = dealText.replaceFirst("XX", itemText);
		dealText = dealText.replaceFirst("YY", costText);
		Label dealLabel = new Label(dealText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		dealLabel.setAlignment(Align.center, Align.bottom);
		dealLabel.setWrap(true);
		content.add(dealLabel).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(10)).prefWidth((int) content.getWidth() - AssetConfig.scale(5));

		//adding deal image.
		String defaultAsset = "plan-"+(originalPlan.id-1);
		content.addImage(new UiAsset(PackedAsset.get("resources_shop2", "plan-"
					+originalPlan.id, defaultAsset, Config.SHOP_PLAN_ITEM_WIDTH, Config.SHOP_PLAN_ITEM_HEIGHT))).padTop(AssetConfig.scale(-40)).padLeft(AssetConfig.scale(20)).center();
	}

	public static void check(Plan originalPlan, Resource resource, String source, String assetName, String questId, String activityId)
	{
		//the user is going to see upsell popup on the basis of probability parameter.
		String probabilityParamValue = GameParameter.GameParam.RESOURCE_UPSELL_PROBABILITY.getValue();
		// Without a configured probability the popup is never offered.
		if(probabilityParamValue != null)
		{
			//compute new probability and check for that
			float currentProbability = random.nextFloat();
			// nextFloat returns a value in [0, 1), so the popup stays possible only when the draw
			// is at most the parameter. For example, with a parameter of 0.3 a draw of 0.45 buys
			// directly.
			if(currentProbability > Float.parseFloat(probabilityParamValue))
			{
				//the user can't see any popup.
				purchasePlan(originalPlan, resource, source, assetName, questId, activityId);
				return;
			}
		}
		else
		{
			//no probability configured, the user can't see any popup.
			purchasePlan(originalPlan, resource, source, assetName, questId, activityId);
			return;
		}

		//the popup is shown at most once per reset interval.
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		long upsellPopupSeen = Long.parseLong(User.getPreference(UPSELL_POPUP_SEEN_KEY, "0"));

		// With the last show at 1000 and a timer of 3600, every check before time 4600 buys
		// directly.
		if(currentTime < upsellPopupSeen + GameParameter.resourceUpsellResetTimer)
		{
			//the user can't see any popup.
			purchasePlan(originalPlan, resource, source, assetName, questId, activityId);
			return;
		}

		//the user is supposed to see a popup. fetch probability model and select a deal.
		initializeProbabilityModel(originalPlan);
		Plan dealPlan = selectDealForPlan(originalPlan);

		PopupGroup.getInstance().addPopUp(new ResourceUpsellPopUp(originalPlan, dealPlan, resource, source, assetName, questId, activityId));
		// The time is stored only when a popup is queued, so direct purchases never restart the
		// cooldown.
		User.setPreference(UPSELL_POPUP_SEEN_KEY, Long.toString(currentTime));
	}

	private static void initializeProbabilityModel(Plan originalPlan)
	{
		// A plan's deals are fetched once and then reused until disposeOnFinish clears the caches.
		if(!probabilityModels.containsKey(originalPlan))
		{
			List<Plan> deals = AssetHelper.getDealsForResourcePlan(originalPlan);
			List<Float> dealProbabilities = new ArrayList<Float>();
			for(Plan deal : deals)
			{
				dealProbabilities.add(deal.probability);
			}

			probabilityModels.put(originalPlan, new DistributedProbabilityModel(dealProbabilities, true));
			dealsMap.put(originalPlan, deals);
		}
	}

	private static Plan selectDealForPlan(Plan originalPlan)
	{
		//select any deal for the plan purchased.
		DistributedProbabilityModel model = probabilityModels.get(originalPlan);
		List<Plan> deals = dealsMap.get(originalPlan);
		if(deals.size() == 0)
		{
			return null;
		}

		// A negative index from the model falls back to a uniform pick among the deals.
		int index = model.getNextIndex();
		if(index < 0)
		{
			index = random.nextInt(deals.size());
		}
		return deals.get(index);
	}

	private static void purchasePlan(Plan plan, Resource resource, String source, String assetName, String questId, String activityId)
	{
		// With the market enabled and a billing manager present, the purchase request carries the
		// product id and a comma-joined payload of source, asset name, quest id and activity id.
		if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED)
		{
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, source +","+assetName+","+questId+","+activityId);
		}
		// With the market disabled, the plan is credited directly through onPlanPurchaseSuccess
		// with false.
		if(!Config.MARKET_PURCHASE_ENABLED)
		{
			plan.onPlanPurchaseSuccess(false, resource, source, assetName, questId, activityId);
		}
 	}

	@Override
	protected void pushRequiredTextureAssets()
	{
	}

	@Override
	public void click(IWidgetId widgetId)
	{
		switch((WidgetId)widgetId)
		{
			case CLOSE_BUTTON:
				// The popup is stashed before the purchase starts. Closing passes true and
				// submitting passes false.
				stash(true);
				purchasePlan(originalPlan, resource, source, assetName, questId, activityId);
				break;

			case RESOURCE_UPSELL_SUBMIT_BUTTON:
				stash(false);
				purchasePlan(dealPlan, resource, source, assetName, questId, activityId);
				break;
		}
	}

	public static void disposeOnFinish()
	{
		probabilityModels.clear();
		dealsMap.clear();
	}

	@Override
	public String getEventPayloadOnClose()
	{
		// The payload is "-" followed by the deal's id and name, e.g. id 12 and name "Gold" give
		// "-12_Gold"; getEventPayloadOnShow builds the same string.
		return "-"+dealPlan.id+ "_"+dealPlan.name;
	}

	@Override
	public String getEventPayloadOnShow()
	{
		return "-"+dealPlan.id + "_"+dealPlan.name;
	}
}
