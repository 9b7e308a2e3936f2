package com.draviria.animaltown.playerrating.ui;

import com.draviria.core.ui.basic.VerticalContainer;

/**
 * The messages of the player's team chat, one for the game, shown in the challenge window.
 */
public class ChatBody extends VerticalContainer {

	private static ChatBody chatBody;

	private ChatBody() {
		super();
	}

	public static ChatBody getChatBodyInstance() {
		if (chatBody == null) {
			chatBody = new ChatBody();
		}
		return chatBody;
	}

	public static void disposeOnFinish() {
		chatBody = null;
	}
}
