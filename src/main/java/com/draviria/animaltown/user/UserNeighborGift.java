package com.draviria.animaltown.user;

/**
 * A gift a neighbour left in the village being visited; it is placed and shown like the other
 * user assets there.
 */
public class UserNeighborGift extends UserAsset {
}
