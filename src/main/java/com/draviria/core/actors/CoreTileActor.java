package com.draviria.core.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.Utility;

import java.util.Random;

public abstract class CoreTileActor implements ISpriteCacheAsset
{	
	public static Random random = new Random();

	Vector2 center;

	// Coordinates of tile
	public short isoX = 0;
	public short isoY = 0;	
	
	public CorePlaceableActor placedActor = null;
	private PathFinder.PathFinderData pathFinderData;
	protected int uniqueId = 0;
	private ITileType tileType = TileGroup.TileType.DEFAULT;
	private boolean isTileDirty = false;
	private boolean isWalkable = true;
	private TileBlock tilesBlock;
	private boolean lockForWalking;	
	
	protected float x, y;
	
	public CorePlaceableActor getPlaceableActor()
    {
	    return placedActor;
    }
	
	public int getUniqueId()
	{
		return uniqueId;
	}

	// ////////////////////////////////
	// Class constructor for an isometric tile requires
	// passing iso x and y coordinates as well as
	// the tile type
	public CoreTileActor(short isoX, short isoY, ITileType tile)
	{
		super();

		this.isoX = isoX;
		this.isoY = isoY;

		tileType = tile;

		// The unique id is the key used in the free tile maps.
		uniqueId = CoreConfig.getUniqueCoordinate(isoX, isoY);
	}

	// ////////////////////////////////
	// Class constructor for an isometric tile of the default type
	public CoreTileActor(short isoX, short isoY)
	{
		this(isoX, isoY, TileGroup.TileType.DEFAULT);
	}

	/**
	 * Get the map coordinates from the given isometric coordinates.
	 * 
	 * @param isoX
	 * @param isoY
	 * @param coords Reusable vector object
	 * @return
	 */
	public static Vector2 getMapCoordsFromIsoCoords(int isoX, int isoY, Vector2 coords)
	{
		final int tileWidth = TiledAsset.getTileWidth();
		final int tileHeight = TiledAsset.getTileHeight();
		
		// tileWidth / 2 is integer division. For tiles of 64x32 and iso (3,1): x = 32 * 2 +
		// offset.x = 64 + offset.x, and y = 16 * 4 + offset.y = 64 + offset.y. The result is
		// written into coords, which is also returned.
		coords.x = (tileWidth / 2) * (isoX - isoY) + CoreConfig.tileOffset.x;
		coords.y = (tileHeight / 2) * (isoX + isoY) + CoreConfig.tileOffset.y;

		return coords;
	}

	/**
	 * Check if the current tile is within the range of
	 * the given tile from the tilemap, as calculated by
	 * the range of isoX/isoY + or - range.
	 * @param tile
	 * @param range
	 * @return
	 */
	public boolean isWithin(CoreTileActor tile, int range)
	{
		// A square range, inclusive on every side: range 0 matches only the same coordinates, and
		// range 1 matches the 3x3 block.
		return (isoX >= tile.isoX - range && isoX <= tile.isoX + range) && (isoY <= tile.isoY + range && isoY >= tile.isoY - range);
	}

	/**
	 * Returns the angle of line from source to target
	 * where angle is given in degrees.
	 * */
	public double getAngle(CoreTileActor toTile)
	{
		// atan2 gives -180..180, which is shifted into 0..360; a target straight below gives -90,
		// which becomes 270.
		double angle = (Math.atan2(toTile.getY() - getY(), toTile.getX() - getX()) * MathUtils.radiansToDegrees);
		if (angle < 0)
		{
			angle += 360.0;
		}
		return angle;
	}

