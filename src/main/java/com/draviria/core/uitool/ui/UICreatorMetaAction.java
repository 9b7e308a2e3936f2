/*
 * Stores a widget's named UI animations as a tree of actions attached to the widget, and plays
 * them by attaching fresh copies of parts of that tree. A root node with a null event holds one
 * child node per event name, and each child holds the animation actions for that event. The root
 * sits on the actor, but its act never runs its children, so it serves only as a store of
 * templates. Attaching the root calls setActor, which wires the touchdown, touchup and tap
 * children into a click listener and starts the "default" event. playAnimation and that listener
 * deep-copy a child through copy(Action) and add the copy to the actor, while serialize turns the
 * same tree into Java source that rebuilds it through instance() and the static factories; copy
 * and serialize recognise the same list of action types, one branch per type.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.actions.CameraShakeAction;
import com.draviria.core.actions.DeactivateWidgetAction;
import com.draviria.core.actions.IncrementalProgressBarAction;
import com.draviria.core.actions.ParticleEffectAction;
import com.draviria.core.actions.ProjectileMoveByAction;
import com.draviria.core.actions.RelativeRotateByAction;
import com.draviria.core.actions.RelativeRotateToAction;
import com.draviria.core.actions.RelativeScaleByAction;
import com.draviria.core.actions.RelativeScaleToAction;
import com.draviria.core.actions.SequentialContainerAction;
import com.draviria.core.actions.SoundAction;
import com.draviria.core.uitool.AnimationInterpolationType;
import com.draviria.core.uitool.WidgetAction;
import com.draviria.core.utility.CoreLogger;

import java.util.Iterator;

/**
 * A node of the animation tree: a null event makes it the root, any other event makes it the group
 * of actions for that named event. It extends ParallelAction only to hold children; act and reset
 * are overridden so the node neither plays them nor loses them.
 */
public class UICreatorMetaAction extends ParallelAction {

	/************************************************************************/
	/*					INNER CLASSES										*/
	/************************************************************************/

	public static class ActionClickListener extends ClickListener {
		
		/************************************************************************/
		/*					MEMBERS												*/
		/************************************************************************/
		
		public UICreatorMetaAction touchDownAction, touchUpAction, tapAction;
		
