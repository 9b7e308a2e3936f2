/*
 * Shows a guided-task narration panel: a narrator image beside a wrapped text bubble, placed at
 * the top-right of the UI viewport. The layout is built once in the constructor with the default
 * narrator and empty text. setNarrator swaps the narrator texture. setNarrationText sets the text
 * and activates the panel, or deactivates it when the text is null or blank. The close button also
 * deactivates it. draw skips rendering while the label text is empty. Narrator textures are found
 * by a file-name pattern, with the default narrator's file as a fallback.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

public class GuidedTaskNarrationContainer extends Container implements IClickListener {

    private Label narrationLabel = null;
    private TextureAssetImage narratorImage = null;
    Cell<Label> narrationLabelCell;
    private CustomSkin skin;

    public GuidedTaskNarrationContainer(CustomSkin skin) {
        super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG, WidgetId.GUIDED_TASK_NARRATION_POPUP);
        // The skin must be stored before initializeLayout runs, because the label style is read
        // from it there.
        this.skin = skin;
        initializeLayout();
        setListener(this);
        addListener(getListener());
    }

    protected void initializeLayout() {
        // The panel starts with the default narrator until setNarrator replaces it.
        TextureAsset ta = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);

        narratorImage = new TextureAssetImage(ta);
        // The negative x lets the narrator image stick out past the panel's left edge.
        narratorImage.setX(-AssetConfig.scale(25));
        narratorImage.setY(AssetConfig.scale(-70));
        addActor(narratorImage);

        Container container = new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);
        narrationLabel = new IntlLabel("", skin.getLabelStyle((int)AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMBROWN), true);
        narrationLabel.setWrap(true);
        narrationLabel.setAlignment(Align.center, Align.center);
        // The label's width is the text background's width minus 50 scaled units, which sets where
        // the text wraps and leaves a side margin.
        narrationLabelCell = container.add(narrationLabel).width(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - AssetConfig.scale(50)).center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));
        container.setX(AssetConfig.scale(111));
        container.setY(AssetConfig.scale(27));
        addActor(container);

        setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());

        setX(Config.UI_VIEWPORT_WIDTH - getWidth());
        // The taller of the panel and the narrator image sets the vertical offset, so both fit
        // under the top edge. For example, with a viewport height of 480, a panel 150 high, an
        // image 200 high and a scale of 1, y = 480 - 200 - 10 = 270.
        setY(Config.UI_VIEWPORT_HEIGHT - (getHeight()> narratorImage.getHeight()?getHeight():narratorImage.getHeight()) - AssetConfig.scale(10));
    }

    public void setNarrator(String narratorName) {
        TextureAsset ta = getNarratorAsset(narratorName);
        narratorImage.setAsset(ta);
    }

    public void setNarrationText(String text) {
        narrationLabel.setText(text);
        // Text made only of whitespace counts as empty here, so the panel is deactivated even
        // though the label still holds that text.
        if(text != null && !text.trim().equals("") )
            activate();
        else
            deactivate();
    }

    public static TextureAsset getNarratorAsset(String narrator) {
        // A narrator named "fox" maps to the guided-tasks folder plus "/narrator_fox.png".
        String narratorImagePath = Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_"+narrator+".png";
        String defaultNarratorImagePath = Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_"+Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME+".png";
        return TextureAsset.get(narratorImagePath, defaultNarratorImagePath, true);
    }

    public static void disposeOnFinish(){
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId)widget) {
            // Closing only deactivates the panel; the label text stays until setNarrationText is
            // called again.
            case CLOSE_BUTTON :
                deactivate();
                break;
        }
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

        //If the text of narration label is empty dont draw this container
        if(!narrationLabel.getText().equals(""))
            super.draw(batch, parentAlpha);
    }
}