	/***
	 * Similar to {@value getAngle}. However, this method is different in that getAngleFromTile(sourceTile) returns
	 * the angle to this tile, where as the CoreTileActor(...).getAngle(destTile) returns the angle to the destination
	 * 
	 * @param fromTile
	 * @return The angle of the line from the given tile to this tile
	 */
	public double getAngleFromTile(CoreTileActor fromTile)
	{
		double angle = 0;
		// Vertical lines are handled apart so the atan below never divides by a zero x difference.
		// Two tiles at the same position give 90.
		if ((getX() - fromTile.getX()) == 0 && (getY() - fromTile.getY()) >= 0)
		{
			angle = 90.0;
		}
		else if ((getX() - fromTile.getX()) == 0 && (getY() - fromTile.getY()) < 0)
		{
			angle = 270.0;
		}
		else
		{
			angle = (Math.atan((getY() - fromTile.getY()) / (getX() - fromTile.getX())) * MathUtils.radiansToDegrees);
			if (getY() - fromTile.getY() > 0 && getX() - fromTile.getX() > 0)
			{
				angle += 0;
			}
			else if (getY() - fromTile.getY() > 0 && getX() - fromTile.getX() < 0)
			{
				angle += 180.0;
			}
			else if (getY() - fromTile.getY() <= 0 && getX() - fromTile.getX() < 0)
			{
				angle += 180.0;
			}
			else
			{
				angle += 360.0;
			}
		}

		return angle;
	}

	/**
	 * Returns the angle of line from source to the target in degrees
	 * */
	public double getAngle(CorePlaceableActor pActor)
	{
		// Aims at the centre of the actor's footprint: with 3 tiles on X and a tile width of 64,
		// the x offset is 96.
		double angle = (Math.atan2((pActor.getY() + (((pActor.getTilesY()) * TiledAsset.getTileHeight()) / 2)) - getY(), (pActor.getX() + (((pActor.getTilesX()) * TiledAsset.getTileWidth()) / 2)) - getX()) * MathUtils.radiansToDegrees);
		if (angle < 0)
		{
			angle += 360.0;
		}
		return angle;
	}

	/**
	 * Locks the tile for placing an object
	 * 
	 * @param pActor
	 */
	public void lock(CorePlaceableActor pActor)
	{
		// Lock and unlock keep the free tile map for this tile's type in step with placedActor.
		// Failed paths are reset because walkability may have changed.
		IntMap<CoreTileActor> freeTileTypeMap = getParentTileGroup().getFreeTileMap(tileType);
		if (freeTileTypeMap.containsKey(getUniqueId()))
		{
			freeTileTypeMap.remove(getUniqueId());
		}

		{
			placedActor = pActor;
			checkWalkable();
			PathFinder.resetFailedPaths();
		}
	}

	protected TileGroup getParentTileGroup()
    {
	    return Utility.getMainGame().getFluidStage().baseTileGroup;
    }

	/**
	 * Unlocks the tile for placing an object
	 */
	public void unlock()
	{
		// get the map for the current group of the tile
		IntMap<CoreTileActor> freeTileTypeMap = getParentTileGroup().getFreeTileMap(tileType);
		if (!freeTileTypeMap.containsKey(getUniqueId()))
		{
			freeTileTypeMap.put(getUniqueId(), this);
		}

		placedActor = null;
		
		checkWalkable();
		PathFinder.resetFailedPaths();
	}

	public void tap(float x, float y, int count)
	{
	}

	// Returns true if the area the actor needs is available
	// in the case of a square of Tiles, all the tiles starting
	// from this one along the X and Y axis are free
	// (or already occupied by the given actor)
	public boolean isAvailable(CorePlaceableActor pActor, int nbTilesX, int nbTilesY, ITileType type)
	{
		boolean isAvailable = false;
		if (checkPreConditionforAvailability(nbTilesX, nbTilesY, type))
		{
			if (nbTilesX == 1 && nbTilesY == 1)
			{
				if ((placedActor == null) || (placedActor != null && placedActor == pActor))
				{
					isAvailable = true;
				}
			}
			else
			{
				CoreTileActor nextTileonX = this;
				for (int y = 0; y < nbTilesX; y++)
				{
					// If Placement of object beyond map
					if (nextTileonX == null)
					{
						return false;
					}

					CoreTileActor nextTileonY = nextTileonX;
					for (int x = 0; x < nbTilesY; x++)
					{
						// If Placement of object beyond map
						if (nextTileonY == null)
						{
							return false;
						}

						if ((nextTileonY.placedActor != null) && (pActor == null || nextTileonY.placedActor != pActor))
						{
							return false;
						}

						nextTileonY = nextTileonY.getNextTileActorOnYAxis();
					}

					nextTileonX = nextTileonX.getNextTileActorOnXAxis();
				}
				isAvailable = true;
			}
		}

		return isAvailable;

	}

