package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A node of a trail sweeper map with its obstacle. A tap on a reachable node opens a callout;
 * clearing the obstacle there lets the cart travel to the node. The state is saved per node.
 */
public class TSNodeImage extends Container {

	public enum TSNodeState {
		INITIALIZED, CALLOUT, CALLOUT_HIDDEN, OBSTACLE_COMPLETE, OCCUPIED, VISITED, UNREACHABLE
	}

	private final TrailSweeperNode node;
	private final TSMapPopUp mapPopUp;
	private final TextureAssetImage image;
	private TSNodeState state;
	private boolean isReachable = true;
	private Container callout;

	public TSNodeImage(TrailSweeperNode node, TextureAsset biomeAsset, TextureAsset defaultBiomeAsset, String name, String group, TSMapPopUp mapPopUp) {
		this.node = node;
		this.mapPopUp = mapPopUp;
		setName(name + "_" + node.getNodeId());
		image = new TextureAssetImage(biomeAsset, defaultBiomeAsset, true);
		addActor(image);
		// The map places nodes by the default biome's size, which is known before the biome loads.
		setSize(defaultBiomeAsset.getWidth(), defaultBiomeAsset.getHeight());
		String saved = User.getPreference(TrailSweeper.NODE_STATE + node.getNodeId(), "");
		if (!saved.equals("")) {
			state = TSNodeState.valueOf(saved);
		} else {
			state = node.getNodeId().equals(getStartNodeId(node)) ? TSNodeState.OCCUPIED : TSNodeState.INITIALIZED;
		}
		setTouchable(Touchable.disabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				onTapped();
			}
		});
		updateNodeAsset();
	}

	private static String getStartNodeId(TrailSweeperNode node) {
		for (com.draviria.animaltown.db.trailsweeper.TrailSweeperMap map : TrailSweeper.getAllMaps()) {
			if (map.getMapId().equals(node.map)) {
				return map.getStartNode();
			}
		}
		return null;
	}

	public TrailSweeperNode getTSNode() {
		return node;
	}

	public TSNodeState getTSNodeState() {
		return state;
	}

	/**
	 * With save set, the state is kept for the next time the map opens.
	 */
	public void setTSNodeState(TSNodeState state, boolean save) {
		this.state = state;
		if (save) {
			User.setPreference(TrailSweeper.NODE_STATE + node.getNodeId(), state.name());
		}
		if (state == TSNodeState.CALLOUT) {
			showCallout();
		}
	}

	public boolean getIsReachable() {
		return isReachable;
	}

	public void setIsReachable(boolean isReachable) {
		this.isReachable = isReachable;
	}

	public float getImageWidth() {
		return image.getWidth();
	}

	public float getImageHeight() {
		return image.getHeight();
	}

	private void onTapped() {
		if (state == TSNodeState.INITIALIZED || state == TSNodeState.CALLOUT_HIDDEN) {
			setTSNodeState(TSNodeState.CALLOUT, true);
		} else if (state == TSNodeState.OBSTACLE_COMPLETE) {
			mapPopUp.click(WidgetId.OBSTACLE_COMPLETE.setSuffix(node.getNodeId()));
		}
	}

	private void showCallout() {
		if (callout != null) {
			callout.remove();
		}
		callout = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		// The button takes the listener only if the callout has it before the button is added.
		callout.setListener(this);
		callout.addLabel(node.getObstacle() != null ? node.getObstacle().name : "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		callout.row();
		callout.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.GO_BUTTON, com.draviria.animaltown.ui.common.UiText.TRAIL_SWEEPER_TRAVEL_TEXT.getText(),
				KiwiGame.getSkin().getStyle(com.draviria.animaltown.TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		callout.setY(getHeight());
		addActor(callout);
	}

	/**
	 * The callout's button clears the obstacle and sends the cart on.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.GO_BUTTON && state == TSNodeState.CALLOUT) {
			removeCallout();
			setTSNodeState(TSNodeState.OBSTACLE_COMPLETE, true);
			mapPopUp.click(WidgetId.OBSTACLE_COMPLETE.setSuffix(node.getNodeId()));
		}
	}

	public void removeCallout() {
		if (callout != null) {
			callout.remove();
			callout = null;
		}
		if (state == TSNodeState.CALLOUT) {
			state = TSNodeState.CALLOUT_HIDDEN;
		}
	}

	/**
	 * Visited nodes are shown dimmed; the others in full color.
	 */
	public void updateNodeAsset() {
		image.setColor(state == TSNodeState.VISITED ? Color.GRAY : Color.WHITE);
	}
}
