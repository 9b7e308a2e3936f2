/*
 * Drives a resource generator building for video ads. The constructor sets up VideoAdManager from
 * the asset's craft item and regenerate count. Taps during normal play go to the HUD video ad
 * handler, and only edit mode or a neighbour village falls back to the base tap. place() puts the
 * building on a coast tile when the user owns none. act switches the animation on or off each
 * frame, based on ad availability and whether the asset is in its last state.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.VideoAdPopup;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class VideoAdActor extends ResourceGeneratorActor {

    public static String VIDEO_AD_ASSET_PREFIX = "sw_video_ad";

    public VideoAdActor(String craftitem, TextureAsset asset, TextureAsset sticker, UserAsset userAsset, TileActor primaryTile, boolean hasExtraTile) {
        super(craftitem, asset, sticker, userAsset, primaryTile, hasExtraTile);
        VideoAdManager.getInstance().initialize(userAsset.getCraftitem(), userAsset.getRegenerateCount());

    }
    @Override
    public void initializeContinuousAnimations() {
        super.initializeContinuousAnimations();

    }

    @Override
    public void tap(float stageX, float stageY, int count) {
        if (!KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
            // During normal play the base tap handling is skipped completely.
            VideoAdsHudIcon.OntappingVideoLink("iso_assets"); // Hard coded
        } else {
            super.tap(stageX, stageY, count);
        }
    }

       public void showVideoAdPopup() {
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_AD_POPUP);
        if (popUp == null)
            popUp = new VideoAdPopup(this);
        popUp.activate();
    }
    public static boolean place(){
        List<UserAsset> videoAdAsset = UserAsset.getUserAssetsbyAssetId(GameParameter.videoAdActorAssetId);
        if (videoAdAsset.isEmpty()) {
            Asset ast = AssetHelper.getAsset(GameParameter.videoAdActorAssetId);
            TileActor freeTile = null;
            // Up to three random coast tiles are tried, and the first one more than two rows
            // inside the map's Y bounds wins; for example, with start 0 and end 50, isoY 3 to 47
            // is accepted. After three misses, the last tile drawn is used anyway, or null if none
            // was found.
            for (int i=0; i<3; i++) {
                freeTile = TileActor.getRandomFreeTile(TileActor.TileType.COAST);
                if (freeTile != null && freeTile.isoY < CoreConfig.mapEndY -2 && freeTile.isoY > CoreConfig.mapStartY + 2)
                    break;
            }
            // true is returned whenever the user had no such asset, even if no tile was found or
            // placement gave no actor.
            if (freeTile != null) {
                VideoAdActor actor = ast.getLastState().place(freeTile, VideoAdActor.class);
                if (actor != null) {
                    if (actor.userAsset != null && actor.getBasePrimaryTile() != null) {
                        //Update iso positions
                        actor.userAsset.x = actor.getBasePrimaryTile().isoX;
                        actor.userAsset.y = actor.getBasePrimaryTile().isoY;
                    }
                    // Placement sets level 4 and swaps in the texture of the current state's tiled
                    // asset for that level.
                    actor.userAsset.setLevel(4);
                    actor.setAsset(actor.userAsset.getState().getTiledAsset(actor.userAsset.getLevel()));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean allowZoomOnStart(){
        // The camera zooms in on start only when a new video ad is available.
        return VideoAdManager.getInstance().newVideoAdAvailabe();
    }

    @Override
    public void act(float delta){
        // The animation plays only while an ad can be shown and the building is in its final
        // state; otherwise it is paused every frame.
        if(VideoAdManager.getInstance().canShowAd() && userAsset.getState().isLastState()){
            resumeAnimation();
        }
        else{
           pauseAnimation();
        }
        super.act(delta);
    }

}