	/**
	 * Utility funmction which sets actor as null in case of placement check
	 * use it with specific object is not required.
	 * 
	 * @param x_tiles
	 * @param y_tiles
	 * @param type
	 * @return
	 */
	public boolean isAvailable(int x_tiles, int y_tiles, ITileType type)
	{
		return isAvailable(null, x_tiles, y_tiles, type);
	}

	public boolean isAvailable(CorePlaceableActor pActor)
	{
		return isAvailable(pActor, pActor.getTilesX(), pActor.getTilesY(), tileType);
	}

	/**
	 * Utility funmction which sets actor as null in case of placement check
	 * use it with specific object is not required.
	 * 
	 * @param x_tiles
	 * @param y_tiles
	 * @return
	 */
	public boolean isAvailable(int x_tiles, int y_tiles)
	{
		return isAvailable(null, x_tiles, y_tiles, tileType);
	}

	/**
	 * Called after a successful placement of an actor
	 * 
	 * @param pActor
	 * 
	 */
	public void move(CorePlaceableActor pActor)
	{
		pActor.setX(getX() + pActor.getXOffset());
		pActor.setY(getY() + pActor.getYOffset());
	}

	public Vector2 getPosition(CorePlaceableActor pActor, Vector2 position)
	{
		// Centres the actor horizontally over the tile: an actor of width 128 on a tile of width
		// 64 starts 32 to the left.
		return position.set(getX() - ((pActor.getWidth() / 2) - (getWidth() / 2)), getY());
	}

	public CoreTileActor getPrevTileActorOnXAxis(int numOfHops)
	{
		return getNextTile(-numOfHops, 0);
	}

	public CoreTileActor getPrevTileActorOnXAxis()
	{
		return getPrevTileActorOnXAxis(1);
	}

	public CoreTileActor getNextTileActorOnXAxis(int numOfHops)
	{
		return getNextTile(numOfHops, 0);
	}

	public CoreTileActor getNextTileActorOnXAxis()
	{
		return getNextTileActorOnXAxis(1);
	}

	/**
	 * @param numOfHops - number of tiles to hop in a direction
	 * @return tile actor in a diagonal direction
	 */
	public CoreTileActor getPrevTileActorOnYAxis(int numOfHops)
	{
		return getNextTile(0, -numOfHops);
	}

	public CoreTileActor getPrevTileActorOnYAxis()
	{
		return getPrevTileActorOnYAxis(1);
	}

	/**
	 * @param numOfHops - number of tiles to hop in a direction
	 * @return tile actor in a diagonal direction
	 */
	public CoreTileActor getNextTileActorOnYAxis(int numOfHops)
	{
		return getNextTile(0, numOfHops);
	}

	public CoreTileActor getNextTileActorOnYAxis()
	{
		return getNextTileActorOnYAxis(1);
	}

	public CoreTileActor getNextTile(int deltaX, int deltaY)
	{
		// Returns null for coordinates off the map.
		return Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(isoX + deltaX, isoY + deltaY);
	}

	protected void checkWalkable()
    {
		// A placed tile stays walkable if the actor is walkable, or if the tile lies within the
		// first getWalkTilesX columns or the first getWalkTilesY rows from the actor's base
		// primary tile. For a base at (10,10) with one walk column, every occupied tile with isoX
		// 10 is walkable.
		isWalkable = false;
		if(placedActor == null)
		{
			isWalkable = true;
		}
		else if((placedActor != null) && (placedActor.isWalkable() || (placedActor.getBasePrimaryTile() != null && (isoX  < placedActor.getBasePrimaryTile().isoX + placedActor.getWalkTilesX() || isoY < placedActor.getBasePrimaryTile().isoY + placedActor.getWalkTilesY()))))
		{
			isWalkable = true;
		}
	    
    }
	
	public boolean isWalkable()
	{
		return isWalkable;
	}

	public boolean isWalkable(CorePlaceableActor actionActor)
	{
		return isWalkable();
	}

