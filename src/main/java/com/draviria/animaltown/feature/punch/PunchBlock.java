package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

/**
 * One closed block of a punch grid, named "punch:rowXcol". A tap opens it once and tells the
 * grid which cell it was.
 */
public class PunchBlock extends Container {

	public interface PunchBlockListener {
		void onPunch(PunchBlock block);
	}

	private final String suffix;
	private boolean punched = false;

	public PunchBlock(BaseUiAsset closedAsset, String suffix, final PunchBlockListener listener) {
		super(closedAsset);
		this.suffix = suffix;
		setName("punch:" + suffix);
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!punched) {
					listener.onPunch(PunchBlock.this);
				}
			}
		});
	}

	public String getSuffix() {
		return suffix;
	}

	public boolean isPunched() {
		return punched;
	}

	/**
	 * Marks the block open, so later taps on it are ignored.
	 */
	public void punch() {
		punched = true;
	}
}
