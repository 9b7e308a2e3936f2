/*
 * A resource generator actor that opens the spin-the-wheel minigame popup when tapped in normal
 * play. The static place method keeps the wheel's presence in line with the spin_wheel sale
 * feature window, using server time. Outside the window, an owned wheel is deleted and its
 * collectable count reset to zero; inside the window, a missing wheel is placed on a free land
 * tile. The window start counts as inside and the end time as outside.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class SpinTheWheelActor extends ResourceGeneratorActor{
    public static String SW_ASSET_PREFIX = "sw_spin_wheel";

    public SpinTheWheelActor(String id, TextureAsset tiledAsset, TextureAsset decorationAsset, UserAsset userAsset, TileActor tile, boolean isFlipped) {
        super(id, tiledAsset, decorationAsset, userAsset, tile, isFlipped);
    }

    @Override
    public void tap(float x, float y, int tapCount) {
        // In edit mode or a neighbour village, the superclass tap handling runs instead of the
        // minigame.
        if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(x, y, tapCount);
        } else {
            showSpinTheWheelPopup();
        }
    }

    public void showSpinTheWheelPopup(){
        // An existing popup with the minigame's widget id is reused; a new one is built only if
        // none is found.
        PopUp popUp = ((PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP));
        if (popUp == null) {
            popUp = new SpinTheWheelPopup("spinthewheel_minigame", "spinthewheel");
        }
        PopupGroup.getInstance().addPopUp(popUp);
    }

    public static void place(){
        // Does nothing if the asset definition is missing, the current location is not the default
        // one, or a neighbour is being visited.
        if(AssetHelper.getAsset("sw_spin_wheel") == null || Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage){
            return;
        }

        List<UserAsset> SpinWheelAsset = UserAsset.getUserAssetsbyAssetId("sw_spin_wheel");
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // When a wheel is already owned, the method always returns here, so a second wheel is
        // never placed.
        if (!SpinWheelAsset.isEmpty()) {
            if (SaleSystem.FeatureClass.spin_wheel.getStartTime() > currentTime || SaleSystem.FeatureClass.spin_wheel.getEndTime() <= currentTime) {
                Collectable collectable = AssetHelper.getCollectableById("spin_wheel_collectable");
                int oldCount = User.getCollectableCount("spin_wheel_collectable");
                // Sends the negated count, for example -3 when the user holds 3, then sets the
                // local count to 0 to match.
                ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, collectable.id, -1 * oldCount, 0, null, true, null);
                User.getCollectables().put("spin_wheel_collectable", 0);
                // Only the first owned wheel is deleted on the server, but every placed actor
                // whose name contains the prefix is removed from the stage.
                ServerApi.takeAction(ServerAction.DELETE, SpinWheelAsset.get(0), null, true);
                for (int i = 0; i < KiwiGame.gameStage.placeableActorsList.size(); i++) {
                    if (KiwiGame.gameStage.placeableActorsList.get(i).getName().contains(SW_ASSET_PREFIX)) {
                        KiwiGame.gameStage.removeActor(KiwiGame.gameStage.placeableActorsList.get(i));
                    }
                }
            }
            return;
        }

        if (SaleSystem.FeatureClass.spin_wheel.getStartTime() <= currentTime && SaleSystem.FeatureClass.spin_wheel.getEndTime() > currentTime) {
            Asset ast = AssetHelper.getAsset(SW_ASSET_PREFIX);
            TileActor freeTile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
            if (freeTile == null || ast == null)
                return;
            // Starts from a random free land tile and searches for the closest free tile that fits
            // the asset's numTilesX by numTilesY footprint.
            freeTile = (TileActor) CoreTileActor.findClosestFreeTileWithDimension(freeTile, 0, ast.numTilesX, ast.numTilesY, TileActor.TileType.LAND);
            if (freeTile.isAvailable(ast.numTilesX, ast.numTilesY)) {
                SpinTheWheelActor actor = ast.place(freeTile, SpinTheWheelActor.class);
                // The add action is sent before the actor's state transitions are initialized.
                ServerApi.takeAction(ServerAction.ADD, actor, null, true);
                actor.initializeStateTransitions();
            }
        }
    }
}