	/**
	 * @return true if the tile is of a particular type and is walkable
	 * */
	public boolean isWalkable(ITileType tileType)
	{
		if(!this.tileType.equals(tileType))
		{
			return false;
		}
		return isWalkable();
	}

	public boolean hasSameCategoryPlaced(CoreTileActor tileActor)
	{
		return false;
	}

	/**
	 * Places an object with this tile as its base primary tile.
	 * @param pActor - Actor being placed
	 */
	public boolean place(CorePlaceableActor pActor)
	{
		// Placement does not check availability; callers are expected to call isAvailable first.
		// At the map end the anchor is shifted back by size minus one and placement recurses from
		// there. It returns false if that tile does not exist.
		boolean result = false;

		// At the map end, shift back so that the whole actor fits inside the base area
		if ((isoX == CoreConfig.mapEndX) && !pActor.isPlaceableOutSideBaseArea() && pActor.getTilesX() > 1)
		{
			{
				CoreTileActor prevTile = getPrevTileActorOnXAxis(pActor.getTilesX() - 1);
				if (prevTile != null)
				{
					result = prevTile.place(pActor);
				}
			}
		}
		else if ((isoY == CoreConfig.mapEndY) && !pActor.isPlaceableOutSideBaseArea() && pActor.getTilesY() > 1)
		{
			{
				CoreTileActor prevTile = getPrevTileActorOnYAxis(pActor.getTilesY() - 1);
				if (prevTile != null)
				{
					result = prevTile.place(pActor);
				}
			}

		}
		else
		{
			{
				if (pActor.tileLockable())
				{
					// Clear the base tiles of pActor before locking,
					// as they are filled again by lockAllTiles.
					pActor.clearBaseTiles();
					lockAllTiles(pActor);
				}

				pActor.modifyBasePrimaryTile(this);
				result = true;
				move(pActor);
			}
		}

		return result;

	}

	/**
	 * Place another object in the map coordinates, locking all the tiles.
	 * @param pActor
	 */
	public void lockAllTiles(CorePlaceableActor pActor)
	{
		CoreTileActor nextXTile = this;
		for (int y = 0; y < pActor.getTilesX(); y++)
		{
			CoreTileActor nextYTile = nextXTile;
			for (int x = 0; x < pActor.getTilesY(); x++)
			{
				nextYTile.lock(pActor);

				pActor.getAllBaseTiles().add(nextYTile);

				nextYTile = nextYTile.getNextTileActorOnYAxis();
			}
			nextXTile = nextXTile.getNextTileActorOnXAxis();
		}

	}

	@Override
	public String toString()
	{
		return "[Tile :: isoX:" + isoX + ", isoY:" + isoY + "] " + super.toString();
	}

	// HashCode
	// Return a hash code based on the x and y
	public int hashCode()
	{
		// Uses the same fields as equals, so equal tiles share a hash. Distinct tiles can still
		// collide: (0,31) and (1,0) both give 992.
		return ((isoX + 31) * 31) + isoY;
	}

	// Equals
	// Checks to see if another CoreTileActor has the same
	// x and y
	// (is the same location as this CoreTileActor
	public boolean equals(Object obj)
	{
		boolean result = true;
		if (this == obj)
		{
			result = true;
		}
		else if (obj == null)
		{
			result = false;
		}
		else if (!(obj instanceof CoreTileActor))
		{
			result = false;
		}
		else
		{

			CoreTileActor other = (CoreTileActor) obj;
			if (isoX != other.isoX)
			{
				result = false;
			}
			else if (isoY != other.isoY)
			{
				result = false;
			}
		}
		return result;
	}

	public ITileType getTileType()
	{
		return tileType;
	}

	/**
	 * @param nbTilesX
	 * @param nbTilesY
	 * @param type
	 * @return true if the all preconditions are satisfied and can go ahead with availability check.
	 */
	public boolean checkPreConditionforAvailability(int nbTilesX, int nbTilesY, ITileType type)
	{
		return true;
	}

	/**
	 * @return the isTileDirty
	 */
	public boolean isTileDirty()
	{
		return isTileDirty;
	}

	/**
	 * @param isTileDirty the isTileDirty to set
	 */
	public void setTileDirty(boolean isTileDirty)
	{
		this.isTileDirty = isTileDirty;
	}

