package com.draviria.animaltown.sale;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * What the sale tests look for on the screen: a sale's HUD icon, the first actor of a type.
 */
public class SalesHost
{
	/** Draws frames until the sale's HUD icon shows, then stashes the popups that the sales opened. */
	public static Actor icon(FeatureHost host, WidgetId widgetId)
	{
		for (int i = 0; i < 1000 && host.ui(widgetId) == null; i++)
		{
			host.frames(1);
		}
		host.closePopups();
		return host.ui(widgetId);
	}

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
