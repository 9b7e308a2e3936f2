/*
 * Builds the first-time welcome screen. It shows a full-screen background with character art and a
 * logo, a welcome title, and a brown panel listing three icon-and-text entries above an OK button.
 * Font styles and some positions depend on IntlUtils.LOCALE as read during construction. The OK
 * button's clicks reach click through the panel's listener, which closes the popup with
 * stash(false). The width-and-height constructor only sets the frame and builds none of this
 * content.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class FUEIntroPopUp extends PopUp {

    /**
     * Folder prefix for the three task icons; both constructors assign it again before use.
     */
    public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";

    public FUEIntroPopUp(int width,int height,WidgetId parentId) {
        super(width, height, parentId);
        TASK_ICON_PREFIX = "ui/fue_intro_outro/";
    }

    public FUEIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.WELCOME_SCREEN_POP_UP);
        TASK_ICON_PREFIX = "ui/fue_intro_outro/";
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    private void initializeContents() {
        VerticalContainer contents = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
        // Right-aligns the panel: its x is the popup width minus the panel width minus a 28
        // scaled-unit margin.
        contents.setX(getWidth() - contents.getWidth() - AssetConfig.scale(28));
        contents.setY(AssetConfig.scale(18));
        addActor(contents);
        contents.setListener(this);

        // English gets the larger bold 32 and normal 24 styles, and every other locale gets bold
        // 24 and normal 22.
        Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?LabelStyleName.BOLD_32_WHITE:LabelStyleName.BOLD_24_WHITE);
        Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?LabelStyleName.NORMAL_24_WHITE:LabelStyleName.NORMAL_22_WHITE);

        // Each icon is loaded from TASK_ICON_PREFIX at Config's intro icon size, and the padBottom
        // calls that follow adjust the entry's first two cells.
        FUEContentEntry axe = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "axetaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.EXPLORE.getText(), titleStyle), new Label(UiText.LOST_ISLAND.getText(), descStyle));
        axe.getCells().get(0).padBottom(AssetConfig.scale(15));
        axe.getCells().get(1).padBottom(AssetConfig.scale(15));
        FUEContentEntry magnify = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "magnifyingglasstaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.DISCOVER.getText(), titleStyle), new Label(UiText.MAGICAL_SECRETS.getText(), descStyle));
        magnify.getCells().get(0).padBottom(AssetConfig.scale(15));
        magnify.getCells().get(1).padBottom(AssetConfig.scale(15));
        FUEContentEntry hammer = new FUEContentEntry(TextureAsset.get( TASK_ICON_PREFIX+"hammertaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.BUILD.getText(),  titleStyle), new Label(UiText.EPIC_CIVILIZATION.getText(), descStyle));
        hammer.getCells().get(0).padBottom(AssetConfig.scale(12));
        hammer.getCells().get(1).padBottom(AssetConfig.scale(12));

        // Row gaps differ per entry, and each row adds getIntroTTFFontSpecialPadding. If
        // AssetConfig.scale returned its input unchanged, the axe row's bottom padding in a
        // TTF-font locale would be 7 + 10 = 17.
        contents.add(axe).left().padBottom(AssetConfig.scale(7) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(20));
        contents.add(magnify).left().padBottom(AssetConfig.scale(11) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20));
        contents.add(hammer).left().padBottom(AssetConfig.scale(8) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20));

        // The OK button is centred at the bottom of the panel, and the button's first inner cell
        // gets an extra 10 scaled units of bottom padding.
        Cell<TransformableButton> okButtonCell = contents.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.FUE_OKAY_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON) ,true).center().expand().padBottom(AssetConfig.scale(20));
        ((TextButton) okButtonCell.getWidget().getButton()).getCells().get(0).expand().padBottom(AssetConfig.scale(10));
    }

    private void initTitle() {
        Label welcome = new Label(UiText.FUE_WELCOME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE, false));
        welcome.setX(AssetConfig.scale(33));
        welcome.setY(AssetConfig.scale(377));
        // In Japanese the title moves 400 scaled units right of its default x.
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
            welcome.setX(welcome.getX() + AssetConfig.scale(400));
        }
        addActor(welcome);
    }

    private void initializeBackGround() {
        TextureAssetImage characters = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        characters.setScale(0.85f, 0.88f);
        characters.setX(AssetConfig.scale(18));
        characters.setY(AssetConfig.scale(50));
        addActor(characters);

        TextureAssetImage logo = new TextureAssetImage(UiAsset.WOODLAND_LOGO);
        logo.setScaleX(1.35f);
        logo.setScaleY(1.35f);
        // Positions the logo from the popup's top-right corner using its unscaled width and
        // height, with margins of 75 and 35 scaled units.
        logo.setX(getWidth() - logo.getWidth() - AssetConfig.scale(75));
        logo.setY(getHeight() - logo.getHeight() - AssetConfig.scale(35));
        // Japanese also shifts the logo 320 scaled units left and 10 up.
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
            logo.setX(logo.getX() - AssetConfig.scale(320));
            logo.setY(logo.getY() + AssetConfig.scale(10));
        }
        addActor(logo);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only FUE_OKAY_BUTTON is handled, by calling stash(false); other ids are ignored.
        switch ((WidgetId) widgetId) {
            case FUE_OKAY_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the panel background and small button textures that this popup uses.
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(),UiAsset.BUTTON_SMALL.getAsset());
    }

    /**
     * One panel row. The icon is added with addActor, outside the table cells. The title and text
     * labels follow in two cells, with the title padded 70 scaled units from the left so it clears
     * the icon.
     */
    private class FUEContentEntry extends Container {
        public FUEContentEntry(TextureAsset asset, Label task, Label taskTail) {
            addActor(new TextureAssetImage(asset));
            task.setAlignment(Align.center, Align.left);
            taskTail.setAlignment(Align.center, Align.left);
            add(task).padLeft(AssetConfig.scale(70));
            add(taskTail).padLeft(AssetConfig.scale(8));
        }
    }

    /**
     * Returns 10 scaled units, truncated to int, when the current locale uses a TTF font, and 0
     * otherwise; each row adds it to its bottom padding.
     */
    private static int getIntroTTFFontSpecialPadding(){
        return IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) ?(int)AssetConfig.scale(10) : 0;
    }
}
