/*
 * Holds the font weights, colours and sizes for text, with each size keeping a base pixel value
 * that is scaled through IntlUtils when read.
 */
package com.draviria.intl;

public class KiwiSkin {

    public enum FontWeight {
        BOLD,
        NORMAL,
        SHADOW,
        EXTRABOLD,
        TISABOLD,
        TISAREGULAR;
    }
    public enum FontColor {
        CUSTOMYELLOW,
        CUSTOMRED,
        LIGHTBROWN,
        WHITE,
        CUSTOMGREEN,
        CUSTOMGREY,
        CUSTOMWHITE,
        CUSTOMORANGE,
        THICKYELLOW,
        CUSTOMYELLOW2,
        CUSTOMYELLOW3,
        CUSTOMPINK,
        ORANGERED,
        DARKBROWN,
        CUSTOMBROWN,
        THICKBROWN,
        BLACK,
        CUSTOMBLACK,
        CUSTOMBLACK1,
        CUSTOMMAROON,
        CUSTOMGOLD;
     }

    public enum FontSize {
        FIFTY_TWO(52),
        FOURTY_FOUR(44),
        THIRTY_TWO(32),
        TWENTY_TWO(22);

        /**
         * Base unscaled size; each constant sets it in its constructor, so -1 is never read.
         */
        private int fontSize = -1;

        private FontSize(int size) {
            this.fontSize = size;
        }

        /**
         * Scales the base on every call, e.g. THIRTY_TWO returns IntlUtils.scale(32).
         */
        public int getSize() {
            return IntlUtils.scale(fontSize);
        }

        /**
         * Widths above scale(600.0) get FIFTY_TWO; all others, including exactly that width, get
         * THIRTY_TWO.
         */
        public static int getSize(int stackWidth) {
            return (stackWidth > IntlUtils.scale(600.0)) ? FontSize.FIFTY_TWO.getSize() : THIRTY_TWO.getSize();
        }
    }

}
