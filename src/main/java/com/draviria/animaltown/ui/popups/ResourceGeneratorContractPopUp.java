package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.actors.ResourceGeneratorActor;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The contract popup of a resource generator, kept under its own id so that the generator finds
 * and closes its own.
 */
public class ResourceGeneratorContractPopUp extends ContractPopUp {

    public ResourceGeneratorContractPopUp(ResourceGeneratorActor actor) {
        super(actor, WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
    }
}
