/*
 * Decodes libGDX Align bit flags into Alignment constants or RelativePosition placements, moves a
 * point from an actor's local space to stage space by walking its parents, and lends one shared
 * click-effect object per effect type, built on first request and dropped by disposeOnFinish. With
 * conflicting flags, Alignment.get favors top over bottom and left over right, while alignOnScreen
 * favors left over right and bottom over top.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.transformations.ColorOverlayClickEffect;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;

public class ToolUtil {
	public static enum Alignment {
		CENTER(Align.center),

		TOPLEFT(Align.topLeft),

		TOP(Align.top),

		TOPRIGHT(Align.topRight),

		RIGHT(Align.right),

		BOTTOMRIGHT(Align.bottomRight),

		BOTTOM(Align.bottom),

		BOTTOMLEFT(Align.bottomLeft),

		LEFT(Align.left);

		public int align;

		private Alignment(int align) {
			this.align = align;
		}

		/**
		 * Vertical bits are tested before horizontal ones; Align.center carries none of them, so
		 * it and 0 both yield CENTER, while Align.top | Align.right yields TOPRIGHT.
		 */
		public static Alignment get(int align) {
			if ((align & Align.top) != 0) {
				if ((align & Align.left) != 0) {
					return TOPLEFT;
				} else if ((align & Align.right) != 0) {
					return TOPRIGHT;
				} else {
					return TOP;
				}
			} else if ((align & Align.bottom) != 0) {
				if ((align & Align.left) != 0) {
					return BOTTOMLEFT;
				} else if ((align & Align.right) != 0) {
					return BOTTOMRIGHT;
				} else {
					return BOTTOM;
				}
			} else {
				if ((align & Align.left) != 0) {
					return LEFT;
				} else if ((align & Align.right) != 0) {
					return RIGHT;
				} else {
					return CENTER;
				}
			}

		}
	}

	/**
	 * Horizontal bits choose the branch and vertical bits the row within it, so Align.bottom |
	 * Align.left places the container at BOTTOMLEFT.
	 */
	public static void alignOnScreen(Container container, int align) {
		if ((align & Align.left) != 0) {
			// LEFT,TOPLEFT,BOTTOMLEFT
			if ((align & Align.bottom) != 0) {
				container.align(RelativePosition.BOTTOMLEFT);
			} else if ((align & Align.top) != 0) {
				container.align(RelativePosition.TOPLEFT);
			} else {
				container.align(RelativePosition.LEFTCENTER);
			}
		} else if ((align & Align.right) != 0) {
			// RIGHT,TOPRIGHT,BOTTOMRIGHT
			if ((align & Align.bottom) != 0) {
				container.align(RelativePosition.BOTTOMRIGHT);
			} else if ((align & Align.top) != 0) {
				container.align(RelativePosition.TOPRIGHT);
			} else {
				container.align(RelativePosition.RIGHTCENTER);
			}
		} else {
			// TOP,BOTTOM,CENTER
			if ((align & Align.bottom) != 0) {
				container.align(RelativePosition.BOTTOMCENTER);
			} else if ((align & Align.top) != 0) {
				container.align(RelativePosition.TOPCENTER);
			} else {
				container.align(RelativePosition.CENTER);
			}
		}
	}

	/**
	 * Mutates and returns the given vector, adding the position of the widget and of each ancestor
	 * up to the one without a parent; scale and rotation are not applied. Example: (2,3) in a
	 * widget at (10,5) inside a root at (100,50) becomes (112,58).
	 */
	public static Vector2 localToStageCoordinates(Vector2 localCoords, Actor widget) {
		Actor tempWidget = widget;
		while (tempWidget != null) {
			localCoords.x += tempWidget.getX();
			localCoords.y += tempWidget.getY();
			tempWidget = tempWidget.getParent();
		}
		return localCoords;
	}

	public static enum BgFolderType {
		BACKGROUNDS, IMAGES
	}

	public static enum UIProperty {
		none, width, height, scrollX, scrollY, size, padding, spacing, align, anchor, expand, fill, position, order
	}

	public static enum ButtonClickEffectType {
		SHRINK_EXPAND, COLOR_OVERLAY;
		/**
		 * One instance per constant, shared by every caller of getClickEffect.
		 */
		private IClickEffect clickEffect;

		public IClickEffect getClickEffect() {
			if (null == clickEffect) {
				switch (this) {
					case SHRINK_EXPAND:
						clickEffect = new ShrinkExpandClickEffect();
						break;

					case COLOR_OVERLAY:
						clickEffect = new ColorOverlayClickEffect();
						break;
				}
			}
			return clickEffect;
		}

		/**
		 * Gives null for null or for any other effect class.
		 */
		public static ButtonClickEffectType getEffectTypeForEffect(IClickEffect clickEffect) {
			if (clickEffect instanceof ShrinkExpandClickEffect)
				return SHRINK_EXPAND;
			if (clickEffect instanceof ColorOverlayClickEffect)
				return COLOR_OVERLAY;
			return null;
		}
	}

	/**
	 * After this, getClickEffect builds new effect objects.
	 */
	public static void disposeOnFinish() {
		for (ButtonClickEffectType type : ButtonClickEffectType.values()) {
			type.clickEffect = null;
		}
	}
}
