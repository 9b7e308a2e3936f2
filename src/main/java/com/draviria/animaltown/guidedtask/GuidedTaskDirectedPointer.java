/*
 * Keeps one arrow image inside a group and places the group beside a target actor so that the
 * arrow points at it and bobs towards it. The constructor fixes the side and the arrow's rotation.
 * attach sets the target and places the pointer at once, act places it again every frame, and
 * activate shows it and starts the bobbing. Placement needs both the pointer and the target on a
 * stage and the pointer in a parent; until then the pointer stays where it was.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;

/**
 * The bobbing arrow of a guided task. It sits on one side of its target and points at it, and
 * follows the target every frame, also when the target is drawn by the other stage.
 */
public class GuidedTaskDirectedPointer extends Group {

    /**
     * Unscaled units, passed through AssetConfig.scale when the bob starts; each half of the bob
     * takes BOB_DURATION seconds, so one full cycle lasts 0.8 s.
     */
    private static final float BOB_DISTANCE = 12f;
    private static final float BOB_DURATION = 0.4f;

    private final RelativePosition relativePosition;
    private final TextureAssetImage arrow;
    /**
     * Scratch vector reused by each placement, so following the target allocates nothing per
     * frame.
     */
    private final Vector2 position = new Vector2();
    private Actor target;

    /**
     * The arrow art points left, so a pointer right of its target keeps it as drawn.
     */
    public GuidedTaskDirectedPointer(RelativePosition relativePosition) {
        this.relativePosition = relativePosition;
        arrow = new TextureAssetImage(UiAsset.QUEST_ARROW);
        // A centred origin makes the rotation turn the arrow in place instead of swinging it
        // around its bottom-left corner.
        arrow.setOrigin(arrow.getWidth() / 2, arrow.getHeight() / 2);
        arrow.setRotation(getArrowRotation(relativePosition));
        addActor(arrow);
        // A disabled pointer takes no hits, so touches reach the target under it.
        setTouchable(Touchable.disabled);
        // Stays hidden until activate is called.
        setVisible(false);
    }

    /**
     * A left-pointing arrow turned 180 degrees points right, at a target on its right. Turned 90
     * it points down, from above the target, and turned -90 it points up, from below. CENTER and
     * the right-hand sides fall to the default and keep the art as drawn.
     */
    private static float getArrowRotation(RelativePosition relativePosition) {
        switch (relativePosition) {
            case LEFT:
            case LEFTCENTER:
                return 180f;
            case TOP:
            case TOPCENTER:
            case TOPLEFT:
            case TOPRIGHT:
                return 90f;
            case BOTTOM:
            case BOTTOMCENTER:
            case BOTTOMLEFT:
            case BOTTOMRIGHT:
                return -90f;
            default:
                return 0f;
        }
    }

    /**
     * Shows the pointer and starts its bobbing towards the target.
     */
    public void activate() {
        setVisible(true);
        // Clearing the old actions and resetting the offset means a second activate neither stacks
        // two bobs nor starts from a half-moved arrow.
        arrow.clearActions();
        arrow.setPosition(0, 0);
        float distance = AssetConfig.scale(BOB_DISTANCE);
        float dx = 0, dy = 0;
        // The bob always moves towards the target: right for a pointer on its left, down from
        // above, up from below, and left for the default cases.
        switch (relativePosition) {
            case LEFT:
            case LEFTCENTER:
                dx = distance;
                break;
            case TOP:
            case TOPCENTER:
            case TOPLEFT:
            case TOPRIGHT:
                dy = -distance;
                break;
            case BOTTOM:
            case BOTTOMCENTER:
            case BOTTOMLEFT:
            case BOTTOMRIGHT:
                dy = distance;
                break;
            default:
                dx = -distance;
                break;
        }
        // Each move is undone by the next, so the arrow comes back to 0,0 at the end of every
        // cycle.
        arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(dx, dy, BOB_DURATION), Actions.moveBy(-dx, -dy, BOB_DURATION))));
    }

    public void attach(Actor target) {
        this.target = target;
        // Places the pointer right away, so it does not show at an old spot until the next act.
        updatePosition();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs after the children's actions, so a target that moves is followed every frame.
        updatePosition();
    }

    /**
     * Places the pointer beside the target's side given at construction, in the parent's
     * coordinates. A target of the other stage is mapped through screen coordinates.
     */
    private void updatePosition() {
        if (target == null || getParent() == null || target.getStage() == null || getStage() == null) {
            return;
        }
        float w = arrow.getWidth();
        float h = arrow.getHeight();
        // tx,ty is the anchor on the target in its own coordinates, and ox,oy shifts the group so
        // that the arrow's near edge touches that anchor. For a 40x20 arrow on a 100x60 target
        // with TOP, the anchor is (50,60) and the offset is (-20,0), so the arrow sits centred on
        // the top edge.
        float tx, ty, ox, oy;
        switch (relativePosition) {
            case LEFT:
            case LEFTCENTER:
                tx = 0; ty = target.getHeight() / 2; ox = -w; oy = -h / 2;
                break;
            case TOP:
            case TOPCENTER:
            case TOPLEFT:
            case TOPRIGHT:
                tx = target.getWidth() / 2; ty = target.getHeight(); ox = -w / 2; oy = 0;
                break;
            case BOTTOM:
            case BOTTOMCENTER:
            case BOTTOMLEFT:
            case BOTTOMRIGHT:
                tx = target.getWidth() / 2; ty = 0; ox = -w / 2; oy = -h;
                break;
            case CENTER:
                tx = target.getWidth() / 2; ty = target.getHeight() / 2; ox = -w / 2; oy = -h / 2;
                break;
            default:
                tx = target.getWidth(); ty = target.getHeight() / 2; ox = 0; oy = -h / 2;
                break;
        }
        position.set(tx, ty);
        target.localToStageCoordinates(position);
        Stage targetStage = target.getStage();
        // Stages can use different viewports, so a point on the other stage goes through screen
        // coordinates into this one.
        if (targetStage != getStage()) {
            targetStage.stageToScreenCoordinates(position);
            getStage().screenToStageCoordinates(position);
        }
        // setPosition works in the parent's coordinates, so the stage point is mapped into them
        // last.
        getParent().stageToLocalCoordinates(position);
        setPosition(position.x + ox, position.y + oy);
    }
}
