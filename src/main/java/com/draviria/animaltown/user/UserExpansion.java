/*
 * Keeps the corner points of the player's expandable area in two shared static maps, one indexed
 * by row and one by column, and turns them into border tiles. getFirstBorderUserAssets loads the
 * saved points into the maps. It then walks each closed loop of points with
 * getNextUserExpansionPoint, laying border assets along every edge and registering them with the
 * renderer. afterExpansion updates the maps when a tile group is opened up, keeping only points
 * whose row and column still hold an even, nonzero count. It checks the result with the same walk
 * in checkValidExpansionPoints and sends the added and deleted points to the server. The dispose
 * methods clear the maps and reseed the static border asset id counter.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Pair;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserExpansion {

	public static final int EXPANSION_SIZE = 2;
	/**
	 * Row index: maps a y coordinate to the points with that y. addToUserExpansionPositionMap
	 * fills it together with the column map below, and the walk, the corner test and the boundary
	 * check all read both.
	 */
	public static Map<Short, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>();
	public static Map<Short, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>();
	private static Comparator<UserExpansion> yPositionComparator = new YPositionComparator();
	private static Comparator<UserExpansion> xPositionComparator = new XPositionComparator();
	/**
	 * Ids for generated border assets start at (client-side user id + 1) × 1,000,000; for example,
	 * id 41 gives 42,000,000. Each border asset created here takes the next value.
	 */
	private static long borderUserAssetIdCounter = (Long.parseLong(User.getClientSideUserId()) + 1 ) * 1000000L;
	/**
	 * Snapshot written by storeBorderUserAssetIdCounter and read back by
	 * restoreBorderUserAssetIdCounter; it starts equal to the initial counter.
	 */
	private static long copyOfBorderUserAssetIdCounter = borderUserAssetIdCounter;
	private static Random random = new Random();
	/**
	 * Only debugThings sets this, to the total number of points in the column map.
	 */
	public static int numberOfExpansionPoints = 0;
	/**
	 * Walk flag: set when the walk leaves this point, so getNextUserExpansionPoint will not pick
	 * it as a successor; checkValidExpansionPoints clears it on every mapped point before walking.
	 */
	public transient boolean visited = false;
	public transient boolean deleteable = true;

	public short x;
	public short y;
	/**
	 * Only the three-argument constructor sets this, so toString prints null for points built with
	 * the two-argument one.
	 */
	public transient String location;
	
	public UserExpansion(short _x, short _y){
		this.x = _x;
		this.y = _y;
	}
	
	public UserExpansion(short _x, short _y, GameLocation location){
		this.x = _x;
		this.y = _y;
		this.location = location.getName();
	}
	
	/**
	 * Hash and equality use x and y only, so two objects at the same coordinates count as one
	 * entry for the contains, remove and removeAll calls on the point lists.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserExpansion other = (UserExpansion) obj;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}


	/**
	 * Asks the server to reset the expansion for the current location, named in lower case; both
	 * callers follow it with KiwiGame.startExitThread.
	 */
	private static void resetThicket() {
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, Utility.toLowerCase(Config.CURRENT_LOCATION.name()));
	}

	/**
	 * Builds the initial border: for each loop of points, it steps from a start point to its
	 * successor, creates assets for every edge, and returns all of them. Both the outer and the
	 * inner loop raise one shared counter, capped at 2000 steps.
	 */
	public static List<UserAsset> getFirstBorderUserAssets()
	{
		// Works on a copy, so removing walked points leaves the saved array untouched.
		List<UserExpansion> userExpansionsNonVisited = new ArrayList<UserExpansion>(Arrays.asList(User.userDataWrapper.userExpansions));
		List<UserExpansion> duplicateUserExpansions = new ArrayList<UserExpansion>();

		String expansion="";
		for (UserExpansion userexpansion : userExpansionsNonVisited)
		{
			expansion+=userexpansion.x+","+userexpansion.y+":";
			// A true result means the coordinate was already in a map; each such coordinate is
			// collected once.
			if( addToUserExpansionPositionMap(userexpansion) && !duplicateUserExpansions.contains(userexpansion) )
			{
				duplicateUserExpansions.add(userexpansion);
			}
		}
		expansion+="\n";
		if(duplicateUserExpansions.size() > 0)
		{
			// removeAll drops every entry equal by coordinates and addAll puts one back per
			// duplicated coordinate, so [A, B, A] becomes [B, A]: each coordinate remains once,
			// with duplicated ones moved to the end.
			userExpansionsNonVisited.removeAll(duplicateUserExpansions);
			userExpansionsNonVisited.addAll(duplicateUserExpansions);
		}

		List<UserAsset> borderUserAssets = new ArrayList<UserAsset>();

		int timesLooped = 0;
		// The walk stops once three or fewer unvisited points remain, since a closed loop of
		// horizontal and vertical edges needs at least four corners.
		while( userExpansionsNonVisited.size() > 3)
		{
			if( ++timesLooped > 2000 )
			{
				break;
			}
			// Snapshot taken so that get(0) keeps naming this loop's start point while the
			// unvisited list shrinks.
			List<UserExpansion> userExpansions =  new ArrayList<UserExpansion>(userExpansionsNonVisited);
			UserExpansion firstUserExpansion = userExpansions.get(0);
			UserExpansion startPointUserExpansion = firstUserExpansion;
			UserExpansion endPointUserExpansion = null;
			// If the start point has no successor, nothing is removed and the same start is tried
			// again, so the outer loop then ends only through the 2000 cap.
			try
			{
				endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();
			}
			catch(Exception e){}
			List<UserAsset> aLoopCompletedBorderAssets = new ArrayList<UserAsset>();			
			while(endPointUserExpansion != null)
			{
				if( ++timesLooped > 2000 )
				{
					break;
				}
				aLoopCompletedBorderAssets.addAll(createFirstBorderAssetBetweenTwoUserExpansionPoints(startPointUserExpansion, endPointUserExpansion));
				startPointUserExpansion.visited = true;
				// remove matches by coordinates, so it also drops an equal duplicate entry that
				// was moved to the end of the list.
				userExpansionsNonVisited.remove(startPointUserExpansion);
				startPointUserExpansion = endPointUserExpansion;
				try
				{
					endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();
				}
				catch(Exception e)
				{
					endPointUserExpansion = null;
				}
				// Re-opens the loop's start point only after the second point's successor has been
				// found. The second point therefore cannot step straight back to the start, but
				// the last point can close the loop onto it.
				if(endPointUserExpansion != null)
				{
					userExpansions.get(0).visited = false;
				}
			}
			borderUserAssets.addAll(aLoopCompletedBorderAssets);			
		}
		// On overflow the inconsistency is logged; otherwise the coordinate string built above, in
		// the form "x,y:" per point, is saved as debug data.
		if( timesLooped > 2000 )
		{
			String expansiondata = "Default";
			expansiondata += DiffDataSender.getExpansionDebugData();
			AndroidCustomLogger.getInstance().handleException(new UserExpansionException("Loop exceded 2000 count"), LogEventType.INCONSISTENT_BORDER_ERROR);
		}
		else
		{
			DiffDataSender.refreshExpansionDebugFile(expansion);
		}
		// The server reset and the exit thread run only when the game parameter allows it and the
		// walk hit the cap.
		if( (GameParameter.resetNewExpansionThicket && timesLooped > 2000) )
		{
			resetThicket();
			KiwiGame.startExitThread();
		}
		return borderUserAssets;
	}

	/**
	 * Returns true if the point is already in the row list or the column list, and false only when
	 * it was newly added to both. A point found in its row list is not added to the column list.
	 */
	private static boolean addToUserExpansionPositionMap(UserExpansion userexpansion)
	{
		boolean result=true;;
		List<UserExpansion> userExpansionSameY = userExpansionYPositionMap.get(userexpansion.y);
		if(userExpansionSameY == null)
		{
			userExpansionSameY = new ArrayList<UserExpansion>();
			userExpansionYPositionMap.put(userexpansion.y, userExpansionSameY);
		}
		if(!userExpansionSameY.contains(userexpansion))
		{
			userExpansionSameY.add(userexpansion);

			List<UserExpansion> userExpansionSameX = userExpansionXPositionMap.get(userexpansion.x);
			if(userExpansionSameX == null)
			{
				userExpansionSameX = new ArrayList<UserExpansion>();
				userExpansionXPositionMap.put(userexpansion.x, userExpansionSameX);
			}
			if(!userExpansionSameX.contains(userexpansion))
			{
				userExpansionSameX.add(userexpansion);
				result=false;
			}
		}
		return result;
	}

	/**
	 * Emptied lists stay in the maps under their key, so code reading keySet still sees that row
	 * or column. isCornerPoint counts such a list as zero.
	 */
	private static void removeFromUserExpansionPositionMap(UserExpansion userexpansion, boolean debug)
	{
		List<UserExpansion> userExpansionSameY = userExpansionYPositionMap.get(userexpansion.y);
		if(userExpansionSameY != null)
		{
			userExpansionSameY.remove(userexpansion);
			userExpansionYPositionMap.put(userexpansion.y, userExpansionSameY);
		}
		List<UserExpansion> userExpansionSameX = userExpansionXPositionMap.get(userexpansion.x);
		if(userExpansionSameX != null)
		{
			userExpansionSameX.remove(userexpansion);
			userExpansionXPositionMap.put(userexpansion.x, userExpansionSameX);
		}
		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION)
		{
			// Debug labels are named "x,y" by debugThings, so this finds the label for exactly
			// this point.
			Actor label = KiwiGame.gameStage.getRoot().findActor(userexpansion.x + ","+ userexpansion.y);
			if(label != null)
			{
				KiwiGame.gameStage.removeActor(label);
			}
		}
	}

	/**
	 * Points on one line pair up as edges in sorted order (1st with 2nd, 3rd with 4th), so a
	 * point's partner lies in the direction where an odd number of points remain. For example,
	 * with y = 0, 2, 5, 7 on one column, the point at y = 2 has one point below and two above, so
	 * its partner is y = 0. The directions are tried in the order up, down, right, left; the first
	 * unvisited match is returned. When no unvisited match exists, it returns null with exactly
	 * two visited matches and throws otherwise.
	 */
	private UserExpansion getNextUserExpansionPoint() throws Exception
	{
		List<UserExpansion> userExpansionSameXGreaterY = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameXSmallerY = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameYGreaterX = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameYSmallerX = new ArrayList<UserExpansion>();
		int alreadyVisitedUserExpansionCount = 0;
		// The point's own column list; if the point is not mapped this throws, and every caller
		// catches Exception.
		Iterator<UserExpansion> iterator = userExpansionXPositionMap.get(this.x).iterator();
		while(iterator.hasNext())
		{
			UserExpansion nextUserExpansion = iterator.next();
			if(nextUserExpansion.y > this.y)
			{
				userExpansionSameXGreaterY.add(nextUserExpansion);
			}
			else if(nextUserExpansion.y < this.y)
			{
				userExpansionSameXSmallerY.add(nextUserExpansion);
			}
		}

		iterator = userExpansionYPositionMap.get(this.y).iterator();
		while(iterator.hasNext())
		{
			UserExpansion nextUserExpansion = iterator.next();
			if(nextUserExpansion.x > this.x)
			{
				userExpansionSameYGreaterX.add(nextUserExpansion);
			}
			else if(nextUserExpansion.x < this.x)
			{
				userExpansionSameYSmallerX.add(nextUserExpansion);
			}
		}
		UserExpansion nextExpansionPoint = null;
		if(userExpansionSameXGreaterY.size() % 2 == 1)
		{
			Collections.sort(userExpansionSameXGreaterY, yPositionComparator);
			nextExpansionPoint = userExpansionSameXGreaterY.get(0);
			if(nextExpansionPoint != null)
			{
				if( !nextExpansionPoint.visited )
				{
					return nextExpansionPoint;
				}else {
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		if(userExpansionSameXSmallerY.size() % 2 == 1)
		{
			Collections.sort(userExpansionSameXSmallerY, yPositionComparator);
			nextExpansionPoint = userExpansionSameXSmallerY.get(userExpansionSameXSmallerY.size()-1);
			if(nextExpansionPoint != null)
			{
				if( !nextExpansionPoint.visited )
				{
					return nextExpansionPoint;
				}else {
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		if(userExpansionSameYGreaterX.size() % 2 == 1)
		{
			Collections.sort(userExpansionSameYGreaterX, xPositionComparator);
			nextExpansionPoint = userExpansionSameYGreaterX.get(0);
			if(nextExpansionPoint != null)
			{
				if( !nextExpansionPoint.visited )
				{
					return nextExpansionPoint;
				}else{
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		if(userExpansionSameYSmallerX.size() % 2 == 1)
		{
			Collections.sort(userExpansionSameYSmallerX, xPositionComparator);
			nextExpansionPoint = userExpansionSameYSmallerX.get(userExpansionSameYSmallerX.size()-1);
			if(nextExpansionPoint != null)
			{
				if( !nextExpansionPoint.visited )
				{
					return nextExpansionPoint;
				}else {
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		// a closed loop ends with exactly two already visited neighbours
		if(alreadyVisitedUserExpansionCount != 2)
		{
			throw new ExpansionInvalidException("Next Expansion Point couldn't be found");
		}
		return null;
	}

	/**
	 * Creates one border asset per tile of the edge from first to second. Each asset is placed in
	 * the renderer's position map, keyed by the unique coordinate, and in its id map, and it
	 * widens the renderer's min/max bounds.
	 */
	private static List<UserAsset> createFirstBorderAssetBetweenTwoUserExpansionPoints(UserExpansion first, UserExpansion second)
	{
		if( BorderActor.firstBorderAssetStates == null )
		{
			// The state list is loaded lazily on first use and then kept on BorderActor.
			BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
		}
		boolean canPair = (BorderActor.getFirstBorderAssetStatePair() != null && BorderActor.getFirstBorderAssetStatePair().size > 0);
		int numThicketPairs = BorderActor.getFirstBorderAssetStatePair().size;
		List<UserAsset> borderUserAssetList = new ArrayList<UserAsset>();
		int pairOrder=0;
		int chosenPair = -1;
		// Horizontal edges include both end tiles, while vertical edges below skip them, so each
		// corner tile is covered once, by its horizontal edge.
		if( first.y == second.y )
		{
			if( first.y > Config.FINAL_BORDER_START_ISOY )
			{
				int startX =  Math.min( first.x, second.x );
				int endX =  Math.max( first.x, second.x );
				for(int x=startX;x<=endX;++x)
				{
					
					boolean canPairCurrent = (chosenPair != -1);
					// A two-tile pair starts only on a tile whose position plus gameAreaStartX is
					// even and that is not the last tile. With gameAreaStartX 0 and x running from
					// 3 to 6: x = 3 gets a single random state, x = 4 gets the left half of a
					// pair, x = 5 gets the right half, and x = 6 is even but last, so it gets a
					// single state.
					if( canPair && !canPairCurrent && (BorderActor.gameAreaStartX + x)%2 == 0 && (x<endX) )
					{
						// Picks a pair id between 1 and the number of pairs inclusive.
						chosenPair = random.nextInt(numThicketPairs) + 1;
						canPairCurrent = true;
					}
					AssetState assetState;
					if(canPairCurrent)
					{
						++pairOrder;
						Pair<AssetState, AssetState> pair = BorderActor.getFirstBorderAssetStatePair().get(chosenPair);
						if( pairOrder == 1 )
						{
							assetState = pair.getL();
						}
						else
						{
							assetState = pair.getR();
							chosenPair = -1;
							pairOrder = 0;
						}
					}
					else
					{
						// Unpaired tiles pick one of the first three first-border states at
						// random.
						assetState = BorderActor.firstBorderAssetStates.get(random.nextInt(3));
					}
					UserAsset borderUserAsset = new UserAsset(borderUserAssetIdCounter++, assetState, x, first.y, false);
					borderUserAssetList.add(borderUserAsset);
					int coordinateTemp = CoreConfig.getUniqueCoordinate(x, first.y);
					UserAssetRenderer.getInstance().userAssetPositionMap.put(coordinateTemp, borderUserAsset );
					UserAssetRenderer.userAssetIdMap.put(borderUserAsset.id, borderUserAsset);
					UserAssetRenderer.getInstance().updateMinMaxPosition(x, first.y);
				}
			}

		}else{
			// End tiles are excluded because the horizontal edges meeting at these corners already
			// placed them.
			int startY =  Math.min( first.y, second.y ) + 1;
			int endY =  Math.max( first.y, second.y ) - 1;
			// The condition stops at the first y that is not above FINAL_BORDER_START_ISOY; since
			// y only grows, a startY at or below it yields no tiles for the whole edge.
			for(int y=startY;(y<= endY && y>Config.FINAL_BORDER_START_ISOY);++y)
			{
				
				boolean canPairCurrent = (chosenPair != -1);
				if( canPair && !canPairCurrent && (BorderActor.gameAreaStartY + y)%2 == 0 && (y<endY) )
				{
					chosenPair = random.nextInt(numThicketPairs) + 1;
					canPairCurrent = true;
				}
				AssetState assetState;
				boolean flip;
				if(canPairCurrent)
				{
					++pairOrder;
					// Only vertical paired tiles are created flipped; unpaired vertical tiles and
					// every horizontal tile are not.
					flip = true;
					Pair<AssetState, AssetState> pair = BorderActor.getFirstBorderAssetStatePair().get(chosenPair);
					if( pairOrder == 1 )
					{
						assetState = pair.getL();
					}
					else
					{
						assetState = pair.getR();
						chosenPair = -1;
						pairOrder = 0;
					}
				}
				else
				{
					flip = false;
					assetState = BorderActor.firstBorderAssetStates.get(random.nextInt(3));
				}
				UserAsset borderUserAsset = new UserAsset(borderUserAssetIdCounter++, assetState, first.x, y, false, flip);
				borderUserAssetList.add(borderUserAsset);
				int coordinateTemp = CoreConfig.getUniqueCoordinate(first.x, y);
				UserAssetRenderer.getInstance().userAssetPositionMap.put(coordinateTemp, borderUserAsset);
				UserAssetRenderer.userAssetIdMap.put(borderUserAsset.id, borderUserAsset);
				UserAssetRenderer.getInstance().updateMinMaxPosition(first.x, y);
			}
		}

		return borderUserAssetList;
	}

	/**
	 * Pre-increments the same counter that border creation post-increments, so ids handed out here
	 * continue that sequence.
	 */
	public synchronized static long getNextBorderUserAssetId() {
		return ++borderUserAssetIdCounter;
	}



	/**
	 * Both comparators order points ascending by a single coordinate and treat ties as equal.
	 */
	private static class XPositionComparator implements Comparator<UserExpansion> {

		@Override
		public int compare(UserExpansion o1, UserExpansion o2) {
			return o1.x < o2.x ? -1 : (o1.x > o2.x) ? 1 : 0;
		}

	}

	private static class YPositionComparator implements Comparator<UserExpansion> {

		@Override
		public int compare(UserExpansion o1, UserExpansion o2) {
			return o1.y < o2.y ? -1 : (o1.y > o2.y)  ? 1 : 0;
		}

	}





	/********************************************AFTER EXPANSION METHODS*******************************************/


	public static void afterExpansion(BorderActor.TileGroup tileGroup, Map<DbResource.Resource, Integer> resourceDifference, BorderActor actorInExpansion){

		// merge by building a seperate expansion add and remove list
		StringBuilder existingUserExpansionStringBuilder = new StringBuilder();
		// Serialises every mapped point as "x_y:" before any change; the server call at the end
		// receives this string.
		for(List<UserExpansion> userExpansionList : UserExpansion.userExpansionXPositionMap.values())
		{
			for(UserExpansion ue : userExpansionList){
				existingUserExpansionStringBuilder.append(ue.x).append("_").append(ue.y).append(":");
			}
		}
		// Strips the trailing colon; this requires at least one mapped point, because an empty
		// builder makes substring(0, -1) throw.
		String existingUserExpansionString = existingUserExpansionStringBuilder.substring(0, existingUserExpansionStringBuilder.length()-1);
		StringBuilder debugString=new StringBuilder("");
		List<UserExpansion> alreadyAddedUserExpansions = new ArrayList<UserExpansion>();
		List<UserExpansion> newlyAddedUserExpansions = new ArrayList<UserExpansion>();
		List<UserExpansion> deletedUserExpansions = new ArrayList<UserExpansion>();
		debugString.append("TileGroup Expansion Points deleted : ");
		// Removes every point that lies on a tile of the newly opened group. The loop iterates
		// over a copy because removal edits the column list.
		for(TileActor tileActor : tileGroup.members){
			List<UserExpansion> sameX=UserExpansion.userExpansionXPositionMap.get(tileActor.isoX);
			if(sameX!=null)
			{
				for(UserExpansion userexpansionsamex : new ArrayList<UserExpansion>(sameX))
				{
					if(userexpansionsamex.y==tileActor.isoY)
					{
						UserExpansion.removeFromUserExpansionPositionMap(userexpansionsamex, true);
						deletedUserExpansions.add(userexpansionsamex);
						debugString.append(userexpansionsamex).append(";");
					}
				}
			}
		}

		debugString.append(" ....... Corner Points for Expansion : ");
		for(TileActor tileActor : getCornerPointsForExpansion(tileGroup)){
			UserExpansion userexpansion = new UserExpansion(tileActor.isoX, tileActor.isoY, Config.CURRENT_LOCATION);
			debugString.append(userexpansion);
			// Candidates already in the maps are not re-added; they may still stop being corners
			// below.
			if(!existsInUserExpansion(userexpansion)){
				UserExpansion.addToUserExpansionPositionMap(userexpansion);
				newlyAddedUserExpansions.add(userexpansion);
				debugString.append("(NAUE);");
			}
			else{
				alreadyAddedUserExpansions.add(userexpansion);
				debugString.append("(AAUE);");
			}
		}

		debugString.append("......... Deleting Already added user expansions : ");	
		boolean anyUserExpansionDeleted = false;
		// Repeats until a full pass removes nothing, because each removal changes the row and
		// column counts that isCornerPoint uses for the remaining points.
		do{
			List<UserExpansion> copyOfalreadyAddedUserExpansions = new ArrayList<UserExpansion>(alreadyAddedUserExpansions);
			anyUserExpansionDeleted = false;
			for(UserExpansion userexpansion : copyOfalreadyAddedUserExpansions){
				if(!isCornerPoint(userexpansion)){
					UserExpansion.removeFromUserExpansionPositionMap(userexpansion, true);
					alreadyAddedUserExpansions.remove(userexpansion);
					deletedUserExpansions.add(userexpansion);
					anyUserExpansionDeleted=true;
					debugString.append(userexpansion).append(";");
				}		
			}	
		}while(anyUserExpansionDeleted);

		debugString.append(" ......... Deleting newly added user expansions : ");
		// New points that fail the corner test are dropped without being reported as deleted,
		// since the server never had them.
		for(UserExpansion userexpansion : new ArrayList<UserExpansion>(newlyAddedUserExpansions)){
			if(!isCornerPoint(userexpansion)){
				UserExpansion.removeFromUserExpansionPositionMap(userexpansion, true);
				newlyAddedUserExpansions.remove(userexpansion);
				debugString.append(userexpansion).append(";");
			}		
		}

		// A rectangle's four corners share rows and columns in pairs, so removing all four keeps
		// every row and column count even; they are reported as deleted.
		if(newlyAddedUserExpansions.size() == 0 
				&& deletedUserExpansions.size() == 0
				&& alreadyAddedUserExpansions.size() == 4){
			for(UserExpansion userexpansion : alreadyAddedUserExpansions){
				UserExpansion.removeFromUserExpansionPositionMap(userexpansion, true);
				deletedUserExpansions.add(userexpansion);
			}	
		}
		else if(newlyAddedUserExpansions.size() == 0 
				&& deletedUserExpansions.size() == 0){
			// Any other outcome with no additions and no deletions is treated as an inconsistent
			// layout, and the existing points and the trace are put in the message.
			throw new RuntimeException("Invalid condition: Debug this Existing expansion" + existingUserExpansionString + " Debug String: " + debugString);
		}
		String expansionDebugData="";
		expansionDebugData+="Exp-del:";
		for(UserExpansion del: deletedUserExpansions){
			expansionDebugData+=((int)del.x) +  ","+  ((int)del.y)  +  ":";
		}
		expansionDebugData+="\nExp-add:";
		for(UserExpansion add: newlyAddedUserExpansions){
			expansionDebugData+=((int)add.x) +  ","+  ((int)add.y)  +  ":";
		}
		// Saves the deleted and added coordinates as "x,y:" lists, each on its own line.
		DiffDataSender.saveExpansionDebugData(expansionDebugData + "\n");
		// Runs before the server call; on an invalid layout it throws, so the expansion action is
		// not sent.
		checkValidExpansionPoints(actorInExpansion,debugString);
		ServerApi.takeAction(ServerAction.EXPANSION, existingUserExpansionString, newlyAddedUserExpansions,deletedUserExpansions, resourceDifference, true, actorInExpansion);
	}


	/**
	 * Counts all mapped points and, for each one on an existing tile, adds a label named "x,y" at
	 * the tile's top-right, unless a label with that name is already on the stage.
	 */
	public static void debugThings() {
		numberOfExpansionPoints = 0;
		for(List<UserExpansion> userexpansionlist : userExpansionXPositionMap.values()){
			numberOfExpansionPoints += userexpansionlist.size();
			for(UserExpansion userExpansion : userexpansionlist)
			{
				int x=userExpansion.x;
				int y=userExpansion.y;
				TileActor tileActor = TileActor.getTileActorAt(x, y);
				IntlLabel point = new IntlLabel("X: "+ x + " Y: "+y, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN), x+ ","+y, true);
				if(KiwiGame.gameStage.getRoot().findActor(point.getName()) == null && tileActor!=null)
				{
					point.setX(tileActor.getX() + tileActor.getWidth());
					point.setY(tileActor.getY() + tileActor.getHeight());
					KiwiGame.gameStage.addActor(point);
				}
			}
		}
	}

	/**
	 * Edge neighbours of the group qualify when they hold a BorderActor or are water; water edges
	 * are also collected as beach points. Corner neighbours qualify when they hold a
	 * SecondBorderActor or pass the beach check.
	 */
	private static List<TileActor> getCornerPointsForExpansion(BorderActor.TileGroup tileGroup)
	{
		List<TileActor> cornerPoints = new ArrayList<TileActor>();
		List<TileActor> edgeBeachPoints = new ArrayList<TileActor>();
		for(TileActor tileActor : tileGroup.getEdgeNeigbourTileActors())
		{
			if(tileActor!=null && ((tileActor.placedActor!=null && tileActor.placedActor instanceof BorderActor) || TileActor.TileType.WATER.equals(tileActor.getTileType())))
			{
				cornerPoints.add(tileActor);
				if(TileActor.TileType.WATER.equals(tileActor.getTileType()))
				{
					edgeBeachPoints.add(tileActor);
				}
			}
		}
		for(TileActor tileActor : tileGroup.getCornerNeigbourTileActors())
		{
			if(tileActor!=null && ((tileActor.placedActor!=null && tileActor.placedActor instanceof SecondBorderActor) || validCornerPointForFinalBorderActor(tileActor, edgeBeachPoints)))
			{
				cornerPoints.add(tileActor);
			}
		}
		return cornerPoints;
	}

	/**
	 * A water corner tile is rejected when a beach edge tile directly beside it in the same row (x
	 * differing by 1) is already a mapped point. Any other water tile is accepted, and non-water
	 * tiles are rejected.
	 */
	private static boolean validCornerPointForFinalBorderActor(TileActor tileActor, List<TileActor> edgePoints)
	{
		if(TileActor.TileType.WATER.equals(tileActor.getTileType()))
		{
			for(TileActor edgePoint : edgePoints)
			{
				if(edgePoint.isoY==tileActor.isoY && Math.abs(edgePoint.isoX-tileActor.isoX)==1)
				{
					UserExpansion userexpansionNeighbour = new UserExpansion(edgePoint.isoX, edgePoint.isoY, Config.CURRENT_LOCATION);
					if(existsInUserExpansion(userexpansionNeighbour))
					{
						return false;
					}
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Searches only the point's column list and compares by coordinates; an unmapped column means
	 * not found.
	 */
	private static boolean existsInUserExpansion(UserExpansion userexpansion)
	{
		List<UserExpansion> userExpansionsSameX=UserExpansion.userExpansionXPositionMap.get(userexpansion.x);
		boolean result = false;
		if(userExpansionsSameX != null)
		{
			for(UserExpansion userExpansion : userExpansionsSameX)
			{
				if(userexpansion.equals(userExpansion))
				{
					result=true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * A point stays a corner only when its row and its column both hold a nonzero, even number of
	 * points. For example, 2 in the column and 4 in the row passes, while 3 in the column fails.
	 */
	private static boolean isCornerPoint(UserExpansion userexpansion){
		boolean result = false;
		int numberOfCollinearPointsX=0;
		int numberOfCollinearPointsY=0;
		List<UserExpansion> userExpansionsSameX=UserExpansion.userExpansionXPositionMap.get(userexpansion.x);
		List<UserExpansion> userExpansionsSameY=UserExpansion.userExpansionYPositionMap.get(userexpansion.y);
		if(userExpansionsSameX != null){
			numberOfCollinearPointsX = userExpansionsSameX.size();
		}
		if(userExpansionsSameY != null){
			numberOfCollinearPointsY = userExpansionsSameY.size();
		}
		if(numberOfCollinearPointsX!=0 && numberOfCollinearPointsY!=0 && numberOfCollinearPointsX%2==0 && numberOfCollinearPointsY%2==0){
			result = true;
		}
		return result;
	}

	/**
	 * Empties both maps and reseeds the border id counter from the client-side user id.
	 */
	public static void disposeOnFinish() {
		userExpansionYPositionMap.clear();
		userExpansionXPositionMap.clear();
		borderUserAssetIdCounter = (Long.parseLong(User.getClientSideUserId()) + 1 ) * 1000000L;
	}

	public static void disposeOnVisitingLocation() {
		UserExpansion.disposeOnFinish();
	}

	/**
	 * Repeats the border walk over the current maps without creating assets, throwing a
	 * RuntimeException when the points do not form closed loops. Layouts with more than 100 points
	 * are not checked.
	 */
	public static void checkValidExpansionPoints(BorderActor actorInExpansion, StringBuilder debugString)
	{

		List<UserExpansion> userExpansionsNonVisited = new ArrayList<UserExpansion>();
		for(List<UserExpansion> userExpansionList : userExpansionXPositionMap.values())
		{
			for(UserExpansion ue : userExpansionList)
			{
				// Flags are cleared first because the earlier walk left them set.
				ue.visited=false;
			}
			userExpansionsNonVisited.addAll(userExpansionList);
		}
		if(userExpansionsNonVisited.size()>100)
		{
			return;
		}

		int timesLooped = 0;
		boolean nextUserExpansionPointNotFound = false;
		while( userExpansionsNonVisited.size() > 3)
		{
			if( ++timesLooped > 2000 )
			{
				break;
			}
			List<UserExpansion> userExpansions =  new ArrayList<UserExpansion>(userExpansionsNonVisited);
			UserExpansion firstUserExpansion = userExpansions.get(0);
			UserExpansion startPointUserExpansion = firstUserExpansion;
			UserExpansion endPointUserExpansion = null;
			try
			{
				endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();
			}
			catch(Exception e)
			{
				// A start point without a successor ends the whole walk.
				nextUserExpansionPointNotFound=true;
				break;
			}

			while(endPointUserExpansion != null)
			{
				if( ++timesLooped > 2000 )
				{
					break;
				}
				startPointUserExpansion.visited = true;
				userExpansionsNonVisited.remove(startPointUserExpansion);
				startPointUserExpansion = endPointUserExpansion;
				try
				{
					endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();
				}
				catch(Exception e)
				{
					// Breaks only the inner loop; the outer loop keeps walking, but the flag
					// already makes the final result fail.
					nextUserExpansionPointNotFound=true;
					break;
				}
				if(endPointUserExpansion != null)
				{
					userExpansions.get(0).visited = false;
				}
			}

		}
		// fail if a point could not be followed, points stayed unvisited or the walk ran too long
		if(timesLooped>2000 || nextUserExpansionPointNotFound || userExpansionsNonVisited.size()>0)
		{
			// When the cap alone was hit, a UserExpansionException is raised; any case with an
			// unfollowable point or leftover points (including one to three points left when the
			// loop stopped) raises ExpansionInvalidException. Both are logged before being wrapped
			// and thrown.
			if(timesLooped>2000 && !nextUserExpansionPointNotFound && userExpansionsNonVisited.size()==0)
			{
				StringBuilder expansiondata = new StringBuilder("Default");
				expansiondata.append(DiffDataSender.getExpansionDebugData());
				if(actorInExpansion!=null && actorInExpansion.getBasePrimaryTile()!=null)
				{
					expansiondata.append(" Actor in Expansion: ("+(int)actorInExpansion.getBasePrimaryTile().isoX+","+(int)actorInExpansion.getBasePrimaryTile().isoY+")");
				}
				Exception e = new UserExpansionException(expansiondata.append(debugString).toString());
				AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_BORDER_ERROR);
				throw new RuntimeException(e);
			}
			if(userExpansionsNonVisited.size()>0 || nextUserExpansionPointNotFound)
			{
				StringBuilder expansiondata = new StringBuilder("Default");
				expansiondata.append(DiffDataSender.getExpansionDebugData());
				if(actorInExpansion!=null && actorInExpansion.getBasePrimaryTile()!=null)
				{
					expansiondata.append(" Actor in Expansion: ("+(int)actorInExpansion.getBasePrimaryTile().isoX+","+(int)actorInExpansion.getBasePrimaryTile().isoY+")");
				}
				Exception e = new ExpansionInvalidException(expansiondata.append(debugString).toString());
				AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_BORDER_ERROR);
				throw new RuntimeException(e);
			}
		}
	}


	/**
	 * Thrown by getNextUserExpansionPoint when a point has no usable successor; the walks catch
	 * it.
	 */
	public static class ExpansionInvalidException extends Exception{
		public ExpansionInvalidException(){}
		public ExpansionInvalidException(String message){super(message);}
	}

	public static class UserExpansionException extends Exception{
		public UserExpansionException(){}
		public UserExpansionException(String message){super(message);}
	}

	/**
	 * Prints, for example, "null:(3,4)" when no location was set.
	 */
	@Override
	public String toString() {
		return location + ":" + "(" + this.x + "," + this.y + ")";
	}

	/**
	 * When the game parameter is set, this requires the smallest column key to be 0, the largest
	 * column key to be odd, the smallest row key to be even and the largest row key to be odd. For
	 * example, columns {0, 5} with rows {2, 9} pass, but rows {3, 9} fail. Empty maps leave minX
	 * at Integer.MAX_VALUE and fail. A failure resets the thicket and starts the exit thread.
	 */
	public static void validateBoundaries() 
	{		
		if(GameParameter.resetNewExpansionThicket)
		{
			int maxY = Integer.MIN_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int minX = Integer.MAX_VALUE;
			Iterator<Short> iterator = UserExpansion.userExpansionYPositionMap.keySet().iterator();
			while(iterator.hasNext())
			{
				short key = iterator.next();
				if(key > maxY)
					maxY = key;
				if(key < minY)
					minY = key;
			}
			iterator = UserExpansion.userExpansionXPositionMap.keySet().iterator();
			while(iterator.hasNext())
			{
				short key = iterator.next();
				if(key > maxX)
					maxX = key;
				if(key < minX)
					minX = key;
			}
			if( minX != 0 || (maxX%2) != 1 || (minY%2) != 0||  (maxY%2) != 1)
			{
				resetThicket();
				KiwiGame.startExitThread();
			}
		}
	}

	/**
	 * Same as disposeOnFinish, but seeds the counter from User.getUserId instead of the
	 * client-side id.
	 */
	public static void disposeOnSocialVisiting() {
		userExpansionYPositionMap.clear();
		userExpansionXPositionMap.clear();
		borderUserAssetIdCounter = (Long.parseLong(User.getUserId()) + 1)*1000000;
	}

	/**
	 * Pairs with restoreBorderUserAssetIdCounter to bring the id counter back to a saved value.
	 */
	public static void storeBorderUserAssetIdCounter() {
		copyOfBorderUserAssetIdCounter = borderUserAssetIdCounter;
	}

	public static void restoreBorderUserAssetIdCounter() {
		borderUserAssetIdCounter = copyOfBorderUserAssetIdCounter;
	}
}
