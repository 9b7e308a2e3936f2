package com.draviria.animaltown.actors;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

/**
 * Trader asset: a contract sends its ship out, and the ship is produced once the trade reaches
 * its last state, in place of a citizen.
 */
public class TradeActor extends ContractActor {

	public TradeActor(String name, TextureAsset asset, TextureAsset fallbackAsset,
	                  UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}

	/**
	 * Traders have no citizen trigger activity, which makes afterStateTransition produce a
	 * ShipActor at the last state.
	 */
	@Override
	protected Activity getCitizenTriggerActivity() {
		return null;
	}

	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		checkAndProduceShip();
	}

	/**
	 * Produces the ship when the asset is in its last state and has none yet.
	 */
	public void checkAndProduceShip() {
		if (producedCitizenActor == null && userAsset.getState() != null && userAsset.getState().isLastState()) {
			produceCitizen(ShipActor.class);
		}
	}

	/**
	 * Starts the trade contract and, when it started, tells the server.
	 */
	@Override
	public void checkAndStartSpecifiedStateTransition(int contractId) {
		super.checkAndStartSpecifiedStateTransition(contractId);
		if (userAsset.getContractLevel() == contractId) {
			ServerApi.takeAction(ServerAction.TRADE_CONTRACT_START, this, contractId);
		}
	}

	/**
	 * The trade's details for the server's BI logs, as URL parameters.
	 */
	public String buildBiInfoUrl(int contractLevel) {
		String url = "&contract_level=" + contractLevel;
		if (getCitizen() != null) {
			url += "&citizen_id=" + getCitizen().id;
		}
		return url;
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
