/*
 * Draws the pie plate, turns taps on the pie into pies at a cost of one energy collectable each,
 * and runs the cherry cycle frame by frame. The cherry and energy-boost states, the cherry
 * position and the glow container are static, so they outlive any one plate and are shared with
 * the pie baker actor and the calculator. addGlow and removeGlow act on the glow of the last plate
 * built.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The pie in the middle of the pie baker popup. Each tap uses one energy and bakes a second's
 * worth of pies; now and then a cherry shows on it, and a tap on the cherry starts the cherry
 * boost. The plate glows while an energy boost runs.
 */
public class PiePlate extends Container {
	private static final String ENERGY_COLLECTABLE = "energy_collectable";

	public enum CherryState {
		PLAIN, CHERRY_VISIBLE, CHERRY_PARTICLES
	}

	public enum EnergyBoostState {
		PLAIN, BOOST_ACTIVE
	}

	public static float cherryX = -1;
	public static float cherryY = -1;
	public static CherryState cherryState = CherryState.PLAIN;
	public static EnergyBoostState energyBoostState = EnergyBoostState.PLAIN;
	/**
	 * Static so that the static glow toggles can reach it; each new plate replaces it with its own
	 * glow.
	 */
	private static Container glowContainer;

	private final TextureAssetImage cherry;

	public PiePlate() {
		String path = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue();
		String defaultPath = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue();
		TextureAssetImage pie = new TextureAssetImage(TextureAsset.get(path + "pie.png", false), TextureAsset.get(defaultPath + "pie.png", false), true);
		setSize(pie.getWidth(), pie.getHeight());
		glowContainer = PieBakerActor.addGlowImage(0, 0, getWidth(), getHeight(), 1f, this);
		// Starts lit when an energy boost is already marked active as the plate is built.
		glowContainer.setVisible(energyBoostState == EnergyBoostState.BOOST_ACTIVE);
		addActor(pie);
		pie.setTouchable(Touchable.enabled);
		pie.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				bake();
			}
		});
		cherry = new TextureAssetImage(TextureAsset.get(path + "cherry.png", false), TextureAsset.get(defaultPath + "cherry.png", false), true);
		cherry.setVisible(false);
		cherry.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pickCherry();
			}
		});
		// Added after the pie, so the cherry is drawn above it and has its own listener.
		addActor(cherry);
	}

	public static void addGlow() {
		if (glowContainer != null) {
			glowContainer.setVisible(true);
		}
	}

	public static void removeGlow() {
		if (glowContainer != null) {
			glowContainer.setVisible(false);
		}
	}

	/**
	 * Without energy the refill popup opens instead.
	 */
	private void bake() {
		// With zero or fewer energy collectables, the refill popup opens, tagged as coming from
		// the plate, and nothing is baked.
		if (User.getCollectableCount(ENERGY_COLLECTABLE) <= 0) {
			PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.PIE_PLATE.name()));
			return;
		}
		try {
			User.reduceCollectableCount(AssetHelper.getCollectableById(ENERGY_COLLECTABLE), 1, false);
		} catch (User.NegativeCountException e) {
			e.printStackTrace();
			return;
		}
		// A tap bakes one second at the permanent rate only. With a permanent rate of 3, a tap
		// gives 3 pies even while a cherry boost runs.
		PieCalculator.addPies(PieCalculator.getPermanentPPS());
		PieBakerPopup.updateProgressBar();
	}

	private void pickCherry() {
		// Taps are ignored unless the cherry state is visible, so one cherry cannot start a second
		// boost.
		if (cherryState != CherryState.CHERRY_VISIBLE) {
			return;
		}
		cherry.setVisible(false);
		PieBakerActor.resetCherry();
		long now = Utility.getCurrentEpochTimeOnServer();
		// The boost is registered with both the actor and the calculator; the calculator's boost
		// takes its own server start time and the configured cherry duration.
		PieBakerActor.addTempBoost(PieBakerActor.TempBoostType.CHERRY, now, PieBakerProperties.cherryBoostDuration);
		PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(PieBakerActor.TempBoostType.CHERRY));
	}

	/**
	 * The cherry shows at a random place once the recurrence time has passed while the plate is
	 * plain, and goes away unpicked after its display time.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		long now = Utility.getCurrentEpochTimeOnServer();
		if (cherryState == CherryState.PLAIN) {
			// delta is frame time in seconds, while the display timeout below uses server epoch
			// seconds.
			PieBakerProperties.timeSinceLastCherry += delta;
			if (PieBakerProperties.timeSinceLastCherry >= PieBakerProperties.cherryRecurrenceTime) {
				// The random position keeps the cherry inside the plate. With a plate 200 wide and
				// a cherry 40 wide, x falls in [0, 160); if the cherry is wider than the plate,
				// max gives 0.
				cherryX = PieBakerActor.random.nextFloat() * Math.max(0, getWidth() - cherry.getWidth());
				cherryY = PieBakerActor.random.nextFloat() * Math.max(0, getHeight() - cherry.getHeight());
				cherry.setPosition(cherryX, cherryY);
				cherry.setVisible(true);
				cherryState = CherryState.CHERRY_VISIBLE;
				PieBakerProperties.cherryDisplayStartTime = now;
			}
		} else if (cherryState == CherryState.CHERRY_VISIBLE && now - PieBakerProperties.cherryDisplayStartTime > PieBakerProperties.cherryDisplayDuration) {
			// Reached once the cherry has shown longer than cherryDisplayDuration seconds. Shown
			// at 100 with a duration of 10, it hides from 111 on.
			cherry.setVisible(false);
			PieBakerActor.resetCherry();
		}
	}
}
