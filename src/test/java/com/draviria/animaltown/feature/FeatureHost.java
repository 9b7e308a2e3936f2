package com.draviria.animaltown.feature;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

import java.util.HashMap;
import java.util.Map;

/**
 * The start for the feature and sale tests: a new user boots into the town and reaches level 2 by
 * xp, where the sale system checks the features and sales and starts the ones whose window runs.
 */
public class FeatureHost extends GameHost
{
	public void startAtLevel2() throws Exception
	{
		startInTown();
		onGameThread(new Runnable()
		{
			public void run()
			{
				// 10 xp, as a reward that the server hears of.
				Map<DbResource.Resource, Integer> xp = User.getNewResourceDifferenceMap();
				xp.put(DbResource.Resource.XP, 10);
				User.updateResourceCount(xp);
				User.addResourceCountFromMinigame(xp, new HashMap<String, String>());
			}
		});
		// The check at the level-up, then the offers that reaching level 2 starts.
		for (int i = 0; i < 900 && !(SaleSystem.checkedAtGameStart && SaleSystem.FeatureClass.progressive_sale.isFeatureOn()); i++)
		{
			frames(1);
		}
		frames(100);
		closePopups();
	}

	/** Runs on the game's thread and draws frames until it has run. */
	public void onGameThread(Runnable runnable)
	{
		Gdx.app.postRunnable(runnable);
		frames(3);
	}

	public Actor ui(WidgetId widgetId)
	{
		return KiwiGame.uiStage.getRoot().findActor(widgetId.getName());
	}

	/** A finger's tap where the widget of that id, the actor itself or one within it, is drawn. */
	public void tap(Actor actor, WidgetId widgetId)
	{
		tap(widgetId.getName().equals(actor.getName()) ? actor : ((Group) actor).findActor(widgetId.getName()));
	}

	/** A finger's tap on the middle of the actor, where it is drawn. */
	public void tap(Actor actor)
	{
		Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		tap(point.x, point.y);
		frames(30);
	}

	public BasePopUp popup(WidgetId widgetId)
	{
		return PopupGroup.getInstance().findPopUp(widgetId);
	}

	/** Stashes the popups that the level-up and the features opened, queued or scheduled on their own. */
	public void closePopups()
	{
		for (int i = 0; i < 30 && (i == 0 || PopupGroup.getInstance().hasVisiblePopup()); i++)
		{
			onGameThread(new Runnable()
			{
				public void run()
				{
					PopupGroup.getInstance().clearScheduledPopUpQueue();
					PopupGroup.getInstance().stashVisiblePopups();
					KiwiGame.deviceApp.stashWebView();
				}
			});
			frames(10);
		}
	}

	public int serverCount(String resource)
	{
		return getServer().resourceCount(User.getUserId(), resource);
	}
}
