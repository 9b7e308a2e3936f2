/*
 * A tappable column of three labels that works as one slot machine from the database. A tap checks
 * and debits one unit of the machine's resource, marks the reel spinning and tells the popup.
 * While spinning, act reshuffles the labels every tenth of a second. stopSpin, called from
 * outside, fixes the final symbols, credits the first payout of this machine that matches them,
 * and calls the popup's onSpinStopping before the settle and onSpinStop after it.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One reel of the slots popup, a slot machine of its own. A tap stakes the wager and spins
 * three symbols; stopping settles them, and a payout whose combination they match is credited.
 */
public class SlotReel extends VerticalContainer {
    /**
     * The stake per spin, in units of the machine's resource; startSpin refuses a spin when the
     * player holds fewer than this.
     */
    private static final int WAGER = 1;
    private static final int ROWS = 3;
    private static final float SYMBOL_CHANGE_TIME = 0.1f;
    private static final Random RANDOM = new Random();

    public final SlotMachine slotMachine;
    /**
     * What is staked on the running spin; it goes back to the player if the popup closes
     * before the spin stops.
     */
    public int wagerQuantity = 0;
    private final MiniGameSlotsPopup popup;
    private final String[] symbols;
    private final Label[] rows = new Label[ROWS];
    private boolean spinning = false;
    private float sinceChange = 0;

    public SlotReel(SlotMachine slotMachine, MiniGameSlotsPopup popup) {
        this.slotMachine = slotMachine;
        this.popup = popup;
        // Symbols come from a comma-separated list, and randomSymbol trims each one, so "cherry,
        // bell" yields "cherry" and "bell".
        this.symbols = slotMachine.symbols.split(",");
        for (int i = 0; i < ROWS; i++) {
            rows[i] = addLabel(randomSymbol(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), false).getWidget();
            row();
        }
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startSpin();
            }
        });
    }

    private String randomSymbol() {
        return symbols[RANDOM.nextInt(symbols.length)].trim();
    }

    public boolean isSpinning() {
        return spinning;
    }

    private void startSpin() {
        DbResource.Resource resource = slotMachine.getResource();
        // Taps while spinning are ignored, so one spin can never be staked twice.
        if (spinning || User.getResourceCount(resource) < WAGER) {
            return;
        }
        Map<DbResource.Resource, Integer> wager = User.getNewResourceDifferenceMap();
        wager.put(resource, -WAGER);
        // The debit is a difference map holding -1: updateResourceCount applies it, and the second
        // call passes the same map with the slots extraParams.
        User.updateResourceCount(wager);
        User.reduceResourceCountFromMinigame(wager, extraParams());
        wagerQuantity = WAGER;
        spinning = true;
        popup.onSpinStart(this);
    }

    /**
     * Settles the three symbols and pays what the machine's payouts give for them.
     */
    public void stopSpin() {
        if (!spinning) {
            return;
        }
        popup.onSpinStopping();
        StringBuilder combination = new StringBuilder();
        for (int i = 0; i < ROWS; i++) {
            rows[i].setText(randomSymbol());
            // The combination is the three trimmed symbols joined by commas with no spaces, e.g.
            // "bell,seven,bell", and it must equal a payout's combination string exactly.
            combination.append(i > 0 ? "," : "").append(rows[i].getText());
        }
        spinning = false;
        // The spin is settled at this point, so the stake is cleared whether or not a payout
        // matches.
        wagerQuantity = 0;
        for (SlotPayout payout : AssetHelper.getAll(SlotPayout.class)) {
            // Only payouts of this machine count. The first one whose combination matches ends the
            // search, even when its reward names no known resource and nothing is paid.
            if (payout.slotMachineId == slotMachine.id && combination.toString().equals(payout.combination)) {
                DbResource.Resource reward = DbResource.Resource.findResource(payout.reward);
                if (reward != null) {
                    Map<DbResource.Resource, Integer> won = User.getNewResourceDifferenceMap();
                    won.put(reward, payout.quantity);
                    User.updateResourceCount(won);
                    User.addResourceCountFromMinigame(won, extraParams());
                }
                break;
            }
        }
        popup.onSpinStop();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (spinning) {
            sinceChange += delta;
            if (sinceChange >= SYMBOL_CHANGE_TIME) {
                // The timer is reset rather than reduced, so time past 0.1 s is dropped and a long
                // frame changes the symbols only once.
                sinceChange = 0;
                for (Label row : rows) {
                    row.setText(randomSymbol());
                }
            }
        }
    }

    private static Map<String, String> extraParams() {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("minigame_id", "slots");
        return extraParams;
    }

    public void dispose() {
        clearActions();
    }
}
