/*
 * Runs the memory game inside one fullscreen popup. The constructor builds the title, a status
 * label and an empty board, then deals round one. Each tile tap goes to turn, which either keeps a
 * matched pair open or starts a short timer; act counts that timer down, then closes the wrong
 * pair and spends a try. A cleared board credits the round's reward and deals the next round up to
 * the last one. Losing all tries or finishing the last round stops the minigame sound and stashes
 * the popup, and the static allowActToExecute flag pauses both taps and act while the close
 * question is shown.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The memory game: tiles lie face down in pairs of treasure chests. Two tiles are turned at a
 * time; a matching pair stays open, a wrong pair turns back and costs one of the round's tries.
 * Clearing the board wins the round's reward and deals the next, larger round; running out of
 * tries ends the game.
 */
public class MemoryGameMainPopUp extends GenericMiniGamePopup {
    /**
     * Shared by all instances and set again by each constructor. While it is false, taps are
     * ignored and act skips even super.act, so the wrong-pair timer and any running actions
     * freeze.
     */
    public static boolean allowActToExecute = true;

    private static final int LAST_ROUND = 6;
    private static final int TRIES_PER_ROUND = 3;
    private static final float SHOW_WRONG_PAIR_TIME = 0.8f;
    /**
     * A tile's symbol is an index into this array, which also caps a round at six pairs.
     */
    private static final UiAsset[] CHESTS = {UiAsset.TREASURE_CHEST_WOOD, UiAsset.TREASURE_CHEST_BRONZE, UiAsset.TREASURE_CHEST_SILVER,
            UiAsset.TREASURE_CHEST_GOLD, UiAsset.TREASURE_CHEST_PLATINUM, UiAsset.TREASURE_CHEST_EBONY};

    private final MemoryGameUIResource uiResource;
    private final Container board;
    private final Label statusLabel;
    private final List<Tile> tiles = new ArrayList<Tile>();
    private int round = 1;
    private int triesLeft;
    /**
     * firstTile is the open, unmatched tile. secondTile is set only while a wrong pair is shown,
     * and that blocks further taps.
     */
    private Tile firstTile, secondTile;
    private float wrongPairTime;

    /**
     * A face-down tile holding one chest of a pair.
     */
    private class Tile extends Container {
        final int symbol;
        boolean open = false;

