/*
 * Holds a fixed set of named width and height pairs, each scaled for the current asset resolution.
 * Every field stays null until init runs. init builds a fresh instance for each field from a
 * design-size pair passed through AssetConfig.scale, so it must be called before any field is
 * read, and calling it again replaces every instance.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Size;

public class InsetSize extends Size {
    public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_5;
    public static InsetSize BACKGROUND_WINDOW_BROWN_SMALL;
    public static InsetSize BACKGROUND_WINDOW_BROWN;
    public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE;
    public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_3;
    public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM_4;
    public static InsetSize BACKGROUND_WINDOW_BROWN_MEDIUM;
    public static InsetSize PUNCH_EXIT_BACKGROUND;
    public static InsetSize BONUS_CENTER_INSET;
    public static InsetSize BONUS_CENTER_INSET_HOLIDAY;
    public static InsetSize SHOP_SCROLL_WINDOW;
    public static InsetSize SALE_BALLOON_INSET;

    /**
     * Takes pixel sizes that are already scaled and passes them straight to Size; no scaling
     * happens here.
     */
    public InsetSize(int width, int height){
        super(width, height);
    }

    /**
     * Each scaled value is cast to int, which truncates toward zero: a scaled width of 316.8
     * becomes 316. The width goes through AssetConfig.scale separately from the height, and the
     * same pattern holds for all twelve sizes.
     */
    public static void init(){
        InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5 = new InsetSize((int)AssetConfig.scale(510), (int)AssetConfig.scale(317));
        InsetSize.BACKGROUND_WINDOW_BROWN_SMALL = new InsetSize((int)AssetConfig.scale(300), (int)AssetConfig.scale(224));
        InsetSize.BACKGROUND_WINDOW_BROWN = new InsetSize((int)AssetConfig.scale(527), (int)AssetConfig.scale(337));
        InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE = new InsetSize((int)AssetConfig.scale(451), (int)AssetConfig.scale(274));
        InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3 = new InsetSize((int)AssetConfig.scale(475), (int)AssetConfig.scale(260));
        InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_4 = new InsetSize((int)AssetConfig.scale(458), (int)AssetConfig.scale(317));
        InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM = new InsetSize((int)AssetConfig.scale(436), (int)AssetConfig.scale(236));
        InsetSize.PUNCH_EXIT_BACKGROUND = new InsetSize((int)AssetConfig.scale(450), (int)AssetConfig.scale(236));
        InsetSize.BONUS_CENTER_INSET = new InsetSize((int)AssetConfig.scale(600), (int)AssetConfig.scale(360));
        InsetSize.BONUS_CENTER_INSET_HOLIDAY = new InsetSize((int)AssetConfig.scale(650), (int)AssetConfig.scale(410));
        SHOP_SCROLL_WINDOW = new InsetSize((int)AssetConfig.scale(744), (int) AssetConfig.scale(309));
        SALE_BALLOON_INSET = new InsetSize((int) AssetConfig.scale(650), (int) AssetConfig.scale(320));
    }
}
