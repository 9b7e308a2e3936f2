package com.draviria.animaltown;

/**
 * Static data that names itself by a key unique among all rows of its kind.
 */
public interface UniqueKey
{
	public String getUniqueKey();
}
