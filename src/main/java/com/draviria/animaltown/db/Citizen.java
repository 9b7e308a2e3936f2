/*
 * An ORMLite entity for the citizens table, keyed by citizen_id, with a static registry that maps
 * each Citizen to the CitizenActors spawned for it. initialize builds an actor, places it on the
 * game stage and registers it. remove unregisters an actor and drops the key once its set is
 * empty, so isUnlocked means the citizen has a registered entry and count totals every registered
 * actor. equals and hashCode use only id, which keeps the registry keyed by citizen identity
 * rather than by object. The producer asset and the market texture are looked up lazily and cached
 * on each instance.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.CitizenActor;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {
	
	/**
	 * Shared by all instances and cleared by disposeOnFinish. Keys compare by id, so two Citizen
	 * objects with the same id share one actor set.
	 */
	private static Map<Citizen, Set<CitizenActor>> allCitizens = new HashMap<Citizen, Set<CitizenActor>>();
	
	@DatabaseField(id=true, columnName="citizen_id")
	public String id;
	
	@DatabaseField
	public String imageZipMd5;
	
	/**
	 * The footprint in tiles defaults to 1×1 and is copied onto each actor in initialize.
	 */
	@DatabaseField(columnName="num_tiles_x")
	public int numTilesX = 1;
	
	@DatabaseField(columnName="num_tiles_y")
	public int numTilesY = 1;
	
	@DatabaseField
	 int version;
	
	@DatabaseField
	private String name;
	
	private TextureAsset marketTextureAsset;
	private Asset producerAsset;
	
	public static Citizen getCitizen(Asset asset){
		AssetCitizen citizenA = AssetHelper.getAssetCitizen(GenericDbHelper.DbType.GAME_DB, asset);
		return citizenA != null ? citizenA.getCitizen() : null;
	}

	public Asset getProducerAsset(GenericDbHelper.DbType dbtype) {
		// The first lookup scans the game DB links for an asset whose category is a producer
		// category. The break exits only the inner loop, so a later matching link overwrites an
		// earlier one. A null result is not cached, so the scan runs again on the next call.
		if(producerAsset == null){
			List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(GenericDbHelper.DbType.GAME_DB, this);
			for (AssetCitizen assetCitizen : assetCitizens) {
				for (Config.AssetCategoryName at : Config.CITIZEN_PRODUCER_CATEGORY) {
					if (assetCitizen.getAsset().getAssetCategory().equals(at, false)) {
						producerAsset  = assetCitizen.getAsset(); 
						break;
					}
				}
			}
		}
		return producerAsset;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * The actors of every linked asset are merged into one set, which removes duplicates. With no
	 * links, the result is null rather than an empty set.
	 */
	public Set<PlaceableActor> getAllAssociatedActors() {
		List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(GenericDbHelper.DbType.GAME_DB, this);
		if(assetCitizens != null && !assetCitizens.isEmpty()){
			HashSet<PlaceableActor> result = new HashSet<PlaceableActor>();
			for (AssetCitizen ac : assetCitizens) {
				result.addAll(UserAsset.getActors(ac.getAsset(), false));
			}
			return result;
		}
		
		return null;
	}
	
	public void remove(CitizenActor citizenActor) {
		if(allCitizens.containsKey(this)){
			allCitizens.get(this).remove(citizenActor);
			if(allCitizens.get(this).isEmpty()){
				allCitizens.remove(this);
			}
		}
	}
	
	/**
	 * Sums the sizes of all actor sets: two citizens with 2 and 3 actors give 5.
	 */
	public static int count() {
		int count = 0;
		for (Citizen a : allCitizens.keySet()) {
			count += allCitizens.get(a).size();
		}
		return count;
	}

	public boolean isUnlocked() {
		return allCitizens.containsKey(this);
	}
	
	public CitizenActor initialize(CitizenProducerActor parentActor, TileActor baseTile, Class classType){
		// An actor is created only when the citizen has a WAVING animation; otherwise null is
		// returned and nothing is registered.
		SpriteAnimation spriteAnimation = SpriteAnimation.getAnimation(this, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.WAVING));
		CitizenActor cActor ;
		if(spriteAnimation != null){
			// classType must expose a public constructor with exactly these parameter types. Any
			// reflection failure, including an exception thrown inside the constructor, falls back
			// to a plain CitizenActor built with the same arguments.
			Class[] partypes = new Class[]{Citizen.class, TextureAsset.class, SpriteAsset.class, TileActor.class, CitizenProducerActor.class, boolean.class};
			try {
				Constructor ct = classType.getConstructor(partypes);
				Object[] arglist = new Object[]{this, spriteAnimation.getAsset(false), LoaderSpriteAsset.getLoadingAsset(), baseTile, parentActor, false};
				cActor = (CitizenActor) ct.newInstance(arglist);
				
			} catch (Exception e) {
				cActor = new CitizenActor(this, spriteAnimation.getAsset(false), LoaderSpriteAsset.getLoadingAsset(), baseTile, parentActor, false);
			}
			cActor.setTilesX(numTilesX);
			cActor.setTilesY(numTilesY);
			KiwiGame.gameStage.addPlaceableActor(cActor);
			// The actor set is created on the first actor, which is added to the stage before it
			// is registered.
			if(!allCitizens.containsKey(this)){
				allCitizens.put(this, new HashSet<CitizenActor>());
			}
			allCitizens.get(this).add(cActor);
		}else{
			cActor = null;
		}
		return cActor;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id feeds the hash, matching equals: 31*1 plus the id's hash, or 31 when id is null.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Citizen))
			return false;
		Citizen other = (Citizen) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public static void disposeOnFinish(){
		allCitizens.clear();
	}
	
	public static Map getAllCitizens() {
		return allCitizens;
	}
	
	/**
	 * Returns market image texture asset
	 */
	public TextureAsset getMarketTextureAsset() {
		if (marketTextureAsset == null) {
			// The path is built from the id: id "fox" gives "citizens/fox_market.png". The texture
			// is cached after the first call.
			String imagePath = "citizens/" + id + "_market.png";
			marketTextureAsset = TextureAsset.get(imagePath, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketTextureAsset;
	}

	/**
	 * Returns the market texture asset of the citizen's producer asset
	 */
	public TextureAsset getProducerAssetMarketTextureAsset() {
		// The producer's own market texture is reached through the cached getProducerAsset lookup.
		return getProducerAsset(GenericDbHelper.DbType.GAME_DB).getMarketTextureAsset();
	}
	
	/**
	 * Returns the image zip md5, or an empty string if none is set
	 */
	public String getImageMd5(){
		return imageZipMd5 == null ? "" : imageZipMd5;
	}
	

}
