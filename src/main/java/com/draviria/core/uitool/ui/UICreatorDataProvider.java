package com.draviria.core.uitool.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actions.IncrementalProgressBarAction;
import com.draviria.core.actors.IProgressUpdateListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.EllipticalScrollPane;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.DirectionalProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UICreatorDataProvider holds {@link UICreatorData} and its subclasses. A
 * {@link UICreatorData} keeps data such as strings, textures and actions for an
 * {@link Actor} and transfers it to the actor through its apply methods. Each
 * subclass carries the data needed by one kind of widget (containers, buttons,
 * images, labels, progress bars, scroll panes). Data may be applied
 * synchronously or asynchronously.
 */
public class UICreatorDataProvider {
    /**
     * Gets the texture asset corresponding to the image path specified.
     *
     * @param imagePath Internal path to the texture file
     * @param checkTransparent Passed on to {@link UICreatorContainer#getTextureAsset(String, boolean)}
     * @return TextureAsset corresponding to the image path
     * @see UICreatorContainer#getTextureAsset(String, boolean)
     */
    public static TextureAsset getTextureAsset(String imagePath,
                                               boolean checkTransparent) {
        return UICreatorContainer.getTextureAsset(imagePath,
                                                  checkTransparent);
    }
    
    /**
     * Gets the {@link CoreDrawable} corresponding to the image path specified.
     *
     * @param imagePath Internal path to the texture file
     * @param checkTransparent Passed on to {@link UICreatorContainer#getUIDrawable(String, boolean)}
     * @return CoreDrawable corresponding to the image path
     * @see UICreatorContainer#getUIDrawable(String, boolean)
     */
    public static CoreDrawable getUIDrawable(String imagePath,
                                             boolean checkTransparent) {
        return UICreatorContainer.getUIDrawable(imagePath,
                                                checkTransparent);
    }

    /**
     * Callbacks used when a {@link UICreatorData} is applied asynchronously,
     * i.e. when its isAsync flag is set. It must be set through
     * {@link UICreatorData#setAsyncCallBackListener(IUICreatorDataAsyncListener)}
     * before the data is applied.
     * 
     * @see UICreatorData
     */
    public interface IUICreatorDataAsyncListener{
        /**
         * Called before the data is applied to the widget.
         * Runs on a background thread.
         *  
         * @param data The target {@link UICreatorData}
         */
        void asyncInitialization(UICreatorData data);
        /**
         * Called after {@link #asyncInitialization(UICreatorData)} and before
         * the data is applied to the widget.
         * Runs on the UI thread
         *  
         * @param data The target {@link UICreatorData}
         */
        void syncInitialization(UICreatorData data);
        /**
         * This will be called after the {@link UICreatorData}
         * is completely set 
         * Runs on the UI thread
         *  
         * @param data The target {@link UICreatorData}
         */
        void afterAsyncDataApplied(UICreatorData data);
    }
    
    /**
     * Base class holding the data for an {@link Actor} (T). The data can be set
     * by the client and is transferred to the actor by {@link UICreatorData#apply()},
     * {@link UICreatorData#apply(Actor)} and the protected apply, applySync and
     * applyAsync methods, which subclasses extend to handle their widget types.
     */
    public static abstract class UICreatorData<T extends Actor> {
        public boolean isVisible = true;
        /**
         * Null leaves the widget's touchability unchanged on apply. The same holds for color.
         */
        public Touchable touchable = null;
        public UICreatorContainerListener clickListener;
        private UICreatorMetaAction.ActionClickListener actionListener;
        public Color color = null;
        protected IWidgetId widgetId;
        private String widgetIdName = null;
        public String animation = null;
        public Action actionFromData = null;
        public Action endActionFromData = null;
        public Action animationEndAction = null;
        private ObjectMap<String, UICreatorMetaAction> actionMap;
        private T widget;
        private TextureAssetImage loaderImage;
        private IUICreatorDataAsyncListener asyncCallBackListener;
        /**
         * When set, apply goes through applyAsync, which needs an async listener set first.
         */
        public boolean isAsync = false;
        private String name = null;
        /*
         * -1 means do nothing, 1 means set cell as ignored, 0 means set as not ignored
         */
        private short ignoreCell = -1;

        /**
         * Adds an user defined {@link UICreatorMetaAction} to the current {@link UICreatorData}.
         * The names "touchdown", "touchup" and "tap" are bound to the touch listener,
         * any other name is stored as a named animation.
         *
         * @param actionName Name of the action
         * @param userAction User defined {@link UICreatorMetaAction} to be added
         */
        public void addAction(String actionName,
                              UICreatorMetaAction userAction) {
            // The three touch names are matched regardless of case. Any other name is stored
            // exactly as given and later matched case-sensitively. A second action under the same
            // name replaces the first.
            if (actionName.equalsIgnoreCase("touchdown")) {
                if (actionListener == null) {
                    actionListener = new UICreatorMetaAction.ActionClickListener();
                }

                actionListener.touchDownAction = userAction;
            } else if (actionName.equalsIgnoreCase("touchup")) {
                if (actionListener == null) {
                    actionListener = new UICreatorMetaAction.ActionClickListener();
                }

                actionListener.touchUpAction = userAction;
            } else if (actionName.equalsIgnoreCase("tap")) {
                if (actionListener == null) {
                    actionListener = new UICreatorMetaAction.ActionClickListener();
                }

                actionListener.tapAction = userAction;
            } else {
                if (actionMap == null) {
                    actionMap = new ObjectMap<String, UICreatorMetaAction>(1);
                }

                actionMap.put(actionName,
                              userAction);
            }
        }

        public void setWidgetId(IWidgetId widgetId) {
            this.widgetIdName = widgetId.getName();
            this.widgetId = widgetId;
        }
        
        
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Gets the widget this data was last applied to
         *
         * @return The corresponding widget
         */
        public T getWidget() {
            return this.widget;
        }

