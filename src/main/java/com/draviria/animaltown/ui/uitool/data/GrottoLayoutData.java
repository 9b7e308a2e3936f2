/*
 * Runs a grid-based pearl-hunting minigame screen. It builds the UI data tree for the grid,
 * heading, boosts and level panel, places a level's patterns at random on a hidden square grid,
 * and turns taps into reveals, spent moves and points. A tap reaches onClick, which marks the cell
 * visible and starts a grid animation. When that animation ends, onActionCompleted checks whether
 * the pattern under the cell is fully revealed, then either plays the pattern animation and calls
 * checkLevelComplete, or checks whether moves have run out. The patterns and visible arrays, the
 * positions map and the powerUpInUse and pendingBlocks state are shared, and they delay pattern
 * animations while a boost reveals several cells. Level progress, seen patterns and streaks are
 * stored per challenge id in user prefs, and streak rewards are read from the database through
 * ORMLite.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.Grid;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.uitool.data.PowerUpWidgetData.PowerUpHandler;
import com.draviria.animaltown.ui.uitool.views.GrottoIntro;
import com.draviria.animaltown.ui.uitool.views.GrottoLevelComplete;
import com.draviria.animaltown.ui.uitool.views.StreakRewardContainer;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorScrollPaneData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GrottoLayoutData extends UICreatorContainerData implements ActionCompleteListener, PowerUpHandler, IGenericConfirmationPopup{
	/**
	 * Side length of the square board, set in createGrid; every loop over patterns and visible is
	 * bounded by it.
	 */
	int gridSize;
    private IntlLabel topLabel;
    private String suffixStr;
	/**
	 * View helper built in createGrid; it fills punchList with the cell widgets and plays the
	 * reveal and pattern animations.
	 */
	Grid grid;
	/**
	 * Pattern occupying each cell, indexed [row][col], or null for an empty cell.
	 */
	Pattern[][] patterns;
	/**
	 * Whether each cell has been revealed; reset clears it for a new round.
	 */
	boolean[][] visible;
	/**
	 * Patterns completed while a boost was still revealing cells; they are animated together once
	 * the boost's reveal animations have finished.
	 */
	List<Pattern> pendingCompletePatternList;
	/**
	 * Cells each placed pattern occupies; its key set serves as the level's pattern list for
	 * completion checks and the end-of-level popups.
	 */
	HashMap<Pattern, List<Position>> positions = new HashMap<Pattern, List<Position>>();
	/**
	 * Cell widgets keyed by their "rowXcol" suffix, filled by Grid.populateMainContainer.
	 */
	HashMap<String, PunchBlock> punchList = new HashMap<String, PunchBlock>();
	Random rand = new Random();
	String gridPrefix = "GRID_";
	/**
	 * True while a boost is resolving; it stops reveals from costing moves and delays pattern
	 * animations.
	 */
	boolean powerUpInUse = false;
	/**
	 * Cells revealed by the current boost whose reveal animation has not finished yet.
	 */
	private List<PunchBlock> pendingBlocks;
	/**
	 * Remaining moves; the range starts at 0 to attempts-1, so a value below 0 means the moves are
	 * used up.
	 */
	ProgressBar movesProgressBar;
	/**
	 * Makes sure only one pattern animation per completion carries the callback that runs
	 * checkLevelComplete; checkLevelComplete and reset set it back to true.
	 */
	boolean checkLevelUp = true;
	/**
	 * Ids of patterns already rewarded this round, so the completion bonus and the seen-pattern
	 * update happen once per pattern.
	 */
	private List<Integer> completedPatterns;
	private boolean enableExtraMoves = true;
	/**
	 * Taken when the screen data is created; getExtraParams reports the time elapsed since then.
	 */
	private long startTime = Utility.getCurrentEpochTimeOnServer();
	private GrottoLevel level;
	private String challengeId;
	private String source;
	/**
	 * Marker kept in suffixStr while the clear-row boost waits for the player to pick a cell.
	 */
	private String fillStr = "tofill";
	/**
	 * Cache of pearl image assets keyed by pattern id, filled on first use by getPearlForId.
	 */
	private HashMap<Integer, UiAsset> pearlForColor = new HashMap<Integer, UiAsset>();
	GrottoHeadingData headingData;
	private UICreatorContainerListener listener = new UICreatorContainerListener(this);
	/**
	 * Ties the screen to one level and to the current first challenge quest, whose id keys all
	 * prefs and pattern queries below.
	 */
	public GrottoLayoutData(GrottoLevel level, String source) {
		this.level = level;
		this.challengeId = Quest.getFirstChallengeQuest().id;
		this.source = source;
		init();
	}
	
	/**
	 * Registers the child data entries under the keys the layout binds to. The level panel gets
	 * two empty containers here, and addMovesProgressBar and addObjectives fill them later.
	 */
	protected void init(){
		GrottoGameLayoutData containerData = new GrottoGameLayoutData();
		put("container", containerData);
		headingData = new GrottoHeadingData(this);
		put("container1", headingData);
		UICreatorContainerData powerup = new UICreatorContainerData();
		
		UICreatorLabelData boosts = new UICreatorLabelData();
		boosts.text = "Boosts";
		powerup.put("BoostLabel", boosts);
		
		// Each boost widget gets this object as its handler, so pressing a boost leads to
		// handlePowerUp.
		PowerUpWidgetData powerUp = new PowerUpWidgetData(PowerUp.REVEAL_ONE, this);
		powerup.put("Reveal1", powerUp);
		
		powerUp = new PowerUpWidgetData(PowerUp.REVEAL_THREE, this);
		powerup.put("Reveal3", powerUp);
		
		powerUp = new PowerUpWidgetData(PowerUp.TWO_MOVES, this);
		powerup.put("TwoMoves", powerUp);
		
		powerUp = new PowerUpWidgetData(PowerUp.CLEAR_ROW, this);
		powerup.put("ClearRow", powerUp);
		
		powerUp = new PowerUpWidgetData(PowerUp.REVEAL_TWO, this);
		powerup.put("RevealPearl", powerUp);
		put("powerup", powerup);
		
		UICreatorContainerData levelData = new UICreatorContainerData();
		UICreatorContainerData movesContainer = new UICreatorContainerData();
		levelData.put("MovesPB", movesContainer);
		UICreatorContainerData objectivesContainer = new UICreatorContainerData();
		levelData.put("Objectives", objectivesContainer);
		
		UICreatorLabelData levelLabel = new UICreatorLabelData();
		levelLabel.text = "Level 1";
		levelData.put("LevelLabel", levelLabel);
		
		UICreatorLabelData movesLabel = new UICreatorLabelData();
		movesLabel.text = "Moves:";
		levelData.put("MovesLabel", movesLabel);
		
		UICreatorLabelData objectiveLabel = new UICreatorLabelData();
		objectiveLabel.text = "Find:";
		levelData.put("ObjectiveLabel", objectiveLabel);
		
		put("level", levelData);
		
		DiscoveredPatternPanelData discoveredData = new DiscoveredPatternPanelData(this.challengeId);
		put("DiscoveredPanel", discoveredData);
	}
	
	/**
	 * Empty override, so no scroll pane data is added to this container.
	 */
	protected void addScrollPaneData(String name,
			UICreatorScrollPaneData scrollParams) {
	}

	/**
	 * Rebuilds the board for a size x size grid: new arrays, cell widgets, pattern placement,
	 * objective bars and the level label. patternList must be a non-empty ArrayList, because
	 * fillPatterns casts it and reads its first element. If no layout fits, fillPatterns leaves
	 * the array empty, and the patterns then have no positions entry.
	 */
	public void createGrid(int size, List<Pattern> patternList){
		visible = new boolean[size][size];
		patterns = new Pattern[size][size];
		gridSize = size;
		getWidget().getChildren();
		grid = new Grid(size, getGridContainer(), this);
		grid.populateMainContainer(punchList);
		// Patterns are placed in their natural sort order.
		Collections.sort(patternList);
		fillPatterns((ArrayList<Pattern>) patternList, patterns);
		fillPositionsMap();
		resetObjectivesContainer();
		for(Pattern p : patternList){
			addObjectives(p);
		}
		// The level label is the first child of the level container.
		IntlLabel label = (IntlLabel)getLevelContainer().getChildren().get(0);
		label.setText("Level "+level.level, false, false);
	}
	
	/**
	 * Scans row-major, so each pattern's cell list runs by row and then by column. The map is not
	 * cleared here; reset clears it before a board is rebuilt.
	 */
	private void fillPositionsMap(){
		for(int i = 0; i < gridSize; i++){
			for(int j = 0; j < gridSize; j++){
				Pattern p = patterns[i][j];
				if(p != null){
					if(positions.get(p) == null){
						positions.put(p, new ArrayList<Position>());
					}
					positions.get(p).add(Position.getFromXY(i, j));
				}
			}
		}
	}
	
	public Pattern getPatternAtPosition(Position pos){
		// Returns null for an empty cell.
		return patterns[pos.getX()][pos.getY()];
	}
	
	/**
	 * Tries only anchors where the pattern's span still fits. For example, with gridSize 5 and an
	 * XSpan of 2, i runs from 0 to 3, and each anchor is then checked for overlap.
	 */
	private List<Position> getAllAvailablePositions(Pattern pattern, Pattern[][] patterns){
		List<Position> availablePositions = new ArrayList<Position>();
		for(int i = 0; i < (gridSize - pattern.getXSpan() + 1); i++){
			for(int j = 0; j < (gridSize - pattern.getYSpan() + 1); j++){
				if(isPositionAvailableForPattern(Position.getFromXY(i,j), pattern, patterns)){
					availablePositions.add(Position.getFromXY(i, j));
				}
			}
		}
		return availablePositions;		
	}
	
	// Places the first pattern at a random free position and recurses for the rest,
	// trying other positions while the remaining patterns do not fit.
	private Position fillPatterns(ArrayList<Pattern> patternList, Pattern[][] patterns2){
		// Backtracking search. The list is cloned so that dropping its head leaves the caller's
		// list unchanged. It returns the anchor used for the head pattern, or null when the
		// remaining patterns cannot all be placed.
		Position next = null;
		Position prev = null;
		ArrayList<Pattern> currentPatternList = (ArrayList<Pattern>) patternList.clone();
		Pattern currentPattern = patternList.get(0);
		List<Position> availablePositions = getAllAvailablePositions(currentPattern, patterns2);
		if(!availablePositions.isEmpty()){
			currentPatternList.remove(0);
			if(currentPatternList.isEmpty()){
				// Base case: the last pattern takes any free anchor, since nothing has to fit
				// after it.
				int index = rand.nextInt(availablePositions.size());
				prev = availablePositions.get(index);
				fillGrid(prev, currentPattern, patterns2);
			}else{
				Pattern[][] clone = copyGrid(patterns2);
				// Each attempt starts from a fresh copy of the grid, so a failed branch leaves no
				// cells behind. Tried anchors are removed, so the loop ends once every anchor has
				// failed.
				while(next == null && !availablePositions.isEmpty()){
					clone = copyGrid(patterns2);
					int index = rand.nextInt(availablePositions.size());
					prev = availablePositions.get(index);
					availablePositions.remove(index);
					fillGrid(prev, currentPattern, clone);
					next = fillPatterns(currentPatternList, clone);
				}
				// Copies the successful layout row by row into the caller's array, which carries
				// the result up through the recursion.
				if(next != null){
					for(int i = 0; i < clone.length; i++){
						System.arraycopy(clone[i], 0, patterns2[i], 0, clone[i].length);
					}
				}else{
					prev = null;
				}
			}
		}else{
			prev = null;
		}
		return prev;
	}
	
	/**
	 * Copies the row arrays only; the Pattern objects stay shared between the original and the
	 * copy.
	 */
	private Pattern[][] copyGrid(Pattern[][] src){
		Pattern[][] copy = new Pattern[src.length][];
		for(int i = 0; i < src.length; i++){
			copy[i] = src[i].clone();
		}
		return copy;
	}
	
	/**
	 * Finds each absolute cell by adding the encoded value of the pattern's relative offset to the
	 * anchor's value and building a Position from the sum.
	 */
	private void fillGrid(Position pos, Pattern p, Pattern[][] patterns2){
		List<Position> patternPositions = new ArrayList<Position>();
		for(Position position : p.positionsList){
			Position posCurrent = new Position(position.getValue()+pos.getValue());
			patterns2[posCurrent.getX()][posCurrent.getY()] = p;
		}
	}
	
	/**
	 * Picks a random fitting anchor for one pattern on the current board, or returns null when
	 * none fits; unlike fillPatterns, it does not look ahead.
	 */
	public Position getAvailablePositionForPattern(Pattern pattern){
		Position pos = null;
		List<Position> availablePositions = getAllAvailablePositions(pattern, patterns);
		if(!availablePositions.isEmpty()){
			int index = rand.nextInt(availablePositions.size());
			pos = availablePositions.get(index);
		}
		return pos;
	}
	
	/**
	 * Rejects the anchor if any cell of the pattern is already occupied or lies past the grid's
	 * last row or column. A null grid accepts any anchor.
	 */
	private boolean isPositionAvailableForPattern(Position pos, Pattern pattern, Pattern[][] patterns2){
		if(patterns2 != null){
			Iterator<Position> posIterator = pattern.positionsList.iterator();
			while(posIterator.hasNext()){
				Position position = posIterator.next(); 
				Position posCurrent = new Position(position.getValue()+pos.getValue());
				if(posCurrent.getX() < gridSize && posCurrent.getY() < gridSize && patterns2[posCurrent.getX()][posCurrent.getY()] != null){
					return false;
				}else if(posCurrent.getX() >= gridSize || posCurrent.getY() >= gridSize){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * A pattern with no recorded cells counts as complete. A null pattern, meaning an empty cell,
	 * never does.
	 */
	public boolean isPatternComplete(Pattern pattern){
		if(pattern != null){
			List<Position> patternPositions = positions.get(pattern);
			if(patternPositions == null){
				return true;
			}
			for(Position pos : patternPositions){
				if(!visible[pos.getX()][pos.getY()]){
					return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Writes the pattern into the board cells and records its cell list in positions, replacing
	 * any earlier list.
	 */
	private void placePattern(Position pos, Pattern pattern){
		List<Position> patternPositions = new ArrayList<Position>();
		for(Position position : pattern.positionsList){
			Position posCurrent = new Position(position.getValue()+pos.getValue());
			patterns[posCurrent.getX()][posCurrent.getY()] = pattern;
			patternPositions.add(posCurrent);
		}
		positions.put(pattern, patternPositions);
		return;
	}
	
	/**
	 * Greedy placement with up to 10 attempts. When any pattern finds no anchor, all placements
	 * are wiped and the whole sorted list is tried again with new random anchors. It returns false
	 * after 10 failures and leaves the board empty.
	 */
	private boolean placePatterns(List<Pattern> patternList){
		int maxTry = 10;
		int currentTry = 0; 
		boolean retFlag = true;
		Collections.sort(patternList);
		while(currentTry < maxTry){
			retFlag = true;
			for(Pattern pattern : patternList){
				Position pos = getAvailablePositionForPattern(pattern);
				if(pos != null){
					placePattern(pos, pattern);
				}else{
					positions.clear();
					for(Pattern[] p : patterns){
						Arrays.fill(p, null);
					}
					currentTry++;
					retFlag = false;
					break;
				}
			}
			if(retFlag == true){
				break;
			}
		}
		return retFlag;
	}
	
	/**
	 * Clears board state for a new round. completedPatterns is set to null so that bonuses can be
	 * earned again, the moves bar is refilled to its maximum, and the boosts are refreshed.
	 */
	public void reset(){
		enableExtraMoves = true;
		for(boolean[] val : visible){
			Arrays.fill(val, false);
		}
		for(Pattern[] patternsList : patterns){
			Arrays.fill(patternsList, null);
		}
		positions.clear();
		movesProgressBar.updateProgress(movesProgressBar.getMaximumValue());
		checkLevelUp = true;
		completedPatterns = null;
		refreshPowerUps();
	}
	
	public void disableExtraMoves(){
		enableExtraMoves = false;
	}
	
	/**
	 * Once the moves bar is below 0, splits the placed patterns into complete and incomplete ones
	 * and shows the level-complete popup with the grotto's unlock cost. It returns whether the
	 * popup was shown.
	 */
	private boolean movesExpired(){
		if(movesProgressBar.getCurrentProgressValue() < 0){
			List<Pattern> completePatterns = new ArrayList<Pattern>();
			List<Pattern> incompletePatterns = new ArrayList<Pattern>();
			for(Pattern p : positions.keySet()){
				if(isPatternComplete(p)){
					completePatterns.add(p);
				}else{
					incompletePatterns.add(p);
				}
			}
			GrottoLevelCompleteData data = new GrottoLevelCompleteData(this, completePatterns, incompletePatterns, level.getGrotto().unlockCost);
			GrottoLevelComplete popup = new GrottoLevelComplete(WidgetId.GROTTO_LEVEL_COMPLETE, AssetConfig.scale(1), data);
			PopupGroup.getInstance().addPopUp(popup.getPopup());
			return true;
		}
		return false;
	}
	
	/**
	 * Completes the clear-row boost. suffixStr holds the chosen "rowXcol", and every cell in that
	 * row is revealed through onClick while powerUpInUse is still true, so those reveals cost no
	 * moves.
	 */
	private void checkForPowerUp(){
		if(suffixStr != null){
			removeTopLabel();
			String[] coordinates = suffixStr.split("X");
	        if(coordinates.length == 2){
	        	int row = Integer.parseInt(coordinates[0]);
	        	int col = Integer.parseInt(coordinates[1]);
	        	for(int i = 0; i <gridSize; i++){
	        		onClick(WidgetId.COMMON.setSuffix(row+"X"+i));
	        	}
	        }
	        suffixStr = null;
		}
		// The boost flag is cleared here only if no reveal animation is pending; otherwise
		// onActionCompleted and animatePendingPatterns clear it later.
		if(pendingBlocks == null || pendingBlocks.isEmpty()){
			powerUpInUse = false;
		}
	}
	
	/**
	 * Cell suffixes have the form "rowXcol". While the clear-row boost is waiting (suffixStr
	 * equals fillStr), the first tap picks the row instead of revealing a single cell. The boost
	 * is cancelled if no hidden cells remain.
	 */
	public void onClick(WidgetId widgetId) {
		String widgetIdString = widgetId.getSuffix();
		if(powerUpInUse && suffixStr != null){
			List<String> data = getUntappedWidgets();
			if(data == null || data.isEmpty()){
				powerUpInUse = false;
				suffixStr = null;
			}
			if(suffixStr != null && suffixStr.equals(fillStr)){
				suffixStr = widgetIdString;
				checkForPowerUp();
				return;
			}
		}
		// Ids without exactly one "X" are ignored. Cells that are already visible are skipped, so
		// tapping them again costs nothing.
		String[] coordinates = widgetIdString.split("X");
        if(coordinates.length == 2){
        	int row = Integer.parseInt(coordinates[0]);
        	int col = Integer.parseInt(coordinates[1]);
        	if(!visible[row][col]){
        		visible[row][col] = true;
        		if(!powerUpInUse){
        			// Only manual taps use a move; reveals made by a boost are free.
        			movesProgressBar.updateProgressBy(-1);	
        		}        	
	        	// Empty cell: rand.nextInt(100) < 20 covers 20 of 100 values, so about one miss in
	        	// five drops a reward item. Moves are checked right away here.
	        	if(patterns[row][col] == null){
	        		if(rand.nextInt(100) < 20){
	        			FeatureReward fr = FeatureReward.getFeatureReward(null, "tower_type_mini_game");
        				grid.animateDoober(punchList.get(widgetId.getSuffix()), fr);
	        		}else{
	        			grid.animateMissedPearl(punchList.get(widgetId.getSuffix()));	
	        		}
	        		
	        		movesExpired();
	        	}else{
	        		// Boost reveals are tracked in pendingBlocks, so pattern-completion animations
	        		// wait until all of them have finished.
	        		PunchBlock block = punchList.get(widgetId.getSuffix());
	        		if(powerUpInUse){
	        			if(pendingBlocks == null){
	        				pendingBlocks = new ArrayList<PunchBlock>();
	        			}
	        			pendingBlocks.add(block);
	        		}
	        		grid.animatePearlFoundAnimation(block, getPearlForId(patterns[row][col].id));
	        		int pointsAdded = patterns[row][col].getPoint();
        			addPoints(pointsAdded);
        			// Converts a local point on the cell to stage coordinates to place the
        			// floating score text over it.
        			Vector2 pos = block.localToStageCoordinates(new Vector2(32, 32));
        			addFloatingText("+"+pointsAdded, pos.x, pos.y);
	        		// Advances that pattern's objective bar by one revealed cell.
	        		patterns[row][col].getObjectiveProgressBar().updateProgressBy(1);
	        	}
        	}
        }
	}
	
	/**
	 * Builds the asset path from the pattern id once and then serves it from the cache.
	 */
	private UiAsset getPearlForId(int id){
		UiAsset pearl = null;
		if(pearlForColor.get(id) != null){
			pearl = pearlForColor.get(id);
		}else{
			pearl = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"pearl"+id+".png", 0, 0, 38, 42, false);
			pearlForColor.put(id, pearl);
		}
		return pearl;
	}
	
	/**
	 * Sends points to the first challenge quest as a game-event notification, using the action of
	 * its first task, which is cast to ChallengeTask. Without an active challenge quest, no points
	 * are recorded.
	 */
	private void addPoints(int pointsAdded){
		Quest activeChallengeQuest = Quest.getFirstChallengeQuest();
		if(activeChallengeQuest != null){
			ChallengeTask questTask = (ChallengeTask) activeChallengeQuest.getQuestTasks().get(0);
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, questTask.getType().getAction(), pointsAdded);
		}
	}
	
	/**
	 * True when every placed pattern is fully visible, and also when no pattern has positions.
	 */
	public boolean isLevelCompleted(){
		if(!positions.isEmpty()){
			Iterator<Pattern> iterator = positions.keySet().iterator();
			while(iterator.hasNext()){
				if(!isPatternComplete(iterator.next())){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * level.getPatterns must return an ArrayList for this cast to succeed.
	 */
	public void showGrid(){
		int size = level.getGrotto().size;
		ArrayList<Pattern> patternList = (ArrayList<Pattern>) level.getPatterns(challengeId);
		createGrid(size, patternList);
	}
	
	/**
	 * The bar runs from 0 to attempts-1 and starts full; for example, 10 attempts gives a maximum
	 * of 9.
	 */
	private void addMovesProgressBar(){
		int attempts = level.getGrotto().attempts;
		movesProgressBar = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE, UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE, 0, attempts-1, attempts-1);
		Label.LabelStyle labelStyle = KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_CUSTOM_BLACK.getName(), Label.LabelStyle.class);
		movesProgressBar.addValueLabel(labelStyle, 1, 0, (int)AssetConfig.scale(5));
		getMovesContainer().add(movesProgressBar).expandX().center();
	} 
	
	/**
	 * Sets the pattern's own objective bar to -1 and adds it, with a pearl icon and a value label,
	 * to the objectives column; onClick then adds 1 for each revealed cell.
	 */
	private void addObjectives(Pattern pat){
		ProgressBar pb = pat.getObjectiveProgressBar();
		pb.updateProgress(-1);
		
		TextureAssetImage pearlImage = new TextureAssetImage(getPearlForId(pat.id).getAsset());
    	// The icon is scaled down by 0.3 and nudged left and down from the bar's origin.
    	pearlImage.scale(-0.3f);
    	pb.addActor(pearlImage);
    	pearlImage.setX(-AssetConfig.scale(5));
    	pearlImage.setY(-AssetConfig.scale(5));
    	
		Label.LabelStyle labelStyle = KiwiGame.getSkin().get(LabelStyleName.NORMAL_12_CUSTOM_BLACK.getName(), Label.LabelStyle.class);
		pb.addValueLabel(labelStyle, 1, 0, (int)AssetConfig.scale(5));
		getObjectivesContainer().add(pb).padBottom(AssetConfig.scale(10));
		getObjectivesContainer().row();
	}
	
	private void resetObjectivesContainer(){
		getObjectivesContainer().clear();
	}
	
	@Override
	public void onActionCompleted(Action action) {
		Container container = (Container)action.getActor();
    	if(container != null){
	    	PunchBlock block = (PunchBlock)container.getChildren().get(0);
	    	if(block != null){
	        	String patternName = block.getName();
	        	String[] coordinates = (patternName.split(":")[1]).split("X");
	        	int row = Integer.parseInt(coordinates[0]);
	        	int col = Integer.parseInt(coordinates[1]);
	        	// When the last pending boost reveal finishes and its own pattern is not complete,
	        	// the completed patterns queued earlier are animated now.
	        	if(pendingBlocks != null){
		        	pendingBlocks.remove(block);
		        	if(pendingBlocks.isEmpty()){
		        		pendingBlocks = null;
		        	}
		        	if(pendingBlocks == null && !isPatternComplete(patterns[row][col])){
		        		animatePendingPatterns();
		        	}
	        	}
	        	// The first time a pattern is complete, it earns its level-based completion bonus,
	        	// is saved as seen, and the discovered panel is updated.
	        	if(isPatternComplete(patterns[row][col])){
	        		if(completedPatterns == null){
	        			completedPatterns = new ArrayList<Integer>();
	        		}
	        		if(!completedPatterns.contains(patterns[row][col].id)){
	        			completedPatterns.add(patterns[row][col].id);
	        			addNewSeenPattern(challengeId, patterns[row][col].id);
	        			getDiscoveredPanelData().updateLabels();
	        			int pointsAdded = patterns[row][col].getCompletionBonus(level.level);
	        			addPoints(pointsAdded);
	        			addFloatingText("Pattern Bonus: +"+pointsAdded, AssetConfig.scale(400), AssetConfig.scale(300));
	        		}
	        		// Manual reveal: input is disabled while the pattern plays. Only the first
	        		// cell animated with checkLevelUp still true carries the callback that turns
	        		// input back on and checks for level completion.
	        		if(!powerUpInUse){
	        			getWidget().setTouchable(Touchable.disabled);
        				Runnable checkRunnable = new Runnable() {
							
							@Override
							public void run() {
								getWidget().setTouchable(Touchable.enabled);
								checkLevelComplete();
							}
						};
	        			List<Position> patternPositions = positions.get(patterns[row][col]);
	        			if(patternPositions != null){
	        				for(Position pos : patternPositions){
	        					PunchBlock blockToAnimate = punchList.get(pos.getWidgetSuffix());
	        			    	if(checkLevelUp){
	        			    		checkLevelUp = false;
	        			    		grid.animatePatternFoundAnimation(blockToAnimate, checkRunnable);
	        			    	}else{
	        			    		grid.animatePatternFoundAnimation(blockToAnimate, null);
	        			    	}
	        				}
	        			}
	        		}else{
	        			// During a boost, the completed pattern is queued instead of animated, and
	        			// it is played now only if no other boost reveals are still running.
	        			if(pendingCompletePatternList == null){
	        				pendingCompletePatternList = new ArrayList<Pattern>();
	        			}
	        			if(!pendingCompletePatternList.contains(patterns[row][col])){
	        				pendingCompletePatternList.add(patterns[row][col]);
	        			}
	        			if(pendingBlocks == null){
		        			animatePendingPatterns();
		        		}
	        		}
	        	}else{
	        		// The pattern is still incomplete, so the out-of-moves check runs after the
	        		// animation.
	        		movesExpired();
	        	}
	    	}
    	}
	}
	
	/**
	 * Re-arms checkLevelUp. On completion, shows the popup with the next grotto's unlock cost (0
	 * on the final level) and saves the progress.
	 */
	public void checkLevelComplete(){
		checkLevelUp = true;
		if(isLevelCompleted()){
			int cost = 0; 
			GrottoLevel nextLevel = level.getNextGrottoLevel();
			if(nextLevel != null){
				cost = nextLevel.getGrotto().unlockCost;
			}
			GrottoLevelCompleteData data = new GrottoLevelCompleteData(this, new ArrayList<Pattern>(positions.keySet()), null, cost);
        	GrottoLevelComplete popup = new GrottoLevelComplete(WidgetId.GROTTO_LEVEL_COMPLETE, AssetConfig.scale(1), data);
        	PopupGroup.getInstance().addPopUp(popup.getPopup());
        	updateGrottoLevel(challengeId, level.getGrotto().id, level.id);
		}
	}
	
	/**
	 * Resets the board and optionally moves on to the next level. When there is no next level, the
	 * popup is stashed and the grotto frame is shown instead of a new board.
	 */
	public void refresh(boolean nextLevel){
		reset();
		if(nextLevel){
			level = level.getNextGrottoLevel();
			if(level == null){
				((UICreatorContainer)getWidget()).getPopup().stash();
				GrottoFrameData.show(WidgetId.GROTTO_PEARL.getName());
				return;
			}
		} 
		showGrid();
		animateExitEntry();
	}
	
	/**
	 * Each part moves out and back by the same offset, so it ends where it started: the heading
	 * goes up 90 scaled units, the grid down 500, the boosts right 200 and the level panel left
	 * 200. Every sequence lasts 1.6 s in total (0.5+0.6+0.5, 0.8+0.8 and 0.6+0.4+0.6).
	 */
	private void animateExitEntry(){
		int unit = (int)AssetConfig.scale(90);
		float dur = 0.5f;
		Action action = null;
		float interval = 0.6f;
		action = Actions.sequence(Actions.moveBy(0, unit, dur, Interpolation.sineIn), Actions.delay(interval), Actions.moveBy(0, -unit, dur, Interpolation.sine));
		getHeading().addAction(action);
		
		unit = (int)AssetConfig.scale(-500);
		dur = 0.8f;
		action = Actions.sequence(Actions.moveBy(0, unit, dur, Interpolation.sineIn), Actions.moveBy(0, -unit, dur, Interpolation.sine));
		getGridContainer().addAction(action);
		
		unit = (int)AssetConfig.scale(200);
		dur = 0.6f;
		interval = 0.4f;
		action = Actions.sequence(Actions.moveBy(unit, 0, dur, Interpolation.sineIn), Actions.delay(interval), Actions.moveBy(-unit, 0, dur, Interpolation.sine));
		getPowerUpContainer().addAction(action);
		
		unit = -unit;
		action = Actions.sequence(Actions.moveBy(unit, 0, dur, Interpolation.sineIn), Actions.delay(interval), Actions.moveBy(-unit, 0, dur, Interpolation.sine));
		getLevelContainer().addAction(action);
	}
	
	@Override
	public void apply(Container container) {
		// super.apply must run first, because showGrid and addMovesProgressBar look up child
		// widgets by index. The moves bar is added once here, and reset only refills it.
		super.apply(container);
		showGrid();
		addMovesProgressBar();
		checkAndApplyIntroGue();
	}
	
	/**
	 * Shows the intro popup when no grotto progress is saved for this challenge, meaning the value
	 * is empty or holds only separators.
	 */
	private void checkAndApplyIntroGue(){
		String grottoLevel = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
		if(grottoLevel.equals("") || grottoLevel.replace("|", "").equals("")){
			GrottoIntroData data = new GrottoIntroData(this);
			GrottoIntro popup = new GrottoIntro(WidgetId.GROTTO_INTRO, AssetConfig.scale(1), data);
			getWidget().addActor(popup);
		}
	}
	
	/**
	 * Seen pattern ids are kept per challenge in prefs. The method returns early if the id is
	 * already listed; otherwise it appends the id, or starts the list with it, and saves the value
	 * to the server.
	 */
	public static void addNewSeenPattern(String challengeId, int id){
		String prefValue = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
		if(prefValue != ""){
			// Splits on Config.P_DELIMITER but appends with Config.P_SEPERATOR.
			String[] patternIds = prefValue.split(Config.P_DELIMITER);
			for(String s : patternIds){
				if(s != null && !s.equals("")){
					if(Integer.parseInt(s) == id){
						return;
					}
				}
			}
			prefValue = prefValue+Config.P_SEPERATOR+id;
		}else{
			prefValue = ""+id;
		}
		IUserPrefs.TC_UNLOCKED_PATTERNS.setPrefsValueOnServer(challengeId, prefValue);
	}
	
	private DiscoveredPatternPanelData getDiscoveredPanelData(){
		return (DiscoveredPatternPanelData) get("DiscoveredPanel");
	}
	
	/**
	 * Progress is stored as "grottoId|levelId", and only a strictly later point is saved and
	 * rewarded. For example, with "2|3" saved, finishing grotto 2 level 3 again returns without
	 * change, while grotto 2 level 4 or grotto 3 level 1 grants streak and bonuses and overwrites
	 * the value.
	 */
	public void updateGrottoLevel(String challengeId, int grottoId, int levelId){
		String grottoLevel = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
		String newGrottoLevel = grottoId+"|"+levelId;
		if(grottoLevel != ""){
			String[] levels = grottoLevel.split("\\|");
			int currentGrotto = Integer.parseInt(levels[0]);
			int currentLevel = Integer.parseInt(levels[1]);
			if(currentGrotto > grottoId || (currentGrotto == grottoId && currentLevel >= levelId)){
				return;
			}else{
				grottoLevel = newGrottoLevel;
			}
		}else{
			grottoLevel = newGrottoLevel;
		}
		if(grottoLevel.equals(newGrottoLevel)){
			updateStreakTimerAndRewards(challengeId);
		}
		IUserPrefs.TC_GROTTO_LEVEL.setPrefsValueOnServer(challengeId, grottoLevel);
	}
	
	/**
	 * Live grant: matches the exact streak, adds the rewards to the game and shows the reward
	 * popup.
	 */
	public static void addStreakRewards(String challengeId, int streak, int grottoId, int levelId){
		addStreakRewards(challengeId, streak, true, false, grottoId, levelId);
	}
	
	/**
	 * With useRealData, only a reward for exactly this streak counts, and it is granted before the
	 * popup. Otherwise it shows a preview of the last reward row returned for streaks up to this
	 * one, and if there is none, it looks ahead up to streak+5. SQL errors are printed and
	 * ignored.
	 */
	public static void addStreakRewards(String challengeId, int streak, boolean useRealData, boolean forPopup, int grottoId, int levelId){
		QueryBuilder<StreakReward, String> qb = AssetHelper.getStreakRewardDao().queryBuilder();
		try {
			// A popup request shows streak 0; otherwise the actual streak is passed on.
			int streakToShow = 0;
			if(!forPopup){
				streakToShow = streak;
			}
			Where<StreakReward, String> where = qb.where();
			if(!useRealData){
				where.le("streak", streak);
			}else{
				where.eq("streak", streak);
			}
			where.and();
			where.eq("challenge_grottoid", challengeId);
			List <StreakReward> streakRewardList = qb.query();
			StreakReward reward = null;
			if(streakRewardList != null && !streakRewardList.isEmpty()){
				reward = streakRewardList.get(streakRewardList.size() - 1);
				if(useRealData){
					reward.addRewardsToUserGame(grottoId, levelId);
				}
				showStreakPopup(reward, forPopup, streakToShow);
			}else if(!useRealData){
				qb = AssetHelper.getStreakRewardDao().queryBuilder();
				qb.where().le("streak", streak+5).and().eq("challenge_grottoid", challengeId);
				streakRewardList = qb.query();
				if(streakRewardList != null && !streakRewardList.isEmpty()){
					reward = streakRewardList.get(streakRewardList.size() - 1);
					showStreakPopup(reward, true, streakToShow);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the reward in its container data and queues it as a popup.
	 */
	private static void showStreakPopup(StreakReward reward, boolean forPopup, int streak){
		StreakRewardContainerData data = new StreakRewardContainerData(reward, forPopup, streak);
		StreakRewardContainer popup = new StreakRewardContainer(WidgetId.GROTTO_STREAK_REWARD_POPUP, AssetConfig.scale(1), data);
    	PopupGroup.getInstance().addPopUp(popup.getPopup());
	}
	
	/**
	 * Grants the level bonus, and the grotto bonus on the grotto's final level. It then updates
	 * the streak stored as "expiry<separator>streak": each completion moves the expiry forward by
	 * the timer, and the streak goes up if the old expiry has not passed or restarts at 1 if it
	 * has.
	 */
	public void updateStreakTimerAndRewards(String challengeId){
		addPoints(level.completionBonus);
		addFloatingText("Level Bonus: +"+level.completionBonus, AssetConfig.scale(400), AssetConfig.scale(300));
		if(level.getNextGrottoLevel() == null){
			addPoints(level.getGrotto().completionBonus);
			addFloatingText("Grotto Bonus: +"+level.getGrotto().completionBonus, AssetConfig.scale(400), AssetConfig.scale(300));
		}
		String streakRewards = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(challengeId, "");
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// The timer value is multiplied by 60 and added to the server time. For example, a time of
		// 1000 with a timer of 5 gives an expiry of 1300.
		long newExpiry = currentTime + (GameParameter.GameParam.STREAK_TIMER.getIntValue(5) * 60 );
		int streak = 1;
		if(streakRewards == ""){
			IUserPrefs.TC_STREAK_REWARDS.setPrefsValueOnServer(challengeId, newExpiry+Config.P_SEPERATOR+streak);
		}else{
			String[] rewards = streakRewards.split(Config.P_DELIMITER);
			long currentExpiry = Long.parseLong(rewards[0]);
			streak = Integer.parseInt(rewards[1]);
			if(currentExpiry < currentTime){
				streak = 1;
			}else{
				streak++;
			}
			IUserPrefs.TC_STREAK_REWARDS.setPrefsValueOnServer(challengeId, newExpiry+Config.P_SEPERATOR+streak);
		}
		addStreakRewards(challengeId, streak, getGrottoId(), getLevelValue());
		headingData.addStreakTimer();
	}
	
	
	/**
	 * Suffixes of all hidden cells, in row-major order.
	 */
	private List<String> getUntappedWidgets(){
		List<String> list = new ArrayList<String>();
		for(int i=0; i<gridSize; i++){
			for(int j=0; j<gridSize; j++){
				if(!visible[i][j]){
					list.add(i+"X"+j);
				}
			}
		}
		return list;
	}
	
	/**
	 * Suffixes of hidden cells that contain a pattern, so the pearl boost never reveals an empty
	 * cell.
	 */
	private List<String> getUntappedPearls(){
		List<String> list = new ArrayList<String>();
		for(int i=0; i<gridSize; i++){
			for(int j=0; j<gridSize; j++){
				if(!visible[i][j] && patterns[i][j] != null){
					list.add(i+"X"+j);
				}
			}
		}
		return list;
	}
	
	@Override
	public void handlePowerUp(PowerUp type) {
		powerUpInUse = true;
		switch(type){
			case REVEAL_ONE:
				List<String> list = getUntappedWidgets();
				if(!list.isEmpty()){
					int index = rand.nextInt(list.size());
					onClick(WidgetId.COMMON.setSuffix(list.get(index)));
				}
				break;
			case REVEAL_THREE:{
				List<String> list1 = getUntappedWidgets();
				for(int i=0; i < 3; i++){
					
					if(!list1.isEmpty()){
						int index = rand.nextInt(list1.size());
						onClick(WidgetId.COMMON.setSuffix(list1.get(index)));
						// Picked entries are removed so the three reveals are different cells;
						// fewer happen if fewer cells are hidden.
						list1.remove(index);
					}
				}
				break;
			}
			case REVEAL_TWO:{
				List<String> list2 = getUntappedPearls();
				for(int i=0; i < 2; i++){
					
					if(!list2.isEmpty()){
						int index = rand.nextInt(list2.size());
						onClick(WidgetId.COMMON.setSuffix(list2.get(index)));
						list2.remove(index);
					}
				}
				break;
			}
			case CLEAR_ROW:{
				// Only arms row selection; the flag stays on until onClick receives the chosen
				// cell.
				suffixStr = fillStr;
				addTextDisplay("Select an oyster from the row to clear", AssetConfig.scale(250), AssetConfig.scale(380));
				break;
			}
			case TWO_MOVES:
				// Moves are added at once and the flag is cleared; the case then falls through to
				// default.
				addMoves(2);
				powerUpInUse = false;
			default:
				break;
		}
		// For reveal boosts, the flag is cleared right away when no revealed cell is waiting for
		// its animation, for example when every pick was an empty cell.
		if((pendingBlocks == null || pendingBlocks.isEmpty()) && type != PowerUp.CLEAR_ROW && type != PowerUp.TWO_MOVES){
			powerUpInUse = false;
		}
	}
	
	/**
	 * Re-initialises the bar with a floor of -1 and the same maximum, then sets it to the current
	 * value plus count; for example, a value of 3 with count 2 becomes 5.
	 */
	public void addMoves(int count){
		int max = (int)movesProgressBar.getMaximumValue();
		float fill = movesProgressBar.getCurrentProgressValue();
		movesProgressBar.initialize(-1, max);
		movesProgressBar.updateProgress(count+fill);
	}
	
	private void removeTopLabel() {
        // The single topLabel is reused by addTextDisplay and removed once the clear-row boost
        // resolves.
        if(topLabel != null){
        	getWidget().removeActor(topLabel);
        }
    }
	
	private void addTextDisplay(String text, float x, float y) {
        if(topLabel == null){
            Label.LabelStyle style = KiwiGame.getSkin().get(LabelStyleName.BOLD_14_THICK_BROWN.getName(), Label.LabelStyle.class);
            topLabel = new IntlLabel(text, style);
        }else{
        	topLabel.setText(text);
        }
        topLabel.setX(x);
        topLabel.setY(y);
        getWidget().addActor(topLabel);
    }
	
	/**
	 * Shows a short rising label 15 scaled units above the given point for 2 seconds.
	 */
	private void addFloatingText(String text, float x, float y){
        Label.LabelStyle labelStyle = KiwiGame.getSkin().get(LabelStyleName.BOLD_14_THICK_BROWN.getName(), Label.LabelStyle.class);
        FloatingText floatingText = FloatingText.getFloatingText(labelStyle,text,0, FloatingText.AnimationType.VERTICAL_MOVING);
        floatingText.setAnimationDuration(2);
        floatingText.setX(x);
        floatingText.setY(AssetConfig.scale(15)+y);
        floatingText.startAnimation();
        getWidget().addActor(floatingText);
    }
	
	/**
	 * Plays all queued pattern animations. Only a cell of the last queued pattern can carry the
	 * callback that turns input back on and checks for level completion, and only while
	 * checkLevelUp allows it. The queue and the boost flag are then cleared.
	 */
	private void animatePendingPatterns(){
		if(pendingCompletePatternList != null && !pendingCompletePatternList.isEmpty()){
			getWidget().setTouchable(Touchable.disabled);
			Runnable checkRunnable = new Runnable() {
					
					@Override
					public void run() {
						getWidget().setTouchable(Touchable.enabled);
						checkLevelComplete();
					}
				};
			for(int i=0; i<pendingCompletePatternList.size()-1; i++){
				List<Position> patternPositions = positions.get(pendingCompletePatternList.get(i));
				if(patternPositions != null){
					for(Position pos : patternPositions){
						PunchBlock blockToAnimate = punchList.get(pos.getWidgetSuffix());
				    	grid.animatePatternFoundAnimation(blockToAnimate, null);
					}
				}
			}
	    	List<Position> patternPositions = positions.get(pendingCompletePatternList.get(pendingCompletePatternList.size() - 1));
			for(Position pos : patternPositions){
				PunchBlock blockToAnimate = punchList.get(pos.getWidgetSuffix());
		    	if(checkLevelUp){
		    		checkLevelUp = false;
		    		grid.animatePatternFoundAnimation(blockToAnimate, checkRunnable);
		    	}else{
		    		grid.animatePatternFoundAnimation(blockToAnimate, null);
		    	}
			}
			pendingCompletePatternList = null;
		}
		powerUpInUse = false;
	}

	/**
	 * The board's top-level children are reached by index: 0 grid, 1 heading, 2 boosts, 3 level
	 * panel. The layout must keep this order.
	 */
	private Container getGridContainer(){
    	return (Container) getWidget().getChildren().get(0);
    }
	
	private Container getHeading(){
    	return (Container) getWidget().getChildren().get(1);
    }
	
	private Container getPowerUpContainer(){
    	return (Container) getWidget().getChildren().get(2);
    }
	
	private Container getLevelContainer(){
    	return (Container) getWidget().getChildren().get(3);
    }
	
	/**
	 * Inside the level panel, the moves bar container is child 2 and the objectives container is
	 * child 4.
	 */
	private Container getMovesContainer(){
    	return (Container) getLevelContainer().getChildren().get(2);
    }
	
	private Container getObjectivesContainer(){
    	return (Container) getLevelContainer().getChildren().get(4);
    }
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widget = (WidgetId)widgetId;
		switch(widget){
			case CLOSE_BUTTON:
				PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.GIVE_UP.getText(), UiText.CONFIRMATION_DESC.getText()));
				break;
			default:
				break;
			
		}
	}

	public boolean isEnableExtraMoves() {
		return enableExtraMoves;
	}

	public GrottoHeadingData getHeadingData(){
		return headingData;
	}
	
	public Grotto getGrotto(){
		return level.getGrotto();
	}

	/**
	 * Lets each boost widget refresh its state for the new round.
	 */
	private void refreshPowerUps(){
		for(UICreatorData data : getPowerUpDataList()){
			if(data instanceof PowerUpWidgetData){
				((PowerUpWidgetData) data).refreshBeforeUse();
			}
		}
	}
	
	private UICreatorContainerData getPowerUpContainerData(){
		return (UICreatorContainerData) get("powerup");
	}
	
	/**
	 * Collects the boost entries in a fixed order for refreshPowerUps.
	 */
	private List<UICreatorData> getPowerUpDataList(){
		List<UICreatorData> list = new ArrayList<UICreatorData>();
		if(getPowerUpContainerData().get("Reveal1") != null){
			list.add(getPowerUpContainerData().get("Reveal1"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			list.add(getPowerUpContainerData().get("Reveal3"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			list.add(getPowerUpContainerData().get("RevealPearl"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			list.add(getPowerUpContainerData().get("TwoMoves"));
		}
		if(getPowerUpContainerData().get("Reveal1") != null){
			list.add(getPowerUpContainerData().get("ClearRow"));
		}
		return list;
	}

	@Override
	public void onConfirm() {
		((PopUp) ((UICreatorContainer) getWidget()).getPopup()).setEventPayloadOnClose("close_confirmed");
		((UICreatorContainer) getWidget()).getPopup().stash(true);
	}

	@Override
	public void onCancel() {
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean includeTimeSpent){
		Map<String, String> extraParams = super.getExtraParams(includeTimeSpent);
		if (startTime != 0) {
			long timeDiff = Utility.getCurrentEpochTimeOnServer() - startTime;
			if(timeDiff < 0){
				timeDiff = 0;
			}
			extraParams.put("time_on_popup", ""+ timeDiff);
		}
		if(source != null){
			extraParams.put("sub_category", ""+source);
		}
		return extraParams;
	}
	
	public int getLevelValue(){
		return level.level;
	}
	
	/**
	 * Returns 0 on the last level of the chain.
	 */
	public int getNextLevelValue(){
		return level.getNextGrottoLevel() == null ? 0 : level.getNextGrottoLevel().level;
	}
	
	public int getGrottoId(){
		return level.getGrotto().id;
	}

	@Override
	public boolean isAnyPowerUpInUse() {
		return powerUpInUse;
	}
}