	/**
	 * computes the true "as the crow flies" Euclidean distance (minimum
	 * distance) between two points.
	 * 
	 * @param targetTile
	 *            (CoreTileActor) the cartesian coordinate of the target
	 *            destination.
	 * @return (float) the Euclidean distance between the two points.
	 */
	public float distanceFrom(CoreTileActor targetTile)
	{
		// Measured in iso tile units, not in pixels.
		float x_d = targetTile.isoX - isoX;
		float y_d = targetTile.isoY - isoY;
		return (float) Math.sqrt(x_d * x_d + y_d * y_d);
	}

	public float squareDistanceFrom(CoreTileActor targetTile)
	{
		float x_d = targetTile.isoX - isoX;
		float y_d = targetTile.isoY - isoY;
		return (x_d * x_d + y_d * y_d);
	}

	public int getZOrder()
	{
		// Tiles on the same diagonal share an order; (2,3) gives 6.
		return isoX + isoY + 1;
	}

	public static CoreTileActor getTileActorAt(int i, int j)
	{
		return Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(i, j);
	}

	public static CoreTileActor removeTileActorAt(int i, int j)
	{
		return Utility.getMainGame().getFluidStage().baseTileGroup.remove(i, j);
	}

	/**
	 * Searches square rings of growing size around the target, recursing with distance + 1. Past
	 * distance 10 the target tile itself is returned even if it is not available, so callers must
	 * check the result again.
	 */
	public static CoreTileActor findClosestFreeTileWithDimension(CoreTileActor targetTileIsoCoords, int distance, int nbTilesX, int nbTilesY, ITileType type)
	{
		CoreTileActor tile = targetTileIsoCoords;
		if (distance <= 10)
		{
			if (!targetTileIsoCoords.isAvailable(nbTilesX, nbTilesY, type))
			{
				// Each ring starts at the corner (isoX + d, isoY + d) and walks -x, -y, +x, then
				// +y, with num = 2d + 1 tiles per side. Each side starts on the corner where the
				// last one ended, so corners are probed twice. At d = 0 every side probes only the
				// target.
				int x = targetTileIsoCoords.isoX + distance;
				int y = targetTileIsoCoords.isoY + distance;
				int num = distance * 2 + 1;

				// walks the ring of tiles at the given distance, one side at a time
				int i = 0;
				for (i = 0; i < num; i++)
				{
					tile = getTileActorAt(x - i, y);
					if (tile != null && tile.isAvailable(nbTilesX, nbTilesY, type))
					{
						return tile;
					}

				}

				// After a side, i equals num, so this moves to the opposite corner; for d = 2 that
				// is 4 tiles back.
				x = x - i + 1;
				for (i = 0; i < num; i++)
				{
					tile = getTileActorAt(x, y - i);
					if (tile != null && tile.isAvailable(nbTilesX, nbTilesY, type))
					{
						return tile;
					}

				}

				y = y - i + 1;
				for (i = 0; i < num; i++)
				{
					tile = getTileActorAt(x + i, y);
					if (tile != null && tile.isAvailable(nbTilesX, nbTilesY, type))
					{
						return tile;
					}

				}

				x = x + i - 1;
				for (i = 0; i < num; i++)
				{
					tile = getTileActorAt(x, y + i);
					if (tile != null && tile.isAvailable(nbTilesX, nbTilesY, type))
					{
						return tile;
					}

				}

				y = y + i - 1;
				tile = findClosestFreeTileWithDimension(targetTileIsoCoords, distance + 1, nbTilesX, nbTilesY, type);
			}
		}
		return tile;
	}

	public PathFinder.PathFinderData getPathFinderData()
    {
		// Created on first use, so tiles never searched by the path finder hold none.
		if(pathFinderData == null)
		{
			pathFinderData = new PathFinder.PathFinderData();
		}
	    return pathFinderData;
    }

