/*
 * Wraps a scene2d Table so that layout and drawing wait until every texture its widgets depend on
 * is loaded. Textures are registered as required assets, required images (with a scale rule) or
 * required drawables, either by the add helpers or by addActor. On each draw, checkRequiredAssets
 * polls these and the direct child containers, asks the asset manager to finish loading if
 * something is missing, and then sizes image and button cells once. activate and deactivate switch
 * the registered textures between in-disposable and disposable, recursing into nested containers.
 * Effects are drawn behind and in front of the content, and actors collected by optimize are drawn
 * in layers after it.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.ui.font.ResolutionBitmapFont;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.IFlingListener;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingImageButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.button.IconButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.textfield.CustomTextField;
import com.draviria.core.ui.view.textfield.CustomTextField.FieldType;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.UiUtility;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.Iterator;
import java.util.List;

/**
 * Container class which extends Table class of UI framework. This class sets
 * style, position and adds widgets
 */
public class Container extends Table implements IClickListener, IFlingListener, LazyLoader {
	/**
	 * Number of delayed-draw layers; getDrawLayer of every collected actor indexes
	 * delayedDrawActors, so it must be in the range 0 to 3.
	 */
	public static final int NUM_OF_LAYERS = 4;
	public static final int LAST_LAYER = 2;
	public static final int LABEL_LAYER = 3;

	/**
	 * When set, its texture sits in requiredAssets, its size fills a zero width or height once
	 * loaded, and isTransparent tests its pixels for hit detection.
	 */
	protected BaseUiAsset backgroundAsset;
	/**
	 * Created lazily by setRequiredDrawable and compared by identity; every entry is reset in
	 * setAssetAsDisposable together with the background.
	 */
	private Array<CoreDrawable> requiredDrawables;
	protected boolean hidden = false;
	/**
	 * True between setAssetAsInDisposable and setAssetAsDisposable; while true, newly registered
	 * assets and added actors are marked in-disposable at once, and isActivated reports this flag.
	 */
	private boolean areAssetsIndisposable = false;
	/**
	 * One BaseClickListener instance is added to every button the add helpers create, so replacing
	 * the IClickListener inside it redirects all of them without touching the buttons; stays null
	 * until setListener runs.
	 */
	private BaseClickListener listener = null;

	private BaseGestureListener gestureListener = null;
	private Array<TextureAsset> requiredAssets = new Array<TextureAsset>();
	/**
	 * Maps each image to its scale rule for checkRequiredAssets: x equal to 0 means fit the image
	 * inside the cell's max size, any other value multiplies the image's own size.
	 */
	private ObjectMap<TextureAssetImage, Vector2> requiredImages = new ObjectMap<TextureAssetImage, Vector2>();
	/**
	 * Gates layout() and draw(); once true, checkRequiredAssets returns at once until
	 * reLayoutAssets clears it.
	 */
	protected boolean assetsLoaded = false;
	/**
	 * Keeps the post-load cell sizing to one run per load cycle; reset together with assetsLoaded.
	 */
	protected boolean layoutDoneWithAssetsLoaded = false;
	/**
	 * Lets subclasses stop layout() from packing a container that has no background.
	 */
	protected boolean shouldPack = true;
	/**
	 * Scratch vector shared by attach and drawEffects so no vector is allocated per call or per
	 * frame.
	 */
	private Vector2 tmpPositionVector = new Vector2();
	/**
	 * While non-null, setTouchable calls are ignored and this value stays in effect.
	 */
	private Touchable forcedTouchable = null;
	/**
	 * Scratch size that addTextButton fills from the up drawable's total size when no button size
	 * is given.
	 */
	private Size tempSize = new Size(0, 0);

	/**
	 * Created lazily by addEffect as unordered arrays, so removing a finished effect moves the
	 * last one into its slot.
	 */
	private SnapshotArray<IPooledEffect> frontEffects = null;
	private SnapshotArray<IPooledEffect> backEffects = null;

	/**
	 * Set by optimize; when false, draw() skips the delayed layers entirely.
	 */
	private boolean hasDelayedDraws = false;
	/**
	 * One list per layer, filled by addDelayedActors and drawn in index order after the normal
	 * content.
	 */
	private Array<IDelayedDrawActor>[] delayedDrawActors = new Array[NUM_OF_LAYERS];
	/**
	 * Set by the widget-id constructors or setWidgetId; also written into the error log of
	 * setAssetAsInDisposable.
	 */
	protected IWidgetId widgetId;

	/**
	 * No click listener is created here, so listener stays null and the add helpers attach nothing
	 * to their buttons until setListener is called.
	 */
	public Container() {
		super();
	}

	/**
	 * Wraps the given receiver in the default BaseClickListener.
	 */
	public Container(IClickListener listener) {
		this();
		setListener(listener);
	}

	/**
	 * Makes the container its own click receiver; click and doubleClick do nothing here, so
	 * subclasses override them.
	 */
	public Container(String name) {
		this();
		setName(name);
		setListener(this);
	}

	/**
	 * Takes the name from the widget id, so widgetId must not be null.
	 */
	public Container(IWidgetId widgetId) {
		this(widgetId.getName());
		this.widgetId = widgetId;
	}

	/**
	 * Goes through the CoreDrawable overload, which sizes the container to the drawable and
	 * registers its textures.
	 */
	public Container(CoreDrawable backgroundAsset) {
		this();
		setListener(this);
		setBackground(backgroundAsset);
	}

	/**
	 * Goes through the BaseUiAsset overload, which records backgroundAsset, applies texture
	 * filters and registers the texture.
	 */
	public Container(BaseUiAsset backgroundAsset) {
		this();
		setListener(this);
		setBackground(backgroundAsset);
	}

	public Container(CoreDrawable backgroundAsset, IWidgetId widgetId) {
		this(widgetId);
		setBackground(backgroundAsset);
	}

	public Container(BaseUiAsset backgroundAsset, IWidgetId widgetId) {
		this(widgetId);
		setBackground(backgroundAsset);
	}

	public Container(float _width, float _height) {
		this();
		setWidth(_width);
		setHeight(_height);
		setListener(this);
	}

	/**
	 * Uses the Table size constraint, unlike the float constructor, which calls setWidth and
	 * setHeight.
	 */
	public Container(IWidgetId widgetId, float _width, float _height) {
		this(widgetId);
		size(_width, _height);
	}

	/**
	 * Only the asset's drawable is applied, so the backgroundAsset field is not set. The widget-id
	 * constructor has already made this container its own receiver, so the setListener call inside
	 * the if changes nothing; an explicit size overrides the size taken from the drawable.
	 */
	public Container(Size buttonSize, BaseUiAsset backgroundAsset, IWidgetId widgetId) {
		this(widgetId);
		setBackground(backgroundAsset.getDrawable());
		if (buttonSize != null) {
			setListener(this);
			setWidth(buttonSize.getWidth());
			setHeight(buttonSize.getHeight());
		}
	}

	/**
	 * Unlike the widget-id variant, no click listener is set here.
	 */
	public Container(Size buttonSize, BaseUiAsset backgroundAsset) {
		this();
		setBackground(backgroundAsset.getDrawable());
		if (buttonSize != null) {
			setWidth(buttonSize.getWidth());
			setHeight(buttonSize.getHeight());
		}
	}

	/**
	 * @return the assetsLoaded
	 */
	public boolean isDrawable() {
		// Becomes true only when checkRequiredAssets finds every registered texture and child
		// container ready.
		return assetsLoaded;
	}

	/**
	 * Duplicates are compared by identity and ignored, but the load state is reset even for a null
	 * or duplicate asset, so the next draw checks everything again.
	 */
	public void setRequiredAsset(TextureAsset asset) {
		if (asset != null && !requiredAssets.contains(asset, true)) {
			requiredAssets.add(asset);
			asset.isLoaded(true);
			if (areAssetsIndisposable) {
				asset.setAsInDisposableAsset();
			}
		}
		reLayoutAssets();
	}

	/**
	 * Each element goes through the single-asset overload, which skips null entries; the array
	 * itself must not be null.
	 */
	public void setRequiredAsset(TextureAsset... assets) {
		int i = 0;
		for (i = 0; i < assets.length; i++) {
			setRequiredAsset(assets[i]);
		}
		reLayoutAssets();
	}

