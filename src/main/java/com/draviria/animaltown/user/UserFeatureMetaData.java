package com.draviria.animaltown.user;

/**
 * The user's saved data of one bonus center feature, as the server sends it.
 */
public class UserFeatureMetaData {
}