	public CoreTileActor hit(float x1, float y1, boolean touchable)
    {
		// Tests the point, in tile-local coordinates, against the diamond inscribed in the tile's
		// width x height box, edges included. For a 64x32 tile the top vertex (32,0) hits.
		if (((x1 - getWidth() / 2) / (getWidth() / 2) + (y1 - getHeight() / 2) / (getHeight() / 2)) <= 1 && ((x1 - getWidth() / 2) / -(getWidth() / 2) + (y1 - getHeight() / 2) / (getHeight() / 2)) <= 1 && ((x1 - getWidth() / 2) / -(getWidth() / 2) + (y1 - getHeight() / 2) / -(getHeight() / 2)) <= 1 && ((x1 - getWidth() / 2) / (getWidth() / 2) + (y1 - getHeight() / 2) / -(getHeight() / 2)) <= 1)
	    {
	    	return this;
	    }
	    return null;
    }

	@Override
    public float getX()
    {
	    return x;
    }

	@Override
    public float getY()
    {
	    return y;
    }

	public Vector2 getCenter()
    {
		if(center == null)
		{
			// Cached on the first call; later changes to position or size are not reflected.
			center = new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
		}
	    return center;
    }

	public TileBlock getTilesBlock()
    {
	    return tilesBlock;
    }

	public void setTilesBlock(TileBlock tileBlock)
	{
		this.tilesBlock = tileBlock;		
	}
	
	public static class TileBlock
	{
		public int startX;
		public int startY;
		public int height;

		public int width;

		public TileBlock(int isoX, int isoY, int width, int height)
		{
			this.startX = isoX;
			this.startY = isoY;
			this.width = width;
			this.height = height;
		}
		
		public boolean contains(int x, int y)
		{
			// Half-open ranges: startX 4 with width 3 covers 4, 5 and 6.
			return x >= startX && y >= startY && x < startX + width && y < startY + height;
		}
	}
	
	/**
	 * Check if the tile actor is in the same tile block as this one.
	 * @param tileActor
	 * @return
	 */
	public boolean isInSameBlock(CoreTileActor tileActor)
	{
		// Blocks are compared by reference, and tiles with no block only match themselves.
		return tileActor.equals(this) || (getTilesBlock() != null && getTilesBlock() == tileActor.getTilesBlock());
	}

	/**
	 * Check if target tile is in the straight line of this tile, or adjacent.
	 * @param sourceCoords iso coordinates the line starts from
	 * @param target
	 */
	public boolean isInStraightLine(Vector2 sourceCoords, CoreTileActor target)
	{
		// Walks block by block: each found edge point is rounded to the nearest tile and becomes
		// the new source, until the target, an unwalkable tile or a missing tile is reached.
		// Adjacent tiles only need both ends walkable, and tiles in the same block always pass.
		boolean isInStraightLine = true; 
		if(!this.isInSameBlock(target))
		{
			if(this.isAdjacentTile(target))
			{
				if(!isWalkable() || !target.isWalkable())
				{
					isInStraightLine = false;
				}
			}	
			else
			{
				Vector2 intersection = this.findCollidingPoint(sourceCoords, target);
				if(intersection == null)
				{
					isInStraightLine = false;
				}
				else
				{
					CoreTileActor intersectedTile = getTileActorAt(Math.round(intersection.x), Math.round(intersection.y));
					if(intersectedTile != null && intersectedTile.isWalkable())
					{
						if(!intersectedTile.equals(target))
						{
							isInStraightLine = intersectedTile.isInStraightLine(intersection, target);
						}
					}
					else
					{
						isInStraightLine = false;
					}
				}
			}
		}
		return isInStraightLine;
	}

	/**
	 * Check if the target tile is adjacent to this current one
	 * 
	 * @param target
	 * @return true if the the target tile is adjacent to this current one, returns false otherwise
	 */
	private boolean isAdjacentTile(CoreTileActor target)
	{
		return Math.abs(isoX - target.isoX) <= 1 && Math.abs(isoY - target.isoY) <= 1;
	}

