/*
 * Shows one trail sweeper map as a popup, where the player moves a cart from node to node until
 * the final node is reached. It builds one node image per map node and lays strings of path images
 * along each parent-to-child edge. Those path images are loaded from a local JSON cache keyed by
 * map id, or generated from spline points and then appended to that cache. A click with
 * OBSTACLE_COMPLETE advances the occupied node, marks the branches that can no longer be reached,
 * reports the move to the server, and animates the cart by chaining moveTo actions with this popup
 * as the completion listener. The fields currentNode, lastVisitedNode, imageCoordinates (keyed
 * "parentId-childId") and extraParam are shared across these steps. Once the final node is
 * reached, act counts four seconds and then opens the completion reward popup.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.google.gson.Gson;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.feature.trailsweeper.TrailCurveGenerator;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage.TSNodeState;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.events.EventManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TSMapPopUp extends GenericMiniGamePopup implements ITouchListener, ActionCompleteListener, IGenericConfirmationPopup, TimerListener{
	
	TextureAssetImage canvasBG = null;
	TextureAssetImage cartAsset;
	/**
	 * Table cell holding the reset button; its button is made untouchable once the final node is
	 * reached.
	 */
	Cell<TransformableButton> resetButton ;
	TextureAssetImage mapBG = null;
	Container headerTable = null;
	
	TextureAsset defaultBiomeImage = null;
	TextureAsset pathAsset;
	/**
	 * Spline points for each edge, keyed "parentId-childId"; only fillImageCoordinates fills it,
	 * and initializePopup clears it once setup ends.
	 */
	Map<String, List<Vector2>> trails = new HashMap<String, List<Vector2>>();
	/**
	 * Path image actors for each edge, keyed "parentId-childId", in the order the cart travels;
	 * index 0 is the image nearest the parent node.
	 */
	Map<String, List<Actor>> imageCoordinates = new HashMap<String, List<Actor>>();
	/**
	 * Point where fillImageCoordinates last placed a path image on the edge being built.
	 */
	private Vector2 temp;
	/**
	 * Node the cart occupies; updateOccupiedNode replaces it before the cart animation starts.
	 */
	public TSNodeImage currentNode;
	/**
	 * Image of the final node; reaching it triggers map completion.
	 */
	private TSNodeImage lastNode;
	/**
	 * Node that was occupied before the latest move, used to prune that node's other branches.
	 */
	public TSNodeImage lastVisitedNode;
	
	/**
	 * Extra spacing added to the path asset width before another path image is placed; set to 1 in
	 * the constructor.
	 */
	int deltaDiff;
	
	/**
	 * True while the cart animation runs; click ignores every widget during that time.
	 */
	private boolean isWagonMoving = false;
	final String TAG="TRAILSWEEPERMAP - ";
	int currentIndexId; 
	/**
	 * Index in the current edge's image list of the path image the cart is moving towards.
	 */
	int imageCoordinatesIndexId;
	String currentTrailsMapKey;
	UiAsset defaultMapBG;
	SpriteAsset cartAnimation;
	Container cartContainer;
	float lastVisitedX;
	float lastVisitedY;
	List<TrailSweeperMap> dependentMapList ;
	Map<String,TSNodeImage> tsNodeImageMap ;
	private Map<TSNodeImage, Action> biomeActions = new HashMap<TSNodeImage, Action>();
	/**
	 * Seconds spent while the final node is occupied; past 4, the reward popup is shown.
	 */
	float counter = 0;
	float elapsedTime = 0;
	private TrailSweeperMap tsMap;
	String source;
	/**
	 * Parameters for the latest move, created in updateOccupiedNode, extended with
	 * "unreachable_nodes" by findNonReachableNodes and read back when the cart arrives.
	 */
	Map<String,String> extraParam;
	/**
	 * Makes act mark the map as in progress only once per popup.
	 */
	boolean isMapInProgress = false;
	int entryId;
	public enum EXIT_REASON {
		go_button,
		close_button,
		map_abandoned,
		map_completed,
		map_expired
	}
	/**
	 * Static, so it is shared by every instance and carries over into later BI events until it is
	 * reassigned; the return and back paths leave it unchanged.
	 */
	public static String exit_reason = "";
	

	/**
	 * Makes the quest override setup in act run only on the first frame.
	 */
	boolean showQuestIntro=true;
	float yPos=0;
	float scaleFactor=0;
	
	/**
	 * Order matters here: pathAsset and tsMap must be set before initializePopup builds the trail
	 * images, and sessionId must be set before logBIEvent so that time_on_map starts near zero.
	 * The cart is added after initializePopup so it is drawn above the trails and nodes.
	 */
	public TSMapPopUp(UiAsset bgAsset,TrailSweeperMap tsMap,String source){
		super(UiAsset.TRAIL_SWEEPER_CANVAS, WidgetId.TRAIL_SWEEPER_MAP_POPUP, "trailsweeper", source);
		
		deltaDiff=1;
		addMapBG(bgAsset);
		this.source =source; 
		addListener(getListener());
		getListener().setTouchListener(this);
		this.tsMap = tsMap;
		cartAsset=new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CART_ASSET);
		pathAsset=UiAsset.TRAIL_SWEEPER_PATH_ASSET.getAsset();
		entryId =tsMap.getIncrementedEntryId();
		initializePopup();
		addActor(cartAsset);
		placeCloseButton();
		sessionId = Utility.getCurrentEpochTime();
		logBIEvent("enter_map", source,"");
	}
	
	/**
	 * Sends a BI event describing the map, the entry and the current node's children. It
	 * dereferences currentNode, so it can only run after initializeNodes. time_on_map is the
	 * difference between now and sessionId, in the units of Utility.getCurrentEpochTime.
	 */
	private void logBIEvent(String event, String source, String action_taken) {
		Map<String, String> extraParam = Utility.getExtraParamMap();
		extraParam.put("source", source);
		extraParam.put("action_taken", action_taken); 
		extraParam.put("map_id", tsMap.getMapId());
		extraParam.put("entry_id", Integer.toString(entryId));
		extraParam.put("minigame_id", "trailsweeper");
		extraParam.put("exit_reason",exit_reason);
		extraParam.put("map_category",tsMap.getGroup());
		extraParam.put("time_on_map",Long.toString(Utility.getCurrentEpochTime() - sessionId));
		extraParam.put("current_obstacles",getChildNodesObstacles()); 
		extraParam.put("current_nodes",currentNode.getTSNode().getChildNodes()); 
		EventManager.logBIEvent(event, User.getLevel(DbResource.Resource.XP), extraParam);
	}

	/**
	 * Maps each comma-separated child id of the current node to its obstacle id, for example
	 * "n2,n3" becomes "o5,o7" after the trailing comma is cut; it returns an empty string when
	 * there are no children.
	 */
	private String getChildNodesObstacles() {
		String childNodes = currentNode.getTSNode().getChildNodes();
		String obstacles = "";
		if(childNodes != null && !childNodes.equals("")){
			String temp[] = childNodes.split(",");
			for(String node_id : temp){
				obstacles = obstacles + tsNodeImageMap.get(node_id).getTSNode().getObstacle().getObstacleId() + ",";
			}
			if(temp.length > 0)
				obstacles = obstacles.substring(0,obstacles.length() - 1);
		}
		return obstacles;
	}

	private void addCanvasBG() {
		canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_MAP_CANVAS);
		canvasBG.setTouchable(Touchable.disabled);
		
		// Centres the canvas on the fullscreen background, then shifts it left by a scaled 7
		// units.
		float x = (UiAsset.BACKGROUND_FULLSCREEN.getWidth()/2)-(UiAsset.TRAIL_SWEEPER_MAP_CANVAS.getWidth()/2)+AssetConfig.scale(-7);
		float y = (UiAsset.BACKGROUND_FULLSCREEN.getHeight()/2)-(UiAsset.TRAIL_SWEEPER_MAP_CANVAS.getHeight()/2)+AssetConfig.scale(0);
		canvasBG.setPosition(x, y);
		addActor(canvasBG);
	}
	
	
	private void addMapBG(UiAsset bgAsset) {
		
		if(defaultMapBG==null){
			defaultMapBG=UiAsset.TRAIL_SWEEPER_DEFAULT_MAP_BG; 
		}
		
		mapBG = new TextureAssetImage(bgAsset.getAsset(),defaultMapBG.getAsset(),true);
		addActor(mapBG);
 		mapBG.setTouchable(Touchable.disabled);
		
 		float x = getX() - AssetConfig.scale(12);
 		// Uses the default background's height, not bgAsset's, so the image's top edge sits a
 		// scaled 12 units below the canvas top.
 		float y =UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() - defaultMapBG.getHeight() + AssetConfig.scale(-12) ;
 		mapBG.setPosition(x, y);
 		
		
	}
	
	
	/**
	 * Nodes must exist before trails are built, because fillImageCoordinates looks its children up
	 * in tsNodeImageMap. Trails come from the cache file if it exists, are generated and cached if
	 * local storage is available, and are otherwise generated without saving. drawTrails runs
	 * before the nodes are added so that nodes are drawn on top. Red trails and the cart placement
	 * depend on the node states set in initializeNodes.
	 */
	private void initializePopup(){
		initializeNodes();
		FileHandle handle = Gdx.files.local("mapinfoNew.json");
		if (handle != null && handle.exists()) {
			poulateTSImageMap(handle);
		} else if (Gdx.files.isLocalStorageAvailable()){
			writeTrailInfoToFile();
		}else{
			fillImageCoordinates(TrailSweeper.getInstance().getTrailSweeperNode(tsMap.getStartNode()));
		}
		resetButton = addButton(UiAsset.TRAIL_SWEEPER_RESET, WidgetId.RESET_BUTTON).expandX().left().align(Align.left).padLeft( AssetConfig.scale(50));
		drawTrails();
		placeAvailableNodesAndRemoveUnwantedTrails();
		drawRedTrailBetweenTravelledPath(tsMap.getStartNode());
		// A null key is allowed here because animate is false and the key is only read on the
		// animated path.
		placeCartAndEnableNodeChild(null,false);
		// The raw spline points are only needed while generating images, so they are dropped here.
		trails.clear();
		
		placeTimer();
	}
	

	/**
	 * Only limited-event maps get a countdown; the TimerLabel counts down to the map's end time
	 * and calls endTimer on this popup when it expires.
	 */
	private void placeTimer() {
		if (tsMap.isLEMap()) {
			Container timerContainer = new Container();

			TextureAssetImage timerIcon = new TextureAssetImage(
					UiAsset.LIMITED_TIME_ICON);
			timerContainer.add(timerIcon).padLeft(AssetConfig.scale(10));

			// This local variable shadows the counter field; the field used by act is untouched.
			Label counter = new TimerLabel(tsMap.getEndTime(), KiwiGame
					.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this);

			timerContainer.add(counter).padLeft(AssetConfig.scale(5));
			timerContainer.setX(AssetConfig.scale(400));
			timerContainer.setY(AssetConfig.scale(35));
			addActor(timerContainer);
		}
	}

	private void placeCloseButton(){
		Cell<TransformableButton> backButtonCell = addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON);
		backButtonCell.left().top().padLeft( AssetConfig.scale(13)).padTop( AssetConfig.scale(-245f));
		Cell<TransformableButton> closeButtonCell = addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().top().padRight( AssetConfig.scale(13)).padTop( AssetConfig.scale(-245f));
	}
	
	/**
	 * Creates one TSNodeImage per map node, using the finish image for final nodes and the
	 * obstacle's biome image otherwise. A CALLOUT state is turned into CALLOUT_HIDDEN, so no
	 * callout is open when the map is shown. If several nodes are final, lastNode ends up as the
	 * last one in list order. The occupied node becomes both currentNode and lastVisitedNode.
	 */
	private void initializeNodes(){
		List<TrailSweeperNode> nodes =	tsMap.getNodeList();
		tsNodeImageMap = new HashMap<String, TSNodeImage>();

		if(defaultBiomeImage == null){
			defaultBiomeImage = UiAsset.TRAIL_BIOME_DEFAULT.getAsset();
		}

		for(TrailSweeperNode node : nodes){
			TextureAsset biomeAsset;
			if (node.isFinalNode()) {
				String filePath = "ui/trailsweeper/misc/finishNode.png";
				biomeAsset = TextureAsset.get(filePath, false);
			} else {
				biomeAsset = TextureAsset.get("ui/trailsweeper/biome/" + node.getObstacle().getBiomeImage(),
						false);
			}
			TSNodeImage imageActor = new TSNodeImage(node, biomeAsset,defaultBiomeImage,"node",tsMap.getGroup(),this);
			TSNodeState state = imageActor.getTSNodeState();
			if(state.equals(TSNodeState.CALLOUT))
				state = TSNodeState.CALLOUT_HIDDEN;
			imageActor.setTSNodeState(state, true);
			tsNodeImageMap.put(node.getNodeId(), imageActor);
			if(node.isFinalNode())
				lastNode = imageActor;
		}
		currentNode = tsNodeImageMap.get(tsMap.getOccupiedNode().getNodeId());
		lastVisitedNode = currentNode;
	}

	private void placeNodes(TSNodeImage nodeImage){
		// Centres the image on the node position using the default biome image's size, whatever
		// the node's own asset is.
		nodeImage.setX(nodeImage.getTSNode().getPositionX()-(defaultBiomeImage.getWidth()/2));
		nodeImage.setY(nodeImage.getTSNode().getPositionY()-(defaultBiomeImage.getHeight()/2));
		addActor(nodeImage);
	}

	/**
	 * Enabling touch starts an endless gray-to-white pulse, but only on children in the
	 * INITIALIZED state. biomeActions ensures each child gets at most one pulse. Disabling touch,
	 * or a child in any other state, removes the pulse if one was attached.
	 */
	private void toggleChildNodes(TSNodeImage nodeImage,Touchable touchable){

		String childNodes = nodeImage.getTSNode().getChildNodes();
		if(childNodes!=null && !childNodes.equals("")){
			String temp[] = childNodes.split(",");
			for(String node_id : temp){
				TSNodeImage childNodeImage = tsNodeImageMap.get(node_id); 
				childNodeImage.setTouchable(touchable);
				Action biomeAction = Actions.forever(Actions.sequence(Actions.color(Color.GRAY, 1f),Actions.color(Color.WHITE, 1f)));
				if(touchable.equals(Touchable.enabled) && childNodeImage.getTSNodeState().equals(TSNodeState.INITIALIZED) ){
					if(!biomeActions.containsKey(childNodeImage)){
						childNodeImage.addAction(biomeAction,null);
						biomeActions.put(childNodeImage, biomeAction);
					}
				}else{
					Action attached = biomeActions.remove(childNodeImage);
					if(attached != null){
						childNodeImage.removeAction(attached);
					}
				}

			}
		}
	}

	/**
	 * Closes any open callouts on the current node's children.
	 */
	private void removeCallouts()
	{
		String childNodes = currentNode.getTSNode().getChildNodes();
		if(childNodes!=null && !childNodes.equals("")){
			String temp[] = childNodes.split(",");
			for(String node_id : temp){
				TSNodeImage childNodeImage = tsNodeImageMap.get(node_id);
				childNodeImage.removeCallout();
			}
		}

	}
	
	/**
	 * On the animated path, the first path image of the edge is recorded as the last visited
	 * position and the multi-step move begins; children are enabled later, in onActionCompleted.
	 * On the instant path, the cart is centred on the current node and its children are enabled at
	 * once.
	 */
	private void placeCartAndEnableNodeChild(String trailsMapKey,boolean animate){

		if(animate){
			lastVisitedX = imageCoordinates.get(trailsMapKey).get(0).getX();
			lastVisitedY = imageCoordinates.get(trailsMapKey).get(0).getY();
			moveCart(trails,trailsMapKey);		
		}else{
			cartAsset.setX(currentNode.getTSNode().getPositionX() -  (cartAsset.getWidth()/2));
			cartAsset.setY(currentNode.getTSNode().getPositionY() -  (cartAsset.getHeight()/2));
			toggleChildNodes(currentNode, Touchable.enabled);
		}
	}

	
	private void setCurrentTrailsMapKey(String key){
		this.currentTrailsMapKey = key;
	}

	private String getCurrentTrailsMapKey(){
		return currentTrailsMapKey;
	}

	
	@SuppressWarnings("unused")
	private void addCartAsAnimating(){
		
		if(cartAnimation==null){
			this.cartAnimation=new SpriteAsset("ui/trailsweeper/misc/cart_smoke.txt",6,false);
			
		}
		
		if(cartContainer==null){
			cartContainer=new Container();
			Actor cartActor=new TextureAssetImage(cartAnimation);
			cartContainer.add(cartActor);
			cartContainer.attach(cartActor, RelativePosition.TOPCENTER);
			addActor(cartContainer);
		}
		
       
	}

	/**
	 * Index 0 is coloured red at once and the cart heads for image 1 over half a second;
	 * onActionCompleted then chains the remaining steps. An edge with fewer than two path images
	 * makes get(1) throw IndexOutOfBoundsException.
	 */
	private void moveCart(Map<String, List<Vector2>> trails, String trailsMapKey) {
		isWagonMoving = true;
		currentIndexId = 1;
		imageCoordinatesIndexId = 1;
		setCurrentTrailsMapKey(trailsMapKey);

		float x = imageCoordinates.get(trailsMapKey).get(currentIndexId).getX() - (cartAsset.getWidth() / 2);
		float y = imageCoordinates.get(trailsMapKey).get(currentIndexId).getY() - (cartAsset.getHeight() / 2);

		
		imageCoordinates.get(getCurrentTrailsMapKey()).get(0).setColor(Color.RED);
		Action sequence = Actions.sequence(Actions.moveTo(x, y, .5f));
		cartAsset.addAction(sequence, this);
		
		
	}


	/**
	 * Generates the trails, then stores each edge as a list of "x,y,rotation" strings under the
	 * map id. The file holds one JSON object whose keys are map ids. A new file is written as a
	 * complete object, while an existing file is reopened so the new entry can be appended inside
	 * it.
	 */
	private void writeTrailInfoToFile() {

		fillImageCoordinates(TrailSweeper.getInstance().getTrailSweeperNode(tsMap.getStartNode()));
		Map<String, List<String>> trails = new HashMap<String, List<String>>();

		for (String key : imageCoordinates.keySet()) {
			List<String> xyPositions = new ArrayList<String>();
			for (int i = 0; i < imageCoordinates.get(key).size(); i++) {
				float xCoordinate = imageCoordinates.get(key).get(i).getX();
				float yCoordinate = imageCoordinates.get(key).get(i).getY();
				float rotation = imageCoordinates.get(key).get(i).getRotation();
				String position = xCoordinate + ","+ yCoordinate + "," + rotation;
				xyPositions.add(position);

			}
			trails.put(key, xyPositions);
		}

		FileHandle file = Gdx.files.local("mapinfoNew.json");
		Gson gson = new Gson();
		String json;
		if (file.length() > 0) {

			// drop the trailing closing braces so the new map entry can be appended
			try {
				String  path =  Gdx.files.getLocalStoragePath() + "/";
				// On desktop the relative file name is used directly; otherwise the local storage
				// path is prefixed.
				if(KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)){
					path =  "";
				}
				RandomAccessFile f = new RandomAccessFile(path+"mapinfoNew.json", "rw");
				try {
					long length = f.length();
					if (length > 0) {
						// Cutting two characters removes the "}}" that closes the last map entry
						// and the outer object.
						f.setLength(length - 2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						f.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} catch (FileNotFoundException e) {
				// If the file cannot be opened, no truncation happens, yet the entry below is
				// still appended.
				e.printStackTrace();
			}

			// Example: {"m1" : {"a-b":[...]}} is cut to {"m1" : {"a-b":[...] and appending
			// "},\n"m2" : {...}}" gives {"m1" : {"a-b":[...]},\n"m2" : {...}}.
			json = "},\n" + "\"" + tsMap.getMapId() + "\" : ";
			json += gson.toJson(trails);
			json += "}";
		} else {
			json = "{" + "\"" + tsMap.getMapId() + "\" : ";
			json += gson.toJson(trails);
			json += "}";
		}
		// The true flag appends to the file instead of replacing it.
		file.writeString(json, true);
	}

	/**
	 * Looks for the map id among the top-level keys, ignoring case, and rebuilds each edge's path
	 * images from their "x,y,rotation" strings. If the id is absent or the JSON cannot be parsed,
	 * the trails are generated and written again instead.
	 */
	private void poulateTSImageMap(FileHandle handle) {
		String data = handle.readString();
		boolean isMapIdPresent = false;
		try {
			JSONObject json = new JSONObject(data);
			Iterator<?> keys = json.keys();
			while (keys.hasNext()) {
				String mapKey = (String) keys.next();
				if (mapKey.equalsIgnoreCase(tsMap.getMapId())) {
					isMapIdPresent = true;
					JSONObject mapData = new JSONObject();
					mapData = json.getJSONObject(mapKey);
					Iterator<?> keysInner = mapData.keys();
					while (keysInner.hasNext()) {
						String mapKeyInner = (String) keysInner.next();
						JSONArray xyCoordsArray = mapData.getJSONArray(mapKeyInner);
						List<Actor> imageActorList = new ArrayList<Actor>();
						for (int i = 0; i < xyCoordsArray.length(); i++) {
							Image pathImage = new TextureAssetImage(pathAsset);
							String[] xyPositions = xyCoordsArray.getString(i).split(",");
							pathImage.setPosition(Float.parseFloat(xyPositions[0]),Float.parseFloat(xyPositions[1]));
							pathImage.setRotation(Float.parseFloat(xyPositions[2]));
							imageActorList.add(pathImage);
						}
						imageCoordinates.put(mapKeyInner, imageActorList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// a malformed cache file is discarded and rebuilt from this map's trails
			handle.delete();
			isMapIdPresent = false;
		}
		
		//if map id is not present in the file then write the trail info to the file for the current map
		if(!isMapIdPresent){
			writeTrailInfoToFile();

		}

	}


	/**
	 * Nodes that are not UNREACHABLE are added to the stage; UNREACHABLE nodes are never added,
	 * and every edge touching them is removed.
	 */
	private void placeAvailableNodesAndRemoveUnwantedTrails() {
		for (Map.Entry<String, TSNodeImage> entry : tsNodeImageMap.entrySet()) {
			TSNodeImage ts = entry.getValue();
			if(ts.getTSNodeState() != TSNodeState.UNREACHABLE){
				placeNodes(entry.getValue());
			}else{
				removeTrails(ts.getTSNode().getNodeId());
			}

		}

		
	}


	/**
	 * Puts every path image on the stage in dark gray; drawRedTrailBetweenTravelledPath recolours
	 * travelled edges afterwards.
	 */
	private void drawTrails() {
		for(List<Actor> pathAssetList : imageCoordinates.values())
		{
			for(Actor actor: pathAssetList)
			{
				this.addActor(actor);
				actor.setColor(Color.DARK_GRAY);
			}
		}
	}
	
	/**
	 * Walks down from the start node: a VISITED child gets its edge coloured red and is followed
	 * further, and an OCCUPIED child gets its edge coloured red and ends that branch. For example,
	 * with start s, visited a and occupied b, edges "s-a" and "a-b" turn red.
	 */
	private void drawRedTrailBetweenTravelledPath(String startNode) {
		TSNodeImage tsNodeImage = tsNodeImageMap.get(startNode);
		String childNodesString = tsNodeImage.getTSNode().getChildNodes();
		if(childNodesString != null && !childNodesString.equals("")){
			String childNodes[] = childNodesString.split(",");
			for(String child : childNodes){
				TSNodeImage ts = tsNodeImageMap.get(child);
				if(ts.getTSNodeState() == TSNodeState.VISITED){
					drawRedTrail(startNode+"-"+child);
					drawRedTrailBetweenTravelledPath(child);
				}else if(ts.getTSNodeState() == TSNodeState.OCCUPIED){
					drawRedTrail(startNode+"-"+child);
				}
			}

		}


	}


	private void drawRedTrail(String mapKey) {
		List<Actor> pathAssetList = imageCoordinates.get(mapKey);
		for(Actor actor: pathAssetList)
		{
			actor.setColor(Color.RED);
		}
		
	}


	/**
	 * Recursively builds path images for every edge below startNode. Each edge samples a
	 * Catmull-Rom spline with 3 control points. A child reached from several parents has its
	 * subtree built once per parent, and later builds overwrite the same keys.
	 */
	private void fillImageCoordinates(TrailSweeperNode startNode) {
		String childNode = startNode.getChildNodes();
		if(childNode!=null && !childNode.equals("")){
			String childNodes[] = childNode.split(",");
			for(String string : childNodes){
				TrailCurveGenerator trailCurve = new TrailCurveGenerator();
				TrailSweeperNode childTSNode = tsNodeImageMap.get(string).getTSNode();
				trailCurve.setStartPoint(new Vector3(startNode.getPositionX(),startNode.getPositionY(),0));
				trailCurve.setEndPoint(new Vector3(childTSNode.getPositionX(),childTSNode.getPositionY(),0));
				trailCurve.setMinDistanceBetweenNodes(AssetConfig.scale(5));
				trailCurve.setNumberOfControlPoints(3);
				List<Vector2> trailList = trailCurve.getPointsOnCatmullSplinePath(5);
				trails.put(startNode.getNodeId()+"-"+childTSNode.getNodeId(), trailList);
				List<Actor> imageTrail = new ArrayList<Actor>();
				// The first spline point only seeds temp and never gets an image.
				temp = null;
				for(Vector2 vector2 : trailList){
					// temp is a field, not a local. It is cleared at the start of each edge, so
					// the last placed point does not carry over from one edge to the next.
					if(temp != null){
						float gapBetweenVector = temp.dst(vector2);
						// An image is placed only once the gap from the last placed point exceeds
						// the asset width plus deltaDiff; with a width of 10 and a deltaDiff of 1,
						// a point 8 away is skipped and one 12 away is placed.
						if(gapBetweenVector > pathAsset.getWidth() + deltaDiff){
							Image pathImage = new TextureAssetImage(pathAsset);
							pathImage.setPosition(vector2.x-pathAsset.getWidth()/2,vector2.y-pathAsset.getHeight()/2);
							Vector2 temp2 = new Vector2(temp);
							// The vector from the current point back to the previous one; its
							// angle in degrees becomes the image rotation.
							Vector2 diff = temp2.add(-1 * vector2.x,-1 *  vector2.y);
							pathImage.setRotation(diff.angle());
							temp = vector2;
							imageTrail.add(pathImage);
						}
					}else{
						temp = vector2;
					}
				}
				imageCoordinates.put(startNode.getNodeId()+"-"+childTSNode.getNodeId(), imageTrail);
				fillImageCoordinates(childTSNode);
			}
		}
	}

	/**
	 * The superclass handles the click first. While the cart moves, every widget is ignored here.
	 * For OBSTACLE_COMPLETE, the widget suffix carries the target node id.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		if(isWagonMoving){
			return;
		}
		switch ( (WidgetId) widgetId) {

			case OBSTACLE_COMPLETE:
				updateOccupiedNode(widgetId.getSuffix());
				// updateOccupiedNode has already replaced currentNode, so this tests the newly
				// occupied node.
				if(currentNode.equals(lastNode)){
					if(resetButton!=null){
						resetButton.getWidget().setTouchable(Touchable.disabled);
					}
					updateDependentMapsState();
					tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
					if (tsMap.isLEMap()) {
						TrailSweeper.getInstance().setCurrentLEMapInProgress(
								null);
					} else {
						TrailSweeper.getInstance().setCurrentMapInProgress(null);
					}
					TrailSweeper.getInstance().resetMap(tsMap, true,source,true);
				}else{
					// Away from the final node, images for dependent maps are fetched ahead of
					// time; any failure is only logged.
					try {
					dependentMapList = AssetHelper.getDependentTrailSweeperMaps(tsMap.getMapId());		
					// download assets for the dependent maps
					TrailSweeper.CheckAndDownloadTrailSweeperImages(dependentMapList.toArray(new TrailSweeperMap[0]));
					} catch (Exception e) {
						Log.d(TAG, "Error in Downloading dependent map's asset "+tsMap.getMapId());
					}
				}break;

			case CLOSE_BUTTON:
				exit_reason = EXIT_REASON.close_button.toString();
				stash();
				break;
				
			case RETURN_BUTTON:
				// exit_reason is not set here, so the exit event reports whatever value was last
				// stored.
				stash();
				PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map close button"));
				break;

			case RESET_BUTTON:
				// Away from the start node, a confirmation popup with this as its listener is
				// shown and onConfirm does the reset; at the start node the map is reset and left
				// at once.
				if(!tsMap.getStartNode().equals(currentNode.getTSNode().getNodeId())){
					String text = UiText.TRAIL_SWEEPER_RESET_TEXT.getText();
					String title = UiText.TRAIL_SWEEPER_RESET_TITLE.getText();
					GenericConfirmationPopup popup = new GenericConfirmationPopup(
							this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title,
							IntlTranslation.getTranslation(text));
					popup.updateDescriptionStyle(KiwiGame.getSkin().getStyle(
							LabelStyleName.BOLD_20_WHITE));
					PopupGroup.getInstance()
							.addPopUp(popup);
				}else{
					
					TrailSweeper.getInstance().resetMap(tsMap,false,source,true);
					stash(true);
					PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map"));
				}
				break;
			case GO_BUTTON:
				exit_reason = EXIT_REASON.go_button.toString();
				stash();
				break;
			
			default:
				break;
		
		}
	}

	
	
	/**
	 * Marks the map as active and IN_PROGRESS once the cart is on neither the start nor the final
	 * node. The reward popup waits both for 4 seconds at the final node and for this popup to be
	 * the current one.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		TSNodeImage startNode = tsNodeImageMap.get(tsMap.getStartNode());
		if (!isMapInProgress) {
			if (currentNode != startNode && currentNode != lastNode) {

				if (tsMap.isLEMap()) {
					
					TrailSweeper.updateActiveLEMap(tsMap.getMapId());
				} else {
					TrailSweeper.updateActiveMap(tsMap.getMapId());
				}
				
				tsMap.setCurrentMapState(TrailSweeperMap.MapState.IN_PROGRESS);
				isMapInProgress = true;
				
			}
		}
		
		if(currentNode.equals(lastNode)){
			counter = counter + delta;
		}
		if(counter > 4 && PopupGroup.getInstance().getCurrentPopUp() == this){
			// display map completion reward popup
			stash();
			showMapCompletionRewardPopup();
		}
		if (showQuestIntro) {
			// read the current override flags before enabling the quest popups
			boolean canOverride = PopUpMetaData
					.getCanOverride(WidgetId.QUEST_INTRO_POPUP);
			canOverride = PopUpMetaData
					.getCanOverride(WidgetId.QUEST_TASKS_POPUP);
			// Cleared before the flags are set so that this block runs only once.
			showQuestIntro = false;
			PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP,
					true);
			PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP,
					true);
			PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP,
					true);
			PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP,
					true);
			canBeOverridden(WidgetId.QUEST_INTRO_POPUP);
			canBeOverridden(WidgetId.QUEST_OUTRO_POPUP);
			canBeOverridden(WidgetId.QUEST_TASKS_POPUP);
			canBeOverridden(WidgetId.QUEST_COMPLETE_POPUP);
			checkAndShowGUEMapPopup();
		}
	}
	
	/**
	 * Shows the introduction popup only while the quest with that id is active; the announcer
	 * image has a fallback path.
	 */
	private void checkAndShowGUEMapPopup() {
		if (KiwiGame.uiStage.questQueueUI
				.isQuestActive("trail_sweeper_gue_q1")) {
			String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/rodrigo.png";
			String defaultImagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/panda.png";
			TextureAsset introAnnouncer = TextureAsset.get(imagePath,
					defaultImagePath, 0, 0, Config.QUEST_OUTRO_ICON_SIZE,
					Config.QUEST_OUTRO_ICON_SIZE, false);
			PopupGroup
					.getInstance()
					.addPopUp(
							new TSGueIntroPopup(UiText.TRAIL_SWEEPER_GUE_MAP_FIRST.getText(), new TextureAssetImage(introAnnouncer),KiwiGame.getSkin()));
		}
	}

	/**
	 * Acts only if the target node's state is OBSTACLE_COMPLETE. The order matters:
	 * lastVisitedNode and the edge key must use the old node before currentNode is reassigned, and
	 * the server call reads both nodes. The old node is marked VISITED before its state is written
	 * into extraParam.
	 */
	private void updateOccupiedNode(String node_id){
		TSNodeImage nextNode = tsNodeImageMap.get(node_id);
		lastVisitedNode = currentNode;
		if(nextNode.getTSNodeState() == TSNodeState.OBSTACLE_COMPLETE){
			removeCallouts();
			currentNode.setTSNodeState(TSNodeState.VISITED,true);
			nextNode.setTSNodeState(TSNodeState.OCCUPIED,false);
			extraParam = new HashMap<String, String>();
			extraParam.put("old_node", currentNode.getTSNode().getNodeId());
			extraParam.put("old_node_state", currentNode.getTSNodeState().name().toLowerCase());
			extraParam.put("new_node", nextNode.getTSNode().getNodeId());
			extraParam.put("new_node_state", nextNode.getTSNodeState().name().toLowerCase());
			extraParam.put("unreachable_node_state", TSNodeState.UNREACHABLE.toString().toLowerCase());
			tsMap.setOccupiedNode(nextNode.getTSNode());
			// Stops the old node's other children from being tapped or pulsing.
			toggleChildNodes(currentNode,Touchable.disabled);
			String trailsMapKey = currentNode.getTSNode().getNodeId()+"-"+nextNode.getTSNode().getNodeId();
			currentNode = nextNode;
			makeServerCallforNodeProgress();
			placeCartAndEnableNodeChild(trailsMapKey,true);
		}
	}
	
	/**
	 * Clears the reachable flag on the old node's whole subtree, then sets it again on the new
	 * node's subtree. Example: a has children b and c, c has child d, and b is chosen; c and d
	 * stay unreachable unless b also leads to them. The old subtree is then scanned to mark those
	 * nodes and list them in extraParam before the request is sent.
	 */
	private void makeServerCallforNodeProgress(){
		updateReachableFlagForNodesFromCurrentNode(lastVisitedNode, false);
		updateReachableFlagForNodesFromCurrentNode(currentNode, true);
		findNonReachableNodes(lastVisitedNode);
		ServerApi.takeTrailSweeperAction(ServerAction.MINIGAME_AFTER_INIT, extraParam, true);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		// Returning false leaves the touch unconsumed, so other listeners still get it.
		return false;
		
	}

	@Override
	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
		
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		
	}

	/**
	 * A tap that no child actor handled closes the callouts on the current node's children.
	 */
	@Override
	public void onTap(InputEvent event, float x, float y, int count) {
		if(!event.isHandled()){
			removeCallouts();
		}
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Do Nothing
		
	}
	/**
	 * Each reward of the current node floats up from above it; every following reward is shifted
	 * right by the image width minus a scaled 10, and raised by a scaled 15 for collectables or 25
	 * for other items.
	 */
	private void addDoobers(){
		int xPos = (int)currentNode.getX()  - (int)currentNode.getImageWidth()/2;
		int yPos = (int)currentNode.getY()  +  (int) currentNode.getImageHeight();
		
		if(currentNode.getTSNode().getRewardMap()!=null){
			for(IGameItem key : currentNode.getTSNode().getRewardMap().keySet()){

				PopUpDoober pouUpDoober = PopUpDoober.getDoober(key, currentNode.getTSNode().getRewardMap().get(key),this);
				pouUpDoober.popupDoober();
				pouUpDoober.setInitialPosition(xPos, yPos);
				pouUpDoober.setFloatingTextAnimTime(3);
				xPos+= ((int) currentNode.getImageWidth() - AssetConfig.scale(10));
				if(key.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
				{
				yPos+=AssetConfig.scale(15);
				}else{yPos += AssetConfig.scale(25);}	
			}
		}
		
	}
	/**
	 * Runs after each moveTo step. Example: with 4 images, moveCart heads to 1, then the steps at
	 * 1 and 2 colour that image red and move on, and at index 3 (size-1) the move finishes. On
	 * finishing, pruning, rewards and the new children's touch are handled.
	 */
	@Override

	public void onActionCompleted(Action action) {
		if (imageCoordinatesIndexId == imageCoordinates.get(
				getCurrentTrailsMapKey()).size() - 1) {
			isWagonMoving = false;
			removeNodesAndTrailAfterActionComplete();
			addDoobers();
			toggleChildNodes(currentNode, Touchable.enabled);

			if (currentNode.getTSNode().getNodeId()
					.equals(lastNode.getTSNode().getNodeId())) {
				// On the final node, a quest asset-state notification is sent for the first user
				// asset with that id, if any exists.
				List<UserAsset> assets = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
				if(assets!=null && assets.size() >0){
					UserAsset generalStoreAsset = assets.get(0);
					QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, generalStoreAsset , generalStoreAsset .getState());
				}
			}
			currentNode.updateNodeAsset();
		} else {
			lastVisitedX = imageCoordinates.get(getCurrentTrailsMapKey())
					.get(imageCoordinatesIndexId ).getX();
			lastVisitedY = imageCoordinates.get(getCurrentTrailsMapKey())
					.get(imageCoordinatesIndexId ).getY();
			changeColorofVisitedTrail();
			imageCoordinatesIndexId ++;
			float x = imageCoordinates.get(getCurrentTrailsMapKey()).get(
					imageCoordinatesIndexId ).getX()
					- (cartAsset.getWidth() / 2);
			float y = imageCoordinates.get(getCurrentTrailsMapKey()).get(
					imageCoordinatesIndexId ).getY()
					- (cartAsset.getHeight() / 2);
			Action sequence = Actions.sequence(Actions.moveTo(x, y, 0.1f,
					Interpolation.linear));
			cartAsset.addAction(sequence, this);
		}
	}
	
	/**
	 * Uses the reward map of the current node, which is the final node when act calls this.
	 */
	private void showMapCompletionRewardPopup(){		
		PopupGroup.getInstance().addPopUp(new TSMapCompletionRewardPopUp(tsMap, currentNode.getTSNode().getRewardMap()));
	}

	/**
	 * The completion count must rise before checkAndUpdateGroupState runs, because that method
	 * stops at any map in the group whose count is still zero.
	 */
	private void updateDependentMapsState(){
		dependentMapList = AssetHelper.getDependentTrailSweeperMaps(tsMap.getMapId());
		tsMap.setMapCompletedFrequency(tsMap.getMapCompletedFrequency() + 1);
		TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
		TrailSweeper.getInstance().updateDependentMapState(tsMap);
		
		checkAndUpdateGroupState(tsMap);
		if (tsMap.isLEMap()) {
			TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
		} else {
			TrailSweeper.getInstance().setCurrentMapInProgress(null);
		}
	}
	
	private void checkAndUpdateGroupState(TrailSweeperMap completedMap){
		//update group state if all Maps are completed
		String groupId = completedMap.getGroup();
		// check if all map are completed for the group
		Set<TrailSweeperMap> mapList = TrailSweeper.getInstance().getMapListForGroup(groupId);
		// Any map in the group never completed leaves the group state unchanged.
		for(TrailSweeperMap map : mapList){
			if(map.getMapCompletedFrequency() == 0){
				return;
			}
		}
		
		// update group state to completed
		TrailSweeperMapGroup group = TrailSweeper.getInstance().getTrailSweeperGroup(groupId);
		// Limited-event groups and groups already completed are never moved to COMPLETED.
		if(group.getGroupState() != TrailSweeperMapGroup.GroupState.LE_GROUP && group.getGroupState() != TrailSweeperMapGroup.GroupState.COMPLETED){
			TrailSweeper.getInstance().updateGroupState(group,TrailSweeperMapGroup.GroupState.COMPLETED);
		}
	}

	private void changeColorofVisitedTrail()
	{
		
		Actor imagePositionActor = imageCoordinates.get(
				getCurrentTrailsMapKey()).get(imageCoordinatesIndexId);
		imagePositionActor.setColor(Color.RED);
		
	}

	/**
	 * Sets the flag on the node and, recursively, on every descendant.
	 */
	private void updateReachableFlagForNodesFromCurrentNode(TSNodeImage currentNode,boolean isReachable) {
		
		String childNode = currentNode.getTSNode().getChildNodes();
		currentNode.setIsReachable(isReachable);
		if(childNode!=null && !childNode.equals("")){
			String childNodes[] = childNode.split(",");
			for(String node : childNodes){
				TSNodeImage childTSNode = tsNodeImageMap.get(node);
				updateReachableFlagForNodesFromCurrentNode(childTSNode, isReachable);
			}
		}
		
	}

	
	/**
	 * Any descendant still flagged unreachable is set to UNREACHABLE and its id added to
	 * extraParam's comma list. A node reached through several parents can be added more than once.
	 */
	private void findNonReachableNodes(TSNodeImage currentNode) {
		
		String childNode = currentNode.getTSNode().getChildNodes();
		if(childNode!=null && !childNode.equals("")){
			String childNodes[] = childNode.split(",");
			for(String node : childNodes){
				TSNodeImage childTSNode = tsNodeImageMap.get(node);
				if(!childTSNode.getIsReachable()){
					String unreachable_nodes = extraParam.get("unreachable_nodes");
					if(unreachable_nodes == null){
						unreachable_nodes = childTSNode.getTSNode().getNodeId();
					}else{
						unreachable_nodes = unreachable_nodes + "," + childTSNode.getTSNode().getNodeId();
					}
					extraParam.put("unreachable_nodes",unreachable_nodes); 
					Log.d(TAG, "unreachable node : " + childTSNode.getTSNode().getNodeId());
					childTSNode.setTSNodeState(TSNodeState.UNREACHABLE, false); 
				}
				findNonReachableNodes(childTSNode);
			}
		}
		
	}

	/**
	 * Logs each node's id, reachable flag and state for debugging.
	 */
	private void printNodesState()
	{
		for(String key : tsNodeImageMap.keySet()){
			Log.d(TAG ,  tsNodeImageMap.get(key).getTSNode().getNodeId()
					+ " : " + tsNodeImageMap.get(key).getIsReachable()
					+ "  " + tsNodeImageMap.get(key).getTSNodeState());
		}
	}
	

	/**
	 * When unreachable nodes were recorded, each one is hidden with its callout closed and all of
	 * its edges removed. Otherwise only the old node's edges to children other than the chosen one
	 * are removed, and those children stay visible.
	 */
	private void removeNodesAndTrailAfterActionComplete() {

		String unreachable_nodes = extraParam.get("unreachable_nodes");
		Log.d(TAG, "afterCompletetion " + unreachable_nodes);
		if(unreachable_nodes!=null){
		String temp[] = unreachable_nodes.split(",");
		for(String string : temp){
			TSNodeImage ts = tsNodeImageMap.get(string);
			ts.removeCallout();
			ts.setVisible(false);
			Log.d(TAG, "afterCompletetion in forloop " + string);
			removeTrails(string);
		}
		}else{
			String childNodes = lastVisitedNode.getTSNode().getChildNodes();
			if(childNodes != null || childNodes == ""){
			String temp[] = childNodes.split(",");
			for(String child : temp){
				if(!child.equalsIgnoreCase(currentNode.getTSNode().getNodeId())){
					String id = lastVisitedNode.getTSNode().getNodeId()+"-"+child;
					if(imageCoordinates.get(id) != null){
					List<Actor> actorList = imageCoordinates.get(id);
					for(Actor actor : actorList){
							actor.remove();
					}
					}
				}
			}
			}
		}
	}

	/**
	 * Takes from the stage the actors of every edge that starts or ends at the node, so "n3"
	 * matches "n1-n3" and "n3-n5"; the entries stay in imageCoordinates.
	 */
	private void removeTrails(String node) {
		for(String entry : imageCoordinates.keySet()){
			if(entry.endsWith("-"+node) || entry.startsWith(node+"-")){ 
				List<Actor> actorList = imageCoordinates.get(entry);
				for(Actor actor : actorList){
					actor.remove();
				}
			}
		}
	}

	
	/**
	 * Each quest popup override flag is inverted rather than set, which reverses the true values
	 * set in act. The exit event is then logged with the current exit_reason.
	 */
	@Override
	public void stash() {
		super.stash();
		boolean canOverride = PopUpMetaData.getCanOverride(WidgetId.QUEST_INTRO_POPUP);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, !canOverride);
		canOverride = PopUpMetaData.getCanOverride(WidgetId.QUEST_TASKS_POPUP);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, !canOverride);
		canOverride = PopUpMetaData.getCanOverride(WidgetId.QUEST_OUTRO_POPUP);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, !canOverride);
		canOverride = PopUpMetaData.getCanOverride(WidgetId.QUEST_COMPLETE_POPUP);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, !canOverride);
		logBIEvent("exit_map", source, "");
	}
	
	/**
	 * At the final node, the map is returned to ACTIVATED and the in-progress slot is cleared
	 * before going back to map selection.
	 */
	@Override
	public void onBackPressed(){
		if(currentNode == lastNode){
			tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
			if (tsMap.isLEMap()) {
				TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
			} else {
				TrailSweeper.getInstance().setCurrentMapInProgress(null);
			}
		}
		stash();
		PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map"));
		
	}

	/**
	 * Called when the player accepts the reset confirmation; the map is reset and map selection
	 * opens.
	 */
	@Override
	public void onConfirm() {
		tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
		if (tsMap.isLEMap()) {
			TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
		} else {
			TrailSweeper.getInstance().setCurrentMapInProgress(null);
		}
		TrailSweeper.getInstance().resetMap(tsMap, false,source,true);
		stash();
		PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("reset button"));
	}

	@Override
	public void onCancel() {
		
	
	}
	
	/**
	 * Called by the TimerLabel when a limited-event map's end time is reached; the popup closes
	 * with map_expired as the exit reason.
	 */
	@Override
	public void endTimer() {
		exit_reason = EXIT_REASON.map_expired.toString();
		stash();
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
}
