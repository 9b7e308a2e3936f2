/*
 * Builds a full-screen popup with one tile per unlocked trail sweeper map, labels the maps still
 * flagged new, and opens a map popup for the tapped tile. The new flag is cleared in the
 * preferences while the tiles are built, so each map is labelled new in only one built popup. The
 * source given at construction is passed to every map popup opened from this one.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Lists the open trail sweeper maps; a tap on one opens it. Maps not yet shown here are marked
 * new once.
 */
public class TSMapSelectionPopUp extends PopUp {
	private static final String MAP_IMAGE_FOLDER = "ui/trailsweeper/maps/";
	/**
	 * Counts constructed popups across all instances; only disposeOnFinish sets it back to zero.
	 */
	private static int timesShown = 0;

	private final String source;

	public TSMapSelectionPopUp(String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TRAIL_SWEEPER_SELECTION_POP);
		this.source = source;
		timesShown++;
		initTitleAndCloseButton(UiText.TRAIL_SWEEPER_PLAY_MAP.getText(), UiAsset.CLOSE_BUTTON, true);
		row();
		Container maps = new Container();
		for (final TrailSweeperMap map : TrailSweeper.getAllMaps()) {
			if (!TrailSweeper.isMapUnlocked(map)) {
				continue;
			}
			Container tile = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
			// The tile is named by the map id, so each map's tile has its own name.
			tile.setName(map.getMapId());
			tile.addLabel(map.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), true);
			if (TrailSweeper.isNewMap(map)) {
				tile.row();
				tile.addLabel(UiText.TRAIL_SWEEPER_NEW_MAP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW), false);
				// The flag is cleared while the tile is built, not when it is tapped, so the label
				// is gone the next time the popup is built even if the map was never opened.
				TrailSweeper.markMapSeen(map);
			}
			tile.setTouchable(Touchable.enabled);
			tile.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					openMap(map);
				}
			});
			maps.add(tile).pad(AssetConfig.scale(10));
		}
		add(maps).expand();
	}

	private void openMap(TrailSweeperMap map) {
		stash(false);
		// The background is the file named by the map id under MAP_IMAGE_FOLDER, given the width
		// and height of the default map background.
		UiAsset background = new UiAsset(MAP_IMAGE_FOLDER + map.getMapId() + ".png", 0, 0,
				UiAsset.TRAIL_SWEEPER_DEFAULT_MAP_BG.getWidth(), UiAsset.TRAIL_SWEEPER_DEFAULT_MAP_BG.getHeight(), false);
		PopupGroup.getInstance().addPopUp(new TSMapPopUp(background, map, source));
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.CLOSE_BUTTON) {
			stash(true);
		}
	}

	public static void disposeOnFinish() {
		timesShown = 0;
	}
}
