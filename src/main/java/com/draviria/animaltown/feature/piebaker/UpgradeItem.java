/*
 * Builds one tile of the pie baker's upgrade list from a collectable's data rows. The constructor
 * loads the first cost, reward and dependency row through AssetHelper, sets LOCKED or UNLOCKED
 * from the dependency, then lays out a reward label and a glow. Subclasses add the buy button or
 * the achieved label for each state. A state change sets TransitionState.TRANSITION with a start
 * time, and act() later hides the glow and settles the ItemState by item type. Cost type and
 * quantity feed the buy button and are passed on when a purchase is made.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.List;

public class UpgradeItem extends Container implements IClickListener {
    /**
     * Current progress of the tile; set by populateItemDependencies, by subclass refreshes and by
     * act().
     */
    protected ItemState state;
    protected TransitionState transState;
    /**
     * Server epoch time when the glow transition began; act() subtracts it, so it must be set
     * before the state becomes TRANSITION.
     */
    protected Long transitionStartTime;
    /**
     * Text for the lock overlay; filled by checkUnlocked only while a collectable dependency is
     * unmet, otherwise left at the empty string set in the constructor.
     */
    protected String reqText;
    protected String costType;
    protected int costQuantity;
    protected UiAsset uiAssetBg;
    protected Label rewardLabel;
    protected String rewardType;
    protected String rewardId;
    protected int rewardAdditionFactor;
    protected int rewardMultiplicationFactor;
    protected Container lockContainer;
    protected Container glowContainer;
    public PieBakerCollectable collectable;
    /**
     * Derived from costType by setCostType; stays null when no cost row exists or the type matches
     * none of the known names.
     */
    protected DbResource.Resource resource;

    public UpgradeItem(float width, float height, Collectable collectable) {
        super(width, height);
        setWidgetId(WidgetId.PIE_UPGRADE_ITEM);
        this.collectable = (PieBakerCollectable)collectable;
        // reqText must be non-null before the calls below, since PieBakerSpecialItem puts it in a
        // Label; both calls are overridable, so subclass overrides run before any subclass
        // constructor body.
        setReqText("");
        populateFields();
        initializeLayout();
    }

    public void populateFields() {
        populateItemCost();
        populateItemReward();
        populateItemDependencies();
    }

    private void populateItemCost() {
        List<ItemCost> itemCostList = AssetHelper.getCostForItem(this.collectable.id);
        // Only the first cost row is used; with no rows costType stays null and costQuantity stays
        // 0.
        if (itemCostList != null && !itemCostList.isEmpty()) {
            ItemCost itemCost = itemCostList.get(0);
            setCostType(itemCost.getBaseCostType());
            setCostQuantity(itemCost.getBaseCostQuantity());
        }
    }

    private void populateItemReward() {
        List<ItemReward> itemRewardList = AssetHelper.getRewardForItem(this.collectable.id);
        // Only the first reward row counts; with none, both factors stay 0 and setRewardTxt yields
        // an empty string.
        if (itemRewardList != null && !itemRewardList.isEmpty()) {
            ItemReward itemReward = itemRewardList.get(0);
            setRewardId(itemReward.getRewardName());
            setRewardAdditionFactor(itemReward.getRewardAdditionFactor());
            setRewardMultiplicationFactor(itemReward.getRewardMultiplicationFactor());
        }
    }

    private void populateItemDependencies() {
        if (!checkUnlocked()) {
            state = ItemState.LOCKED;
        }else {
        	state = ItemState.UNLOCKED;
        }
    }

    /**
     * Unlocked unless the first dependency row names a collectable whose user level is below the
     * required level; no rows, ASSET or any other type unlock. When locked it also fills reqText
     * with the requirement.
     */
    protected boolean checkUnlocked() {
        boolean unlocked = false;
        List<ItemDependency> dependencyItemList = AssetHelper.getDependencyForItem(this.collectable.id);
        if(dependencyItemList != null && !dependencyItemList.isEmpty()) {
        	ItemDependency dependencyItem = dependencyItemList.get(0);
            ItemDependency.DependencyType dependencyType = dependencyItem.getDependencyItemType();
            switch (dependencyType) {
                case COLLECTABLE:
                	int dependencyItemUserLevel = findItemLevel(dependencyItem.getDependencyItem());
                	if (dependencyItemUserLevel < dependencyItem.getDependencyItemLevel()) {
                	    String s = (dependencyItem.getDependencyItemLevel() == 0) ? "" : Integer.toString(dependencyItem.getDependencyItemLevel());
                        setReqText("Requires : " + Collectable.findById(dependencyItem.getDependencyItem()).name + " Level " + s);
                    }else
                    	unlocked = true;
                    break;
                case ASSET:
                    unlocked = true;
                    break;
                default:
                	unlocked = true;
            	    break;
            }
        } else {
        	unlocked = true;
        }
        
        return unlocked;
    }

    public void initializeLayout() {
    	// The glow container is kept so addGlow and removeGlow can toggle its visibility.
    	this.glowContainer = PieBakerActor.addGlowImage(getX(), getY(), getWidth(), getHeight(), 0.5f, this);
        String rewardTxt = setRewardTxt();
        Container rewardCtr = new Container();
        // With no reward factor the collectable description is shown instead.
        if(!rewardTxt.equals("")) {
        	this.rewardLabel = new Label(rewardTxt, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
        }else {
        	this.rewardLabel = new Label(collectable.getDescription(),KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
        }
        rewardLabel.setWrap(true);
        // centered
        rewardLabel.setAlignment(Align.center);
        rewardCtr.add(rewardLabel).minWidth(AssetConfig.scale(80));
        // Reward text sits in the first row, top right, wrapped within at least 80 scaled units;
        // rows started later by row() go below it.
        add(rewardCtr).expandY().top().expandX().right().padRight(AssetConfig.scale(5)).padTop(AssetConfig.scale(5));
    }

    protected void addGlow() {
    	glowContainer.setVisible(true);
    }

    protected void removeGlow() {
    	glowContainer.setVisible(false);
    }

    protected void addBuyButton(WidgetId widgetId) {
        // A new table row so the button spans both columns under the reward text.
        row();
        Label.LabelStyle mainButtonStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE);
        TextButton.TextButtonStyle subbuttonTextStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_WHITE);
        UiAsset resourceAsset = UiAsset.PIE_BAKER_AXE_BUTTON;
        // Gold costs get the gold button; every other resource, and a missing one, keeps the axe
        // button.
        if(resource != null) {
	        if(resource.equals(DbResource.Resource.GOLD)) {
	        	resourceAsset = UiAsset.PIE_BAKER_GOLD_BUTTON;
	        }
        }
        CompositeButton button = new CompositeButton(UiAsset.PIE_BAKER_BUTTON,
                mainButtonStyle, resourceAsset, subbuttonTextStyle,
                widgetId, widgetId, "" + getCostQuantity(), UiText.BUY_NOW.getText(), this);
        ((Button) button.getSubButtonCell().getWidget()).getCells().get(0).padLeft(AssetConfig.scale(20));
        add(button).width(UiAsset.PIE_BAKER_BUTTON.getWidth()).expandY().bottom().padBottom(AssetConfig.scale(5)).colspan(2);
        button.getMainLabelCell().expandX().left().padLeft(AssetConfig.scale(10));
        // Registers this tile as the click listener, so the button's widgetId reaches click() in
        // the subclass.
        setListener(this);
		addListener(getListener());
		setTouchable(Touchable.enabled);
    }

    protected void addAchievedLabel() {
        row();
        Container labelCtr = new Container();
        Label purchasedLabel = new Label(UiText.UPGRADED.getText(), KiwiGame.getSkin().get(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
        labelCtr.add(purchasedLabel);
        add(labelCtr).expandY().bottom().padBottom(AssetConfig.scale(5)).padRight(AssetConfig.scale(5)).colspan(2);
    }

    public ItemState getState() {
    	return this.state;
    }
    
    public void setState(ItemState state) {
    	this.state = state;
    }
    
    public TransitionState getTransitionState() {
    	return this.transState;
    }

    public void setTransitionState(TransitionState state) {
        this.transState = state;
    }
    
    public String getReqText() {
        return this.reqText;
    }
    
    public void setReqText(String reqText) {
        this.reqText = reqText;
    }
    public String getCostType() {
        return this.costType;
    }
    
    public void setCostType(String costType) {
        this.costType = costType;
        // Case-insensitive match; an unknown name leaves resource at its previous value, which is
        // null on first use.
        if(costType.equalsIgnoreCase("axe")) {
        	resource = DbResource.Resource.AXE;
        }
        if(costType.equalsIgnoreCase("gold")) {
        	resource = DbResource.Resource.GOLD;
        }
        if(costType.equalsIgnoreCase("silver")) {
        	resource = DbResource.Resource.SILVER;
        }
        if(costType.equalsIgnoreCase("energy")) {
        	resource = DbResource.Resource.ENERGY;
        }
        if(costType.equalsIgnoreCase("cheer")) {
        	resource = DbResource.Resource.CHEER;
        }
    }
    public int getCostQuantity() {
        return this.costQuantity;
    }

    public void setCostQuantity(int costQuantity) {
        this.costQuantity = costQuantity;
    }
    
    /**
     * Returns the user's level for the named collectable: for BEN, TAD, ABERNATHY and
     * DOUBLE_CHERRY 1 if owned else 0; for ITEMS a level from the count and a doubling cost; 0 for
     * any other type.
     */
    public int findItemLevel(String collectableId) {
    	int itemLevel = 1;
	    	switch (PieBakerActor.getItemType(AssetHelper.getCollectableById(collectableId).id)) {
	        case BEN:
	    	case TAD:
	    	case ABERNATHY:
	    	case DOUBLE_CHERRY:
	    		if(User.getCollectableCount(collectableId) <= 0)
	    			itemLevel = 0;
	    		break;
	    	case ITEMS:
	    		int count = User.getCollectableCount(collectableId);
	    		int level = 0;
	    		int baseCost = ItemCost.getCostFromId(collectableId);
	    		if(count < 1 || baseCost < 1) {
		    		itemLevel = 0;
		    		break;
		    	}
	    		// Each level costs twice the previous, so level n needs baseCost times (2^n - 1)
	    		// in total. With baseCost 10 and count 35: 35-10=25, 25-20=5, 5-40=-35, the loop
	    		// exits with level 3 and item level 2; a count of exactly 30 also gives 2 because
	    		// the loop continues while count is 0.
	    		while(count >= 0) {
		    		count = (int) (count - (baseCost * Math.pow(2, level)));
		    		level++;
		    	}
		    	itemLevel = level-1;
		    	break;
	    	default:
	    		itemLevel = 0;
	    		break;
			}
        return itemLevel;
    }
    
    public String getRewardType() {
    	return this.rewardType;
    }
    
    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }
    
    public String getRewardId() {
    	return this.rewardId;
    }
    
    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }
    
    public int getRewardAdditionFactor() {
    	return this.rewardAdditionFactor;
    }
    
    public void setRewardAdditionFactor(int reardAdditionFactor) {
        this.rewardAdditionFactor = reardAdditionFactor;
    }
    
    public int getRewardMultiplicationFactor() {
    	return this.rewardMultiplicationFactor;
    }
    
    public void setRewardMultiplicationFactor(int rewardMultiplicationFactor) {
        this.rewardMultiplicationFactor = rewardMultiplicationFactor;
    }
    
    /**
     * Addition wins over multiplication: an addition factor of 3 gives "+ 3 " plus the
     * pies-per-second text; if both factors are 0 the result is empty.
     */
    public String setRewardTxt() {
    	String rewardTxt = "";
    	if(getRewardAdditionFactor() != 0) {
    		rewardTxt = "+ "+getRewardAdditionFactor()+" "+PieBakerPopup.getPiesPerSecondText();
    	}
    	else if(getRewardMultiplicationFactor() != 0) {
    		rewardTxt = "x "+getRewardMultiplicationFactor()+" "+PieBakerPopup.getPiesPerSecondText();
    	}
    	return rewardTxt;
    }
    
    /**
     * Does nothing here; subclasses override it to re-check the state and rebuild.
     */
    public void refreshUi() {
		
	}
    

    @Override
    public void act(float delta) {
        super.act(delta);

        // Checked every frame; elapsed time uses the same server clock that stamped
        // transitionStartTime.
        if (getTransitionState() == TransitionState.TRANSITION) {
            Long currentTime = Utility.getCurrentEpochTimeOnServer();
            if (currentTime - transitionStartTime >= PieBakerProperties.glowStateDuration) {
                removeGlow();
                setTransitionState(TransitionState.PLAIN);
                // After the glow, one-time types become ACHIEVED only if owned and otherwise
                // UNLOCKED, ITEMS always return to UNLOCKED, and any other type keeps its state.
                switch (PieBakerActor.getItemType(collectable.id)) {
    	        case BEN:
    	    	case TAD:
    	    	case ABERNATHY:
    	    	case DOUBLE_CHERRY:
    	    		if(User.getCollectableCount(collectable.id) > 0) {
    		    		setState(ItemState.ACHIEVED);
    		    	}
    		    	else {
    			        setState(ItemState.UNLOCKED);
    			    }
    	    		break;
    	    	case ITEMS:
    	    		setState(ItemState.UNLOCKED);
    	    		break;
    		}
            }
        }
    }

	
	@Override
	protected void drawChildren (SpriteBatch batch, float parentAlpha) {
		if(getName() != null && (getName().equals("6") || getName().equals("8"))) {
			System.out.println();
		}
		super.drawChildren(batch, parentAlpha);
    }

    /**
     * TRANSITION while the glow from a recent state change is showing, PLAIN afterwards; the field
     * stays null until a first transition.
     */
    public enum TransitionState {
        TRANSITION, PLAIN
    }

    public enum ItemState {
        LOCKED, UNLOCKED, ACHIEVED
    }
}
