package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;

import java.util.Map;

/**
 * A reward that pops out of an actor on the UI stage: the item's doober image with its quantity.
 * It arcs out and rests a moment; a tap, or the end of the rest, collects it into the user's items,
 * and it fades away.
 */
public class Doober extends Container {

    public enum DooberState {
        POPPING_UP
    }

    private static final float POP_OUT_DURATION = 0.4f;
    private static final float REST_DURATION = 1f;
    private static final float FADE_DURATION = 0.3f;

    /**
     * Null until the doober is launched.
     */
    public DooberState currentState = null;

    private final IGameItem gameItem;
    private final int quantity;
    private boolean collected = false;

    private Doober(IGameItem gameItem, int quantity) {
        super(WidgetId.DOOBER.setSuffix(gameItem.getName()));
        this.gameItem = gameItem;
        this.quantity = quantity;
        add(new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + gameItem.getId() + ".png", true)));
        addLabel("+" + quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false);
        pack();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                collect();
                clearActions();
                remove();
            }
        });
    }

    /**
     * Gives the user the doober's quantity once; the server was told of it with the action that
     * threw the doober.
     */
    public void collect() {
        if (!collected) {
            collected = true;
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            gameItem.addToUserGameItem(quantity, resourcesDifference, null, null);
            if (!resourcesDifference.isEmpty()) {
                User.updateResourceCount(resourcesDifference);
            }
            SoundList.EventSoundList.DOOBER_COLLECT.play();
        }
    }

    /**
     * A doober for quantity of the item, already on the UI stage; null for no quantity.
     */
    public static Doober getDoober(IGameItem gameItem, int quantity) {
        if (gameItem == null || quantity <= 0) {
            return null;
        }
        Doober doober = new Doober(gameItem, quantity);
        KiwiGame.uiStage.addActor(doober);
        return doober;
    }

    /**
     * Arcs through the mid point to the final point, rests, is collected, then fades out and
     * leaves the stage.
     */
    public void addActionOnPopOut(Vector2 midPoint, Vector2 finalPoint) {
        addAction(Actions.sequence(Actions.moveTo(midPoint.x, midPoint.y, POP_OUT_DURATION / 2),
                Actions.moveTo(finalPoint.x, finalPoint.y, POP_OUT_DURATION / 2), Actions.delay(REST_DURATION),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        collect();
                    }
                }), Actions.fadeOut(FADE_DURATION), Actions.removeActor()), null);
    }
}
