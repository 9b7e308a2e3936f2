/*
 * Models one social-network user whose identity is the pair of network source and network user id;
 * equals, hashCode and formHashKey all key on that pair, while userId and the name play no part.
 * The name is cleaned once on the way in by setNetworkUserName into an underscore-joined token,
 * and the display and server name getters derive their forms from that stored token.
 */
package com.draviria.social.data;

import com.draviria.util.Config;

public class SocialUser {

	public long userId = -1;
	public String networkUserId;
	public String networkSource;
	public String networkUserName = "";
	public boolean messageBlocked;
	public String gameId;
	public String picture;
	public String demo = "";    //age:gender  ->  3:M,  23:F
	
	public SocialUser() {

	}

	public SocialUser(long userId, String networkSource,String networkUserId, String networkUserName) {
		this.userId = userId;
		this.networkSource = networkSource;
		this.networkUserId = networkUserId;
		setNetworkUserName(networkUserName);
	}



	/**
	 * Joins the same pair that equals compares, e.g. user "123" on source "fb" gives "123_fb".
	 */
	public static String formHashKey(String networkUserId,String networkSource){
		return networkUserId+"_"+networkSource;


	}


	@Override
	public String toString() {
		return "User ID : "+userId+", Source : "+networkSource+", Network UID : "+networkUserId+", Name : "+getNetworkUserName();
	}


	public String getProfilePicUrl(){
		return String.format(Config.FACEBOOK_IMAGE_URL_FORMAT, networkUserId);
	}


	@Override
	public boolean equals(Object o) {
		boolean isSameObj = super.equals(o);
		if(!isSameObj && o instanceof SocialUser){

			SocialUser socialUser = (SocialUser)o;

			isSameObj = socialUser.networkSource.equals(this.networkSource)
					&& socialUser.networkUserId.equals(this.networkUserId);


		}
		return isSameObj;
	}

	@Override
	public int hashCode() {
		int result = networkSource == null ? 0 : networkSource.hashCode();
		result = 31 * result + (networkUserId == null ? 0 : networkUserId.hashCode());
		return result;
	}

	/**
	 * Turns the stored token back into words: split on "_", skip empty pieces left by leading or
	 * doubled underscores, upper-case each first letter, join with spaces, drop the last space;
	 * "_big__red" gives "Big Red".
	 */
	public String getNetworkUserName() {

		String userNameWithCapLetter = "";

		if(networkUserName.length()>=1){

			String[] words = networkUserName.split("_");
			for(int i=0;i<words.length;i++)
			{
				if(!words[i].equals("")){
					userNameWithCapLetter = userNameWithCapLetter+Character.toUpperCase(words[i].charAt(0))+words[i].substring(1);
					userNameWithCapLetter = userNameWithCapLetter+" ";
				}


			}
		}
		if(userNameWithCapLetter.length()>=1){
			userNameWithCapLetter = userNameWithCapLetter.substring(0, userNameWithCapLetter.length()-1);
		}
		return userNameWithCapLetter;
	}



	public String getNetworkUserNameForServer() {
		String usernameForServer = "";
		if(networkUserName != null && networkUserName.length() > 0){
			// replace spaces with "_"
			//remove special characters and "" and replace with blank
			usernameForServer = networkUserName.replaceAll("\"", "").replaceAll("\\s+", " ").replaceAll("\\s", "_").replaceAll("[^a-zA-Z0-9_]", "");
		}
		return usernameForServer;
	}

	/**
	 * Strips double quotes, squeezes each whitespace run to one space, turns it into "_", then
	 * drops anything outside ASCII letters, digits and "_"; "Big  Red!" becomes "Big_Red", null
	 * becomes "".
	 */
	public void setNetworkUserName(String networkUserName) {
		String modifiedNetworkUserName = "";
		if(networkUserName != null){
			modifiedNetworkUserName = networkUserName.replaceAll("\"", "").replaceAll("\\s+", " ").replaceAll("\\s", "_").replaceAll("[^a-zA-Z0-9_]", "");
		}
		this.networkUserName = modifiedNetworkUserName;
	}

	public String  userNameDislayString(){
		String name=getNetworkUserName();
		String firstName = "";
		// Keeps the first word of the display name, cut to 12 characters plus ".." when longer:
		// "abcdefghijklmn" gives "abcdefghijkl..".
		if(name.length()>0){
			String[] w = name.split("\\s");
			firstName = w[0];
		}
		if(firstName.length()>12){
			firstName = firstName.substring(0, 12)+"..";
		}
		return firstName;
	}

	public long getUserId() {
		return userId;
	}


	public String getAge(){
		String s = null;
		if(demo!=null){
			// "23:F" gives "23", an empty demo gives "", a null demo gives null; getGender needs a
			// second part, so "" or "23" give null there.
			String[] w = demo.split(":");
			if(w.length>=1){
				s = w[0] == null ? "" : w[0];
			}			
		}		
		return s;
	}
	public String getGender(){
		String s = null;
		if(demo!=null){
			String[] w = demo.split(":");
			if(w.length>=2){
				s = w[1] == null ? "" : w[1];
			}			
		}		
		return s;
	}



}
