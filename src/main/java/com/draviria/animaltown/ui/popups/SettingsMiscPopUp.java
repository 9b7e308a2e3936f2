/*
 * Builds one of three settings sub-popups, chosen in the constructor by the widget id: a scrolling
 * list of other games, an about page with a contact address and terms and policy links, or a help
 * page with FAQ text, a forums button and a report-issue menu. Each variant lays out its widgets
 * once at construction and makes this popup the click listener, so its buttons and labels report
 * to click(), which mostly stashes the popup and asks the platform intent sender to open a URI or
 * an email draft. The issue list is the one piece of layout state kept in a field after
 * construction; the Report an Issue button toggles its visibility. Game tiles are an inner class
 * with their own listener for their install button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Settings Miscellaneous Pop Up. Handles the More Games, About Kiwi and Help
 * and Support menus.
 * 
 */
public class SettingsMiscPopUp extends SettingsBasicPopUp {

    /** Issue Items Container. */
    private VerticalContainer issueContainer;

    /**
     * Instantiates a new kiwi settings pop up.
     * 
     * @param title
     *            the title
     * @param widgetId
     *            the widget id
     */
    public SettingsMiscPopUp(String title, WidgetId widgetId) {
        super(widgetId);
        // The title row is added before any variant content, so it is the top row of the table; a
        // widget id matching none of the branches below gets only this title and close button.
        Cell<Container> titleBox = initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON, true);
        // Registering this popup as listener routes the close button and the click labels added
        // later to click().
        setListener(this);
        if (widgetId == WidgetId.MORE_GAMES_POPUP) {
            titleBox.padTop(AssetConfig.scale(12));
            initializeMoreGames();
        } else if (widgetId == WidgetId.ABOUT_KIWI_POPUP) {
            titleBox.padTop(AssetConfig.scale(12));
            initializeAboutKiwi();
        } else if (widgetId == WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON) {
            titleBox.padTop(AssetConfig.scale(12));
            // Shrinks the window to 80% of its height, then shifts it up by a quarter of the new
            // height; for example a 500-high background becomes 400 high and its Y rises by 100.
            windowBg.setHeight(windowBg.getHeight() * 0.80f);
            windowBg.setY(windowBg.getY() + windowBg.getHeight() * 0.25f);
            initializeHelpAndSupport();
        }
    }

    /**
     * Initializes the More Games Menu.
     */
    private void initializeMoreGames() {
        Table allGames = new Container();
        ScrollPane gamesPane = new ScrollPane(allGames);

        // Games keep the order of the list; a game is skipped when it is not valid, its display
        // order is negative, or its icon file does not exist.
        for (MoreGame game : getOtherKiwiGames()) {
            if (game.isValidGame() && game.getGameDisplayOrder() >= 0) {
                // The icon file name is the game name with spaces removed, lowercased, plus
                // ".png"; for example "Farm Town" gives "farmtown.png" under the more-games icon
                // folder.
                String gameIconPath = Utility.toLowerCase(game.name.replaceAll(" ", "")) + ".png";
                if (TextureAsset.exists(Config.MORE_GAME_ICONS + gameIconPath, true)) {
                    TextureAsset gameIcon = TextureAsset.get(Config.MORE_GAME_ICONS + gameIconPath, 0, 0,
                            Config.MORE_GAME_ICON_WIDTH, Config.MORE_GAME_ICON_HEIGHT, false);
                    GameItem cell = new GameItem(gameIcon, game.name, game.description, game.getGameUri());
                    // Each tile gets its own row, so the games stack vertically inside the scroll
                    // pane.
                    allGames.add(cell).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING));
                    allGames.row();
                }
            }
        }
        Cell<ScrollPane> cell = add(gamesPane).top().expand().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(6));

        // The visible pane height is two and a half tiles, so a partly shown third tile hints that
        // the list scrolls.
        cell.prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 5 / 2);
        // 2 = top alignment
        allGames.align(Align.top).padTop(AssetConfig.scale(3));
    }

    /**
     * Gets the list of more games.
     * 
     * @return the more games
     */
    private List<MoreGame> getOtherKiwiGames() {
        return AssetHelper.getMoreGames();
    }

    /**
     * Initializes the About Kiwi Menu.
     */
    private void initializeAboutKiwi() {
        // The address label uses the same widget id that click() turns into an email draft to that
        // address.
        addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI),
                WidgetId.SUPPORT_LINK, this).padBottom(AssetConfig.scale(110)).padLeft(AssetConfig.scale(13));

        // Terms and policy share a nested container so they can sit in one row, one pushed left
        // and one right, beneath the address.
        Container bottom = new Container();
        bottom.setListener(this);
        bottom.addClickLabel(UiText.TERMS.getText(),skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(),  Label.LabelStyle.class),
                WidgetId.TERMS_WIDGET, this).left().expand().padLeft(AssetConfig.scale(35));
        bottom.addClickLabel(UiText.POLICY.getText(), skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(),  Label.LabelStyle.class),
                WidgetId.POLICY_WIDGET, this).right().padRight(AssetConfig.scale(32));
        add(bottom).padBottom(AssetConfig.scale(36)).prefWidth(UiAsset.SETTINGS_WINDOW_BG.getWidth());
    }

    /**
     * Initializes the Help And Support Menu .
     */
    private void initializeHelpAndSupport() {
        // The help content is a free-positioned actor sized from the popup, not a table cell: for
        // an 800 by 600 popup it is 760 by 462, and the FAQ area below is 70% of that height,
        // about 323.
        Container helpAndSupportContainer = new Container((int) (getWidth() * 0.95f), (int) (getHeight() * 0.77f));
        helpAndSupportContainer.setPosition(AssetConfig.scale(23), AssetConfig.scale(20));
        helpAndSupportContainer.setListener(this);
        helpAndSupportContainer.top().left();
        addActor(helpAndSupportContainer);

        // Colspan 2 lets the heading and the FAQ pane span both buttons that share the row beneath
        // them.
        helpAndSupportContainer.addLabel(UiText.FAQ.getText(), skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN.getName(),
                Label.LabelStyle.class), true).colspan(2);
        helpAndSupportContainer.row();
        Container faqLabelContainer = new Container(helpAndSupportContainer.getWidth(), helpAndSupportContainer.getHeight() * 0.7f);
        faqLabelContainer.left();
        addFaqText(faqLabelContainer, UiText.FAQ_1.getText());
        // The leading newline puts a blank gap between consecutive FAQ entries; the first entry
        // has none.
        addFaqText(faqLabelContainer, '\n' + UiText.FAQ_2.getText());
        addFaqText(faqLabelContainer, '\n' + UiText.FAQ_3.getText());
        addFaqText(faqLabelContainer, '\n' + UiText.FAQ_4.getText());
        addFaqText(faqLabelContainer, '\n' + UiText.FAQ_5.getText());
        addFaqText(faqLabelContainer, '\n' + UiText.FAQ_6.getText());
        addFaqText(faqLabelContainer, '\n' + UiText.FAQ_7.getText());
        addFaqText(faqLabelContainer, '\n' + UiText.FAQ_8.getText());

        ScrollPane itemsMenuScrollPane = new ScrollPane(faqLabelContainer);
        // Only vertical scrolling is allowed, so the wrapped FAQ labels never scroll sideways.
        itemsMenuScrollPane.setScrollingDisabled(true, false);
        itemsMenuScrollPane.setFlickScroll(true);
        // A fresh style with no drawables set leaves the pane without a background or scroll bar
        // images.
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        itemsMenuScrollPane.setStyle(style);

        helpAndSupportContainer.add(itemsMenuScrollPane).prefWidth(faqLabelContainer.getWidth())
                .prefHeight(faqLabelContainer.getHeight()).padLeft(AssetConfig.scale(40)).padRight(AssetConfig.scale(25))
                .padBottom(AssetConfig.scale(25)).colspan(2);
        helpAndSupportContainer.row();

        // Forums and Report an Issue share one row; the label cell padding lifts each caption
        // inside its button.
        Cell<TransformableButton> cell4 = helpAndSupportContainer.addTextButton(new Size((int) AssetConfig.scale(200),
                (int) AssetConfig.scale(60)), UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.FORUMS, UiText.FORUMS.getText(), skin
                .getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN));
        ((TextButton) cell4.getWidget().getButton()).getLabelCell().padBottom(AssetConfig.scale(10));
        ((TextButton) helpAndSupportContainer
                .addTextButton(new Size((int) AssetConfig.scale(300), (int) AssetConfig.scale(60)), UiAsset.SETTINGS_BUTTON_MIDDLE,
                        WidgetId.REPORT_AN_ISSUE, UiText.REPORT_AN_ISSUE.getText(),
                        skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).getWidget().getButton()).getLabelCell()
                .padBottom(AssetConfig.scale(10));

        // The issue menu is kept in a field because click() toggles it later; it is added as a
        // loose actor at a fixed scaled spot so it overlays the help content rather than taking a
        // table cell.
        issueContainer = new VerticalContainer(new Size((int) (UiAsset.SETTINGS_REPORT_ISSUE_BG.getWidth() * 1.1f),
                UiAsset.SETTINGS_REPORT_ISSUE_BG.getHeight()), UiAsset.SETTINGS_REPORT_ISSUE_BG);
        issueContainer.top();
        helpAndSupportContainer.addActor(issueContainer);
        issueContainer.setListener(this);
        issueContainer.setX(AssetConfig.scale(460));
        issueContainer.setY(AssetConfig.scale(70));
        // Each issue widget id is paired with the text constant of the same name, which click()
        // relies on when it looks up the text by the widget's name to build the email subject.
        addIssueItem(WidgetId.ISSUE_LOADING, UiText.ISSUE_LOADING);
        addIssueItem(WidgetId.ISSUE_FREEZE, UiText.ISSUE_FREEZE);
        addIssueItem(WidgetId.ISSUE_DEVICE_TRANSFER, UiText.ISSUE_DEVICE_TRANSFER);
        addIssueItem(WidgetId.ISSUE_QUEST, UiText.ISSUE_QUEST);
        addIssueItem(WidgetId.ISSUE_PURCHASE, UiText.ISSUE_PURCHASE);
        // The menu starts hidden and only appears after Report an Issue is pressed.
        issueContainer.setVisible(false);
    }

    /**
     * Adds FAQ text. Segments separated by "$b" alternate between normal and
     * bold style.
     * 
     * @param faqLabelContainer
     *            the faq label container
     * @param string
     *            the text
     */
    private void addFaqText(Container faqLabelContainer, String string) {
        // Pattern.quote is needed because split takes a regex and a bare "$" would act as an
        // end-of-input anchor.
        String[] tokens = string.split(Pattern.quote("$b"));
        boolean isBold = false;
        // Tokens alternate from normal, so "Q$bA$bB" gives Q normal, A bold, B normal; text
        // starting with "$b" yields an empty normal label first, since split keeps a leading empty
        // token, while trailing empty tokens are dropped.
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            IntlLabel label = new IntlLabel(token, skin.getStyle(
                    isBold ? LabelStyleName.BOLD_20_WHITE.getName() : LabelStyleName.NORMAL_20_WHITE.getName(), Label.LabelStyle.class),
                    true);
            label.setWrap(true);
            // Labels wrap at 95% of the container width so long answers break into lines instead
            // of widening the scroll pane.
            label.setWidth(faqLabelContainer.getWidth() * 0.95f);
            faqLabelContainer.add(label).prefWidth(label.getWidth());
            // Every segment, bold or not, goes on its own row, so a bold part always starts a new
            // line.
            faqLabelContainer.row();
            if (!isBold) {
                isBold = true;
            } else {
                isBold = false;
            }
        }
    }

    /**
     * Adds an issue listing to the Issue List.
     * 
     * @param widgetId
     *            the widget id
     * @param uiText
     *            the ui text
     */
    private void addIssueItem(WidgetId widgetId, UiText uiText) {
        // Each call appends one small button below the previous one, with a 6-unit scaled gap
        // above it.
        issueContainer.addTextButton(new Size((int) AssetConfig.scale(175), (int) AssetConfig.scale(42)),
                UiAsset.SETTINGS_BUTTON_SMALL, widgetId, uiText.getText(),
                skin.getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).padTop(AssetConfig.scale(6));
    }

    /**
     * Toggles Issue List view.
     */
    private void toggleIssueList() {
        issueContainer.setVisible(!issueContainer.isVisible());
    }

    /**
     * Unused label helper; always returns null.
     */
    private Table addLabel(String text, Skin skin, boolean translatable) {
        return null;
    }

    /**
     * Handles widget clicks.
     * 
     * @param widgetId
     *            the widget clicked
     */
    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id passed in is a WidgetId; any other IWidgetId type would throw
        // ClassCastException, and ids not listed fall through with no action.
        switch ((WidgetId) widgetId) {
        case CLOSE_BUTTON:
            stash(false);
            // Closing checks the rate reward before showing the main settings again.
            RateAppPopupInternal.checkAndGiveReward();
            PopUpCallOuts.showSettings();
            break;

        case TERMS_WIDGET:
            // Each external action stashes the popup first, so it is not left open when the player
            // returns to the game.
            stash(false);
            KiwiGame.intentSender.launchUri("http://www.game-studio.example/tos");
            break;

        case POLICY_WIDGET:
            stash(false);
            KiwiGame.intentSender.launchUri("http://www.game-studio.example/privacy");
            break;

        case SUPPORT_LINK:
            stash(false);
            KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
            break;

        case FORUMS:
            stash(false);
            KiwiGame.intentSender.launchUri("http://forums.game-studio.example/");
            break;

        case REPORT_AN_ISSUE:
            // Report an Issue does not close the popup; a second press hides the menu again.
            toggleIssueList();
            break;

        case ISSUE_LOADING:
        case ISSUE_FREEZE:
        case ISSUE_DEVICE_TRANSFER:
        case ISSUE_QUEST:
        case ISSUE_PURCHASE:
            stash(false);
            // The subject is the standard email subject, a colon, and the chosen issue's text,
            // found by the clicked widget's name.
            KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText() + ": "
                    + UiText.getUiText(widgetId.getName()).getText(), "");
            break;
        }
    }

    /**
     * A More Games tile showing the game's icon, name, description and an
     * install button.
     */
    private class GameItem extends Container implements IClickListener {

        /** The game uri. */
        private String gameUri;

        /**
         * Instantiates a new game item.
         * 
         * @param gameIcon
         *            the game icon
         * @param gameName
         *            the game name
         * @param gameDesc
         *            the game desc
         * @param gameUri
         *            the game uri
         */
        public GameItem(TextureAsset gameIcon, String gameName, String gameDesc, String gameUri) {
            // The tile background image sets the tile's size; the URI is stored before the layout
            // code runs so the install button can use it later.
            super(UiAsset.MORE_GAME_TILE);
            this.gameUri = gameUri;
            initialize(gameIcon, gameName, gameDesc);
        }

        /**
         * Initialize.
         * 
         * @param gameIcon
         *            the game icon
         * @param gameName
         *            the game name
         * @param gameDesc
         *            the game desc
         */
        private void initialize(TextureAsset gameIcon, String gameName, String gameDesc) {
            // Icon left, name and description in the middle, install button right; expand on the
            // icon and the button pushes them to the tile's edges.
            addImage(new UiAsset(gameIcon)).left().expand().padLeft(AssetConfig.scale(Config.MORE_GAMES_ITEM_LEFT_PADDING))
                    .padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEM_PADDING)).padRight(AssetConfig.scale(20));

            VerticalContainer info = new VerticalContainer();
            info.addLabel(gameName.toUpperCase(), SettingsMiscPopUp.this.skin.get(LabelStyleName.SETTINGS_MORE_GAMES_NAME.getName(), Label.LabelStyle.class), false).top()
                    .left();
            // The description wraps at a configured width so long texts grow downward instead of
            // widening the tile.
            Cell<Label> desc = info.addLabel(gameDesc, SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_DESC.getName(), Label.LabelStyle.class), true)
                    .padTop(AssetConfig.scale(Config.MORE_GAMES_DESC_TOP_PADDING)).padBottom(AssetConfig.scale(18));
            desc.getWidget().setWrap(true);
            // 8 = left alignment
            desc.getWidget().setAlignment(Align.left);
            desc.prefWidth(AssetConfig.scale(Config.MORE_GAMES_DESC_WRAP_WIDTH));
            // The negative left padding pulls the text block toward the icon, overlapping the
            // space the expanding icon cell leaves.
            add(info).top().padLeft(AssetConfig.scale(-30));

            Cell<TransformableButton> cell4 = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL,
                    WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(), SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButton.TextButtonStyle.class),
                    true).right().expand().padRight(AssetConfig.scale(Config.MORE_GAMES_BUTTON_RIGHT_PADDING))
                    .padBottom(AssetConfig.scale(Config.MORE_GAMES_BUTTON_BOTTOM_PADDING));
            // The first cell of the install button holds its caption; padding lifts the text
            // within the button image.
            cell4.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
            // The tile listens to its own button, so install clicks go to this inner click()
            // rather than to the popup's.
            setListener(this);
        }

        /*
         * Widget Click Handling.
         */
        @Override
        public void click(IWidgetId widgetId) {
            switch ((WidgetId) widgetId) {
            case MORE_GAMES_INSTALL_BUTTON:
                // Only the install button is handled; it opens this tile's stored game URI through
                // the intent sender.
                KiwiGame.intentSender.goToGame(gameUri);
                break;
            }
        }

        /**
         * Focus changes need no visual response on a game tile.
         */
        @Override
        public void unfocus() {

        }

        @Override
        public void focus() {

        }

    }

    /**
     * The game tile texture is registered before the parent adds its own required assets.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
        super.pushRequiredTextureAssets();
    }

}
