package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

/**
 * The HUD icon of a running sale or feature, with the time left until it ends; a tap opens the
 * sale's popup. When the time runs out the icon goes and the feature may start again. This one is
 * the premium asset and helper sale's.
 */
public class BaseSaleHUDIcon extends Container implements TimerListener {
	private final WidgetId widgetId;

	public BaseSaleHUDIcon() {
		this(SaleSystem.FeatureClass.premium_asset_helper_sale, WidgetId.BASE_SALE_HUD_ICON, UiAsset.SALE_BANNER);
	}

	protected BaseSaleHUDIcon(SaleSystem.FeatureClass feature, WidgetId widgetId, UiAsset icon) {
		super(widgetId);
		this.widgetId = widgetId;
		addImage(icon);
		row();
		add(new TimerLabel(feature.getEndTime(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), this));
		setListener(this);
		addListener(getListener());
	}

	/**
	 * Puts an icon of the class on the HUD.
	 */
	public static void show(Class<? extends BaseSaleHUDIcon> iconClass) {
		KiwiGame.uiStage.initializeHudInUIThread(iconClass, new Class<?>[0], new Object[0]);
	}

	protected PopUp createPopup() {
		return new BaseSalePopUp();
	}

	@Override
	public void click(IWidgetId widgetId) {
		PopUp popup = createPopup();
		if (popup != null) {
			PopupGroup.getInstance().addPopUp(popup);
		}
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(widgetId);
		SaleSystem.clearSaleSystemTimers(getClass());
	}
}
