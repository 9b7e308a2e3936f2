package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;

/**
 * Looks up the skin styles that the memory game's popups are drawn with.
 */
public class MemoryGameUIResource {

    public LabelStyleName getLabelStyleName(MemoryGameConfig config) {
        return LabelStyleName.valueOf(config.getValue().toString());
    }

    public TextButtonStyleName getTextButtonStyleName(MemoryGameConfig config) {
        return TextButtonStyleName.valueOf(config.getValue().toString());
    }
}
