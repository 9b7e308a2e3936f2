/*
 * Shows a shop tab for a resource, built from the resource's location resource: its shop header
 * image, followed by a bold brown name label when showName is true.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.DbResource;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A resource tab of the shop: the resource's icon, with its name when showName is set.
 */
public class TabFriendContainer extends FriendContainer {

    public TabFriendContainer(ContainerStyle style, DbResource.Resource resource, IWidgetId widgetId, boolean showName) {
        super(style, widgetId);
        // The icon and the name both come from the location resource, not from the resource that
        // was passed in.
        DbResource.Resource locationResource = resource.getLocationResource();
        add(new TextureAssetImage(locationResource.getShopHeaderAsset())).padLeft(AssetConfig.scale(10));
        if (showName) {
            // The label expands across the remaining width and aligns left, so the name sits just
            // right of the icon.
            addLabel(locationResource.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), true)
                    .expandX().left().padLeft(AssetConfig.scale(8));
        }
    }
}
