/*
 * Sends the sale balloon click analytics event with the iso coordinates and the player's XP level.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

import java.util.Map;

/**
 * Logs the sale balloon's analytics events.
 */
public class SaleBalloonBIEventManager {

    public static void logBalloonclicked(long isoX, long isoY) {
        // Starts from the map Utility supplies and adds both coordinates as decimal strings.
        Map<String, String> extraParam = Utility.getExtraParamMap();
        extraParam.put("iso_x", Long.toString(isoX));
        extraParam.put("iso_y", Long.toString(isoY));
        EventManager.logBIEvent("sale_balloon_clicked", User.getLevel(DbResource.Resource.XP), extraParam);
    }
}
