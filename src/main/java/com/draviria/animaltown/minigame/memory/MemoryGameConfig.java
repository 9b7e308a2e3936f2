package com.draviria.animaltown.minigame.memory;

/**
 * Names the memory game's styles and cost resources; each value is a style constant name or a
 * resource id.
 */
public enum MemoryGameConfig {
    MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE("RATE_APP_POPUP_TITLE"),
    MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE("BOLD_24_CUSTOMBROWN"),
    MEMORY_INTRO_TITLE_LABEL_STYLE("BOLD_32_CUSTOM_BROWN"),
    MEMORY_INTRO_DESC_LABEL_STYLE_NEW("BOLD_16_CUSTOM_BROWN"),
    MEMORY_INTRO_START_BUTTON_LABEL_STYLE("BOLD_24_WHITE"),
    MEMORY_INTRO_START_BUTTON_STYLE("BOLD_24_CUSTOMBROWN"),
    RESOURCE_1_NAME("axe"),
    RESOURCE_2_NAME("cheer"),
    RESOURCE_4_NAME("gold");

    private final String value;

    MemoryGameConfig(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