        /**
         * Toggles the touchability of the corresponding widget, if present.
         *
         * @param isTouchable true if touchable otherwise false.
         */
        public void toggleTouchability(boolean isTouchable) {
            // Without a widget this call changes nothing, not even the stored flag.
            if (this.getWidget() != null) {
                this.touchable = isTouchable ? Touchable.enabled : Touchable.disabled;
                this.getWidget().setTouchable(this.touchable);
            }
        }

        /**
         * Toggles the visibility of the corresponding widget, if present.
         *
         * @param isVisible toggle visibility
         */
        public void toggleVisiblity(boolean isVisible) {
            // Without a widget the stored isVisible flag is not updated either.
            if (this.getWidget() != null) {
                this.isVisible = isVisible;
                this.getWidget().setVisible(this.isVisible);
            }
        }

        /**
         * Applies this data again to the widget it was last applied to.
         */
        public void apply() {
            // This does nothing until the data has been applied to a widget once. It also runs
            // asynchronously when isAsync is set.
            if (this.getWidget() != null) {
                apply(this.getWidget());
            }
        }

        /**
         * Clears all the registered animations of the corresponding widget
         */
        public void clearAnimations() {
            UICreatorMetaAction.clearAnimations(this.getWidget());
        }

        /**
         * Marks whether the table cell holding the widget should be ignored. When
         * ignored, the widget is hidden and the data is not applied to it.
         *
         * @param ignore true to ignore the cell, false to show it
         */
        public void ignoreCell(boolean ignore) {
            // Once set, the value is never -1 again, so the enclosing group keeps managing the
            // cell on every apply.
            if (ignore) {
                this.ignoreCell = 1;
            } else {
                this.ignoreCell = 0;
            }
        }
        
        /**
         * Plays an action on the corresponding widget. If the widget is not yet
         * present, the action is kept and played when the data is applied.
         *
         * @param action Specific action to be run
         * @param endAction EndAction (Optional) to be run
         *
         * @return True if the specific action was run successfully, otherwise false
         */
        public boolean play(Action action,
                            Action endAction) {
            // The action is stored first. If no widget is present, or it cannot be played yet,
            // applySync plays it on the next apply. Only one pending action is kept, so a later
            // call replaces it.
            this.actionFromData = action;
            this.endActionFromData = endAction;
            if (this.getWidget() != null) {
                if (this.play(this.getWidget(),
                              actionFromData,
                              endActionFromData)) {
                    // The pending action is cleared on success so a later apply does not play it
                    // again.
                    actionFromData = null;
                    endActionFromData = null;
                    return true;
                }
            }

            return false;
        }

        /**
         * Plays a named animation on the corresponding widget. If the widget is not
         * yet present, the animation is kept and played when the data is applied.
         *
         * @param animationName Specific animation name to be run
         * @param endAction EndAction (Optional) to be run
         *
         * @return True if the specific action was run successfully, otherwise false
         */
        public boolean play(String animationName,
                            Action endAction) {
            // This follows the same pending rule as play(Action, Action), with the animation name
            // kept for the next apply.
            this.animation = animationName;
            this.animationEndAction = endAction;
            if (this.getWidget() != null) {
                if (play(this.getWidget(),
                         animationName,
                         endAction)) {
                    this.animation = null;
                    this.animationEndAction = null;
                    return true;
                }
            }

            return false;
        }

        /**
         * Sets the colour for the corresponding widget.
         *
         * @param r Red channel of the colour
         * @param g Green channel of the colour
         * @param b Blue channel of the colour
         * @param a Alpha channel of the colour
         */
        public void setColor(float r,
                             float g,
                             float b,
                             float a) {
            // The values are copied into this data's own Color, so later changes to a passed Color
            // do not affect it.
            if (this.color == null) {
                this.color = new Color();
            }

            this.color.set(r,
                           g,
                           b,
                           a);
        }

        /**
         * Sets the colour for the corresponding widget.
         *
         * @param color The colour required
         */
        public void setColor(Color color) {
            if (this.color == null) {
                this.color = new Color();
            }

            this.color.set(color);
        }

        /**
         * Sets the implementation of {@link IUICreatorDataAsyncListener} to be 
         * used to perform asynchronous activities. Note 
         * that this is mandatory for any context on which asynchronous 
         * {@link UICreatorData} is wanted
         * 
         * @param callBackListener The implementation of {@link IUICreatorDataAsyncListener} 
         * to be used for asynchronous purpose
         */
        public void setAsyncCallBackListener(IUICreatorDataAsyncListener callBackListener) {
            this.asyncCallBackListener = callBackListener;
        }

        /**
         * Play animations of the specific widget
         *
         * @param widget Specific widget on which the animation 
         *               must be run on
         * @param action Specific action to be run
         * @param endAction EndAction (Optional) to be run
         */
        public boolean play(T widget,
                            Action action,
                            Action endAction) {
            // The result is true whenever both action and widget are non-null. It does not tell
            // whether the action finished.
            if (action !=  null && widget != null) {
                Action newAction = UICreatorMetaAction.copy(action);
                if (endAction != null) {
                    widget.addAction(Actions.sequence(newAction,
                                                      endAction));
                } else {
                    widget.addAction(newAction);
                }
                return true;
            }

            return false;
        }

