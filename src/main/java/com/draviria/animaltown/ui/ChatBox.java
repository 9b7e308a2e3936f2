package com.draviria.animaltown.ui;

import com.draviria.core.ui.basic.VerticalContainer;

/**
 * The team chat of the old team challenge flow, one for the game. When the player's team changes,
 * the messages of the old team are cleared.
 */
public class ChatBox extends VerticalContainer {

	/**
	 * Set when the player joins another team.
	 */
	public static boolean teamChanged = false;

	private static ChatBox chatBox;

	private ChatBox() {
		super();
	}

	public static ChatBox getChatBoxInstance() {
		if (chatBox == null) {
			chatBox = new ChatBox();
		}
		return chatBox;
	}

	@Override
	public void act(float delta) {
		if (teamChanged) {
			teamChanged = false;
			clear();
		}
		super.act(delta);
	}

	public static void disposeOnFinish() {
		chatBox = null;
		teamChanged = false;
	}
}
