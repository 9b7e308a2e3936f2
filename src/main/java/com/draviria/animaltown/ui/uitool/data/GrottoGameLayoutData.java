package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

/**
 * The data of the grotto's game area, the container that the grid of cells is built in.
 */
public class GrottoGameLayoutData extends UICreatorContainerData {
}
