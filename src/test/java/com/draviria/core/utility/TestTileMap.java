package com.draviria.core.utility;

import java.lang.reflect.Field;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.CoreFluidStage;

/**
 * A width x height map of tiles from iso (0, 0), held by the game stage of a TestMainGame. The
 * stage is made without its constructor, which would need a GL context for its sprite batch.
 */
public class TestTileMap
{
	public static final ITileType WATER = new ITileType()
	{
		public boolean areSimilar(ITileType tileType)
		{
			return tileType == this;
		}
	};

	/**
	 * A map tile that an actor cannot walk through while blocked.
	 */
	public static class Tile extends CoreTileActor
	{
		public boolean blocked;

		public Tile(short isoX, short isoY, ITileType tileType)
		{
			super(isoX, isoY, tileType);
		}

		@Override
		public boolean isWalkable(CorePlaceableActor actionActor)
		{
			return !blocked && super.isWalkable(actionActor);
		}

		public TextureRegion getTextureRegion()
		{
			return null;
		}

		public float getWidth()
		{
			return 64;
		}

		public float getHeight()
		{
			return 32;
		}

		public float getScaleX()
		{
			return 1;
		}

		public float getScaleY()
		{
			return 1;
		}

		public float getRotation()
		{
			return 0;
		}

		public int getLayer()
		{
			return 0;
		}

		public boolean getFlipX()
		{
			return false;
		}

		public boolean getFlipY()
		{
			return false;
		}
	}

	private static class MapStage extends CoreFluidStage
	{
		MapStage()
		{
			super(0, 0, false, null);
		}
	}

	public final TileGroup tiles = new TileGroup();

	/**
	 * The tiles listed in water are of type WATER, the others of the default type.
	 */
	public TestTileMap(int width, int height, int[]... water) throws Exception
	{
		tiles.tileCreator = new TileGroup.TileCreator()
		{
			public CoreTileActor createTile(short isoX, short isoY, ITileType tileType)
			{
				return new Tile(isoX, isoY, tileType);
			}
		};
		for (int[] tile : water)
		{
			tiles.getTileAt(tile[0], tile[1], true, WATER);
		}
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				tiles.getTileAt(x, y, true, null);
			}
		}
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		CoreFluidStage stage = (CoreFluidStage) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(MapStage.class);
		stage.baseTileGroup = tiles;
		TestMainGame.install().stage = stage;
	}

	public Tile at(int isoX, int isoY)
	{
		return (Tile) tiles.getTileAt(isoX, isoY);
	}
}
