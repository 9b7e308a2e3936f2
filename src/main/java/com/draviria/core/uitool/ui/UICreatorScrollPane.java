package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.core.actors.TextureAssetImage;

/**
 * Scroll pane of a UI tool layout. It remembers whether vertical scrolling is off (its elements
 * then run in one row), and shows the loader image over itself while its data loads.
 */
public class UICreatorScrollPane extends ScrollPane {

    public boolean isScrollYDisabled = false;
    private TextureAssetImage loaderImage;
    private boolean showLoaderImage = false;

    public UICreatorScrollPane(Actor widget) {
        super(widget);
    }

    @Override
    public void setScrollingDisabled(boolean x, boolean y) {
        super.setScrollingDisabled(x, y);
        isScrollYDisabled = y;
    }

    public void setShowLoaderImage(boolean show) {
        showLoaderImage = show;
        if (show && loaderImage == null) {
            loaderImage = UICreatorContainer.getLoaderImage();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (showLoaderImage) {
            loaderImage.act(delta);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (showLoaderImage) {
            loaderImage.setPosition(getX() + (getWidth() - loaderImage.getWidth()) / 2,
                    getY() + (getHeight() - loaderImage.getHeight()) / 2);
            loaderImage.draw(batch, parentAlpha * getColor().a);
        }
    }
}
