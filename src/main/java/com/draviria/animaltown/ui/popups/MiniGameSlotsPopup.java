/*
 * Runs a full-screen slot-machine minigame with three reels, a resource bar and a stop-spin
 * button. Each reel is built from one of the first three slot machine definitions and is given
 * this popup. The public hooks onSpinStart, onSpinStopping and onSpinStop track the single
 * activeReel. While a reel spins, the other reels are disabled and faded, and the stop button is
 * enabled. Sounds are paused on construction and in onResume, and resumed in stash. stash also
 * disposes every reel and passes the wager of any reel still spinning to User.updateResourceCount.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

public class MiniGameSlotsPopup extends PopUp implements IClickListener {

    public Container resourceBar = null;
    /**
     * onSpinStart sets this flag, and a close passes its negation to stash, so a visit with no
     * spin stashes with true.
     */
    public boolean playedFlag = false;
    private VerticalContainer slotsContainer;
    private List<SlotReel> reels = new ArrayList<SlotReel>();
    /**
     * The active reel is null when no spin is running; it is set in onSpinStart and cleared in
     * onSpinStop.
     */
    public SlotReel activeReel;
    private Button stopSpinButton;
    private Container stopSpinButtonGrayout;
    private Image fadeImage1, fadeImage2;

    public MiniGameSlotsPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MINI_GAME_SLOTS_POPUP);
        initializePopup();
        AssetConfig.soundManager.pauseAll();
    }

    private void initializePopup() {
        initTitleAndCloseButton(UiText.MINIGAME_SLOTS_POPUP_TITLE.getText(), (int) AssetConfig.scale(415), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        slotsContainer = new VerticalContainer((int) AssetConfig.scale(580), (int) AssetConfig.scale(350));

        Container resourceBarContainer = new Container();
        resourceBar = new Container();
        Shop.initResourceBar(resourceBarContainer, resourceBar);
        resourceBarContainer.setX(AssetConfig.scale(390));
        resourceBarContainer.setY(AssetConfig.scale(387));
        addActor(resourceBarContainer);
        Container reelsContainer = new Container(UiAsset.SLOT_BG);
        // At least three slot machines are required, or List.get throws IndexOutOfBoundsException;
        // any machines after the third are ignored.
        List<SlotMachine> slots = SlotMachine.getAllSlotMachines();

        SlotReel reel = new SlotReel(slots.get(0), this);
        reelsContainer.add(reel).padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(10));
        reels.add(reel);

        reel = new SlotReel(slots.get(1), this);
        reelsContainer.add(reel).padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(10));
        reels.add(reel);

        reel = new SlotReel(slots.get(2), this);
        reelsContainer.add(reel).padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(10));
        reels.add(reel);

        slotsContainer.add(reelsContainer).padBottom(AssetConfig.scale(4));
        slotsContainer.addTextButton(UiAsset.BUTTON_XLARGE, WidgetId.STOP_SPIN_BUTTON, UiText.MINIGAME_SLOTS_STOP_SPIN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padBottom(7);
        // The button is read back from its cell so its touchability and grey overlay can be
        // switched per spin.
        stopSpinButton = (Button) slotsContainer.getCell(WidgetId.STOP_SPIN_BUTTON).getWidget();
        stopSpinButtonGrayout = new Container(UiAsset.BUTTON_XLARGE_GRAYOUT);
        // Calling the stopping hook here makes the stop button start disabled and greyed out
        // before any spin.
        onSpinStopping();

        slotsContainer.setX(AssetConfig.scale(200));

        slotsContainer.setListener(this);
        addActor(slotsContainer);
        TextureAssetImage slotPopupAnnouncer = new TextureAssetImage(UiAsset.SLOT_ANNOUNCER);
        slotPopupAnnouncer.setY(AssetConfig.scale(17));
        addActor(slotPopupAnnouncer);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case CLOSE_BUTTON:
                stash(!playedFlag);
                break;
            case STOP_SPIN_BUTTON:
                // The null check covers a stop click arriving while no reel is spinning.
                if (activeReel != null) {
                    activeReel.stopSpin();
                }
                break;
        }
    }

    @Override
    public void stash(boolean reward) {
        super.stash(reward);
        for(SlotReel reel : reels) {
            reel.dispose();
            // A reel still spinning when the popup closes has its wager quantity, for its
            // machine's resource, passed to updateResourceCount.
            if(reel.isSpinning()) {
                User.updateResourceCount(reel.slotMachine.getResource(), reel.wagerQuantity);
            }
        }
        AssetConfig.soundManager.resumeAll();
    }

    public void onSpinStart(SlotReel reel) {
        playedFlag = true;
        activeReel = reel;
        // New fade images are made on each spin, and two are needed because an actor can have only
        // one parent, so each non-spinning reel gets its own.
        fadeImage1 = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
        fadeImage1.addAction(Actions.alpha(0.4f, 0.1f));
        // The scale is computed from fixed, unscaled sizes; a 46x65 texture, for example, gets
        // scale 4 on both axes to cover 184x260.
        fadeImage1.setScaleX(184f/fadeImage1.getWidth());
        fadeImage1.setScaleY(260f/fadeImage1.getHeight());

        fadeImage2 = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
        fadeImage2.addAction(Actions.alpha(0.4f, 0.1f));
        fadeImage2.setScaleX(184f/fadeImage2.getWidth());
        fadeImage2.setScaleY(260f/fadeImage2.getHeight());

        for(SlotReel r : reels) {
            if(r != reel) {
                r.setTouchable(Touchable.disabled);
                // fadeImage1 has no parent at first, so the first other reel gets it and the
                // second, finding it attached, gets fadeImage2.
                if(fadeImage1.getParent() != null) {
                    r.addActor(fadeImage2);
                } else {
                    r.addActor(fadeImage1);
                }
            }
        }
        stopSpinButton.setTouchable(Touchable.enabled);

        // Removing the overlay shows the stop button as active; onSpinStopping attaches the
        // overlay again.
        stopSpinButtonGrayout.remove();
        Shop.updateResources(resourceBar);
    }

    public void onSpinStopping() {
        stopSpinButton.setTouchable(Touchable.disabled);
        stopSpinButton.addActor(stopSpinButtonGrayout);
    }

    public void onSpinStop() {
        // The fade images exist only after onSpinStart, so without this check fadeImage1.remove()
        // would throw a NullPointerException when no spin was started.
        if (activeReel != null) {
            for(SlotReel r : reels) {
                r.setTouchable(Touchable.enabled);
            }
            fadeImage1.remove();
            fadeImage2.remove();
        }
        activeReel = null;
        // The resource bar is refreshed whether or not a reel was active.
        Shop.updateResources(resourceBar);
    }

    public void onResume() {
        // Sounds are paused again so they stay silent while the popup is open; stash resumes them.
        AssetConfig.soundManager.pauseAll();
    }
}
