/*
 * Builds a crafting window from the craft actor's item list and handles clicks on its rows. The
 * constructor lays everything out at once, so the actor's list is read only when the popup is
 * created. A click first checks each required item against the user's counts, then asks the actor
 * to begin crafting, and calls stash only if the actor accepts.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.popups.MaxLimitPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;
import java.util.Map;

/**
 * Lists the items that a craft asset can make, one row each with a craft button. Choosing one
 * whose required items the user holds starts crafting it, takes them and closes the popup; a
 * missing one is named in a not-enough popup instead.
 */
public class CraftPopup extends PopUp {

	/**
	 * The actor that supplies the craft items and is asked to begin crafting; each row's click
	 * handler reaches it after layout.
	 */
	private final CraftActor craftActor;

	public CraftPopup(CraftActor craftActor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		this.craftActor = craftActor;
		// Layout runs after the field is set because initializeLayout reads craftActor.
		initializeLayout();
	}

	private void initializeLayout() {
		initTitleAndCloseButton(UiText.CRAFTING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
				UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
		VerticalContainer itemsContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		List<AssetCraftitem> assetCraftitems = craftActor.getAllCraftitems();
		// A null list leaves the items container empty instead of failing.
		if (assetCraftitems != null) {
			for (AssetCraftitem assetCraftitem : assetCraftitems) {
				itemsContainer.add(getItemRow(assetCraftitem.getCraftitem())).expandX().fillX().padTop(AssetConfig.scale(5));
			}
		}
		row();
		add(itemsContainer).expand().padBottom(AssetConfig.scale(20));
	}

	private Container getItemRow(final Craftitem craftitem) {
		Container itemRow = new Container() {
			@Override
			public void click(IWidgetId widgetId) {
				// The first required item the user holds too few of ends the click with a popup
				// naming it. For example, needing 3 while holding 2 shows the popup and crafting
				// never starts. When several items are short, HashMap order decides which one is
				// named.
				Map<IGameItem, Integer> required = craftitem.getRequiredGameItems();
				for (IGameItem item : required.keySet()) {
					if (User.getIGameItemCount(item) < required.get(item)) {
						PopupGroup.getInstance().addPopUp(new MaxLimitPopup(IntlTranslation.getTranslation(UiText.NOT_ENOUGH_TITLE.getText()),
								IntlTranslation.getTranslation(UiText.NOT_ENOUGH_COLLECTABLE.getText()).replace("#", IntlTranslation.getTranslation(item.getName()))));
						return;
					}
				}
				// Nothing is deducted in this method; beginCraftingItem reports whether crafting
				// started, and only then is stash called.
				if (craftActor.beginCraftingItem(craftitem)) {
					stash();
				}
			}
		};
		// The row is registered as its own listener, so the overridden click receives its events.
		itemRow.setListener(itemRow);
		IntlLabel itemLabel = new IntlLabel(craftitem.item, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), true);
		itemRow.add(itemLabel).expandX().left().padLeft(AssetConfig.scale(20));
		itemRow.addLabel("x" + craftitem.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), false)
				.padRight(AssetConfig.scale(20));
		// The craft item id is added as a suffix, giving each row's button its own id.
		itemRow.addTextButton(UiAsset.BUTTON_MID, WidgetId.SHOP_BUY_BUTTON.setSuffix(craftitem.id), UiText.CRAFT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padRight(AssetConfig.scale(20));
		return itemRow;
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
