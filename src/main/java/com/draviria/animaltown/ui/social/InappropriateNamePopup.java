package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Tells why the name typed for the game ID cannot be taken. The name field is out of reach until
 * the notice is closed.
 */
public class InappropriateNamePopup extends GenericInfoPopup {
	private final Container nameContainer;

	public InappropriateNamePopup(UiText reason, Container nameContainer) {
		super(WidgetId.INAPPROPRIATE_NAME_POPUP, UiText.INAPPROPRIATE_NAME_TITLE.getText(), reason.getText());
		this.nameContainer = nameContainer;
		if (nameContainer != null) {
			nameContainer.setTouchable(Touchable.disabled);
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		if ((widgetId == WidgetId.YES_BUTTON || widgetId == WidgetId.CLOSE_BUTTON) && nameContainer != null) {
			nameContainer.setTouchable(Touchable.enabled);
		}
	}
}
