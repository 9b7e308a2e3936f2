/*
 * Draws a texture-asset image as a child of an AnimationActor, positioned, tinted and hit-tested
 * through that owner. Stage drawing is suppressed, so the owner must call explicitDraw, which
 * places the image from the owner's position, flip, offsets, move values and scale before drawing.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.SkeletalDrawable;

public class AnimationTextureAssetImage extends TextureAssetImage
{
	private AnimationActor animationActor;

	public AnimationTextureAssetImage(TextureAsset actualAsset, String name, AnimationActor parent)
	{
		// Low-res assets are scaled to fit; others keep their native size.
		super(actualAsset, null, true, actualAsset.isLowResAsset() ? Scaling.fit : Scaling.none, parent.getAnimationAlignment(), name);
		this.animationActor = parent;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) 
	{
		// Left empty so the image draws only when the owner calls explicitDraw.
		return;
	}
	
	public void explicitDraw(SpriteBatch batch, float parentAlpha) 
	{
		setColor(animationActor.getColor());
		if(getDrawable() instanceof SkeletalDrawable)
		{
			// When flipped, the skeleton is anchored at the owner's right edge.
			setX(animationActor.isFlipped() ? animationActor.getX()+animationActor.getWidth() : animationActor.getX());
			setY(animationActor.getY());
			super.draw(batch, parentAlpha);
		}
		else 
		{
			if((animationActor.getAlign() & 1) != 0)
			{
				TextureAsset asset = animationActor.getBackedAsset();
				if(asset == null)
					asset = animationActor.getAsset();
				float actorLeftOffset = asset.getLeftOffset();
				if(animationActor.isFlipped())
					actorLeftOffset = asset.getOriginalWidth() - asset.getRightOffset();
				// For example, offsetX 10, left offset 4, moveX 2 and scaleX 2 give (10-4+2)*2 =
				// 16.
				float actualXOffset = (getOffsetX() - actorLeftOffset + animationActor.moveX) * animationActor.getScaleX();
				float actualYOffset = (getOffsetY() - animationActor.getVerticalDisplacement() + animationActor.moveY) * animationActor.getScaleY();
				setX(animationActor.getX() + actualXOffset);
				setY(animationActor.getY() + actualYOffset);
			}
			else 
			{
				setX(animationActor.getX() + getOffsetX() - animationActor.getOffsetX() + animationActor.moveX);
				setY(animationActor.getY() + getOffsetY() - animationActor.getOffsetY() + animationActor.moveY);
			}
			super.draw(batch, parentAlpha);
		}
	}
	
	@Override
	public Actor hit (float x, float y, boolean touchable) {
		Actor actor = super.hit(x, y, touchable);
		// Touches on the image are reported as hits on the owner.
		if(actor==this)
			actor = animationActor;
		return actor;
	}

}