	/**
	 * Places the container against the UI viewport, using the alignment size so that it works
	 * before a layout pass. Example: viewport 800 wide and alignment width 200 gives CENTER an x
	 * of 300; TOPCENTER also lowers the container by its top padding. Null, or a position not
	 * listed, leaves the container where it is.
	 */
	public void align(RelativePosition align) {
		if (align != null) {
			switch (align) {
			case BOTTOMLEFT:
				setX(0);
				setY(0);
				break;
			case TOPLEFT:
				setX(0);
				setY(Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight());
				break;
			case BOTTOMRIGHT:
				setX(Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth());
				setY(0);
				break;
			case TOPRIGHT:
				setX(Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth());
				setY(Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight());
				break;
			case LEFTCENTER:
				setX(0);
				setY((Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) / 2f);
				break;
			case RIGHTCENTER:
				setX(Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth());
				setY((Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) / 2f);
				break;
			case TOPCENTER:
				setX((Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth()) / 2f);
				setY(Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight() - getPadTop());
				break;
			case BOTTOMCENTER:
				setX((Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth()) / 2f);
				setY(0);
				break;
			case CENTER:
				setX((Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth()) / 2f);
				setY((Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) / 2f);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Check if all the required assets have been loaded. Even if one of them is
	 * not loaded, return false. Once all are loaded, sizes the cells of the
	 * required images and lays out the container again.
	 * 
	 * @return
	 */
	public boolean checkRequiredAssets() {
		// While false, every draw calls this again; once true, the cached result is returned.
		if (!assetsLoaded) {
			boolean allAssetsLoaded = true;
			int i = 0;
			TextureAsset tmpAsset = null;
			ObjectMap.Keys<TextureAssetImage> textureAssetImages = null;
			TextureAssetImage tImage = null;

			// Walks backwards because checkRequiredAsset may remove failed or downloading assets,
			// and this keeps the indexes still to be visited valid. The && skips the check once
			// one asset has failed, so later assets are neither checked nor removed in that pass.
			for (i = requiredAssets.size - 1; i >= 0; i--) {
				tmpAsset = requiredAssets.get(i);
				if (allAssetsLoaded && checkRequiredAsset(tmpAsset)) {
					allAssetsLoaded = true;
				} else {
					allAssetsLoaded = false;
				}
			}
			// The keys iterator is kept so that it can be reset for the second pass and for the
			// cell sizing below.
			textureAssetImages = requiredImages.keys();

			while (textureAssetImages.hasNext) {
				tImage = textureAssetImages.next();
				if (allAssetsLoaded && checkRequiredImage(tImage)) {
					allAssetsLoaded = true;
				} else {
					allAssetsLoaded = false;
				}
			}

			// Only direct children that are Containers are asked, recursively; a child that is not
			// ready holds this container back too.
			Array<Actor> children = getChildren();

			for (i = 0; i < children.size; i++) {
				if (children.get(i) instanceof Container) {
					if (allAssetsLoaded && ((Container) children.get(i)).checkRequiredAssets()) {
						allAssetsLoaded = true;
					} else {
						allAssetsLoaded = false;
					}
				}
			}

			// Something is missing, so the asset manager is told to finish loading and all three
			// checks run again from a fresh true.
			if (!allAssetsLoaded) {
				TextureAsset.getAssetManager().finishLoading();

				allAssetsLoaded = true;
				for (i = requiredAssets.size - 1; i >= 0; i--) {
					tmpAsset = requiredAssets.get(i);
					if (allAssetsLoaded && checkRequiredAsset(tmpAsset)) {
						allAssetsLoaded = true;
					} else {
						allAssetsLoaded = false;
					}
				}

				// The first pass used up the iterator, so it must be reset before it can walk
				// again.
				textureAssetImages.reset();
				while (textureAssetImages.hasNext) {
					tImage = textureAssetImages.next();
					if (allAssetsLoaded && checkRequiredImage(tImage)) {
						allAssetsLoaded = true;
					} else {
						allAssetsLoaded = false;
					}
				}

				for (i = 0; i < children.size; i++) {
					if (children.get(i) instanceof Container) {
						if (allAssetsLoaded && ((Container) children.get(i)).checkRequiredAssets()) {
							allAssetsLoaded = true;
						} else {
							allAssetsLoaded = false;
						}
					}
				}
			}

			// From here on the code runs once per load cycle, after every texture has been found
			// loaded.
			if (allAssetsLoaded && !layoutDoneWithAssetsLoaded) {
				if (backgroundAsset != null) {
					// A zero width or height, such as a container never sized before its
					// background loaded, takes the background asset's size.
					if (getWidth() == 0) {
						setWidth(backgroundAsset.getWidth());
					}
					if (getHeight() == 0) {
						setHeight(backgroundAsset.getHeight());
					}
					setBackground(backgroundAsset.getDrawable());
				} else {
					// With no background asset, a drawable background is dropped if any of its
					// textures has not loaded. The cast assumes the background is a CoreDrawable
					// or null.
					CoreDrawable background = (CoreDrawable) getBackground();
					if (background != null) {
						TextureAsset[] assets = background.getAssets();
						for (i = 0; i < assets.length; i++) {
							if (assets[i] != null && !assets[i].isLoaded()) {
								setBackground((CoreDrawable) null);
								break;
							}
						}
					}
					setWidth(getWidth());
					setHeight(getHeight());
				}

				// Sizes the cell of each required image according to its scale rule now that the
				// real texture size is known.
				textureAssetImages.reset();
				while (textureAssetImages.hasNext) {
					tImage = textureAssetImages.next();
					tImage.checkBackedAsset();
					Cell cell = getCell(tImage);
					if (cell != null) {
						// Fit mode keeps the aspect ratio and only shrinks. Example: a 200x100
						// image in a cell with max 100x100 gives scaleX 0.5 and scaleY 1, so scale
						// 0.5 and a cell of 100x50; a dimension below its max keeps factor 1.
						if (requiredImages.get(tImage).x == 0) {
							float scaleX = 1;

							if ((tImage.getWidth()) < cell.getMaxWidth()) {
								scaleX = 1;
							} else {
								scaleX = (cell.getMaxWidth()) / (tImage.getWidth());
							}

							float scaleY = 1;
							if ((tImage.getHeight()) < cell.getMaxHeight()) {
								scaleY = 1;
							} else {
								scaleY = (cell.getMaxHeight()) / (tImage.getHeight());
							}
							float scale = scaleX < scaleY ? scaleX : scaleY;
							cell.size(tImage.getWidth() * scale, (tImage.getHeight() * scale));
						} else {
							// && binds tighter than ||, so the width is set when the cell has no
							// max width, or when the max is smaller than the image and the scale
							// is not 1. Example: width 200, scale 0.5, no max gives a cell width
							// of 100.
							if (cell.getMaxWidth() == 0 || (cell.getMaxWidth()) < tImage.getWidth()
									&& requiredImages.get(tImage).x != 1) {
								float maxWidth = tImage.getWidth();
								cell.width(requiredImages.get(tImage).x * maxWidth);
							}
							if (cell.getMaxHeight() == 0 || (cell.getMaxHeight()) < tImage.getHeight()
									&& requiredImages.get(tImage).y != 1) {
								float maxHeight = tImage.getHeight();
								cell.height(requiredImages.get(tImage).y * maxHeight);
							}
						}
					}
				}

				// Once textures are loaded, each button in a cell is resized to its preferred size
				// cut to whole pixels; for a TransformableButton the inner button is resized and
				// the wrapper's hierarchy is invalidated.
				List<Cell> cells = this.getCells();
				for (Cell<Actor> cell: cells){
					Actor actor = cell.getWidget();
					if (actor instanceof Button) {
						Button button = (Button) actor;
						button.setSize((int) button.getPrefWidth(), (int) button.getPrefHeight());
					}
					
					if (actor instanceof TransformableButton) {
						Button button = ((TransformableButton) actor).getButton();
						button.setSize((int) button.getPrefWidth(), (int) button.getPrefHeight());
						((TransformableButton) actor).invalidateHierarchy();
					}
				}

				// The new cell and widget sizes only take effect through a fresh layout of this
				// table and its parents.
				invalidateHierarchy();

				layoutDoneWithAssetsLoaded = true;
			}

			// Stored even when false, so the next draw tries again.
			assetsLoaded = allAssetsLoaded;
		}

		return assetsLoaded;
	}

	/**
	 * A failed or downloading asset is dropped from the list and counted as loaded, so it cannot
	 * block drawing; only an asset still pending returns false.
	 */
	private boolean checkRequiredAsset(TextureAsset tAsset) {
		boolean loaded = true;
		if (!tAsset.isLoaded()) {
			if (tAsset.hasFailed() || tAsset.isDownloading()) {
				requiredAssets.removeValue(tAsset, true);
			} else {
				if (AssetConfig.DEBUG) {
					System.out.println("Asset not loaded:" + tAsset.getFileName());
				}
				loaded = false;
			}
		}
		return loaded;
	}

	/**
	 * Unlike setRequiredAsset, this does not reset the load state.
	 */
	protected void removeFromRequiredAssets(TextureAsset tAsset) {
		requiredAssets.removeValue(tAsset, true);
	}

	/**
	 * An image with no asset counts as loaded. If its asset failed, the result is the fallback's
	 * load state when a usable fallback exists; otherwise the image is dropped from the map and
	 * counted as loaded.
	 */
	private boolean checkRequiredImage(TextureAssetImage tImage) {
		boolean loaded = true;
		if (tImage.getAsset() != null && !tImage.getAsset().isLoaded()) {
			if (tImage.getAsset().hasFailed()) {
				if (tImage.getFallbackAsset() != null && !tImage.getFallbackAsset().hasFailed()) {
					loaded = tImage.getFallbackAsset().isLoaded();
				} else {
					requiredImages.remove(tImage);
				}
			} else {

				if (AssetConfig.DEBUG) {
					System.out.println("Asset not loaded:" + tImage.getAsset().getFileName());
				}
				loaded = false;
			}
		}
		return loaded;
	}

	/**
	 * Every registration and clear() goes through here, so the next draw checks loading and sizes
	 * the cells again.
	 */
	private void reLayoutAssets() {
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
	}

	/**
	 * Registers direct child images and walks plain groups for deeper ones. A child Container is
	 * also a Group, so images inside nested containers are registered here as well.
	 */
	public void setAllInitialRequiredImages() {
		for (Actor actor : this.getChildren()) {
			if (actor instanceof TextureAssetImage) {
				setRequiredImage((TextureAssetImage) actor);
			} else if (actor instanceof Group) {
				addGroupAssets((Group) actor);
			}
		}
	}

	/**
	 * begin() hands out the backing array, which can hold null slots past size; a null fails both
	 * instanceof tests and is skipped. end() releases the snapshot. The two ifs are separate, so
	 * an actor that is both an image and a group is registered and also searched.
	 */
	private void addGroupAssets(Group group) {
		Actor[] actors = group.getChildren().begin();
		for (Actor actor : actors) {
			if (actor instanceof TextureAssetImage) {
				setRequiredImage((TextureAssetImage) actor);
			}
			if (actor instanceof Group) {
				addGroupAssets((Group) actor);
			}
		}
		group.getChildren().end();
	}

	/**
	 * The first registration fixes the scale rule and later scales for the same image are ignored,
	 * yet the load state is still reset each time.
	 */
	public void setRequiredImage(TextureAssetImage image, float scaleX, float scaleY) {
		if (!requiredImages.containsKey(image))
		{
			requiredImages.put(image, new Vector2(scaleX, scaleY));
			image.getAsset().isLoaded();
			if (areAssetsIndisposable) {
				image.getAsset().setAsInDisposableAsset();
			}
		}
		reLayoutAssets();
	}

	public void setRequiredImage(TextureAssetImage image) {
		setRequiredImage(image, 1.0f, 1.0f);
	}

	/**
	 * Changes neither the load state nor the image asset's disposability.
	 */
	public void removeRequiredImage(TextureAssetImage image) {
		requiredImages.remove(image);
	}

	public void unsetRequiredAsset(TextureAsset asset) {
		requiredAssets.removeValue(asset, true);
	}

	/**
	 * Walks plain groups only until it reaches a nested Container, which then handles its own
	 * subtree; images lying in plain groups are not marked here.
	 */
	private void recurseOnGroup(Group actor, boolean setAsInDisposable) {
		SnapshotArray<Actor> children = actor.getChildren();
		Actor subChild;
		int n = children.size;

		for (int i = 0; i < n; i++) {
			subChild = children.get(i);
			if (subChild instanceof Container) {
				if (setAsInDisposable) {
					((Container) subChild).setAssetAsInDisposable();
				} else {
					((Container) subChild).setAssetAsDisposable();
				}
			} else if (subChild instanceof Group) {
				recurseOnGroup((Group) subChild, setAsInDisposable);
			}
		}
	}

	/**
	 * Marks the required assets of this container and of its child containers
	 * as in-disposable
	 */
	public void setAssetAsInDisposable() {
		// The flag makes a repeated call a no-op. Required assets, the assets of required images
		// and nested containers are marked, and the flag is set last. If marking an image's asset
		// throws, for example because the asset is null, the widget id and the image file names
		// are logged before the error is rethrown unchecked.
		if (!areAssetsIndisposable) {
			int i = 0;
			for (i = 0; i < requiredAssets.size; i++) {
				requiredAssets.get(i).setAsInDisposableAsset();
			}

			try {
				Iterator<TextureAssetImage> iter = requiredImages.keys().iterator();
				TextureAssetImage image;
				TextureAsset asset;
				while (iter.hasNext()) {
					image = iter.next();
					asset = image.getAsset();
					asset.setAsInDisposableAsset();
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				String logString = widgetId == null ? "" : ("Widget Id: " + widgetId.getName());
				logString += "\nRequired Images: ";
				for (TextureAssetImage image : requiredImages.keys()) {
					logString += image == null ? "null" : (image.getAsset() == null ? "asset null" : (image.getAsset()
							.getFileName() + ", "));
				}

				AndroidCustomLogger.getInstance().log("Container", logString);
				throw new RuntimeException(e);
			}

			recurseOnGroup(this, true);
			areAssetsIndisposable = true;
		}
	}

	/**
	 * Marks the required assets of this container and of its child containers
	 * as disposable
	 */
	public void setAssetAsDisposable() {
		// Mirrors setAssetAsInDisposable and, in addition, resets the background and the required
		// drawables and clears the load flags, so a later activation checks loading again.
		if (areAssetsIndisposable) {
			int i = 0;
			for (i = 0; i < requiredAssets.size; i++) {
				requiredAssets.get(i).setAsDisposableAsset();
			}

			TextureAssetImage image;
			TextureAsset asset;
			Iterator<TextureAssetImage> iter = requiredImages.keys().iterator();
			while (iter.hasNext()) {
				image = iter.next();
				asset = image.getAsset();
				asset.setAsDisposableAsset();
			}

			// reset the background and the required drawables
			final CoreDrawable bg = (CoreDrawable) getBackground();
			if (bg != null) {
				bg.reset();
			}
			if (requiredDrawables != null) {
				Iterator<CoreDrawable> drawableIter = requiredDrawables.iterator();
				while (drawableIter.hasNext()) {
					final CoreDrawable drawable = drawableIter.next();
					drawable.reset();
				}
			}

			recurseOnGroup(this, false);

			reLayoutAssets();
			areAssetsIndisposable = false;
		}
	}

	public BaseClickListener getListener() {
		return listener;
	}

	/**
	 * Factory that subclasses can override to supply their own click listener type; setListener
	 * uses it on first use.
	 */
	public BaseClickListener getDefaultListener() {
		return new BaseClickListener(null);
	}

	/**
	 * The shared BaseClickListener is created on first use. If the target is unchanged nothing
	 * happens; otherwise the old target is cleared and the new one set, and null simply leaves no
	 * target.
	 */
	public void setListener(IClickListener listener) {
		if (this.listener == null) {
			this.listener = getDefaultListener();
		}
		if (this.listener.getClickListener() != listener) {
			removeListener();
			this.listener.setClickListener(listener);
		}
	}

	/**
	 * The BaseClickListener stays attached to the buttons; only its target is cleared, so
	 * setListener can restore clicks later.
	 */
	public void removeListener() {
		if (getListener() != null) {
			getListener().setClickListener(null);
		}
	}

	public BaseGestureListener getGestureListener() {
		return gestureListener;
	}

	public BaseGestureListener getDefaultGestureListener() {
		return new BaseGestureListener(null);
	}

	/**
	 * Same pattern as setListener, applied to the fling target of the gesture listener.
	 */
	public void setFlingListener(IFlingListener listener) {
		if (gestureListener == null) {
			gestureListener = getDefaultGestureListener();
		}
		if (gestureListener.getFlingListener() != listener) {
			removeGestureListener();
			gestureListener.setFlingListener(listener);
		}
	}

	public void removeGestureListener() {
		if (getGestureListener() != null) {
			getGestureListener().setFlingListener(null);
		}
	}

	/**
	 * A hit found by Table, on this container or on a child, is discarded when the background
	 * texture is transparent at that point; the local coordinates are cut to ints, so x 10.7 tests
	 * pixel column 10.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor actor = super.hit(x, y, touchable);
		if (actor != null && isTransparent((int) x, (int) y)) {
			actor = null;
		}
		return actor;
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Default does nothing
	}

	/**
	 * Double clicks are ignored unless a subclass overrides this.
	 */
	@Override
	public void doubleClick(IWidgetId widgetId) {
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Widget ids are looked up by name through the main game. The shown cell stops being ignored
	 * by layout and the hidden one is ignored, so the hidden button takes no space; the casts
	 * assume both cell widgets are Buttons.
	 */
	public void shuffleButtons(String showButtonName, String hideButtonName) {
		IWidgetId showButton = Utility.getMainGame().getWidgetId(showButtonName);
		Cell showCell = getCell(showButton);
		if (showCell != null) {
			Button button = (Button) showCell.getWidget();
			button.setVisible(true);
			button.setTouchable(Touchable.enabled);
			showCell.ignore(false);
		}

		IWidgetId hideButton = Utility.getMainGame().getWidgetId(hideButtonName);
		Cell hideCell = getCell(hideButton);
		if (hideCell != null) {
			Button button = (Button) hideCell.getWidget();
			button.setVisible(false);
			button.setTouchable(Touchable.disabled);
			hideCell.ignore(true);
		}

		invalidate();
	}

	public void setWidgetId(IWidgetId widgetId) {
		this.widgetId = widgetId;
	}

	/**
	 * Looks in this table's cells first, then in the cells of each direct child Table, returning
	 * the first match or null; deeper descendants are not searched.
	 */
	public Cell getCell(IWidgetId widgetId) {
		Cell cell = getCell(widgetId.getActor());
		if (cell == null) {
			SnapshotArray<Actor> children = getChildren();
			Actor[] snapShopArrayChildren = children.begin();
			int n = children.size;
			Actor child;
			for (int i = 0; i < n; i++) {
				child = snapShopArrayChildren[i];
				if (child instanceof Table) {
					cell = ((Table) child).getCell(widgetId.getActor());
					if (cell != null) {
						break;
					}
				} else if (child instanceof Container) {
					cell = ((Container) child).getCell(widgetId);
					if (cell != null) {
						break;
					}
				}
			}
			children.end();
			return cell;
		} else {
			return cell;
		}

	}

	/**
	 * Binds the actor to its id so that getCell(IWidgetId) and the button helpers can find it
	 * later; a null id is skipped.
	 */
	public void register(IWidgetId widgetId, Actor actor) {
		if (widgetId != null) {
			widgetId.setActor(actor);
		}
	}

	/*
	 * This method is only for buttons
	 */
	public boolean showButton(IWidgetId buttonWidgetId) {
		// Returns true only when the button was hidden and has now been shown; the cast assumes
		// the cell holds a Button.
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (!button.isVisible()) {
				button.setVisible(true);
				button.setTouchable(Touchable.enabled);
				cell.ignore(false);
				invalidate();
				return true;
			}
		}
		return false;
	}

	/*
	 * This method is only for buttons
	 */
	public boolean hideButton(IWidgetId buttonWidgetId) {
		// Returns true only when the button was visible; ignore() keeps the hidden button's cell
		// out of the layout.
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (button.isVisible()) {
				button.setVisible(false);
				button.setTouchable(Touchable.disabled);
				cell.ignore();
				invalidate();
				return true;
			}
		}

		return false;
	}

	/*
	 * This method is only for buttons
	 */
	public void configureButton(IWidgetId buttonWidgetId, boolean enabled) {
		if (enabled) {
			enableButton(buttonWidgetId);
		} else {
			disableButton(buttonWidgetId);
		}
	}

	/*
	 * This method is only for buttons
	 */
	public void disableButton(IWidgetId buttonWidgetId) {
		// Touch is always disabled. A button whose style has a disabled drawable switches to it;
		// any other button, and any non-button widget, is dimmed to half alpha instead.
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			if (cell.getWidget() instanceof Button) {
				Button button = (Button) cell.getWidget();
				button.setTouchable(Touchable.disabled);

				if (button.getStyle().disabled != null) {
					button.setDisabled(true);
				} else {
					button.setColor(1, 1, 1, 0.5f);
				}
			} else {
				Actor widget = (Actor) cell.getWidget();
				widget.setTouchable(Touchable.disabled);
				widget.setColor(1, 1, 1, 0.5f);
			}
		}
	}

	/*
	 * This method is only for buttons
	 */
	public void enableButton(IWidgetId buttonWidgetId) {
		// Clears both kinds of disabled look whichever was used, resetting the disabled flag and
		// full alpha together.
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			if (cell.getWidget() instanceof Button) {
				Button button = (Button) cell.getWidget();
				button.setTouchable(Touchable.enabled);
				button.setDisabled(false);
				button.setColor(1, 1, 1, 1);
			} else {
				Actor widget = (Actor) cell.getWidget();
				widget.setTouchable(Touchable.enabled);
				widget.setColor(1, 1, 1, 1);
			}
		}
	}

	/**
	 * Positions this container relative to the given actor, in stage
	 * coordinates
	 * 
	 * @param actor
	 * @param position
	 */
	public void attach(Actor actor, RelativePosition position) {
		// The anchor point on the actor is written into the shared scratch vector and then used to
		// place this container.
		Vector2 point = Utility.getMainGame().toStageCoordinates(actor, position, tmpPositionVector);
		setRelativePosition(point, position);
	}

	/**
	 * LEFT puts the right edge on the point, RIGHT the left edge, BOTTOM the top edge, each
	 * centred on the other axis; any other position centres the container horizontally with its
	 * bottom edge on the point. Example: point (400,300), size 100x50 and LEFT give (300,275).
	 */
	private void setRelativePosition(Vector2 point, RelativePosition position) {
		switch (position) {
		case LEFT:
		case LEFTCENTER:
			setX(point.x - getWidth());
			setY(point.y - getHeight() / 2f);
			break;
		case RIGHT:
		case RIGHTCENTER:
			setX(point.x);
			setY(point.y - getHeight() / 2f);
			break;
		case BOTTOM:
		case BOTTOMCENTER:
			setX(point.x - getWidth() / 2.0f);
			setY(point.y - getHeight());
			break;
		default:
			setX(point.x - getWidth() / 2.0f);
			setY(point.y);
			break;
		}
	}

	public void setDimensions(Container container) {
		setDimensions(container.getWidth(), container.getHeight());
	}

	public void setDimensions(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

	@Override
	public void clear() {
		reLayoutAssets();
		super.clear();
	}

	/**
	 * Returns the nearest ancestor popup, or null when the container is not inside one.
	 */
	public BasePopUp getParentPopUp() {
		Group parent = getParent();
		while (parent != null) {
			if (parent instanceof BasePopUp) {
				return (BasePopUp) parent;
			}
			parent = parent.getParent();
		}

		return null;
	}

	@Override
	public void layout() {
		if (assetsLoaded) {
			super.layout();
			if (getBackground() == null && !(getParent() instanceof Layout) && shouldPack) {
				pack();
			}

			if (Utility.getMainGame().isAutomatedTestRunning()) {
				final BasePopUp parentPopup = getParentPopUp();
				if (parentPopup != null) {
					parentPopup.checkLayout();
				}
			}
		}

	}

	/**
	 * Only records the flag; visibility and touchability are set by activate and deactivate.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * The texture of a previous background asset stops being required and the field is cleared. A
	 * non-null drawable sizes the container to its total size and registers every texture behind
	 * it; null only clears the Table background.
	 */
	public void setBackground(CoreDrawable drawable) {
		super.setBackground(drawable);
		if (backgroundAsset != null) {
			requiredAssets.removeValue(backgroundAsset.getAsset(), true);
			backgroundAsset = null;
		}

		if (drawable != null) {
			setWidth(drawable.getTotalWidth());
			setHeight(drawable.getTotalHeight());
			TextureAsset assets[] = drawable.getAssets();
			int i;
			if (assets != null) {
				for (i = 0; i < assets.length; i++) {
					if (assets[i] != null) {
						setRequiredAsset(assets[i]);
					}
				}
			}
		}
		pad(null);
	}

	public void setBackground(BaseUiAsset backgroundAsset) {
		setBackground(backgroundAsset, true);
	}

	/**
	 * Releases the previous background texture, applies the UI background texture filters, sizes
	 * the container to the asset and installs its drawable. With setRequiredAsset false the
	 * texture is added to the list directly, without being marked in-disposable and without
	 * resetting the load flags.
	 */
	public void setBackground(BaseUiAsset backgroundAsset, boolean setRequiredAsset) {
		// Releases the current asset if any
		if (this.backgroundAsset != null) {
			requiredAssets.removeValue(this.backgroundAsset.getAsset(), true);
		}

		this.backgroundAsset = backgroundAsset;
		if (this.backgroundAsset != null) {
			this.backgroundAsset.getAsset().setFilters(AssetConfig.defaultUIBgMinTextureFilter,
					AssetConfig.defaultUIBgMagTextureFilter);
			setWidth(this.backgroundAsset.getWidth());
			setHeight(this.backgroundAsset.getHeight());
			super.setBackground(this.backgroundAsset.getDrawable());
			pad(null);
		if (setRequiredAsset) {
		  setRequiredAsset(backgroundAsset.getAsset());
		} else if (!requiredAssets.contains(backgroundAsset.getAsset(), true)){
      requiredAssets.add(backgroundAsset.getAsset());
		}
		}
	}

	/**
	 * An explicit size replaces the size taken from the drawable.
	 */
	public void setBackground(Size btnSize, BaseUiAsset backgroundAsset) {
		setBackground(backgroundAsset.getDrawable());
		if (btnSize != null) {
			setWidth(btnSize.getWidth());
			setHeight(btnSize.getHeight());
		}
	}

	/**
	 * Hook for subclasses: returning false stops addActor from registering added images as
	 * required images.
	 */
	protected boolean setAllAssetsAsIndisposible() {
		return true;
	}

	@Override
	public void addActor(Actor actor) {
		if (actor instanceof TextureAssetImage && this.setAllAssetsAsIndisposible()) {
			setRequiredImage((TextureAssetImage) actor);

		} else if (actor instanceof Label) {

			Label.LabelStyle style = ((Label) actor).getStyle();
			if (style.font instanceof ResolutionBitmapFont) {
				setRequiredAsset(((ResolutionBitmapFont) style.font).getAsset());
			}
		} else if (actor instanceof TransformableButton) {
			final TransformableButton tButton = (TransformableButton) actor;
			if (tButton.innerTable instanceof CustomDisablingTextButton) {

				final CustomDisablingTextButton textButton = (CustomDisablingTextButton) tButton.innerTable;
				final TextButtonStyle style = textButton.getStyle();

				setRequiredDrawable((CoreDrawable) style.up);
				setRequiredDrawable((CoreDrawable) style.checked);
				setRequiredDrawable((CoreDrawable) style.down);
				setRequiredDrawable((CoreDrawable) style.disabled);
				setRequiredDrawable((CoreDrawable) style.checkedOver);
				setRequiredDrawable((CoreDrawable) style.over);
			}
		}

		if (areAssetsIndisposable) {
			if (actor instanceof TextureAssetImage) {
				((TextureAssetImage) actor).getAsset().setAsInDisposableAsset();
			} else if (actor instanceof Container) {
				((Container) actor).setAssetAsInDisposable();
			} else if (actor instanceof Group) {
				recurseOnGroup((Group) actor, true);
			}
		}
		super.addActor(actor);

	}

	@Override
	public boolean removeActor(Actor actor) {
		if (actor instanceof TextureAssetImage) {
			removeRequiredImage((TextureAssetImage) actor);
			((TextureAssetImage) actor).getAsset().setAsDisposableAsset();
		} else if (actor instanceof Container) {
			((Container) actor).setAssetAsDisposable();
		} else if (actor instanceof Group) {
			recurseOnGroup((Group) actor, false);
		}
		return super.removeActor(actor);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!assetsLoaded) {
			checkRequiredAssets();
		}

		if (assetsLoaded) {

			if (backEffects != null && backEffects.size > 0) {
				drawEffects(batch, parentAlpha, backEffects);
			}

			super.draw(batch, parentAlpha);

			if (hasDelayedDraws) {
				Array<IDelayedDrawActor> delayedActors = null;
				IDelayedDrawActor delayedActor = null;
				Actor actor = null;
				int i = 0;

				for (i = 0; i < NUM_OF_LAYERS; i++) {
					delayedActors = delayedDrawActors[i];
					// Each collected entry is cast to Actor to check visibility, so implementers
					// must be Actors; an invisible one is skipped but stays in its layer.
					for (IDelayedDrawActor actorDelayed : delayedActors) {
						delayedActor = actorDelayed;
						actor = (Actor) delayedActor;
						if (actor.isVisible()) {
							delayedActor.delayedDraw(batch);
						}
					}
				}
			}

			if (frontEffects != null && frontEffects.size > 0) {
				drawEffects(batch, parentAlpha, frontEffects);
			}
		}
	}

	// Implementation of LazyLoader
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	// Does nothing as default container's checkAssets are called in draw
	@Override
	public void lazyInitialize() {
	}

	/**
	 * Without a loaded background asset nothing counts as transparent, so hit detection is
	 * unchanged.
	 */
	public boolean isTransparent(int x, int y) {
		if (backgroundAsset != null && backgroundAsset.isLoaded()) {
			return backgroundAsset.getAsset().isTransparent(x, y, false);
		}
		return false;
	}

	/**
	 * The dummy action finishes only on a frame with no popup showing, so the sequence holds the
	 * real action back until then. Passing null selects the ActionCompleteListener overload, which
	 * adds the sequence as is.
	 */
	public void addAction(Action action, boolean checkPopup) {
		if (checkPopup) {
			Action actionDummy = new Action() {

				@Override
				public boolean act(float delta) {
					return !PopupGroup.getInstance().hasPopup();
				}
			};

			addAction(Actions.sequence(actionDummy, action), null);
		} else {
			super.addAction(action);
		}
	}

	/**
	 * Locks touchability at the given value; null removes the lock but leaves the current value in
	 * place.
	 */
	public void forceTouchable(Touchable touchable) {
		forcedTouchable = touchable;
		if (forcedTouchable != null) {
			super.setTouchable(touchable);
		}
	}

	@Override
	public void setTouchable(Touchable touchable) {
		if (forcedTouchable == null) {
			super.setTouchable(touchable);
		}
	}

	/**
	 * Shows the container, enables touch unless it is forced and keeps its textures in-disposable;
	 * the result is always true.
	 */
	public boolean activate() {
		setVisible(true);
		setTouchable(Touchable.enabled);
		setHidden(false);

		setAssetAsInDisposable();

		return true;
	}

	/**
	 * Hides the container and lets its textures become disposable, which also clears the load
	 * flags so they are checked again on reactivation.
	 */
	public void deactivate() {
		setVisible(false);
		setTouchable(Touchable.disabled);
		setHidden(true);

		setAssetAsDisposable();
	}

	/**
	 * The up drawable is the only state; the shared click listener is attached when one exists and
	 * the id is bound to the button itself.
	 */
	public Cell<Button> addDImageButton(BaseUiAsset upButtonAsset, IWidgetId widgetId) {
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle(upButtonAsset.getDrawable(),
				null, null, null, null, null);
		CustomDisablingImageButton button = new CustomDisablingImageButton(imageButtonStyle, upButtonAsset);

		button.setName(widgetId.getName());
		if (listener != null) {
			button.addListener(listener);
		}
		// record the widget id
		register(widgetId, button);
		setRequiredAsset(upButtonAsset.getAsset());
		return add(button);
	}

	public Cell<Button> addDImageButton(BaseUiAsset upButtonAsset, BaseUiAsset downButtonAsset, IWidgetId widgetId) {
		// The up drawable serves as both background and image for the normal state, the down
		// drawable for both in the pressed state.
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle(upButtonAsset.getDrawable(),
				downButtonAsset.getDrawable(), null, upButtonAsset.getDrawable(), downButtonAsset.getDrawable(), null);
		CustomDisablingImageButton button = new CustomDisablingImageButton(imageButtonStyle, upButtonAsset);

		button.setName(widgetId.getName());
		if (listener != null) {
			button.addListener(listener);
		}
		// record the widget id
		register(widgetId, button);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
		return add(button);
	}

	/**
	 * Wrapping is measured against labelWidth, and the same width is fixed on the cell.
	 */
	public Cell<Label> addLabel(String labelText, LabelStyle labelStyle, boolean translate, boolean isUpperCase,
			boolean isLowerCase, boolean wrap, float labelWidth) {
		IntlLabel label = new IntlLabel(labelText, labelStyle);
		label.setText(labelText, isUpperCase, isLowerCase);
		label.setAlignment(Align.bottom);
		label.setWrap(wrap);
		label.setWidth(labelWidth);
		return add(label).width(labelWidth);
	}

	public Cell<Label> addWrappedLabel(String labelText, LabelStyle labelStyle, float labelWidth) {
		return addLabel(labelText, labelStyle, false, false, false, true, labelWidth);
	}

	/*
	 * This method adds a custom button as all custom button objects are
	 * children of the button widget
	 */
	public Cell<TransformableButton> addButton(IWidgetId widgetId, ButtonStyle style, IClickEffect transformProvider) {
		Button button = new Button(style);

		button.setName(widgetId.getName());
		if (listener != null) {
			button.addListener(listener);
		}
		// record the widget id
		register(widgetId, button);

		return add(new TransformableButton(button, transformProvider));
	}
	
	/*
	 * This method adds a custom button as all custom button objects are
	 * children of the button widget
	 */
	public Cell<TransformableButton> addButton(IWidgetId widgetId, ButtonStyle style) {
		return addButton(widgetId, style, null);
	}

	public Cell<TransformableButton> addButton(BaseUiAsset upButtonAsset, IWidgetId widgetId) {
		// Registers the up texture, then builds the button through the style-based overload.
		ButtonStyle buttonStyle = new ButtonStyle(upButtonAsset.getDrawable(), null, null);
		setRequiredAsset(upButtonAsset.getAsset());
		return addButton(widgetId, buttonStyle);
	}

	public Cell<TransformableButton> addButton(BaseUiAsset upButtonAsset, BaseUiAsset disabledButtonAsset,
			IWidgetId widgetId) {
		ButtonStyle buttonStyle = new ButtonStyle(upButtonAsset.getDrawable(), null, null);
		buttonStyle.disabled = disabledButtonAsset.getDrawable();
		setRequiredAsset(upButtonAsset.getAsset(), disabledButtonAsset.getAsset());
		return addButton(widgetId, buttonStyle);
	}

	/**
	 * Each non-null drawable's textures become required assets; the disabled drawable is set
	 * separately because the ButtonStyle constructor takes only three. These drawables are not
	 * kept in requiredDrawables, so setAssetAsDisposable does not reset them.
	 */
	public Cell<Button> addNonTransformableButton(CoreDrawable upDrawable, CoreDrawable downDrawable,
			CoreDrawable checkedDrawable, CoreDrawable disabledDrawable, IWidgetId widgetId) {
		final ButtonStyle buttonStyle = new ButtonStyle(upDrawable, downDrawable, checkedDrawable);
		if (upDrawable != null) {
			setRequiredAsset(upDrawable.getAssets());
		}
		if (downDrawable != null) {
			setRequiredAsset(downDrawable.getAssets());
		}
		if (checkedDrawable != null) {
			setRequiredAsset(checkedDrawable.getAssets());
		}
		if (disabledDrawable != null) {
			setRequiredAsset(disabledDrawable.getAssets());
			buttonStyle.disabled = disabledDrawable;
		}
		
		final Button button = new Button(buttonStyle);
		button.setName(widgetId.getName());

		if (listener != null) {
			button.addListener(listener);
		}
		// record the widget id
		register(widgetId, button);
		return add(button);
	}

	public Cell<TransformableButton> addCheckableButton(BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset,
			IWidgetId widgetId) {
		ButtonStyle buttonStyle = new ButtonStyle(upButtonAsset.getDrawable(), null, checkedButtonAsset.getDrawable());
		setRequiredAsset(upButtonAsset.getAsset(), checkedButtonAsset.getAsset());
		return addButton(widgetId, buttonStyle);
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset imageAsset, boolean isRequiredAsset) {
		// The texture is registered as a required asset rather than through a scale rule for the
		// image.
		TextureAssetImage image = new TextureAssetImage(imageAsset.getAsset());
		if (isRequiredAsset) {
			setRequiredAsset(image.getAsset());
		} else {
			removeRequiredImage(image);
		}
		return add(image);
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset imageAsset) {
		return addImage(imageAsset, true);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image) {
		return addImage(image, 1, 1, true);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image, boolean isRequiredAsset) {
		return addImage(image, 1, 1, isRequiredAsset);
	}

	/**
	 * The cell size is the image size times scale, cut to ints: 120x80 at 0.5 gives 60x40.
	 */
	public Cell<Image> addScaledImage(BaseUiAsset uiAsset, float scale) {
		TextureAssetImage image = new TextureAssetImage(uiAsset);

		return add(image).size((int) (image.getWidth() * scale), (int) (image.getHeight() * scale));
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset imageAsset, float scaleX, float scaleY) {
		TextureAssetImage image = new TextureAssetImage(imageAsset.getAsset());
		return addImage(image, scaleX, scaleY);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image, float scaleX, float scaleY) {
		return addImage(image, scaleX, scaleY, true);
	}

	/**
	 * scaleX and scaleY become the image's scale rule for checkRequiredAssets; 0 means fit into
	 * the cell's max size.
	 */
	public Cell<TextureAssetImage> addImage(TextureAssetImage image, float scaleX, float scaleY, boolean isRequiredAsset) {
		if (isRequiredAsset) {
			setRequiredImage(image, scaleX, scaleY);
		} else {
			removeRequiredImage(image);
		}
		return add(image);
	}

	public Cell<TextureAssetImage> addTextureAssetImage(TextureAsset imageAsset, TextureAsset defaultImageAsset) {
		// The second asset is the default image asset passed alongside the main one.
		TextureAssetImage image = new TextureAssetImage(imageAsset, defaultImageAsset, true);
		setRequiredImage(image);
		return add(image);
	}

	public Cell<Table> addTextImage(BaseUiAsset imageAsset, String text, LabelStyle style) {
		// The label is the only child of the nested container, which changeTextInTextImage relies
		// on when it reads the first child.
		Container table = new Container(imageAsset);
		Label label = new ShadowLabel(text, style);
		table.add(label).center().expand();
		return add(table);
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset buttonAsset, IWidgetId widgetId, String buttonLabel,
			TextButtonStyle style) {
		// Translation defaults to the game's internationalisation setting, and the single asset
		// serves as both up and checked drawable.
		return addTextButton(buttonAsset, widgetId, buttonLabel, style, Utility.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset buttonAsset, IWidgetId widgetId, String buttonLabel,
			TextButtonStyle style, boolean translate) {
		return addTextButton(buttonAsset, buttonAsset, widgetId, buttonLabel, style, translate);
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset,
			IWidgetId widgetId, String buttonLabel, TextButtonStyle passedStyle) {
		return addTextButton(null, upButtonAsset, checkedButtonAsset, widgetId, buttonLabel, passedStyle,
				Utility.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset,
			IWidgetId widgetId, String buttonLabel, TextButtonStyle passedStyle, boolean translate) {
		return addTextButton(null, upButtonAsset, checkedButtonAsset, widgetId, buttonLabel, passedStyle, translate);
	}

	public Cell<TransformableButton> addTextButton(Size btnSize, BaseUiAsset upButtonAsset, IWidgetId widgetId,
			String buttonLabel, TextButtonStyle style) {
		return addTextButton(btnSize, upButtonAsset, upButtonAsset, widgetId, buttonLabel, style, Utility
				.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(Size btnSize, BaseUiAsset upButtonAsset,
			BaseUiAsset checkedButtonAsset, IWidgetId widgetId, String buttonLabel, TextButtonStyle passedStyle) {
		return addTextButton(btnSize, upButtonAsset, checkedButtonAsset, widgetId, buttonLabel, passedStyle,
				Utility.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(Size btnSize, BaseUiAsset upButtonAsset,
			BaseUiAsset checkedButtonAsset, IWidgetId widgetId, String buttonLabel, TextButtonStyle passedStyle,
			boolean translate) {
		// Asset-based variants unwrap the drawables, allowing null assets, and always pass true
		// for hasTransparency.
		return addTextButton(btnSize, upButtonAsset == null ? null : upButtonAsset.getDrawable(),
				checkedButtonAsset == null ? null : checkedButtonAsset.getDrawable(), widgetId, buttonLabel,
				passedStyle, translate, true);
	}

	public Cell<TransformableButton> addTextButton(Size buttonSize, CoreDrawable upButtonDrawable, IWidgetId widgetId,
			String buttonLabel, TextButtonStyle passedStyle) {
		// Drawable-based variants without the flag pass false for hasTransparency.
		return addTextButton(buttonSize, upButtonDrawable, widgetId, buttonLabel, passedStyle, false);
	}

	public Cell<TransformableButton> addTextButton(Size buttonSize, CoreDrawable upButtonDrawable, IWidgetId widgetId,
			String buttonLabel, TextButtonStyle passedStyle, boolean hasTransparency) {
		return addTextButton(buttonSize, upButtonDrawable, null, widgetId, buttonLabel, passedStyle, Utility
				.getMainGame().isI18On(), hasTransparency);
	}

	/*
	 * This method adds a custom button as all custom button objects are
	 * children of the button widget
	 */
	public Cell<TransformableButton> addTextButton(Size buttonSize, CoreDrawable upButtonDrawable,
			CoreDrawable checkedButtonDrawable, IWidgetId widgetId, String buttonLabel, TextButtonStyle passedStyle,
			boolean translate, boolean hasTransparency) {
		return addTextButton(null, null, buttonSize, upButtonDrawable, checkedButtonDrawable, widgetId, buttonLabel,
				passedStyle, translate, hasTransparency);
	}

	public Cell<TransformableButton> addTextButton(IClickEffect transformProvider, Size buttonSize,
			CoreDrawable upButtonDrawable, CoreDrawable checkedButtonDrawable, IWidgetId widgetId, String buttonLabel,
			TextButtonStyle passedStyle, boolean translate, boolean hasTransparency) {
		return addTextButton(transformProvider, (LabelStyle) null, buttonSize, upButtonDrawable, checkedButtonDrawable,
				widgetId, buttonLabel, passedStyle, translate, hasTransparency);
	}

	/**
	 * Identity-deduplicated, so a drawable shared by several buttons registers its textures once
	 * and is reset once in setAssetAsDisposable.
	 */
	private void setRequiredDrawable(CoreDrawable drawable) {
		if (drawable != null) {
			if (requiredDrawables == null) {
				requiredDrawables = new Array<CoreDrawable>(2);
			}
			if (!requiredDrawables.contains(drawable, true)) {
				requiredDrawables.add(drawable);
				setRequiredAsset(drawable.getAssets());
			}
		}
	}

	/*
	 * This method adds a custom button as all custom button objects are
	 * children of the button widget
	 */
	public Cell<TransformableButton> addTextButton(IClickEffect transformProvider, LabelStyle labelStyle, Size buttonSize,
			CoreDrawable upButtonDrawable, CoreDrawable checkedButtonDrawable, IWidgetId widgetId, String buttonLabel,
			TextButtonStyle passedStyle, boolean translate, boolean hasTransparency) {
		// Writes to the style returned by cloneTextButtonStyle instead of passedStyle. The checked
		// drawable is registered only when it differs from a non-null up drawable.
		final TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);

		if (upButtonDrawable != null) {
			style.up = upButtonDrawable;
			setRequiredDrawable(upButtonDrawable);
		}
		if (checkedButtonDrawable != null) {
			style.checked = checkedButtonDrawable;
			if (upButtonDrawable != null && checkedButtonDrawable != upButtonDrawable) {
				setRequiredDrawable(checkedButtonDrawable);
			}
		}
		final CustomDisablingTextButton button = new CustomDisablingTextButton(buttonSize, buttonLabel, style, labelStyle, translate,
				hasTransparency);

		if (widgetId != null) {
			button.setName(widgetId.getName());
		}
		if (listener != null) {
			button.addListener(listener);
		}
		// record the widget id
		register(widgetId, button);

		Cell cell;
		// Wrapper size comes from buttonSize, else from the up drawable's total size cut to ints,
		// else the wrapper picks its own.
		if (buttonSize != null) {
			cell = add(new TransformableButton(button, buttonSize, transformProvider));
		} else if (upButtonDrawable != null) {
			tempSize.setWidth((int) upButtonDrawable.getTotalWidth());
			tempSize.setHeight((int) upButtonDrawable.getTotalHeight());
			cell = add(new TransformableButton(button, tempSize, transformProvider));
		} else {
			cell = add(new TransformableButton(button, transformProvider));
		}

		return cell;
	}

	public Cell<TextButton> addTextButtonWithoutTransformation(Size btnSize, BaseUiAsset upButtonAsset,
			BaseUiAsset checkedButtonAsset, IWidgetId widgetId, String buttonLabel, TextButtonStyle passedStyle,
			boolean translate) {
		// No click listener is attached here, unlike the transformable variants; the cell takes
		// the given size or the up asset's size.
		TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);
		if (upButtonAsset != null) {
			setRequiredAsset(upButtonAsset.getAsset());
			style.up = upButtonAsset.getDrawable();
		}
		if (checkedButtonAsset != null) {
			style.checked = checkedButtonAsset.getDrawable();
			setRequiredAsset(checkedButtonAsset.getAsset());
		}

		final CustomDisablingTextButton button = new CustomDisablingTextButton(btnSize, buttonLabel, style, translate, true);
		if (widgetId != null) {
			button.setName(widgetId.getName());
		}
		register(widgetId, button);
		Cell cell;
		if (btnSize != null) {
			cell = add(button).width(btnSize.getWidth()).height(btnSize.getHeight());
		} else if (upButtonAsset != null) {
			cell = add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
		} else {
			cell = add(button);
		}

		return cell;
	}

	public Cell<TransformableButton> updateTextButton(Cell<TransformableButton> cell, BaseUiAsset upButtonAsset,
			BaseUiAsset checkedButtonAsset, String buttonLabel) {
		// Changes the existing button in place; the cast assumes the inner button is a TextButton,
		// and registering the new textures makes the next draw check loading again.
		TextButton button = (TextButton) cell.getWidget().getButton();
		button.setText(buttonLabel);

		button.getStyle().up = upButtonAsset.getDrawable();
		button.getStyle().checked = checkedButtonAsset.getDrawable();
		setRequiredAsset(upButtonAsset.getAsset(), checkedButtonAsset.getAsset());
		return cell;
	}

	public Cell<TransformableButton> addIconButton(Size btnSize, BaseUiAsset upButtonAsset, IWidgetId widgetId,
			String buttonLabel, TextButtonStyle passedStyle, BaseUiAsset iconAsset, float iconScaleX, float iconScaleY,
			boolean translate) {
		// Only the up drawable is set; an explicit size is applied to the cell, not to the
		// wrapper.
		TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);
		style.up = upButtonAsset.getDrawable();
		final IconButton button = new IconButton(buttonLabel, style, widgetId.getName(), iconAsset, iconScaleX, iconScaleY,
				translate);
		if (listener != null) {
			button.addListener(listener);
		}
		register(widgetId, button);

		setRequiredAsset(upButtonAsset.getAsset());

		return btnSize == null ? add(new TransformableButton(button)) : add(new TransformableButton(button)).width(
				btnSize.getWidth()).height(btnSize.getHeight());
	}

	public Cell<CustomTextField> addTextField(BaseUiAsset cursorIconAsset, String defaultText, String messageText,
			TextFieldStyle textFieldStyle, IWidgetId widgetId) {
		// Defaults to a general field of length 255.
		return addTextField(cursorIconAsset, defaultText, messageText, textFieldStyle, widgetId, FieldType.GENERAL, 255);
	}

	public Cell<CustomTextField> addTextField(BaseUiAsset cursorIconAsset, String defaultText, String messageText,
			TextFieldStyle textFieldStyle, IWidgetId widgetId, FieldType fieldType) {
		return addTextField(cursorIconAsset, defaultText, messageText, textFieldStyle, widgetId, fieldType, 255);
	}

	public Cell<CustomTextField> addTextField(BaseUiAsset cursorIconAsset, String defaultText, String messageText,
			TextFieldStyle textFieldStyle, IWidgetId widgetId, FieldType fieldType, int fieldLength) {
		// The cursor drawable is written into the passed textFieldStyle object itself, and no
		// click listener is attached.
		setRequiredAsset(cursorIconAsset.getAsset());
		textFieldStyle.cursor = cursorIconAsset.getDrawable();
		final CustomTextField textField = new CustomTextField(defaultText, messageText, textFieldStyle, widgetId
				.getName(), fieldType, fieldLength);
		// record the widget id
		this.register(widgetId, textField);
		return add(textField);

	}

	/**
	 * Adds a label, translated when internationalization is on
	 * 
	 * @param labelText
	 * @param labelStyle
	 * @return
	 */
	public Cell<Label> addLabel(String labelText, LabelStyle labelStyle) {
		return addLabel(labelText, labelStyle, Utility.getMainGame().isI18On(), false, false);
	}

	/**
	 * Adds a label with the option of translating the label text. For case
	 * transformation, use the next method
	 * 
	 * @param labelText
	 * @param labelStyle
	 * @param translate
	 * @return
	 */
	public Cell<Label> addLabel(String labelText, LabelStyle labelStyle, boolean translate) {
		return addLabel(labelText, labelStyle, translate, false, false);
	}

	/**
	 * Adds a label with the option of translating the label text and the
	 * option of lower/uppercase transformation.
	 * 
	 * @param labelText
	 * @param labelStyle
	 * @param translate
	 * @param isUpperCase
	 * @param isLowerCase
	 * @return
	 */
	public Cell<Label> addLabel(String labelText, LabelStyle labelStyle, boolean translate, boolean isUpperCase,
			boolean isLowerCase) {
		// Text is set again with the case options after construction, and bottom alignment is
		// used.
		IntlLabel label = new IntlLabel(labelText, labelStyle, translate);
		label.setText(labelText, isUpperCase, isLowerCase);
		label.setAlignment(Align.bottom);
		return add(label);
	}

	/*
	 * Adds a label registered as a widget with the widget id, translated when
	 * internationalization is on
	 */
	public Cell<Label> addLabel(String labelText, LabelStyle labelStyle, IWidgetId widgetId) {
		return addLabel(labelText, labelStyle, widgetId, Utility.getMainGame().isI18On());
	}

	/**
	 * Adds a label registered as a widget with the widget id
	 * 
	 * @param labelText
	 * @param labelStyle
	 * @param widgetId
	 * @param translate
	 * @return
	 */
	public Cell<Label> addLabel(String labelText, LabelStyle labelStyle, IWidgetId widgetId, boolean translate) {
		IntlLabel label = new IntlLabel(labelText, labelStyle, widgetId.getName(), translate);
		// record the widget id
		register(widgetId, label);
		return add(label);
	}

	/*
	 * Adds a clickable label, translated when internationalization is on
	 */
	public Cell<Label> addClickLabel(String labelText, LabelStyle labelStyle, IWidgetId widgetId, IClickListener listener) {

		return addClickLabel(labelText, labelStyle, widgetId, listener, Utility.getMainGame().isI18On());
	}

	public Cell<Label> addClickLabel(String labelText, LabelStyle labelStyle, IWidgetId widgetId, IClickListener listener,
			boolean translate) {
		// The shared BaseClickListener delivers input, while the given IClickListener is stored on
		// the label itself; touch is enabled because labels are not touchable by default.
		IntlLabel label = new IntlLabel(labelText, labelStyle, widgetId.getName(), translate);
		label.setTouchable(Touchable.enabled);
		label.setAlignment(Align.bottom);
		label.addListener(getListener());
		label.setListener(listener);

		// record the widget id
		register(widgetId, label);
		return add(label);
	}

	/**
	 * Timer label without a listener, not translated
	 * 
	 * @param endTime
	 * @param prefixText
	 * @param smalFormat
	 * @param style
	 * @return
	 */
	public Cell<TimerLabel> addTimerLabel(final long endTime, final String prefixText, final boolean smalFormat,
			final LabelStyle style) {
		return addTimerLabel(endTime, prefixText, smalFormat, style, null, false);
	}

	public Cell<TimerLabel> addTimerLabel(final long endTime, final String prefixText, final boolean smalFormat,
			final LabelStyle style, final TimerListener listener, final boolean translate) {
		// No widget id is bound, so the helpers that look up widgets by id cannot find this label.
		TimerLabel label = new TimerLabel(endTime, prefixText, smalFormat, style, listener, translate);
		label.setAlignment(Align.bottom);
		return add(label);
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void refreshBeforeUse() {

	}

	/**
	 * Returns the larger of the preferred width and the current width, which
	 * is useful in cases where the width is not initialized yet
	 * 
	 * @return
	 */
	public float getAlignmentWidth() {
		return Math.max(getPrefWidth(), getWidth());
	}

	/**
	 * Returns the larger of the preferred height and the current height
	 * 
	 * @return
	 */
	public float getAlignmentHeight() {
		return Math.max(getPrefHeight(), getHeight());
	}

	/**
	 * Changes the text of the label in a {@link Table} created by
	 * addTextImage
	 * 
	 * @param cell
	 *            of the text image table to change text from
	 * @param newText
	 */
	public Cell<Table> changeTextInTextImage(Cell<Table> cell, String newText) {
		// Assumes the label is the first child of the table that addTextImage built.
		Label label = (Label) cell.getWidget().getChildren().items[0];
		label.setText(newText);

		return cell;
	}

	/**
	 * {@link Table#getPrefWidth()}
	 */
	@Override
	public float getPrefWidth() {
		// Without a background the preferred width never drops below the current width, so pack()
		// keeps a width set by hand; with one it never drops below the drawable's total width.
		// Example: Table prefers 80, background 120 wide, gives 120.
		return getBackground() == null ? Math.max(super.getPrefWidth(), getWidth()) : Math.max(super.getPrefWidth(),
				((CoreDrawable) getBackground()).getTotalWidth());
	}

	/**
	 * {@link Table#getPrefHeight()}
	 */
	@Override
	public float getPrefHeight() {
		// Same rule as getPrefWidth, applied to height.
		return getBackground() == null ? Math.max(super.getPrefHeight(), getHeight()) : Math.max(super.getPrefHeight(),
				((CoreDrawable) getBackground()).getTotalHeight());
	}

	/*
	 * This method returns true if the button is not touch-enabled
	 */
	public boolean isEnableButton(IWidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (button != null && button.getTouchable() != Touchable.enabled) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public void setButtonText(IWidgetId buttonWidgetId, String text) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			// The cast assumes the cell found holds a TextButton directly.
			TextButton button = (TextButton) cell.getWidget();
			if (button != null) {
				button.setText(text);
			}
		}
	}

	public void addAction(Action action, ActionCompleteListener listener) {
		Action sequence;
		if (listener == null) {
			super.addAction(action);
		} else {
			// The pooled completion action runs after the main action ends, which is when the
			// listener is told.
			sequence = Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener));
			super.addAction(sequence);
		}
	}

	public boolean isPressed() {
		// Returns false when no listener exists.
		return getListener() != null ? getListener().isPressed() : false;
	}

	public boolean isLocked() {
		return false;
	}

	protected boolean handleTouchDrag() {
		return true;
	}

	/**
	 * This does not unset the required assets of actors, widgets
	 * It removes from the container as a whole
	 */
	public void clearRequiredAssetsAndImages(){
  // Must follow setAssetAsDisposable, otherwise textures marked in-disposable would lose their
  // owner record here. The load flags are not reset.
  if (areAssetsIndisposable) {
        throw new RuntimeException("SetAssetAsDisposable should be called before this call");
      }
      this.requiredAssets.clear();
      this.requiredImages.clear();
      if (requiredDrawables != null) {
        this.requiredDrawables.clear();
      }
	}
	
  /**
   * Adds a copy of particle effect to this container on the specified
   * position, draws relative to position of this container in front of or
   * behind its content
   * 
   * @param effect
   *            IPooledEffect type to add to this container
   * @param x
   *            X co-ordinate of the particle in the origin's coordinates
   * @param y
   *            Y co-ordinate of the particle in the origin's coordinates
   * @param isFront
   *            Flag to check which buffers to add particle to
   */
  public IPooledEffect addEffect(IPooledEffect effect, float x, float y, boolean isFront) {
    // A copy is stored and returned, so the caller's effect is left alone; its position is
    // relative to this container's origin.
    final IPooledEffect copiedEffect = effect.copy();
    copiedEffect.setAttached(false);
    if (isFront) {
      if (frontEffects == null) {
        frontEffects = new SnapshotArray<IPooledEffect>(false, 1);
      }
      frontEffects.add(copiedEffect);
    } else {
      if (backEffects == null) {
        backEffects = new SnapshotArray<IPooledEffect>(false, 1);
      }
      backEffects.add(copiedEffect);
    }
    copiedEffect.setPosition(x, y);

    return copiedEffect;
  }

  /**
   * Hook called once for each effect that finishes in drawEffects.
   */
  public void onEffectComplete() {
  }

  /**
   * Each effect keeps a relative position. It is shifted by the container's position only for the
   * draw and restored afterwards. Example: relative (10,5) with the container at (100,200) draws
   * at (110,205). Anything that writes tmpPositionVector during draw() would move the effect.
   */
  private void drawEffects(SpriteBatch batch, float parentAlpha, SnapshotArray<IPooledEffect> effects) {
    // After an unordered removal the last effect moves into slot i, so i-- makes the loop visit
    // that slot again. A finished effect also gets its relative position back before the loop
    // moves on.
    final SnapshotArray<IPooledEffect> finalEffects = effects;
    finalEffects.begin();
    for (int i = 0; i < finalEffects.size; i++) {
      IPooledEffect effect = finalEffects.get(i);
      effect.getPosition(tmpPositionVector);
      effect.setPosition(getX() + tmpPositionVector.x, getY() + tmpPositionVector.y);
      effect.draw(batch, parentAlpha, CoreConfig.deltaTime);

      if (effect.isComplete()) {
        effect.onComplete();
        finalEffects.removeIndex(i);
        i--;
        onEffectComplete();
      }
      effect.setPosition(tmpPositionVector.x, tmpPositionVector.y);
    }
    finalEffects.end();
  }

	public IWidgetId getWidgetId() {
		return widgetId;
	}

	public boolean isActivated() {
		// Same flag that activate sets and deactivate clears.
		return this.areAssetsIndisposable();
	}

	public boolean areAssetsIndisposable() {
		return areAssetsIndisposable;
	}
	
	public void optimize() {
		// Collects delayed actors again under the current setting, which is needed after children
		// change because the layer lists are snapshots.
		optimize(hasDelayedDraws);
	}
	
	/**
	 * Previously collected actors are always un-delayed and the lists cleared. When enabled,
	 * missing lists are created and the visible tree is walked again.
	 */
	public void optimize(boolean hasDelayedDraws) {
		this.hasDelayedDraws = hasDelayedDraws;
		if (this.hasDelayedDraws) {
			for (int i = 0; i < NUM_OF_LAYERS; i++) {
				if (delayedDrawActors[i] == null) {
					delayedDrawActors[i] = new Array<IDelayedDrawActor>();
				} else {
					for (IDelayedDrawActor actor: delayedDrawActors[i]) {
						actor.setDelayed(false);
					}
					delayedDrawActors[i].clear();
				}
			}
			addDelayedActors(this);
		} else {
			for (int i = 0; i < NUM_OF_LAYERS; i++) {
				if (delayedDrawActors[i] != null) {
					for (IDelayedDrawActor actor: delayedDrawActors[i]) {
						actor.setDelayed(false);
					}
					delayedDrawActors[i].clear();
				}
			}
		}
	}
	
	/**
	 * Skips invisible subtrees. A marked actor goes into its layer and its children are not
	 * searched; an unmarked delayed-draw actor is neither added nor searched, and content inside
	 * scroll panes is never collected.
	 */
	private void addDelayedActors(Actor actor) {
		if (actor.isVisible()) {
			if (actor instanceof IDelayedDrawActor) {
				final IDelayedDrawActor delayedActor = (IDelayedDrawActor) actor;
				if (delayedActor.isMarkedForDelayedDraw()) {
					delayedActor.setDelayed(true);
					delayedDrawActors[delayedActor.getDrawLayer()].add(delayedActor);
				}
			} else if (actor instanceof ScrollPane) {
				// children of scroll panes are not collected
			} else if (actor instanceof Group) {
				Array<Actor> children = ((Group) actor).getChildren();
				for (Actor child: children) {
					addDelayedActors(child);
				}
			}
		}
	}
}