	/**
	 * Find the intersection point of the straight line with the block which the current tile is on.
	 * If the straight line passes through the block boundaries, return the point of intersection
	 * on a line from the source coordinates to the target tile.
	 * Return null if the current tile is not in a block; throws if no intersection could be found.
	 * 
	 */
	private Vector2 findCollidingPoint(Vector2 source, CoreTileActor target)
	{
		// Returns null when this tile has no block, and throws when the line meets none of the
		// block's four edges. Block edges are widened so that a start 0.6 before and an end 0.4
		// short of the last tile still count; for startX 4 and width 3 the accepted x range is 3.4
		// to 6.6. Horizontal edges are tried before vertical ones, and for each axis only the
		// nearer edge from the if or else-if is tested.
		float finalX = 0.0f;
		float finalY = 0.0f;
		
		// The difference in tiles between the source and target destination
		float dx = target.isoX - source.x;
		float dy = target.isoY - source.y;
		
		float minX = Math.min(target.isoX, source.x); 
		float maxX = Math.max(target.isoX, source.x);
		float minY = Math.min(target.isoY, source.y);
		float maxY = Math.max(target.isoY, source.y);
		
		TileBlock currBlock = this.getTilesBlock();
		Vector2 intersection = null;
		if(currBlock == null)
		{
		}
		else
		{
			// Boundaries on every block are a little generous, as the generated X-Y values
			// are not always accurate. This gives us from the -0.6, -0.4 difference here. 
			float xmin = currBlock.startX - 0.6f;
			float xmax = currBlock.startX + currBlock.width - 0.4f;
			float ymin = currBlock.startY - 0.6f;
			float ymax = currBlock.startY + currBlock.height - 0.4f;
			
			boolean foundPoint = false;
			if(dy != 0)
			{
				if(ymin >= minY)
				{
					float desiredX = source.x + (ymin - source.y) * dx * 1.0f / dy;
					if(desiredX >= xmin && desiredX <= xmax && ymin >= minY && desiredX >= minX && desiredX <= maxX)
					{
						finalX = desiredX;
						finalY = ymin;
						foundPoint = true;
					}
				}
				else if(ymax <= maxY)
				{
					float desiredX = source.x + (ymax - source.y) * dx * 1.0f / dy;
					if(desiredX >= xmin && desiredX <= xmax && desiredX >= minX && desiredX <= maxX)
					{
						finalX = desiredX;
						finalY = ymax;
						foundPoint = true;
					}
				}
			}
			
			if(!foundPoint && dx != 0)
			{
				if(xmin >= minX)
				{
					float desiredY = source.y + (dy / dx) * (xmin - source.x);
					if(desiredY >= ymin && desiredY <= ymax && desiredY >= minY && desiredY <= maxY)
					{
						finalX = xmin;
						finalY = desiredY;
						foundPoint = true;
					}
				}
				else if(xmax <= maxX)
				{
					float desiredY = source.y + (dy / dx) * (xmax - source.x);
					if(desiredY >= ymin && desiredY <= ymax && desiredY >= minY && desiredY <= maxY)
					{
						finalX = xmax;
						finalY = desiredY;
						foundPoint = true;
					}
				}
			}
			
			if(foundPoint)
			{
				intersection = new Vector2(finalX, finalY);
			}
			else
			{
				throw new RuntimeException("Could not find intersection point between " + this + " and " + target);
			}
		}
		
		return intersection;
	}

	public void lockForWalking()
    {
		lockForWalking = true;
    }

	public boolean isLockedForWalking()
	{
		return lockForWalking;
	}	
	
	public void unlockForWalking() {
	    lockForWalking = false;
	}

	/**
	 * Returns true if this tile or any of its neighbouring tiles
	 * is missing or not walkable.
	 * @return
	 */
	public boolean isCorner(CorePlaceableActor pActor)
	{
		// The 3x3 area includes this tile. Neighbours off the map count as blocking. With no actor
		// the walkable field is read directly; with an actor the overridable isWalkable(pActor)
		// decides.
		boolean isCorner = true;
		
		// Loop through this tile and its neighbours and stop
		// at the first one that is missing or not walkable.
		for(int x = -1; x <= 1; x++)
		{
			for(int y = -1; y <= 1; y++)
			{
				CoreTileActor neighbor = this.getNextTile(x, y);
				if(neighbor == null || (pActor == null && !neighbor.isWalkable) || (pActor != null && !neighbor.isWalkable(pActor)))
				{
					return isCorner;
				}
			}
		}
		
		isCorner = false;
		
		return isCorner;
	}
}