        Tile(int symbol) {
            super(UiAsset.SMALL_TILE);
            this.symbol = symbol;
            setTouchable(Touchable.enabled);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    turn(Tile.this);
                }
            });
        }

        void setOpen(boolean open) {
            this.open = open;
            // Closing removes the chest image and opening adds it sized to the tile, so calling
            // setOpen(true) twice still shows only one image.
            clearChildren();
            if (open) {
                add(new TextureAssetImage(CHESTS[symbol])).size(getWidth(), getHeight());
            }
        }
    }

    public MemoryGameMainPopUp(WidgetId widgetId, MemoryGameUIResource uiResource, String miniGameId, String miniGameSource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, miniGameSource);
        this.uiResource = uiResource;
        allowActToExecute = true;
        initTitleAndCloseButton(UiText.MEMORY_GAME_POPUP_TITLE.getText(), (int) AssetConfig.scale(400), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), true);
        statusLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        statusLabel.setPosition(AssetConfig.scale(40), AssetConfig.scale(380));
        addActor(statusLabel);
        board = new Container();
        addActor(board);
        dealRound();
    }

    /**
     * Round r holds r + 1 pairs, at most one of each chest, shuffled.
     */
    private void dealRound() {
        // Round 1 gives 2 pairs on 4 tiles; rounds 5 and 6 both give the full six pairs on 12
        // tiles.
        int pairs = Math.min(round + 1, CHESTS.length);
        List<Integer> symbols = new ArrayList<Integer>();
        for (int i = 0; i < pairs; i++) {
            symbols.add(i);
            symbols.add(i);
        }
        Collections.shuffle(symbols);
        tiles.clear();
        board.clear();
        // Columns are the square root of the tile count, rounded up: 4 tiles make a 2 × 2 grid, 8
        // tiles make rows of 3, 3 and 2, and 12 tiles make 3 rows of 4.
        int columns = (int) Math.ceil(Math.sqrt(symbols.size()));
        for (int i = 0; i < symbols.size(); i++) {
            Tile tile = new Tile(symbols.get(i));
            tiles.add(tile);
            board.add(tile).pad(AssetConfig.scale(4));
            if ((i + 1) % columns == 0) {
                board.row();
            }
        }
        board.pack();
        board.setPosition((getWidth() - board.getWidth()) / 2, (getHeight() - board.getHeight()) / 2);
        // Tries do not carry over; each round starts with three.
        triesLeft = TRIES_PER_ROUND;
        firstTile = secondTile = null;
        updateStatus();
    }

    private void updateStatus() {
        statusLabel.setText(UiText.ROUND.getText() + " " + round + "   " + triesLeft);
    }

    private void turn(Tile tile) {
        // A third tap during the wrong-pair delay does nothing, and so does a tap on a tile that
        // is already open.
        if (!allowActToExecute || tile.open || secondTile != null) {
            return;
        }
        tile.setOpen(true);
        if (firstTile == null) {
            firstTile = tile;
            return;
        }
        secondTile = tile;
        // On a match both tiles stay open and the selection clears at once, with no delay.
        if (firstTile.symbol == secondTile.symbol) {
            firstTile = secondTile = null;
            if (isBoardCleared()) {
                winRound();
            }
        } else {
            wrongPairTime = SHOW_WRONG_PAIR_TIME;
        }
    }

    private boolean isBoardCleared() {
        for (Tile tile : tiles) {
            if (!tile.open) {
                return false;
            }
        }
        return true;
    }

    /**
     * Credits one reward drawn from the round's rewards, then deals the next round or finishes.
     */
    private void winRound() {
        // round is still the round just won, so the reward table matches the board just cleared. A
        // null draw or an unknown resource simply pays nothing.
        FeatureReward reward = FeatureReward.getFeatureReward(MemoryGameIntroPopUp.getRewards(round), null);
        if (reward != null && reward.getReward() != null) {
            Map<DbResource.Resource, Integer> resources = User.getNewResourceDifferenceMap();
            resources.put(reward.getReward(), reward.quantity);
            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("minigame_id", "memory_game");
            User.updateResourceCount(resources);
            User.addResourceCountFromMinigame(resources, extraParams);
        }
        // Winning round 6 ends the game; any earlier win raises round and deals a new board with
        // fresh tries.
        if (round == LAST_ROUND) {
            endGame();
        } else {
            round++;
            dealRound();
        }
    }

    private void endGame() {
        AssetConfig.soundManager.pauseMiniGameSound(true, true);
        stash(true);
    }

    @Override
    public void act(float delta) {
        if (!allowActToExecute) {
            return;
        }
        super.act(delta);
        // wrongPairTime is positive only after a mismatch. When it runs out, both tiles close and
        // one try is spent, so the third wrong pair of a round ends the game.
        if (secondTile != null && wrongPairTime > 0) {
            wrongPairTime -= delta;
            if (wrongPairTime <= 0) {
                firstTile.setOpen(false);
                secondTile.setOpen(false);
                firstTile = secondTile = null;
                triesLeft--;
                updateStatus();
                if (triesLeft <= 0) {
                    endGame();
                }
            }
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Closing asks first; the game waits while the question is open.
     */
    @Override
    public void click(IWidgetId widgetId) {
        // Other widget ids are ignored. The cancel popup receives this popup, and the flag is
        // already off when it opens.
        if (widgetId == WidgetId.CLOSE_BUTTON) {
            allowActToExecute = false;
            PopupGroup.getInstance().addPopUp(new MemoryGameCancelPopUp(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP, this, uiResource, miniGameId, miniGameSource));
        }
    }
}
