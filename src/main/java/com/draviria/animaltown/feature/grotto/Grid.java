package com.draviria.animaltown.feature.grotto;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.data.GrottoLayoutData;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;

import java.util.Map;

/**
 * The square of oysters of a grotto level. Each oyster sits alone in a cell container; a tap is
 * handed to the layout as the cell's "rowXcol" suffix, and the layout picks the animation.
 */
public class Grid implements PunchBlock.PunchBlockListener {
	private static final float OPEN_DURATION = 0.3f;

	private final int size;
	private final Container gridContainer;
	private final GrottoLayoutData layoutData;

	public Grid(int size, Container gridContainer, GrottoLayoutData layoutData) {
		this.size = size;
		this.gridContainer = gridContainer;
		this.layoutData = layoutData;
	}

	/**
	 * Fills the grid container row by row with closed oysters and records each under its suffix.
	 */
	public void populateMainContainer(Map<String, PunchBlock> punchList) {
		gridContainer.clear();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				Container cell = new Container(UiAsset.EMPTY_GRID);
				PunchBlock block = new PunchBlock(UiAsset.OYSTER, i + "X" + j, this);
				cell.add(block);
				punchList.put(block.getSuffix(), block);
				gridContainer.add(cell);
			}
			gridContainer.row();
		}
	}

	@Override
	public void onPunch(PunchBlock block) {
		layoutData.onClick(WidgetId.COMMON.setSuffix(block.getSuffix()));
	}

	/**
	 * An empty oyster that held a reward: the reward is credited and its doober rises out of the
	 * opened oyster. Without a reward it plays as a miss.
	 */
	public void animateDoober(PunchBlock block, FeatureReward featureReward) {
		if (featureReward == null || featureReward.getReward() == null) {
			animateMissedPearl(block);
			return;
		}
		DbResource.Resource resource = featureReward.getReward();
		User.updateResourceCount(resource, featureReward.quantity);
		openBlock(block);
		TextureAssetImage doober = new TextureAssetImage(resource.getDooberTextureAsset(), resource.getDefaultDooberTextureAsset(), true);
		block.addActor(doober);
		doober.addAction(Actions.sequence(Actions.moveBy(0, block.getHeight(), 1f), Actions.fadeOut(0.3f), Actions.removeActor()));
	}

	/**
	 * An empty oyster: it just fades to show the empty cell.
	 */
	public void animateMissedPearl(PunchBlock block) {
		openBlock(block);
	}

	/**
	 * A pearl oyster: the pearl shows in the block, and when its pop ends the layout is told
	 * through the cell container, whose first child is the block.
	 */
	public void animatePearlFoundAnimation(PunchBlock block, UiAsset pearl) {
		block.punch();
		TextureAssetImage pearlImage = new TextureAssetImage(pearl);
		block.addActor(pearlImage);
		Container cell = (Container) block.getParent();
		Action pop = Actions.sequence(Actions.scaleTo(1.2f, 1.2f, OPEN_DURATION), Actions.scaleTo(1f, 1f, OPEN_DURATION));
		cell.addAction(pop, layoutData);
	}

	/**
	 * A cell of a completed pattern flashes; done runs, if given, when the flash ends.
	 */
	public void animatePatternFoundAnimation(PunchBlock block, final Runnable done) {
		Action flash = Actions.sequence(Actions.fadeOut(OPEN_DURATION), Actions.fadeIn(OPEN_DURATION),
				Actions.fadeOut(OPEN_DURATION), Actions.fadeIn(OPEN_DURATION));
		if (done != null) {
			block.addAction(Actions.sequence(flash, Actions.run(done)));
		} else {
			block.addAction(flash);
		}
	}

	private void openBlock(PunchBlock block) {
		block.punch();
		block.addAction(Actions.alpha(0.3f, OPEN_DURATION));
	}
}