        /**
         * Plays animations of the specific widget
         *
         * @param widget Specific widget on which the animation 
         *              must be run on
         * @param animationName Specific animation name to be run
         * @param endAction EndAction (Optional) to be run
         */
        public boolean play(T widget,
                            String animationName,
                            Action endAction) {
            boolean isAnimationPlayed = false;
            // Names stored through addAction are looked up first, then
            // UICreatorMetaAction.playAnimation is tried. The result is true only when one of them
            // yields an action.
            if (animationName != null) {
                Action animationAction = null;
                if (actionMap != null && actionMap.size > 0) {
                    animationAction = actionMap.get(animationName);
                    if (animationAction != null) {
                        if (endAction == null) {
                            widget.addAction(animationAction);
                        } else {
                            widget.addAction(Actions.sequence(animationAction,
                                                              endAction));
                        }
                    } else {
                        animationAction = UICreatorMetaAction.playAnimation(widget,
                                                                            animationName,
                                                                            endAction);
                    }
                } else {
                    animationAction = UICreatorMetaAction.playAnimation(widget,
                                                                        animationName,
                                                                        endAction);
                }

                if (animationAction != null) {
                    isAnimationPlayed = true;
                }
            }

            return isAnimationPlayed;
        }

        
        /**
         * Applies this data to the {@link Actor} asynchronously: the async listener's
         * initialization runs on a background thread, the data itself is then applied
         * on the UI thread.
         *
         * @param widget Specific class with the widget 
         *              type which must be modified
         * @param requiredAssets Specific array of texture 
         *                             assets which must be added
         * @param tmpAssets Specific array of texture assets 
         *                       which must be changed
         */
        protected void applyAsync(final T widget,
                                  final Array<TextureAsset> requiredAssets,
                                  final Array<TextureAsset> tmpAssets) {
            // The listener is checked before any work starts, so a missing listener throws on the
            // calling thread rather than on the worker.
            if (widget != null) {
                if (this.asyncCallBackListener == null) {
                    throw new IllegalStateException("asyncCallBackListener should "
                                                    + "not be null when applying data asyncronously, "
                                                    + "please call setAsyncCallBackListener first");
                }
                // asyncInitialization runs on the single worker thread. Everything inside
                // postRunnable runs on the render thread, in this order: remove the loader,
                // syncInitialization, applySync, afterAsyncDataApplied. Tasks from several applies
                // run one at a time in the order they were submitted.
                this.widget = widget;
                //add a loader image on place of this widget, will automatically be removed 
                //when applySync is called
                this.addLoaderImage();
                //send a asynchronous creation runnable thread
                AysncDataApplyThread.getInstance().setRunnable(new Runnable() {
                    public void run() {
                        //call the async initialization implementation passed by clients
                        asyncCallBackListener.asyncInitialization(UICreatorData.this);
                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                //remove loader
                                removeLoaderImage();
                                //call the sync initialization implementation passed by clients
                                asyncCallBackListener.syncInitialization(UICreatorData.this);
                                //apply sync data
                                applySync(widget,
                                          requiredAssets,
                                          tmpAssets);
                                //call the after data apply implementation passed by clients
                                asyncCallBackListener.afterAsyncDataApplied(UICreatorData.this);
                            }
                        });
                    }
                });
            }
        }
        
        /**
         * Applies this data to the actor, asynchronously if isAsync is set,
         * otherwise through {@link UICreatorData#applySync(Actor, Array, Array)}
         *
         * @param widget Specific class with the widget type which must be modified
         * @param requiredAssets Specific array of texture 
         *                             assets which must be added
         * @param tmpAssets Specific array of texture assets 
         *                             which must be changed
         */
        protected void apply(T widget,
                             final Array<TextureAsset> requiredAssets,
                             final Array<TextureAsset> tmpAssets) {
            if (widget != null) {
                this.widget = widget;
                if (isAsync) {
                    this.applyAsync(widget,
                                    requiredAssets,
                                    tmpAssets);
                } else {
                    this.applySync(widget,
                                   requiredAssets,
                                   tmpAssets);
                }
            }
        }

        /**
         * Synchronously applies the basic configuration (name, visibility,
         * touchability, colour, listeners, animations) to the passed {@link Actor}
         * 
         * @param widget Specific class with the widget type which must be modified
         * @param requiredAssets Specific array of texture 
         *                             assets which must be added
         * @param tmpAssets Specific array of texture assets 
         *                             which must be changed
         * @see UICreatorData#apply(Actor).
         */
        protected void applySync(T widget,
                                 final Array<TextureAsset> requiredAssets,
                                 final Array<TextureAsset> tmpAssets) {
            if (widget != null) {
                // The widget is stored before toggleVisiblity runs, so the call reaches the
                // widget. It goes through the overridable method, so subclass overrides such as
                // UICreatorContainerData's take part.
                this.widget = widget;
                if (this.name != null) {
                    this.widget.setName(name);
                }
                this.toggleVisiblity(this.isVisible);
                if (this.touchable != null) {
                    widget.setTouchable(this.touchable);
                }

                if (this.color != null) {
                    widget.setColor(this.color);
                }

                if (this.actionListener != null) {
                    widget.addListener(this.actionListener);
                }

                // The widget id name is given to the click listener before the listener is
                // attached.
                if (this.clickListener != null) {
                    if (this.widgetIdName != null) {
                        this.clickListener.setWidgetId(this.widget,
                                                       this.widgetIdName);
                    }
                    widget.addListener(this.clickListener);
                }

                // The pending animation is played before the pending action. Each is cleared once
                // played, so it runs on only one apply.
                if (play(widget,
                         this.animation,
                         this.animationEndAction)) {
                    this.animation = null;
                    this.animationEndAction = null;
                }

                if (play(widget,
                         this.actionFromData,
                         this.endActionFromData)) {
                    this.actionFromData = null;
                    this.endActionFromData = null;
                }

                if (widget instanceof UICreatorContainer) {
                    ((UICreatorContainer) widget).optimize();
                }
            }
        }
        
        /**
         * Applies this data to the passed {@link Actor}
         * 
         * @param widget Specific class with the widget type which must be modified
         * @see UICreatorData#apply(Actor, Array, Array)
         */
        public void apply(T widget) {
            this.apply(widget,
                       null,
                       null);
        }
        
        private TextureAssetImage getLoaderImage() {
            if(this.loaderImage == null) {
                this.loaderImage = UICreatorContainer.getLoaderImage();
            }
            return this.loaderImage;
        }
        /**
         * Empty hook. Subclasses show their loader before the background step of applyAsync
         * starts.
         */
        protected void addLoaderImage() {
        }
        
        /**
         * Empty hook. Subclasses hide their loader on the render thread, before
         * syncInitialization.
         */
        protected void removeLoaderImage() {
        }
        
        /**
         * The base returns a new, empty, mutable map on each call. The flag is not used here.
         */
        public Map<String, String> getExtraParams(boolean closePopup) {
            return new HashMap<String, String>();
        }
    }

    /**
     * {@link UICreatorWidgetGroupData} is a subclass of {@link UICreatorData} 
     * and the base class for {@link UICreatorContainerData}, {@link UICreatorButtonData}
     * and {@link UICreatorStackData}. It keeps an {@link ObjectMap} of child
     * {@link UICreatorData} keyed by widget name; when applied, each named child
     * widget receives the data stored under its name. Unnamed children are searched
     * recursively.
     */
    public static abstract class UICreatorWidgetGroupData<T extends WidgetGroup> extends UICreatorData<T> {
        private ObjectMap<String, UICreatorData> dataMap = new ObjectMap<String, UICreatorData>(1);

        /**
         * Sets the data of a child widget
         *
         * @param widgetId The name of the child widget present in the current widget
         * @param data UICreatorData having the value of the child widget
         */
        public void put(String widgetId,
                        UICreatorData data) {
            this.dataMap.put(widgetId,
                             data);
        }

        /**
         * Gets the {@link UICreatorData} related to the widgetid passed and returns the same.
         * If the name is of format "widget/subwidget" then it will follow the ui data structure
         * to return the data
         *
         * @param widgetId The widget id of the child widget present in the current widget
         *
         * @return corresponding {@link UICreatorData} or null otherwise
         */
        public UICreatorData get(String widgetId) {
            // A path such as "a/b/c" looks up "a" here, then asks that data for "b/c". Null is
            // returned when the first segment has no entry.
            int slashIndex = widgetId.indexOf("/");
            UICreatorData returnData = null;
            if (slashIndex == -1) {
                returnData = this.dataMap.get(widgetId);
            } else {
                returnData = this.dataMap.get(widgetId.substring(0,
                                                                 slashIndex));
                if (returnData instanceof UICreatorWidgetGroupData) {
                    String next = widgetId.substring(slashIndex + 1);
                    returnData = ((UICreatorWidgetGroupData) returnData).get(next);
                }
            }
            return returnData;
        }

        private void applyOnGroup(WidgetGroup root,
                                  Array<TextureAsset> requiredAssets,
                                  Array<TextureAsset> tmpAssets) {
            // Only children whose name has an entry in dataMap receive data. A matched child's
            // subtree is left to that child's own data. Unnamed or unmatched groups are searched
            // further, so nested named widgets match without a path.
            Array<Actor> children = root.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor c = children.get(i);
                String cName = c.getName();
                UICreatorData d = null;
                if (cName != null) {
                    d = this.dataMap.get(cName);
                }

                if (d != null) {
                    // ignoreCell -1 leaves the cell untouched. Values 0 and 1 change the cell and
                    // its visibility only when the parent is a Table.
                    if (d.ignoreCell == 0 || d.ignoreCell == 1) {
                        if (root instanceof Table) {
                            ((Table) root).getCell(c).ignore((d.ignoreCell == 1));
                            c.setVisible(!(d.ignoreCell == 1));
                        }
                    }
                    // An ignored cell's widget gets no data at all. Data that is not ignored goes
                    // through apply, so it is applied asynchronously when its isAsync is set.
                    if (d.ignoreCell != 1) {
                        d.apply(c,
                                requiredAssets,
                                tmpAssets);
                    }
                } else if (c instanceof WidgetGroup) {
                    applyOnGroup((WidgetGroup) c,
                                 requiredAssets,
                                 tmpAssets);
                }
            }
        }

        /**
         * Sets the underlying data for the current widget on which it is called
         * and its named children
         *
         * @param widget The current widget
         * @param requiredAssets The array of texture assets which must be added
         * @param tmpAssets The array of texture assets which must be changed
         */
        @Override
        protected void applySync(T widget,
                                 final Array<TextureAsset> requiredAssets,
                                 final Array<TextureAsset> tmpAssets) {
            if (widget != null) {
                super.applySync(widget,
                                requiredAssets,
                                tmpAssets);
                applyOnGroup(widget,
                             requiredAssets,
                             tmpAssets);
            }
        }
    }

    /**
     * Data for a {@link Stack}
     */
    public static class UICreatorStackData extends UICreatorWidgetGroupData<Stack> {
    }

    /**
     * Data for a {@link TransformableButton}: its text, up and down drawables
     * and enabled state.
     */
    public static class UICreatorButtonData extends UICreatorWidgetGroupData<TransformableButton> {
        public String buttonText;
        public boolean disabled;
        public CoreDrawable downDrawable;
        public CoreDrawable upDrawable;

        @Override
        protected void applySync(TransformableButton button,
                                 Array<TextureAsset> requiredAssets,
                                 Array<TextureAsset> tmpAssets) {
            super.applySync(button,
                            requiredAssets,
                            tmpAssets);
            // The down drawable is applied only together with an up drawable.
            if (this.upDrawable != null) {
                button.getButton().getStyle().up = this.upDrawable;
                if (this.downDrawable != null) {
                    button.getButton().getStyle().down = this.downDrawable;
                }
                //register the drawable's assets on the nearest enclosing container
                Actor parent = button.getParent();
                // The up drawable's assets are registered on the nearest Container ancestor. A
                // button that is not inside a Container registers none.
                while (parent != null && !(parent instanceof Container)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    Container parentContainer = (Container) parent;
                    parentContainer.setRequiredAsset(this.upDrawable.getAssets());
                }
            }
            // The default id from the helper is taken from the button name. Once set, widgetId is
            // non-null, so later applies keep it.
            if (this.widgetId == null) {
                setWidgetId(UICreatorContainer.getUiCreatorHelper().getDefaultButtonWidgetId(button.getName()));
            }
            // When text is set, the wrapped button must be a CustomDisablingTextButton, otherwise
            // this cast throws ClassCastException.
            if (this.buttonText != null) {
                ((CustomDisablingTextButton) button.getButton()).setText(this.buttonText);
            }
            if (this.disabled) {
                button.disable();
            } else {
                button.enable();
            }
            // Touchability is set after enable or disable, so the stored value overrides any
            // change those calls make.
            if (this.touchable != null) {
                button.setTouchable(this.touchable);
            }
        }
    }

    /**
     * {@link UICreatorContainerData} is the data for a {@link Container}. Besides the
     * data of its named children (see {@link UICreatorWidgetGroupData}), it sets
     * the background, the click listener and the clickability of the container,
     * and updates the container's required assets with the ones collected from
     * its children.
     */
    public static class UICreatorContainerData extends UICreatorWidgetGroupData<Container> implements IClickListener {
        
        public CoreDrawable background;
        public boolean isClickable = false;
        private Array<TextureAsset> requiredAssets =
            new Array<TextureAsset>(1);
        private Array<TextureAsset> tmpAssets = new Array<TextureAsset>(1);
        public IClickListener listener;
        

        /**
         * Sets the background and other useful data for the current container
         *
         * @param container The current container
         * @param requiredAssets The array of texture assets which must be added
         * @param tmpAssets The array of texture assets which must be changed
         */
        @Override
        protected void applySync(Container container,
                                 Array<TextureAsset> requiredAssets,
                                 final Array<TextureAsset> tmpAssets) {
            // This data ignores the caller's arrays and collects its children's assets into its
            // own two arrays. They are cleared first so that assets from an earlier apply are not
            // counted again.
            this.requiredAssets.clear();
            this.tmpAssets.clear();
            super.applySync(container,
                            this.requiredAssets,
                            this.tmpAssets);
            if (container instanceof UICreatorContainer) {
                ((UICreatorContainer) container).setData(this);
            }
            if (this.background != null) {
                // If a size equals the value read from the old background, it is set to -1 and the
                // new background's size stays. Any other positive size is restored after
                // setBackground. Example: a width of 200 with an old background total width of 200
                // is not restored, while a width of 250 is.
                float originalWidth = container.getWidth();
                float originalHeight = container.getHeight();
                // The current background must be null or a CoreDrawable, otherwise this cast
                // throws ClassCastException.
                CoreDrawable originalDrawable = (CoreDrawable)container.getBackground();
                if (originalDrawable != null) {
                    float diffWidth = originalDrawable.getTotalWidth();
                    float diffHeight = originalDrawable.getTotalHeight();
                    if(originalWidth == diffWidth) {
                        originalWidth = -1;
                    }
                    if(originalHeight == diffHeight) {
                        originalHeight = -1;
                    }
                }
                container.setBackground(this.background);
                if(originalWidth > 0) {
                    container.setWidth(originalWidth);
                }
                if(originalHeight > 0) {
                    container.setHeight(originalHeight);
                }
            }
            
            // Assets that are no longer shown are unset before the new ones are set. An asset
            // found in both lists therefore ends up required. For example, an image whose asset
            // becomes its own fallback appears in both lists.
            Iterator<TextureAsset> iter = this.tmpAssets.iterator();
            TextureAsset tAsset = null;
            while(iter.hasNext()) {
                tAsset = iter.next();
                container.unsetRequiredAsset(tAsset);
            }
            
            iter = this.requiredAssets.iterator();
            while(iter.hasNext()) {
                tAsset = iter.next();
                container.setRequiredAsset(tAsset);
            }
            
            // The listener is set before isClickable reads it back through getListener.
            if(this.listener != null) {
                container.setListener(listener);
            }
            if(isClickable) {
                container.setTouchable(Touchable.enabled);
                container.addListener(container.getListener());
            }
        }
        
        
        @Override
        public void click(IWidgetId widgetId) {
        }
        
        @Override
        public void doubleClick(IWidgetId widgetId) {
            
        }
        
        @Override
        public void unfocus() {
        }

        @Override
        public void focus() {
        }
        
        
        @Override
        protected void addLoaderImage() {
            super.addLoaderImage();
            if(this.getWidget() instanceof UICreatorContainer) {
                ((UICreatorContainer)this.getWidget()).setShowLoaderImage(true); 
            }
        }
        
        @Override
        protected void removeLoaderImage() {
            super.removeLoaderImage();
            if(this.getWidget() instanceof UICreatorContainer) {
                ((UICreatorContainer)this.getWidget()).setShowLoaderImage(false); 
            }
        }

        public void onActivate() {
            
        }

        public void onDeactivate() {
            
        }

        public void onBackPressed() {
            
        }

        public void onBackSpacePressed() {
            
        }

        public void onOuterTap() {
            
        }

        public void onFirstDraw() {
            
        }

        public void onAct(float delta) {
        }
        
        public void onPopUpStash() {
        }

        public void stashPopUp() {
            
        }
        
        @Override
        public void toggleVisiblity(boolean isVisible) {
            final Container container = this.getWidget();
            // Assets are made disposable only on a change from visible to hidden while a widget is
            // present. isVisible is compared before super updates it.
            if (this.isVisible != isVisible
                && container != null
                && isVisible == false) {
                if (container.areAssetsIndisposable() == true) {
                    container.setAssetAsDisposable();
                }
            }
            super.toggleVisiblity(isVisible);
        }
    }

    /**
     * {@link UICreatorImageData} is the data for a {@link TextureAssetImage}: its
     * asset, fallback asset, drawables, loading, looping, animating, flipping and
     * scaling. When the asset is required, the assets previously shown by the
     * image are collected into tmpAssets and the new ones into requiredAssets.
     */
    public static class UICreatorImageData extends UICreatorData<TextureAssetImage> {
        public TextureAsset asset = null;
        public TextureAsset fallbackAsset = null;
        public BaseAssetDrawable assetDrawable = null;
        public BaseAssetDrawable fallbackAssetDrawable = null;
        public boolean isImmediateLoad = true;
        public boolean isRequired = true;
        public boolean isLooping = true;
        public boolean isFlipped = false;
        public boolean isAnimating = true;
        public Scaling scaling = null;

        /**
         * Sets the underlying data for the current image
         *
         * @param image The current image
         * @param requiredAssets The array of texture assets which must be added
         * @param tmpAssets The array of texture assets which must be changed
         */
        @Override
        protected void applySync(TextureAssetImage image,
                                 final Array<TextureAsset> requiredAssets,
                                 final Array<TextureAsset> tmpAssets) {
            super.applySync(image,
                            requiredAssets,
                            tmpAssets);
            // Asset bookkeeping happens only when the asset is required and the arrays are
            // non-null. apply(widget) passes null arrays, so nothing is collected then.
            if(this.asset != null) {
                if(this.isRequired && requiredAssets != null) {
                    if(tmpAssets != null) {
                        // Whatever the image showed before goes into tmpAssets, so the enclosing
                        // container can release it.
                        if(image.getDrawable() != null) {
                            tmpAssets.addAll(image.getDrawable().getAssets());
                        }
                        if(image.getAsset() != null) {
                            tmpAssets.add(image.getAsset());
                        }
                        if(image.getFallbackAsset() != null) {
                            tmpAssets.add(image.getFallbackAsset());
                        }
                    }
                    requiredAssets.add(this.asset);
                    // When no fallback is given, the image's current asset becomes the fallback.
                    // It is stored in this data, so later applies keep that first fallback.
                    if(this.fallbackAsset == null) {
                        this.fallbackAsset = image.getAsset();
                    }
                    if(this.fallbackAsset != null) {
                        requiredAssets.add(this.fallbackAsset);
                    }
                    if(this.assetDrawable != null){
                        requiredAssets.addAll(this.assetDrawable.getAssets());
                    }
                    // The current drawable becomes the fallback drawable only when there is no
                    // fallback asset, which includes the case where the image had no asset to
                    // take.
                    if(this.fallbackAssetDrawable == null &&
                            this.fallbackAsset == null) {
                        this.fallbackAssetDrawable = image.getDrawable();
                    }
                    if(this.fallbackAssetDrawable != null) {
                        requiredAssets.addAll(this.fallbackAssetDrawable.getAssets());
                    }
                }
                image.setAsset(this.asset,
                               this.fallbackAsset,
                               this.isImmediateLoad,
                               this.assetDrawable,
                               this.fallbackAssetDrawable);
                // Looping, animating and scaling are applied only together with an asset.
                image.setLooping(this.isLooping);
                image.setAnimating(this.isAnimating);
                if(this.scaling != null) {
                    image.setScaling(this.scaling);
                }
            }
            // flip() toggles the image, so it is called only when the current state differs.
            // Applying the same data twice never flips the image back.
            if(this.isFlipped) {
                if(image.isFlipped() == false) {
                    image.flip();
                }
            } else {
                if(image.isFlipped()) {
                    image.flip();
                }
            }
        }
    }

    /**
     * {@link UICreatorLabelData} is the data for an {@link IntlLabel}: its text
     * and style, plus a bottom colour.
     */
    public static class UICreatorLabelData extends UICreatorData<IntlLabel> {
        public String text;
        public Color bottomColor;
        public Label.LabelStyle style;

        /**
         * Sets the bottom colour
         *
         * @param r Red channel of the colour
         * @param g Green channel of the colour
         * @param b Blue channel of the colour
         * @param a Alpha channel of the colour
         */
        public void setBottomColor(float r,
                                   float g,
                                   float b,
                                   float a) {
            this.bottomColor = new Color(r,
                                         g,
                                         b,
                                         a);
        }

        /**
         * Sets the underlying data for the current label
         *
         * @param label The current label
         * @param requiredAssets The array of texture assets which must be added
         * @param tmpAssets The array of texture assets which must be changed
         */
        @Override
        protected void applySync(IntlLabel label,
                                 Array<TextureAsset> requiredAssets,
                                 Array<TextureAsset> tmpAssets) {
            super.applySync(label,
                            requiredAssets,
                            tmpAssets);
            // The text is set on every apply, including when it is null. The style is set only
            // when it is a different instance.
            label.setText(this.text);
            if (this.style != null) {
                if (label.getStyle() != this.style) {
                    label.setStyle(this.style);
                }
            }
        }
    }

    public static class UICreatorProgressBarData extends UICreatorData<DirectionalProgressBar> {
        public IProgressUpdateListener progressUpdateListener;
        public float minValue = 0;
        public float maxValue = 100;
        public float startValue = 0;
        public float endValue = 0;
        public float totalDuration = -1;
        public float progressBarWidth = -1;

        public void setProgressBarWidth(float progressBarWidth) {
            this.progressBarWidth = progressBarWidth;
        }

        @Override
        protected void applySync(DirectionalProgressBar progressBar,
                                 Array<TextureAsset> requiredAssets,
                                 Array<TextureAsset> tmpAssets) {

            // The listener, width and range are set before super.applySync, unlike the other
            // subclasses, which call super first.
            progressBar.setProgressUpdateListener(this.progressUpdateListener);
            if (progressBarWidth > 0) {
                progressBar.setProgressBarWidth(progressBarWidth);
            }
            progressBar.initialize(this.minValue,
                                   this.maxValue);
            
            // Both values are clamped into [minValue, maxValue] and written back to the fields.
            // Example: with a range of 0 to 100, a start of -5 becomes 0 and an end of 130 becomes
            // 100.
            if(this.startValue < this.minValue) {
                this.startValue = this.minValue;
            }
            if(this.startValue > this.maxValue) {
                this.startValue = this.maxValue;
            }
            
            if(this.endValue < this.minValue) {
                this.endValue = this.minValue;
            }
            if(this.endValue > this.maxValue) {
                this.endValue = this.maxValue;
            }
            
            progressBar.updateProgress(this.startValue);
            //if an incremental progress action is attached, it animates towards endValue,
            //otherwise the end value is set directly
            ParallelAction parallelAction = UICreatorMetaAction.getRootAction(progressBar);
            // When the widget's root action holds an IncrementalProgressBarAction, that action is
            // given endValue and totalDuration before super.applySync, and the return skips the
            // direct update below. In every other case the bar jumps straight to endValue after
            // super.applySync.
            if (parallelAction != null) {
                IncrementalProgressBarAction animProgressbarAction = UICreatorMetaAction.search(parallelAction,
                                                                                                 IncrementalProgressBarAction.class);
                if (animProgressbarAction != null) {
                    animProgressbarAction.progressValue = this.endValue;
                    animProgressbarAction.totalDuration = this.totalDuration;
                    super.applySync(progressBar,
                                    requiredAssets,
                                    tmpAssets);
                    return;
                } else {
                    super.applySync(progressBar,
                                    requiredAssets,
                                    tmpAssets);
                }
            } else {
                super.applySync(progressBar,
                                requiredAssets,
                                tmpAssets);
            }
            progressBar.updateProgress(this.endValue);
        }
    }

    /**
     * {@link UICreatorScrollPaneData} is the data for a {@link ScrollPane}. It keeps
     * a list of {@link UICreatorData}, one per element of the scroll pane. When
     * {@link UICreatorScrollPaneData#isReuse} is set, the cells already present
     * in the scroll pane's container are reused for the first elements, and new
     * cells are added through {@link UICreatorContainer} for the rest.
     * <p>
     * If the scroll pane is a {@link UICreatorScrollPane} with vertical scrolling
     * disabled and its last cell ends a row, that cell is removed before reuse.
     */
    public static class UICreatorScrollPaneData extends UICreatorData<ScrollPane> {
        private Array<UICreatorData> dataList = new Array<UICreatorData>();
        private boolean isReuse = true;
        private int maxElementsInRow = -1;

        /**
         * This is the live list. Changes to it apply on the next apply.
         */
        public Array<UICreatorData> getDataList() {
            return this.dataList;
        }

        public void clearDataList() {
            this.dataList.clear();
        }

        public void setIsReuse(boolean isReuse) {
            this.isReuse = isReuse;
        }

        /**
         * The name is not stored. Elements are kept only in insertion order, and a repeated name
         * adds a second element.
         */
        public void put(String name,
                        UICreatorData containerData) {
            this.dataList.add(containerData);
        }

        public void add(UICreatorData containerData) {
            this.dataList.add(containerData);
        }

        /**
         * Sets the underlying data for the current scrollpane
         *
         * @param scrollPane The current scrollpane
         * @param requiredAssets The array of texture assets which must be added
         * @param tmpAssets The array of texture assets which must be changed
         */
        @Override
        protected void applySync(ScrollPane scrollPane,
                                 Array<TextureAsset> requiredAssets,
                                 Array<TextureAsset> tmpAssets) {
            super.applySync(scrollPane,
                            requiredAssets,
                            tmpAssets);
            Actor parent = scrollPane;
            // The scroll pane must sit somewhere below a UICreatorContainer. Elements beyond the
            // reused cells get their new cells through that container's addScrollPaneCell.
            while (!(parent instanceof UICreatorContainer)) {
                parent = parent.getParent();
            }
            UICreatorContainer topContainer = (UICreatorContainer) parent;
            Container container = (Container) scrollPane.getWidget();
            
            // Without reuse the container is emptied, so the cell list is empty, startIndex is 0
            // and every element gets a new cell.
            if(this.isReuse == false) {
                container.clear();
            }
            // Both sizes are zeroed before refilling. invalidateHierarchy at the end makes layout
            // compute them again from the new content.
            container.setWidth(0);
            container.setHeight(0);
            
            List<Cell> cells = container.getCells();
            //number of existing cells that get reused
            int startIndex = cells.size();
            // startIndex is how many existing cells get reused, which is the smaller of the cell
            // count and the element count. Example: 5 cells and 3 elements reuse 3 cells and leave
            // 2 hidden. 2 cells and 4 elements reuse 2 cells and add 2 new ones.
            if (startIndex > (this.dataList.size)) {
                startIndex = this.dataList.size;
            } else if (startIndex > 0) {
                if (scrollPane instanceof UICreatorScrollPane) {
                    UICreatorScrollPane uicreatorScrollpane = (UICreatorScrollPane) scrollPane;
                    //drop the trailing end-of-row cell when vertical scrolling is disabled
                    if(uicreatorScrollpane.isScrollYDisabled) {
                        // This runs only when there is at least one cell and no more cells than
                        // elements. A trailing cell that ends a row is taken out of the cell list,
                        // ignored and detached from its widget, and startIndex drops by one, so
                        // that element gets a new cell instead.
                        Cell cell = cells.get(cells.size() - 1);
                        if (cell.isEndRow()) {
                            cells.remove(cells.size() - 1);
                            cell.ignore();
                            Actor widget = (Actor) cell.getWidget();
                            if (widget != null) {
                                (widget).remove();
                            }
                            startIndex--;
                        }
                    }
                }
            }
            
            // Every existing cell is hidden and ignored first. The loop below turns the reused
            // ones back on, so cells beyond the element count stay hidden and take no layout
            // space. Their container data is detached so only the new data is bound to the reused
            // widgets.
            for (Cell cell : cells) {
                Actor widget = (Actor)cell.getWidget();
                if(widget instanceof UICreatorContainer) {
                    ((UICreatorContainer)widget).setData(null);
                }
                widget.setVisible(false);
                cell.ignore();
            }
            
            for (int i = 0; i < startIndex; i++) {
                UICreatorData data = this.dataList.get(i);
                Cell cell = cells.get(i);
                // A reused cell is un-ignored and shown before the element's data is applied, so
                // that data's own visibility still has the last word.
                cell.ignore(false);
                Actor widget = (Actor)cell.getWidget();
                widget.setVisible(true);
                data.apply(widget,
                           requiredAssets,
                           tmpAssets);
            }
            
            for (int i = startIndex;
                 i < this.dataList.size;
                 i++) {
                UICreatorData data = this.dataList.get(i);
                Cell cell = topContainer.addScrollPaneCell(scrollPane);
                // Row breaks count only the newly added cells, starting at startIndex. With
                // maxElementsInRow 3 and startIndex 0, row() follows the cells for i = 2, 5, 8 and
                // so on. -1 turns row breaks off. 0 would make the modulo throw
                // ArithmeticException, so the value must be -1 or positive.
                if (this.maxElementsInRow != -1 &&
                    (((i - startIndex) + 1) % this.maxElementsInRow) == 0) {
                    container.row();
                }
                // addScrollPaneCell can return null. That element then has no widget and its data
                // is not applied.
                if (cell != null) {
                    Actor widget = (Actor)cell.getWidget();
                    data.apply(widget,
                               requiredAssets,
                               tmpAssets);
                }
            }
            container.invalidateHierarchy();
        }

        public void setMaxElementsInRow(int elementSize) {
            this.maxElementsInRow = elementSize;
        }

        @Override
        protected void addLoaderImage() {
            super.addLoaderImage();
            if (this.getWidget() instanceof UICreatorScrollPane) {
                ((UICreatorScrollPane) this.getWidget()).setShowLoaderImage(true);
            }
        }

        @Override
        protected void removeLoaderImage() {
            super.removeLoaderImage();
            if (this.getWidget() instanceof UICreatorScrollPane) {
                ((UICreatorScrollPane) this.getWidget()).setShowLoaderImage(false);
            }
        }
    }
    
    /**
     * {@link UICreatorEllipticalScrollPaneData} is a subclass of UICreatorScrollPaneData
     * for an {@link EllipticalScrollPane}. It additionally holds the listener, the
     * auto rotate duration and the switch duration of the EllipticalScrollPane.
     */
    public static class UICreatorEllipticalScrollPaneData extends UICreatorScrollPaneData {
        public EllipticalScrollPane.EllipticalScrollPaneListener listener;
        public float autoRotateDuration = -1l;
        public float switchDuration = -1l;

        /**
         * Sets the underlying data for the current ellipticscrollpane
         *
         * @param scrollPane The current scrollpane
         * @param requiredAssets The array of texture assets which must be added
         * @param tmpAssets The array of texture assets which must be changed
         */
        @Override
        protected void applySync(ScrollPane scrollPane,
                                 Array<TextureAsset> requiredAssets,
                                 Array<TextureAsset> tmpAssets) {
            Container container = (Container)scrollPane.getWidget();
            // The container is always cleared here, so the parent class finds no cells to reuse
            // and isReuse has no effect. Every element gets a new cell.
            container.clear();
            if (scrollPane instanceof EllipticalScrollPane) {
                EllipticalScrollPane ellipticalScrollPane = ((EllipticalScrollPane)scrollPane);
                if (this.listener != null) {
                    ellipticalScrollPane.setListener(this.listener);
                }
                // Durations are applied only when positive. The -1 defaults leave the pane's own
                // values unchanged.
                if (this.autoRotateDuration > 0) {
                    ellipticalScrollPane.setAutoRotateDuration(this.autoRotateDuration);
                }

                if (this.switchDuration > 0) {
                    ellipticalScrollPane.setSwitchDuration(this.switchDuration);
                }
            }
            super.applySync(scrollPane,
                            requiredAssets,
                            tmpAssets);
            // reset runs after super.applySync has added all the element cells.
            if (scrollPane instanceof EllipticalScrollPane) {
                ((EllipticalScrollPane)scrollPane).reset();
            }
        }
    }

    /*
     * Single-threaded executor that runs the background part of
     * asynchronous data application
     */
    public static class AysncDataApplyThread {
        private static AysncDataApplyThread worker = null;
        private ExecutorService workerService = null;
        public AysncDataApplyThread() {
            workerService = Executors.newSingleThreadExecutor();
        }
        
        /**
         * Synchronized so that concurrent first calls create only one executor.
         */
        public static synchronized AysncDataApplyThread getInstance() {
            if (worker == null) {
                worker = new AysncDataApplyThread();
            } 
            return worker;
        }
        
        /**
         * The single-thread executor runs submitted tasks one at a time, in submission order.
         */
        public void setRunnable(Runnable runnable) {
            workerService.execute(runnable);
        }
        
        public static void disposeOnFinish() {
            if(worker != null) {
                // shutdownNow interrupts a running task and drops the queued ones. Runnables
                // already posted to the render thread still run. The next getInstance creates a
                // new executor.
                worker.workerService.shutdownNow();
                worker = null;
            }
        }
    }
}
