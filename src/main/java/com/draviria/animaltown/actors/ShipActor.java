package com.draviria.animaltown.actors;

import com.draviria.animaltown.db.Citizen;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * The ship of a trade asset, produced when the trade reaches its last state. Unlike other
 * citizens it does not chain walks from tile to tile.
 */
public class ShipActor extends CitizenActor {

	/**
	 * The parameter types are the ones Citizen.initialize looks the constructor up by.
	 */
	public ShipActor(Citizen citizen, TextureAsset defaultAsset, SpriteAsset defaultBackupAsset, TileActor baseTileActor, CitizenProducerActor parentActor, boolean isFlipped) {
		super(citizen, defaultAsset, defaultBackupAsset, baseTileActor, parentActor, isFlipped);
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
