package com.draviria.events;

/**
 * Where the user was acquired from, sent with the social BI events.
 */
public class UserDetail {
	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;
}
