package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;

/**
 * A reward shown inside a popup: the item's doober image with its quantity, which floats up and
 * fades away once popped up.
 */
public class PopUpDoober extends Container {

    private static final float DEFAULT_ANIM_TIME = 1.5f;
    private static final float RISE = 60;

    private float floatingTextAnimTime = DEFAULT_ANIM_TIME;
    private boolean popped = false;

    private PopUpDoober(IGameItem gameItem, int quantity) {
        super(WidgetId.DOOBER.setSuffix(gameItem.getName()));
        add(new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + gameItem.getId() + ".png", true)));
        addLabel("+" + quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false);
        pack();
        setVisible(false);
    }

    /**
     * A doober for quantity of the item, added to the popup and hidden until popupDoober.
     */
    public static PopUpDoober getDoober(IGameItem gameItem, Integer quantity, Container popup) {
        PopUpDoober doober = new PopUpDoober(gameItem, quantity == null ? 0 : quantity);
        popup.addActor(doober);
        return doober;
    }

    /**
     * Shows the doober; it starts floating on its next act, from where it is placed by then.
     */
    public void popupDoober() {
        setVisible(true);
        popped = true;
    }

    public void setInitialPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    public void setFloatingTextAnimTime(float seconds) {
        floatingTextAnimTime = seconds;
    }

    @Override
    public void act(float delta) {
        if (popped) {
            popped = false;
            addAction(Actions.sequence(Actions.moveBy(0, AssetConfig.scale(RISE), floatingTextAnimTime),
                    Actions.fadeOut(floatingTextAnimTime / 4), Actions.removeActor()), null);
        }
        super.act(delta);
    }
}
