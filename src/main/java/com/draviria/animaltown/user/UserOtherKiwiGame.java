package com.draviria.animaltown.user;

/**
 * Another game of the maker that this user also plays.
 */
public class UserOtherKiwiGame {
}
