package com.draviria.animaltown.sale;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * What the sale tests look for on the screen: the first actor of a type under an actor.
 */
public class SalesHost
{
	public static <T extends Actor> T find(Actor actor, Class<T> type)
	{
		if (type.isInstance(actor))
		{
			return type.cast(actor);
		}
		if (actor instanceof Group)
		{
			for (Actor child : ((Group) actor).getChildren())
			{
				T found = find(child, type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