		/************************************************************************/
		/*					OVERRIDE METHODS									*/
		/************************************************************************/
		
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			// The root registers this listener on its actor, and each of the three slots points at
			// the event child of that name. addAction fills the slots, deleteAction empties them,
			// and a null slot means that event has no animation. The copy is attached to the
			// listener's own actor, so it animates the widget that carries the root, not whichever
			// child was hit.
			if (touchDownAction != null) {
				touchDownAction.addCopy(event.getListenerActor(), null);
			}
			// The super call keeps ClickListener's pressed and tap tracking going, and its boolean
			// is returned unchanged; scene2d delivers touchUp, and so clicked, only after a
			// touchDown that returned true.
			return super.touchDown(event, x, y, pointer, button);
		}
		
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			if (touchUpAction != null) {
				// The touchup copy is attached before super.touchUp, and super.touchUp is where
				// ClickListener calls clicked on a release over the actor. On a tap the touchup
				// animation is therefore added ahead of the tap animation.
				touchUpAction.addCopy(event.getListenerActor(), null);
			}
			super.touchUp(event, x, y, pointer, button);
		}
		
		public void clicked (InputEvent event, float x, float y) {
			if (tapAction != null) {
				// Fires only for a release that ClickListener counts as a click, and only after
				// the touchup copy has been added.
				tapAction.addCopy(event.getListenerActor(), null);
			}
			super.clicked(event, x, y);
		}
	}
	
	/************************************************************************/
	/*					MEMBERS												*/
	/************************************************************************/
	
	private Array<String> tmpArray = new Array<String>(false, 1);
	/**
	 * Event name that this node groups, such as "default", "touchdown", "touchup" or "tap"; null
	 * marks the root. Set it through instance() or setEvent before the node is added to a parent,
	 * because the parent's addAction reads it at that moment.
	 */
	String event = null;
	/**
	 * addAction creates this the first time a touchdown, touchup or tap child is added, and
	 * setActor attaches it to the actor; it stays null for a tree without those events.
	 */
	private ActionClickListener clickListener;
	
	// ---------------------------------------------------------------------
	
	private ParallelAction addCopy (Actor actor, Action endAction) {
		// Plays this node by attaching a deep copy rather than the node itself, so the stored
		// template is never advanced or consumed and the same event can run several times at once.
		// With an endAction the copy runs first and endAction starts after it finishes. The return
		// value is the copy, not the wrapping sequence.
		ParallelAction copiedAction = copy();
		if (endAction == null) {
			actor.addAction(copiedAction);
		}
		else {
			actor.addAction(Actions.sequence(copiedAction, endAction));
		}
		return copiedAction;
	}
	
	// ===========================================================================
	
	public UICreatorMetaAction() {
		
	}
	
	// ---------------------------------------------------------------------
	
	@Override
	public void setActor (Actor actor) {
		// Actor.addAction calls this when the root is attached, and it is called with null when
		// the root is detached. Only the actor field is set; the children are not handed the
		// actor, because they never act themselves.
		this.actor = actor;
		if (actor != null) {
			if (clickListener != null) {
				actor.addListener(clickListener);
				// childrenOnly would stop hits from reaching this actor itself, so it is switched
				// to enabled for the listener to see touches; disabled is left as it is.
				if (actor.getTouchable() == Touchable.childrenOnly) {
					actor.setTouchable(Touchable.enabled);
				}
			}
			
			// Each attach with a non-null actor starts a fresh copy of the "default" event.
			// clearAnimations puts the root back into the list directly, so it avoids this
			// restart.
			UICreatorMetaAction defaultAction = getAction("default");
			if (defaultAction != null) {
				defaultAction.addCopy(this.actor, null);
			}
		}
	}
	
	// ===========================================================================
	
	public UICreatorMetaAction getAction (String event) {
		// Scans only the direct children, in order, for the first event node whose name equals the
		// argument; grandchildren are not searched and actions that are not event nodes are
		// skipped. The child's event is the receiver of equals, so every event child here must
		// hold a name.
		Array<Action> actions = getActions();
		
		for (Action action : actions) {
			if (!(action instanceof UICreatorMetaAction))
				continue;
			
			UICreatorMetaAction ptAction = (UICreatorMetaAction)action;
			if (ptAction.event.equals(event))
				return ptAction;
		}
		
		// null when no direct child carries that name.
		return null;
	}
	
	// ---------------------------------------------------------------------
	
	public Array<String> getEventList () {
		Array<Action> actions = getActions();
		// The returned array is this node's reused buffer: the next call clears and refills it, so
		// a caller that keeps the list must copy it.
		tmpArray.clear();
		
		for (Action action : actions) {
			if (!(action instanceof UICreatorMetaAction))
				continue;
			
			// Names appear in child order, and children that are not event nodes add nothing.
			tmpArray.add(((UICreatorMetaAction)action).event);
		}
		
		return tmpArray;
	}
	
	/**
	 * Event names of the widget's root tree, or null when the widget is null or has no root.
	 */
	public static Array<String> getEventList (Actor widget) {
		Array<String> array = null;
		if (widget != null) {
			UICreatorMetaAction rootActions = getRootAction(widget);
			if (rootActions != null)
				array = rootActions.getEventList();
		}
		return array;
	}
	
	/**
	 * Returns the first action on the widget that is a UICreatorMetaAction with a null event,
	 * skipping event nodes placed directly on a widget. Returns null for a null widget or when no
	 * such action exists.
	 */
	public static UICreatorMetaAction getRootAction(Actor widget) {
		if (widget == null)
			return null;
		
		if (widget.getActions().size > 0) {
			for (Action ptAction : widget.getActions()) {
				if (ptAction instanceof UICreatorMetaAction) {
					UICreatorMetaAction tempAction = (UICreatorMetaAction)ptAction;
					if (tempAction.isRoot())
						return tempAction;
				}
			}
		}
		return null;
	}
	
	// ===========================================================================
	
	public static void clearAnimations (Actor widget) {
		// Stops every running animation on the widget but keeps its root tree. The root leaves the
		// actor's list before clearActions, so it is not detached with the rest, and is then put
		// straight back into the list. Bypassing addAction means setActor is not called again, so
		// the listener is not re-added and "default" does not restart. Without a root this is a
		// plain clearActions.
		if (widget != null) {
			UICreatorMetaAction rootActions = getRootAction(widget);
			
			Array<Action> actions = widget.getActions();
			if (actions.size > 0) {
				actions.removeValue(rootActions, true);
				widget.clearActions();
				if (rootActions != null)
					actions.add(rootActions);
			}
		}
	}
	
	// ===========================================================================
	

	@SuppressWarnings("unchecked")
	public static <T> T search (Action action, Class<T> actionType) {
		// Depth-first search of an action tree for the first action whose class is exactly
		// actionType; subclasses do not match. Children of a ParallelAction, which covers
		// sequences and event nodes, are searched in order, and a DelegateAction such as a delay
		// or repeat is searched through its wrapped action. Any other action ends that branch. For
		// example, searching sequence(delay(1, moveBy(...)), alpha(...)) for MoveByAction visits
		// the sequence, then the delay, then returns the moveBy.
		T returnAction = null;
		if (action == null) {
			returnAction = null;
		}
		else if (action.getClass() == actionType) {
			returnAction = (T) action;
		}
		else if (action instanceof ParallelAction) {
			Array<Action> childActions = ((ParallelAction) action).getActions();
			for (int i = 0; i < childActions.size; i++) {
				returnAction = search(childActions.get(i), actionType);
				if (returnAction != null)
					return returnAction;
			}
		}
		else if (action instanceof DelegateAction) {
			returnAction = search(((DelegateAction)action).getAction(), actionType);
		}
		return returnAction;
	}
	
	// ===========================================================================
	
	public static ParallelAction playAnimation(Actor widget, UICreatorMetaAction toPlay, Action endAction) {
		// Plays the given event node on the widget whether or not the node belongs to the widget's
		// own tree.
		return toPlay.addCopy(widget, endAction);
	}
	
	/**
	 * Looks the event up in the widget's root and plays a copy of it. null means the widget has no
	 * root or no such event, and in that case endAction does not run either.
	 */
	public static ParallelAction playAnimation(Actor widget, String animation, Action endAction) {
		UICreatorMetaAction rootActions = getRootAction(widget);
		if (rootActions != null) {
			UICreatorMetaAction toPlay = rootActions.getAction(animation);
			if (toPlay != null) {
				return playAnimation(widget, toPlay, endAction);
			}
		}
		return null;
	}
	
	// ===========================================================================
	
	@Override
	public void addAction (Action action) {
		// The child is stored first, and an event child named touchdown, touchup or tap then also
		// becomes the listener's action for that event. A later child with the same name replaces
		// the earlier one in the listener, yet both stay in the children list, where getAction
		// returns the earlier. The listener reaches the actor only through setActor, so a listener
		// created here after attachment waits for the next attach.
		super.addAction(action);
		
		if (action instanceof UICreatorMetaAction) {
			UICreatorMetaAction metaAction = (UICreatorMetaAction)action;
			if (metaAction.event.equals("touchdown")) {
				if (clickListener == null) {
					clickListener = new ActionClickListener();
				}
				clickListener.touchDownAction = metaAction;
			}
			else if (metaAction.event.equals("touchup")) {
				if (clickListener == null) {
					clickListener = new ActionClickListener();
				}
				clickListener.touchUpAction = metaAction;
			}
			else if (metaAction.event.equals("tap")) {
				if (clickListener == null) {
					clickListener = new ActionClickListener();
				}
				clickListener.tapAction = metaAction;
			}
		}
	}
	
	// ---------------------------------------------------------------------
	
	public void deleteAction (Action action) {
		// Removes the action by identity from wherever it sits in the tree, removing only the
		// first occurrence found. It then clears any listener slot that points at the same object,
		// so a deleted touch event stops playing.
		deleteAction(action, this);
		
		if (clickListener != null) {
			if (clickListener.touchDownAction == action) {
				clickListener.touchDownAction = null;
			}
			if (clickListener.touchUpAction == action) {
				clickListener.touchUpAction = null;
			}
			if (clickListener.tapAction == action) {
				clickListener.tapAction = null;
			}
		}
	}
	
	/**
	 * Returns true once the action is found. A ParallelAction first tries to remove the action
	 * from its own children, then recurses into each child in order. A DelegateAction either drops
	 * its direct wrapped action by setting it to null or recurses into it, and any other action
	 * has no children and returns false.
	 */
	private boolean deleteAction (Action action, Action parentAction) {
		if (parentAction instanceof ParallelAction) {
			ParallelAction parallel = (ParallelAction)parentAction;
			
			if (!parallel.getActions().removeValue(action, true)) {
				for (Action childAction : parallel.getActions()) {
					if (deleteAction(action, childAction)) {
						return true;
					}
				}
			}
			else {
				return true;
			}
		}
		else if (parentAction instanceof DelegateAction) {
			DelegateAction delegate = (DelegateAction)parentAction;
			if (delegate.getAction() == action) {
				delegate.setAction(null);
				return true;
			}
			else {
				return deleteAction(action, delegate.getAction());
			}
		}
		return false;
	}
	
	// ===========================================================================
	
	public static IncrementalProgressBarAction getIncrementalProgressBarAction (float progressValue, float per_pregress_duration, Interpolation interpolation) {
		// Uses -1 as totalDuration. serialize() emits the overload that also takes totalDuration.
		return getIncrementalProgressBarAction(progressValue, per_pregress_duration, -1f, interpolation);
	}
	
	/**
	 * Pooled IncrementalProgressBarAction: per_progress_duration becomes the action's duration,
	 * while progressValue and totalDuration are stored as given.
	 */
	public static IncrementalProgressBarAction getIncrementalProgressBarAction (float progressValue, float per_progress_duration, float totalDuration, Interpolation interpolation) {
		IncrementalProgressBarAction action = Actions.action(IncrementalProgressBarAction.class);
		action.setDuration(per_progress_duration);
		action.setInterpolation(interpolation);
		action.progressValue = progressValue;
		action.totalDuration = totalDuration;
		return action;
	}
	
	/**
	 * Pooled WidgetAction that only stores a widget name and an action name.
	 */
	public static WidgetAction getWidgetAction (String widgetName, String actionName) {
		WidgetAction action = Actions.action(WidgetAction.class);
		action.widgetName = widgetName;
		action.actionName = actionName;
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static ColorAction getColorAction (float r, float g, float b, float a, float duration, Interpolation interpolation) {
		// Actions.color starts the end colour as white, and the given components then overwrite
		// it, so the action ends at (r, g, b, a).
		ColorAction action = Actions.color(Color.WHITE, duration, interpolation);
		action.getEndColor().set(r, g, b, a);
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static DeactivateWidgetAction getDeactivateWidgetAction () {
		// Pooled action with no settings of its own.
		return Actions.action(DeactivateWidgetAction.class);
	}
	
	// ---------------------------------------------------------------------
	
	public static SequentialContainerAction getSequentialContainerAction (String childActionName, float duration, Interpolation interpolation) {
		// childActionName is stored as given, together with the duration and interpolation.
		SequentialContainerAction action = Actions.action(SequentialContainerAction.class);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		action.childActionName = childActionName;
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static ParticleEffectAction getParticleEffectAction (String fileName, float x, float y, boolean isFront) {
		// The position and front flag are set before the effect is named. The x and y passed here
		// are unscaled, while serialize writes them multiplied by this.scale.
		ParticleEffectAction action = Actions.action(ParticleEffectAction.class);
		action.setX(x);
		action.setY(y);
		action.setIsFront(isFront);
		action.setEffect(fileName);
		return action;
	}

	// ---------------------------------------------------------------------
	
	public static CameraShakeAction getCameraShakeAction (float duration, boolean shakeGameStage, boolean shakeUiStage, boolean shakeX, boolean shakeY) {
		// Duration plus four flags that choose which stages and which axes shake, all stored as
		// given.
		CameraShakeAction action = Actions.action(CameraShakeAction.class);
		action.setDuration(duration);
		action.setShakeGameStage(shakeGameStage);
		action.setShakeUiStage(shakeUiStage);
		action.setShakeXAxis(shakeX);
		action.setShakeYAxis(shakeY);
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static SoundAction getSoundAction (String soundName) {
		// Stores only the sound name.
		SoundAction action = Actions.action(SoundAction.class);
		action.soundName = soundName;
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static ProjectileMoveByAction getProjectileMoveByAction (float deltaX, float deltaY, float angleInDegrees, float duration, Interpolation interpolation) {
		// Sets the travel amount from deltaX and deltaY and the angle in degrees, along with the
		// timing.
		ProjectileMoveByAction action = Actions.action(ProjectileMoveByAction.class);
		action.setAmount(deltaX, deltaY);
		action.setAngle(angleInDegrees);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static RelativeScaleToAction getRelativeScaleToAction (float scaleX, float scaleY, float duration, int origin,
																  float originOffsetX, float originOffsetY,
																  Interpolation interpolation) {
		// The four relative factories follow one pattern: a pooled action gets its target or
		// amount, its timing and its interpolation, and then its originHandler gets the origin
		// code and the offset from it. When serialize converts a plain scale or rotate action into
		// one of these, it writes Align.center with zero offsets.
		RelativeScaleToAction action = Actions.action(RelativeScaleToAction.class);
		action.setScale(scaleX, scaleY);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		action.originHandler.setOrigin(origin);
		action.originHandler.setOriginOffset(originOffsetX, originOffsetY);
		
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static RelativeScaleByAction getRelativeScaleByAction (float scaleDeltaX, float scaleDeltaY, float duration, int origin,
																  float originOffsetX, float originOffsetY,
																  Interpolation interpolation) {
		// Same as getRelativeScaleToAction, except the values go through setAmount instead of
		// setScale.
		RelativeScaleByAction action = Actions.action(RelativeScaleByAction.class);
		action.setAmount(scaleDeltaX, scaleDeltaY);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		action.originHandler.setOrigin(origin);
		action.originHandler.setOriginOffset(originOffsetX, originOffsetY);
		
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static RelativeRotateToAction getRelativeRotateToAction (float rotation, float duration, int origin,
																	float originOffsetX, float originOffsetY,
																	Interpolation interpolation) {
		// Sets the target through setRotation; origin and offset go to originHandler as in the
		// scale factories.
		RelativeRotateToAction action = Actions.action(RelativeRotateToAction.class);
		action.setRotation(rotation);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		action.originHandler.setOrigin(origin);
		action.originHandler.setOriginOffset(originOffsetX, originOffsetY);
		
		return action;
	}
	
	// ---------------------------------------------------------------------
	
	public static RelativeRotateByAction getRelativeRotateByAction (float deltaRotation, float duration, int origin,
																	float originOffsetX, float originOffsetY,
																	Interpolation interpolation) {
		// Sets a single rotation amount; origin and offset go to originHandler as in the other
		// relative factories.
		RelativeRotateByAction action = Actions.action(RelativeRotateByAction.class);
		action.setAmount(deltaRotation);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		action.originHandler.setOrigin(origin);
		action.originHandler.setOriginOffset(originOffsetX, originOffsetY);
		
		return action;
	}
	
	// ===========================================================================
	
	public void add(Actor widget) {
		// Merges this node's event children into the widget's root tree and leaves that root as
		// the widget's only action. When the widget has no root, this node becomes the root; every
		// child then finds itself by name, so none is added twice. For example, a root holding
		// default and tap, merged with a tree holding tap and touchdown, gains only touchdown and
		// keeps its existing tap.
		UICreatorMetaAction rootActions = getRootAction(widget);
		if (rootActions == null) {
			rootActions = this;
		}
		// Clears the root's actor field while the children are merged. The addAction at the end
		// sets the field again through setActor, which registers the listener and starts
		// "default".
		rootActions.setActor(null);
		
		Array<Action> newActions = this.getActions();
		for (int i = 0; i < newActions.size; i++) {
			Action newAction = newActions.get(i);
			// Every child of this node must be an event node, because the cast fails on any other
			// action.
			UICreatorMetaAction toAddAction = (UICreatorMetaAction)newAction;
			
			UICreatorMetaAction existingAction = rootActions.getAction(toAddAction.event);
			if (existingAction == null) {
				// Goes through the overriding addAction, so a merged touchdown, touchup or tap
				// child is hooked into the root's listener.
				rootActions.addAction(toAddAction);
			}
		}
		// All running animations are dropped, along with any earlier instance of the root, before
		// the merged root is attached again.
		widget.clearActions();
		widget.addAction(rootActions);
	}


	// ===========================================================================
	
	public static UICreatorMetaAction instance(String event, Action... actions) {
		// Builds a node with the given event (null for a root) and adds the actions in argument
		// order; the text that serialize emits calls this. A null array adds nothing, and event
		// children passed here are registered with the listener through addAction.
		UICreatorMetaAction action = new UICreatorMetaAction();
		action.event = event;
		
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				action.addAction(actions[i]);
			}
		}
		return action;
	}
	
	// ===========================================================================
	
	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
	
	/**
	 * A null event is the only marker of the root, and getRootAction relies on it.
	 */
	public boolean isRoot() {
		return (event == null);
	}
	
	/**
	 * Display text: "Animation Tree" for the root, "Event : " followed by the name for an event
	 * node.
	 */
	@Override
	public String toString() {
		return (event == null ? "Animation Tree" : "Event : " + event);
	}
	
	/**
	 * Never reports completion, so the node stays on its actor indefinitely, and never advances
	 * its children, so the stored animations run only as copies.
	 */
	@Override
	public boolean act(float delta) {
		return false;
	}
	
	// ---------------------------------------------------------------------
	
	@Override
	public void reset() {
	}
	
	// ===========================================================================
	
	public String serialize() {
		// An empty tree yields null rather than an empty instance() call.
		if (getActions().size == 0)
			return null;
		
		return serialize(this, "");
	}
	
	/**
	 * Produces Java source text that rebuilds the action through Actions and the factories here,
	 * recursing into containers. Branches are tested in order and the first match wins, so a type
	 * tested earlier, such as ProjectileMoveByAction ahead of MoveByAction, gets its own form even
	 * when a later test would also match. Any type not listed returns an empty string.
	 */
	public static String serialize(Action action, String indent) {
		String code = "";
		
		// Interpolation text for timed actions is "Interpolation." plus the enum name from
		// AnimationInterpolationType. It is "null" for an action that is not timed, or when the
		// interpolation maps to none.
		String interpolationString = "null";
		if (action instanceof TemporalAction) {
			Interpolation interpolation = ((TemporalAction)action).getInterpolation();
			AnimationInterpolationType type = AnimationInterpolationType.getType(interpolation);
			if (type != AnimationInterpolationType.none) {
				interpolationString = "Interpolation." + type.name();
			}
		}
		
		if (action instanceof ParallelAction) {
			// The event-node test comes before the sequence test, and any other ParallelAction is
			// written as Actions.parallel. An event node writes its name in quotes, and the root
			// writes null.
			if (action instanceof UICreatorMetaAction) {
				code = indent + "UICreatorMetaAction.instance(\n";
				String event = ((UICreatorMetaAction)action).event;
				if (event != null) {
					code += indent + "\t\t" + "\"" + ((UICreatorMetaAction)action).event + "\",\n";
				}
				else {
					code += indent + "\t\t" + "null" + ",\n";
				}
			}
			else if (action instanceof SequenceAction) {
				code = indent + "Actions.sequence(\n";
			}
			else {
				code = indent + "Actions.parallel(\n";
			}
			
			Array<Action> actions = ((ParallelAction)action).getActions();
			for (int i = 0; i < actions.size; i++) {
				// Each child gets one more tab passed down and is then prefixed with the current
				// indent, so a child at depth one starts with one tab and a child at depth two
				// with three. Children are joined with ", " and the list is closed by a
				// tab-indented parenthesis.
				code += indent + serialize(actions.get(i), indent + "\t");
				if (i < actions.size - 1) {
					code += ", ";
				}
				code += "\n";
			}
			code += indent + "\t)";
		}
		else if (action instanceof ProjectileMoveByAction) {
			ProjectileMoveByAction sourceAction = (ProjectileMoveByAction) action;
			// Move distances and particle positions are written as this.scale times the stored
			// value, so the generated text expects a scale field wherever it is placed. Angles,
			// durations, scales, rotations and colours are written unscaled.
			code = indent + "UICreatorMetaAction.getProjectileMoveByAction(this.scale * " + sourceAction.getAmountX() + "f"
					+ ", this.scale * " + sourceAction.getAmountY() + "f"
					+ ", " + sourceAction.getAngle() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof MoveByAction) {
			MoveByAction sourceAction = (MoveByAction) action;
			code = indent + "Actions.moveBy(this.scale * " + sourceAction.getAmountX() + "f"
					+ ", this.scale * " + sourceAction.getAmountY() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof MoveToAction) {
			MoveToAction sourceAction = (MoveToAction) action;
			code = indent + "Actions.moveTo(this.scale * " + sourceAction.getX() + "f"
					+ ", this.scale * " + sourceAction.getY() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof RelativeRotateByAction) {
			RelativeRotateByAction sourceAction = (RelativeRotateByAction) action;
			code = indent + "UICreatorMetaAction.getRelativeRotateByAction("
					+ sourceAction.getAmount() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + sourceAction.originHandler.getOrigin()
					+ ", " + sourceAction.originHandler.getOriginOffsetX() + "f"
					+ ", " + sourceAction.originHandler.getOriginOffsetY() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof RelativeRotateToAction) {
			RelativeRotateToAction sourceAction = (RelativeRotateToAction) action;
			code = indent + "UICreatorMetaAction.getRelativeRotateToAction("
					+ sourceAction.getRotation() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + sourceAction.originHandler.getOrigin()
					+ ", " + sourceAction.originHandler.getOriginOffsetX() + "f"
					+ ", " + sourceAction.originHandler.getOriginOffsetY() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof RelativeScaleToAction) {
			RelativeScaleToAction sourceAction = (RelativeScaleToAction) action;
			code = indent + "UICreatorMetaAction.getRelativeScaleToAction("
					+ sourceAction.getX() + "f"
					+ ", " + sourceAction.getY() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + sourceAction.originHandler.getOrigin()
					+ ", " + sourceAction.originHandler.getOriginOffsetX() + "f"
					+ ", " + sourceAction.originHandler.getOriginOffsetY() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof RelativeScaleByAction) {
			RelativeScaleByAction sourceAction = (RelativeScaleByAction) action;
			code = indent + "UICreatorMetaAction.getRelativeScaleByAction("
					+ sourceAction.getAmountX() + "f"
					+ ", " + sourceAction.getAmountY() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + sourceAction.originHandler.getOrigin()
					+ ", " + sourceAction.originHandler.getOriginOffsetX() + "f"
					+ ", " + sourceAction.originHandler.getOriginOffsetY() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof RotateByAction) {
			RotateByAction sourceAction = (RotateByAction) action;
			// A plain RotateByAction is written as the relative factory with Align.center and zero
			// offsets, so reading the text back gives a RelativeRotateByAction and the text needs
			// Align in scope. The plain rotate-to and scale branches below convert the same way.
			code = indent + "UICreatorMetaAction.getRelativeRotateByAction("
					+ sourceAction.getAmount() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", Align.center"
					+ ", " + 0 + "f"
					+ ", " + 0 + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof RotateToAction) {
			RotateToAction sourceAction = (RotateToAction) action;
			code = indent + "UICreatorMetaAction.getRelativeRotateToAction("
					+ sourceAction.getRotation() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", Align.center"
					+ ", " + 0 + "f"
					+ ", " + 0 + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof ScaleToAction) {
			ScaleToAction sourceAction = (ScaleToAction) action;
			code = indent + "UICreatorMetaAction.getRelativeScaleToAction("
					+ sourceAction.getX() + "f"
					+ ", " + sourceAction.getY() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", Align.center"
					+ ", " + 0 + "f"
					+ ", " + 0 + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof ScaleByAction) {
			ScaleByAction sourceAction = (ScaleByAction) action;
			code = indent + "UICreatorMetaAction.getRelativeScaleByAction("
					+ sourceAction.getAmountX() + "f"
					+ ", " + sourceAction.getAmountY() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", Align.center"
					+ ", " + 0 + "f"
					+ ", " + 0 + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof ColorAction) {
			ColorAction sourceAction = (ColorAction) action;
			Color color = sourceAction.getEndColor();
			code = indent + "UICreatorMetaAction.getColorAction("
					+ color.r + "f"
					+ ", " + color.g + "f"
					+ ", " + color.b + "f"
					+ ", " + color.a + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof AlphaAction) {
			AlphaAction sourceAction = (AlphaAction) action;
			code = indent + "Actions.alpha("
					+ sourceAction.getAlpha() + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof DelayAction) {
			DelayAction sourceAction = (DelayAction) action;
			// A delay with no wrapped action is written with its duration only; otherwise the
			// wrapped action follows on its own lines.
			if (sourceAction.getAction() == null) {
				code = indent + "Actions.delay("
						+ sourceAction.getDuration() + "f)";
			}
			else {
				code = indent + "Actions.delay("
						+ sourceAction.getDuration() + "f, \n";
				code += indent + serialize(sourceAction.getAction(), indent + "\t") + "\n";
				code += indent + "\t)";
			}
		}
		else if (action instanceof RepeatAction) {
			RepeatAction sourceAction = (RepeatAction) action;
			// Writes the repeat count, then recurses into the wrapped action.
			code = indent + "Actions.repeat("
					+ sourceAction.getCount() + ", \n";
			code += indent + serialize(sourceAction.getAction(), indent + "\t") + "\n";
			code += indent + "\t)";
		}
		else if (action instanceof ParticleEffectAction) {
			ParticleEffectAction sourceAction = (ParticleEffectAction)action;
			// File names, widget and action names, child action names and sound names are written
			// inside double quotes exactly as stored.
			code = indent + "UICreatorMetaAction.getParticleEffectAction( "
					+ "\"" + sourceAction.getFileName() + "\""
					+ ", this.scale * " + sourceAction.getX() + "f"
					+ ", this.scale * " + sourceAction.getY() + "f"
					+ ", " + sourceAction.getIsFront() + ")";
		}
		else if (action instanceof CameraShakeAction) {
			CameraShakeAction sourceAction = (CameraShakeAction)action;
			code = indent + "UICreatorMetaAction.getCameraShakeAction( "
					+ sourceAction.getDuration() + "f"
					+ ", " + sourceAction.getShakeGameStage()
					+ ", " + sourceAction.getShakeUiStage()
					+ ", " + sourceAction.getShakeXAxis()
					+ ", " + sourceAction.getShakeYAxis() + ")";
		}
		else if (action instanceof WidgetAction) {
			WidgetAction sourceAction = (WidgetAction)action;
			code = indent + "UICreatorMetaAction.getWidgetAction("
					+ "\"" + sourceAction.widgetName + "\""
					+ ", "+ "\"" + sourceAction.actionName + "\")";
		}
		else if (action instanceof IncrementalProgressBarAction) {
			IncrementalProgressBarAction sourceAction = (IncrementalProgressBarAction)action;
			// progressValue, duration, totalDuration and interpolation are written.
			code = indent + "UICreatorMetaAction.getIncrementalProgressBarAction("
					+ sourceAction.progressValue + "f"
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + sourceAction.totalDuration + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof DeactivateWidgetAction) {
			code = indent + "UICreatorMetaAction.getDeactivateWidgetAction()";
		}
		else if (action instanceof SequentialContainerAction) {
			SequentialContainerAction sourceAction = (SequentialContainerAction)action;
			code = indent + "UICreatorMetaAction.getSequentialContainerAction("
					+ "\"" + sourceAction.childActionName + "\""
					+ ", " + sourceAction.getDuration() + "f"
					+ ", " + interpolationString + ")";
		}
		else if (action instanceof SoundAction) {
			SoundAction sourceAction = (SoundAction)action;
			code = indent + "UICreatorMetaAction.getSoundAction("
					+ "\"" + sourceAction.soundName + "\")";
		}

		// Still empty when no branch matched.
		return code;
	}
	
	// ===========================================================================
	
	public ParallelAction copy() {
		// Deep copy of the whole tree as a plain ParallelAction. Event names are dropped and the
		// copy acts normally, so unlike this node it actually plays its children.
		return (ParallelAction)copy(this);
	}
	
	/**
	 * Logs the whole tree as generated source at debug level, then copies the first direct child
	 * whose event equals the argument. A null event or an unmatched name falls back to copying the
	 * entire tree. Each child is cast to an event node, so every child here must be one.
	 */
	public Action copy(String event) {
		CoreLogger.debug("\n" + serialize());
		
		if (event != null) {
			Array<Action> actions = getActions();
			for (Action action : actions) {
				UICreatorMetaAction metaAction = (UICreatorMetaAction)action;
				if (metaAction.event.equals(event)) {
					return copy(metaAction);
				}
			}
		}
		return copy(this);
	}
	
	/**
	 * Deep copy through the factories: leaves come from the pools and containers are rebuilt
	 * recursively. Any action not covered, null included, becomes delay(0f), a placeholder that
	 * ends on its first act. A SequenceAction stays a sequence, and every other ParallelAction,
	 * event nodes included, becomes Actions.parallel.
	 */
	public static Action copy(Action action) {
		Action returnAction = Actions.delay(0f);
		
		if (action instanceof ParallelAction) {
			Array<Action> actions = ((ParallelAction)action).getActions();
			
			ParallelAction copiedAction;
			if (action instanceof SequenceAction) {
				copiedAction = Actions.sequence();
			}
			else
				copiedAction = Actions.parallel();
			
			for (int i = 0; i < actions.size; i++) {
				copiedAction.addAction(copy(actions.get(i)));
			}
			returnAction = copiedAction;
		}
		else if (action instanceof ProjectileMoveByAction) {
			ProjectileMoveByAction sourceAction = (ProjectileMoveByAction) action;
			returnAction = getProjectileMoveByAction(sourceAction.getAmountX(), sourceAction.getAmountY(),
													 sourceAction.getAngle(),
													 sourceAction.getDuration(), sourceAction.getInterpolation());
		}
		else if (action instanceof MoveByAction) {
			MoveByAction sourceAction = (MoveByAction) action;
			// The plain move, rotate, scale, colour and alpha copies are made without
			// interpolation; the check at the end of this method copies it over.
			returnAction = Actions.moveBy(sourceAction.getAmountX(), sourceAction.getAmountY(),
										  sourceAction.getDuration());
		}
		else if (action instanceof MoveToAction) {
			MoveToAction sourceAction = (MoveToAction) action;
			returnAction = Actions.moveTo(sourceAction.getX(), sourceAction.getY(),
										  sourceAction.getDuration());
		}
		else if (action instanceof RelativeRotateByAction) {
			RelativeRotateByAction sourceAction = (RelativeRotateByAction) action;
			returnAction = getRelativeRotateByAction(sourceAction.getAmount(),
													 sourceAction.getDuration(),
													 sourceAction.originHandler.getOrigin(),
													 sourceAction.originHandler.getOriginOffsetX(), sourceAction.originHandler.getOriginOffsetY(),
													 sourceAction.getInterpolation());
		}
		else if (action instanceof RelativeRotateToAction) {
			RelativeRotateToAction sourceAction = (RelativeRotateToAction) action;
			returnAction = getRelativeRotateToAction(sourceAction.getRotation(),
													 sourceAction.getDuration(),
													 sourceAction.originHandler.getOrigin(),
													 sourceAction.originHandler.getOriginOffsetX(), sourceAction.originHandler.getOriginOffsetY(),
													 sourceAction.getInterpolation());
		}
		else if (action instanceof RelativeScaleToAction) {
			RelativeScaleToAction sourceAction = (RelativeScaleToAction) action;
			returnAction = getRelativeScaleToAction(sourceAction.getX(), sourceAction.getY(),
													sourceAction.getDuration(),
													sourceAction.originHandler.getOrigin(),
													sourceAction.originHandler.getOriginOffsetX(), sourceAction.originHandler.getOriginOffsetY(),
													sourceAction.getInterpolation());
		}
		else if (action instanceof RelativeScaleByAction) {
			RelativeScaleByAction sourceAction = (RelativeScaleByAction) action;
			returnAction = getRelativeScaleByAction(sourceAction.getAmountX(), sourceAction.getAmountY(),
													sourceAction.getDuration(),
													sourceAction.originHandler.getOrigin(),
													sourceAction.originHandler.getOriginOffsetX(), sourceAction.originHandler.getOriginOffsetY(),
													sourceAction.getInterpolation());
		}
		else if (action instanceof RotateByAction) {
			RotateByAction sourceAction = (RotateByAction) action;
			returnAction = Actions.rotateBy(sourceAction.getAmount(), sourceAction.getDuration());
		}
		else if (action instanceof RotateToAction) {
			RotateToAction sourceAction = (RotateToAction) action;
			returnAction = Actions.rotateTo(sourceAction.getRotation(), sourceAction.getDuration());
		}
		else if (action instanceof ScaleToAction) {
			ScaleToAction sourceAction = (ScaleToAction) action;
			returnAction = Actions.scaleTo(sourceAction.getX(), sourceAction.getY(), sourceAction.getDuration());
		}
		else if (action instanceof ScaleByAction) {
			ScaleByAction sourceAction = (ScaleByAction) action;
			returnAction = Actions.scaleBy(sourceAction.getAmountX(), sourceAction.getAmountY(), sourceAction.getDuration());
		}
		else if (action instanceof ColorAction) {
			ColorAction sourceAction = (ColorAction) action;
			// Takes only the end colour and the duration here; interpolation follows at the end of
			// the method.
			returnAction = Actions.color(sourceAction.getEndColor(), sourceAction.getDuration());
		}
		else if (action instanceof AlphaAction) {
			AlphaAction sourceAction = (AlphaAction) action;
			returnAction = Actions.alpha(sourceAction.getAlpha(), sourceAction.getDuration());
		}
		else if (action instanceof DelayAction) {
			DelayAction sourceAction = (DelayAction) action;
			Action delegateAction = sourceAction.getAction();
			if (delegateAction == null) {
				returnAction = Actions.delay(sourceAction.getDuration());
			}
			else {
				// The wrapped action is deep-copied as well rather than shared with the template.
				returnAction = Actions.delay(sourceAction.getDuration(), copy(delegateAction));
			}
		}
		else if (action instanceof RepeatAction) {
			RepeatAction sourceAction = (RepeatAction) action;
			// Keeps the repeat count and copies the wrapped action recursively.
			returnAction = Actions.repeat(sourceAction.getCount(), copy(sourceAction.getAction()));
		}
		else if (action instanceof ParticleEffectAction) {
			ParticleEffectAction sourceAction = (ParticleEffectAction)action;
			returnAction = getParticleEffectAction(sourceAction.getFileName(), sourceAction.getX(), sourceAction.getY(), sourceAction.getIsFront());
		}
		else if (action instanceof CameraShakeAction) {
			CameraShakeAction sourceAction = (CameraShakeAction)action;
			returnAction = getCameraShakeAction(sourceAction.getDuration(), sourceAction.getShakeGameStage(), sourceAction.getShakeUiStage(), sourceAction.getShakeXAxis(), sourceAction.getShakeYAxis());
		}
		else if (action instanceof WidgetAction) {
			WidgetAction sourceAction = (WidgetAction)action;
			returnAction = getWidgetAction(sourceAction.widgetName, sourceAction.actionName);
		}
		else if (action instanceof IncrementalProgressBarAction) {
			IncrementalProgressBarAction sourceAction = (IncrementalProgressBarAction)action;
			returnAction = getIncrementalProgressBarAction(sourceAction.progressValue, sourceAction.getDuration(), sourceAction.totalDuration, sourceAction.getInterpolation());
		}
		else if (action instanceof DeactivateWidgetAction) {
			returnAction = getDeactivateWidgetAction();
		}
		else if (action instanceof SequentialContainerAction) {
			SequentialContainerAction sourceAction = (SequentialContainerAction)action;
			returnAction = getSequentialContainerAction(sourceAction.childActionName, sourceAction.getDuration(), sourceAction.getInterpolation());
		}
		else if (action instanceof SoundAction) {
			SoundAction sourceAction = (SoundAction)action;
			returnAction = getSoundAction(sourceAction.soundName);
		}
		
		// Runs after every branch: when both the source and the copy are timed actions, the copy
		// takes the source's interpolation. This serves the plain branches and repeats what the
		// factory branches already set. A source that fell back to delay(0f) gets nothing, since a
		// delay is not a TemporalAction.
		if ((action instanceof TemporalAction) && returnAction instanceof TemporalAction) {
			((TemporalAction)returnAction).setInterpolation(((TemporalAction)action).getInterpolation());
		}
		
		return returnAction;
	}
}
