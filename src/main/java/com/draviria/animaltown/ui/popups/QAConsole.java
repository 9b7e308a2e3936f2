/*
 * Implements an in-game QA popup that parses a typed line into a prefix word, a COMMAND name and
 * arguments, then runs it against user preferences, the client database, Config fields or the
 * inventory. The command label is filled by the platform text dialog through
 * CommandTextInputListener, or by SelectTestPopUp calling setTest. Pressing Execute runs
 * handleCommand, which writes its result into msg, and click then copies msg into the output
 * label. Commands that need a restart set the static restartFlag, so closing the popup starts the
 * exit thread; disposeOnFinish later reads both flags to clear user state, then unsets them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.KiwiSkin;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class QAConsole extends PopUp implements SelectTestPopUp.TestListener {
    /**
     * Matched as a substring of the lowercased first token, so any first word containing this
     * prefix is accepted.
     */
    private static String CMD_PREFIX = "simonsays";

    /**
     * Preference key that setQuests writes, storing the raw on/off text.
     */
    public static String QUESTS_PREFERENCE_KEY = "quests_enabled";

    /**
     * Static so the value outlives this popup instance; read on close and by disposeOnFinish, and
     * cleared only by disposeOnFinish.
     */
    private static boolean restartFlag = false;
    /**
     * Set only by SETENV, always together with restartFlag.
     */
    private static boolean resetFlag = false;
    /**
     * Appended to the message of every command that sets restartFlag.
     */
    private static String RESTART_MESSAGE = "App need to be restarted for this\nchange to take effect.\nApp will be exited on closing this popup";

    private static String FUE_HELPER1_ID = "panda";
    private static String FUE_HELPER2_ID = "bear";

    /**
     * Commands are found with valueOf on the uppercased second token, so each constant name is
     * also the word typed; helpMsg is what HELP prints for one command or for all.
     */
    public static enum COMMAND {
        SETENV("Usage: setenv <new env>\nChange Environment to be used with the build"),
        PAYERTYPE("Usage: payertype <new payer flag 0/1>\nChange Payer type for the user"),
        SQL("Usage: sql <command to be executed>\nExecute sql command on client db"),
        SETUSER("Usage: setuser <new user id>\nSet user-id to be used"),
        QUESTS("Usage: quests <on/off>\nDisables/Enables quest system"),
        SETCNF("Usage: SETCNF <variable name> <variable value>\nSets Config variable to desired value"),
        HELP("Usage: help <command name (optional)>\nDisplays the usage of one selected/all commands"),
        ASSET("Usage: asset <asset id> <activity id>\nAdd assets to inventory\n Activity not correct then first state"),
        PACK_DB("Usage : pack_db"),
        QUESTTIME("Usage: questtime <quest_id> <actual_start_time(ast)\n/user_start_time(ust)/user_end_time(uet)\n/delta_end_time(det)> <time-7/17/2013 20:00:00 / 2 for det>\nChange user quest time")
        ;
        String helpMsg;
        COMMAND(String helpMsg) {
            this.helpMsg = helpMsg;
        }
    }

    private static String CMD_DEFAULT_TEXT = "Enter the Command";

    private String cmd;

    Label cmdLabel;
    private Label outputLabel;

    private float restartTimer;
    /**
     * Result text of the last handleCommand; starts empty and is shown only after click copies it
     * into outputLabel.
     */
    private String msg = "";

    /**
     * Extra inventory slots to grant; raised at most once per addingInventoryAssets call and reset
     * to zero at its end.
     */
    private int addInventoryCount = 0;

    public QAConsole() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.QA_CONSOLE_POPUP);
        initTitleAndCloseButton("QA CONSOLE", UiAsset.CLOSE_BUTTON, false);
        initialize();
    }

    /**
     * Builds a command row, holding the tappable command field plus Execute and Help buttons,
     * above an output area; both containers report their widget ids to this popup's click.
     */
    private void initialize () {

        Container commandContainer = new Container(this);
        Container cmdContainer = new Container(UiAsset.CMD_BG, WidgetId.COMMAND_INPUT_BUTTON);
        cmdLabel = new Label(CMD_DEFAULT_TEXT, KiwiGame.getSkin().getLabelStyle(32, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMGREEN));
        ScrollPane cmdScrollPane = new ScrollPane(cmdLabel);
        // Keeps horizontal scrolling for long command lines and turns vertical scrolling off.
        cmdScrollPane.setScrollingDisabled(false, true);
        cmdScrollPane.setWidth(cmdContainer.getWidth());
        cmdScrollPane.setTouchable(Touchable.enabled);
        cmdContainer.add(cmdScrollPane).padLeft(10.0f);
        commandContainer.add(cmdContainer).padLeft(40).width(AssetConfig.scale(450)).height(AssetConfig.scale(75));
        // Taps on the command field reach click as COMMAND_INPUT_BUTTON through the listener set
        // and attached here.
        cmdContainer.setListener(this);
        cmdContainer.addListener(cmdContainer.getListener());
        commandContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.EXECUTE_COMMAND_BUTTON, "Execute", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false).padLeft(30.0f).center();
        commandContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.EXECUTE_COMMAND_BUTTON_HELP, "Help", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).padLeft(30.0f).center();
        commandContainer.setX(380);
        commandContainer.setY(360);
        this.addActor(commandContainer);
        commandContainer.setListener(this);

        Container outputContainer = new Container(UiAsset.OUTPUT_BG);
        outputLabel = new Label(msg, KiwiGame.getSkin().getLabelStyle(24, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK));
        // bottom label alignment, left line alignment
        outputLabel.setAlignment(Align.bottom, Align.left);
        ScrollPane outputScrollPane = new ScrollPane(outputLabel);
        // Both axes scroll so long SQL results and the full help text fit inside the fixed
        // background.
        outputScrollPane.setScrollingDisabled(false, false);
        // Insets the pane by 5 on each side: width and height shrink by 10 and x moves by 5.
        outputScrollPane.setWidth(UiAsset.OUTPUT_BG.getWidth() - 10);
        outputScrollPane.setHeight(UiAsset.OUTPUT_BG.getHeight() - 10);
        outputScrollPane.setX(5);
        outputContainer.addActor(outputScrollPane);
        this.add(outputContainer).bottom().padBottom(AssetConfig.scale(29)).center();

    }

    /**
     * Dispatches on widget id; ids not listed are ignored.
     */
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case COMMAND_INPUT_BUTTON:
                CommandTextInputListener listener = new CommandTextInputListener(cmdLabel);
                String defaultText = "";
                // Clears the previous output as soon as a new command is being entered.
                outputLabel.setText(" ");
                // Prefills the dialog with the current command unless the label still shows the
                // placeholder, compared without regard to case.
                if (cmdLabel.getText().length() > 0 && !cmdLabel.getText().toString().equalsIgnoreCase(CMD_DEFAULT_TEXT))
                    defaultText = cmdLabel.getText().toString();
                // The dialog is asynchronous: the listener later writes the entered text into
                // cmdLabel, or restores the placeholder on cancel.
                Gdx.input.getTextInput(listener, "Enter Command", defaultText);
                break;
            case EXECUTE_COMMAND_BUTTON:
                // The label text is the command itself; handleCommand treats the placeholder as an
                // empty command.
                handleCommand(cmdLabel.getText().toString());
                outputLabel.setText(msg);
                break;
            case EXECUTE_COMMAND_BUTTON_HELP:
                // The chosen test comes back through setTest, which only fills the command field;
                // Execute still has to be pressed.
                PopupGroup.getInstance().addPopUp(new SelectTestPopUp(this,WidgetId.QA_CONSOLE_SELECT_TEST_POPUP, "Select Test"));
                break;
            case CLOSE_BUTTON:
                // Changes that need a restart exit the app on close, as RESTART_MESSAGE warns;
                // stash still runs afterwards.
                if(restartFlag)
                    KiwiGame.startExitThread();
                stash();
                break;
        }

    }

    /**
     * Splits on single spaces, so repeated spaces leave empty tokens among the arguments. For
     * example, the prefix followed by payertype and 1 gives three tokens, and after the first two
     * are removed args holds only the 1. A missing argument surfaces as IndexOutOfBoundsException
     * from remove or get, and a bad number as NumberFormatException; both are caught at the bottom
     * and turned into usage messages.
     */
    private void handleCommand(String cmd_) {
        String delims = "[ ]";
        String[] tokens = cmd_.split(delims);

        // A line of only spaces splits into zero tokens; the placeholder text also counts as
        // empty, leaving msg blank.
        if (null == tokens || tokens.length == 0 || cmd_.equalsIgnoreCase(CMD_DEFAULT_TEXT)) {
            msg = "";
            return;
        }

        try {
            ArrayList<String> args = new ArrayList<String>(Arrays.asList(tokens));
            String firstToken = args.remove(0);
            // Without the prefix nothing runs.
            if (!(Utility.toLowerCase(firstToken).contains(CMD_PREFIX))) {
                msg = "Secret word Missing/Wrong";
                return;
            }

            COMMAND command = null;
            try {
                // An unknown name makes valueOf throw and is reported here; a missing name makes
                // remove throw, which the outer catch handles.
                command = COMMAND.valueOf(Utility.toUpperCase(args.remove(0)));
            } catch (IllegalArgumentException e) {
                msg = "Invalid Command\nPlease use \"<secret word> help\" to see the usage";
                return;
            }
            switch (command) {
            case SETENV:
                // simonsays setenv kwdev2
                try {
                    String envStr = args.remove(0);
                    // The name must match an IntegratedServer constant after uppercasing;
                    // otherwise valueOf throws and the catch below reports it.
                    ServerConfig.IntegratedServer newEnv = ServerConfig.IntegratedServer.valueOf(Utility.toUpperCase(envStr));
                    KiwiGame.deviceApp.setPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, newEnv.name());
                    msg = "Env changed to " + newEnv.name() + "\n" + RESTART_MESSAGE;
                    // Blanks the stored user id preference and sets both flags, so closing exits
                    // the app and disposeOnFinish clears the cached user data.
                    User.setPreference("kiwi_user_id_007", "");
                    User.resetUserId();
                    restartFlag = true;
                    resetFlag = true;
                } catch (IllegalArgumentException e) {
                    msg = "Invalid argument for environment";
                }
                break;

            case PAYERTYPE:
                // simonsays payertype 1
                String payerFlag = args.remove(0);
                // Accepts exactly one character, 0 or 1, because matches tests the whole string.
                if(payerFlag.matches("[01]")){
                    User.setPreference("kiwi_payer_flag_007", payerFlag);
                    msg = "Payer flag changed";
                }
                else
                    msg = "Invalid argument for payer flag";
                break;

            case SETUSER:
                // simonsays setuser 10108
                String userId = args.remove(0);
                // Accepts a positive integer without leading zeros: 10108 passes, 0 and 012 fail.
                if (userId.matches("[1-9][0-9]*")){
                    User.setPreference("kiwi_user_id_007", userId);
                    User.resetUserId();
                    msg = "User Id changed to " + userId + "\n" + RESTART_MESSAGE;
                    restartFlag = true;
                }
                else
                    msg = "Invalid argument for user id";
                break;

            case SQL:
                // simonsays sql <sql command with spaces>
                String sqlCmd = "";
                for (String s : args) {
                    sqlCmd += s + " ";
                }
                try {
                    msg = "";
                    // Output is a header row of column names, then one line per result row, values
                    // separated by a bar.
                    if (args.get(0).equalsIgnoreCase("select")) {
                        GenericRawResults<String[]> result = AssetHelper.getActivityDao().queryRaw(sqlCmd);
                        String [] values = result.getColumnNames();
                        for (String columnName : values) {
                            msg += columnName + " | ";
                        }
                        msg += "\n";
                        CloseableIterator<String[]> outputIterator = result.closeableIterator();
                        while (outputIterator.hasNext()) {
                            values = outputIterator.next();
                            for (String out : values) {
                                msg += out + " | ";
                            }
                            msg += "\n";
                        }
                    } else if (args.get(0).equalsIgnoreCase("update")) {
                        // updateRaw returns the number of affected rows, which leads the message.
                        msg = AssetHelper.getActivityDao().updateRaw(sqlCmd) + " row(s) updated\n" + RESTART_MESSAGE;
                        restartFlag = true;
                    }else if(args.get(0).equalsIgnoreCase("desc")){
                        // Only lists column names: the table name goes into a select limited to
                        // one row, and each column name is put on its own line.
                        String tableName=args.get(1);
                         sqlCmd="select * from " + tableName + " limit 1";
                        GenericRawResults<String[]> result = AssetHelper.getActivityDao().queryRaw(sqlCmd);
                        for (String columnName : result.getColumnNames()) {
                            msg += columnName + " | ";
                            msg += "\n";
                        }
                        try {
                            result.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        // Any other leading word, such as insert or delete, is not executed.
                        msg = "Unsupported sql command";
                    }
                } catch (SQLException e) {
                    msg = "SQL error\n" + e.getMessage();
                    e.printStackTrace();
                }
                break;



            case QUESTTIME://simonsays questtime questname1 actual_start_time/user_start_time/delta_end_time time-7/17/2013 20:00:00 / 2 for delta_end_time
                // Builds an update on the quests table: the column comes from the short code, the
                // value from the remaining tokens, and the rows from a LIKE match, so every quest
                // whose id contains the given text is changed.
                String sqlCmnd="update quests set ";
                String quest_id = args.remove(0);
                String timeParameterin = args.remove(0);
                String timeParameter = "";
                // An unknown code leaves timeParameter empty, which still takes the date branch
                // below.
                if(timeParameterin.equalsIgnoreCase("ast")) timeParameter = "actual_start_time";
                else if(timeParameterin.equalsIgnoreCase("ust")) timeParameter = "user_start_time";
                else if(timeParameterin.equalsIgnoreCase("uet")) timeParameter = "user_end_time";
                else if(timeParameterin.equalsIgnoreCase("det")) timeParameter = "delta_end_time";
                String updatedtime = "";
                if(!timeParameter.equalsIgnoreCase("delta_end_time")) {
                    // The date token is read as month/day/year; month 3 selects index 2 of the
                    // default locale's month names, whose first three letters follow the day and
                    // precede the year. A month outside 1 to 12 throws an index error, reported by
                    // the outer catch as missing arguments.
                    String updateddate = args.remove(0);
                    String[] monthdate = updateddate.split("/");
                    String day = monthdate[1];
                    String month = monthdate[0];
                    String monthString = new DateFormatSymbols().getMonths()[Integer.parseInt(month)-1];
                    String year = monthdate[2];

                    updatedtime = day + " " + monthString.substring(0, 3) + " " + year + " ";
                }
                // The remaining tokens, the time of day or, for det, the delta value, are appended
                // with single spaces.
                while(!args.isEmpty()){
                    updatedtime += args.remove(0) + " ";
                }
                // Drops the final space; when nothing at all was appended the string is empty,
                // substring throws, and the outer catch reports missing arguments.
                updatedtime = updatedtime.substring(0, updatedtime.length() - 1);

                sqlCmnd += timeParameter;
                sqlCmnd += "='";
                sqlCmnd += updatedtime;
                sqlCmnd += "' where quest_id like '%";
                sqlCmnd += quest_id;
                sqlCmnd += "%';";
                try {
                    msg =  AssetHelper.getActivityDao().updateRaw(sqlCmnd) + " changed quest time \n" + RESTART_MESSAGE ;
                    restartFlag = true;
                } catch (SQLException e) {
                    msg = "Incorrect parameters";
                    e.printStackTrace();
                }
                break;

            case QUESTS:
                // simonsays quests on/off
                if (args.get(0).equalsIgnoreCase("on")){
                    setQuests(args.get(0));
                    msg = "quests enabled.\n" + RESTART_MESSAGE;
                    restartFlag = true;
                }
                else if (args.get(0).equalsIgnoreCase("off")){
                    setQuests(args.get(0));
                    msg = "quests disabled.\n" + RESTART_MESSAGE;
                    restartFlag = true;
                }
                else
                    msg = "Invalid Argument.\nArgument should either be \"on\" or \"off\"";
                break;

            case SETCNF:
                // simonsays setcnf QUESTS_ENABLED true
                Config c = new Config();
                Class<?> configClass = c.getClass();

                try {
                    // The name is uppercased before lookup, so it must be declared in upper case;
                    // getDeclaredField finds only fields declared on Config itself, not inherited
                    // ones.
                    Field field = configClass.getDeclaredField(Utility.toUpperCase(args.remove(0)));
                    try {
                        // Types are matched by substring of the type name in this order; a type
                        // that matches none, such as char, reports invalid types.
                        if(field.getType().getName().contains("int")){
                            field.setInt( c,Integer.parseInt(args.remove(0)));
                            msg = "Config value changed";
                        }
                        else if(field.getType().getName().contains("long")){
                            field.setLong(c,Long.parseLong(args.remove(0)));
                            msg = "Config value changed";
                        }
                        else if(field.getType().getName().contains("String")){
                            field.set(c,args.remove(0));
                            msg = "Config value changed";
                        }
                        else if(field.getType().getName().contains("boolean")){
                            // parseBoolean never throws: any text other than true in some case
                            // gives false.
                            field.setBoolean(c,Boolean.parseBoolean(args.remove(0)));
                            msg = "Config value changed";
                        }
                        else if(field.getType().getName().contains("float")){
                            field.setFloat(c,Float.parseFloat(args.remove(0)));
                            msg = "Config value changed";
                        }
                        else if(field.getType().getName().contains("double")){
                            field.setDouble(c,Double.parseDouble(args.remove(0)));
                            msg = "Config value changed";
                        }
                        else{
                            msg = "invalid types";
                        }
                    } catch (IllegalArgumentException e) {
                        // NumberFormatException extends IllegalArgumentException, so a bad number
                        // for a numeric field lands here rather than in the outer number handler.
                        msg = "Illegal Argument";
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        // Raised, for example, when the field is final or not accessible from this
                        // class.
                        msg = "Illegal Access";
                        e.printStackTrace();
                    }
                } catch (SecurityException e) {
                    msg = "Security Issues";
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    msg = "No such Field";
                    e.printStackTrace();
                }
                break;

            case HELP:
                // simonsays help (<command>)
                if (args.size() != 0) {
                    try {
                        // Only the first argument is used; any others are ignored.
                        msg = COMMAND.valueOf(Utility.toUpperCase(args.remove(0))).helpMsg;
                    } catch (IllegalArgumentException e) {
                        msg = "Invalid Argument for help\nPlease use \"<secret word> help\"\nto see the command list";
                    }
                } else {
                    msg = "";
                    // Without an argument, every command's usage is listed, separated by blank
                    // lines.
                    for (COMMAND i : COMMAND.values()) {
                        msg += i.helpMsg + "\n\n";
                    }
                }
                break;
            case ASSET:
                // simonsays asset 232 S2

                String asset_id = args.remove(0);
                String state_id = args.remove(0);
                // Tries the requested state first and falls back to the asset's first state; as
                // stays null when the state is found directly, so addingInventoryAssets then
                // receives a null asset.
                AssetState astate = AssetHelper.getAssetState(asset_id, state_id);
                Asset as = null;
                if (astate == null) {
                    as = AssetHelper.getAsset(asset_id);
                    if (as != null) {
                        // there is such an asset; fetch its first state
                        astate = as.getFirstState();
                    }
                }
                if (astate != null){
                    addingInventoryAssets(as, astate);
                    msg = "Added " + asset_id + " to your inventory";
                }
                else
                    msg = "No such asset";
                break;
                case PACK_DB:
                    // Only sets the flag; no copy happens in this method.
                    ServerConfig.COPY_DATABASE_TO_SDCARD = true;
                    msg = "Values set :- \n ServerConfig.COPY_DATABASE_TO_SDCARD = true;";
                    break;
            }
        }catch(IndexOutOfBoundsException e){
            // Catches any index error from the switch, including a malformed QUESTTIME date.
            msg = "Wrong Usage : Arguments missing.\nPlease use \"<secret word> help\" to see the usage";
        }catch(NumberFormatException e){
            // SETCNF handles its own parse errors, so this mainly catches a non-numeric QUESTTIME
            // month.
            msg = "Wrong Usage : Invalid number.\nPlease use \"<secret word> help\" to see the usage";
        }
    }

    /**
     * Connects the platform text dialog to the command label: entered text replaces it, and cancel
     * restores the placeholder that handleCommand treats as empty.
     */
    public static class CommandTextInputListener implements Input.TextInputListener {
        private Label label;
        public CommandTextInputListener(Label l){
            label = l;
        }
        @Override
        public void input(String text) {
            label.setText(text);
        }

        @Override
        public void canceled() {
            label.setText(CMD_DEFAULT_TEXT);
        }

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Clears the cached user id, social profiles, preferences and town name only when a command
     * set either flag, then unsets both flags.
     */
    public static void disposeOnFinish() {
        if(restartFlag || resetFlag) {
            User.resetUserId();
            User.socialProfiles.clear();
            User.setUserPreferences(null);
            User.setUserTownName("Kiwi");
        }

        resetFlag = restartFlag = false;
    }

    public static void setQuests(String enableValue) {
        User.setPreference(QUESTS_PREFERENCE_KEY, enableValue);
    }

    // adds the asset to the inventory, growing the inventory size when no slot is free
    public void addingInventoryAssets(Asset as, AssetState astate){
        // A slot is added only when free slots, capacity minus occupied, are zero or fewer and the
        // user has no inventory entry for this asset yet; with capacity 20 and 20 occupied, the
        // count becomes 1.
        if(User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(as) == null){
            addInventoryCount++;
        }
        UserAsset newUserAsset = new UserAsset(astate , 0 , 0);
        newUserAsset.addUserAssetToInventory();
        newUserAsset.setInventoryItem(true);
        // The new asset is reported to the server before any capacity change.
        ServerApi.takeAction( ServerAction.ADD_SALE_ASSET,  newUserAsset, null, true);
        // Capacity grows only if the user already has an inventorycollectable entry: the local
        // count is raised, then the server is sent the delta and the new total, for example 1 and
        // 21 when the old count is 20.
        if(addInventoryCount > 0 && User.getCollectables().containsKey("inventorycollectable")){
            int oldCount = User.getCollectableCount("inventorycollectable");
            int newCount =  oldCount + addInventoryCount;
            User.getCollectables().put("inventorycollectable", newCount);
            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", addInventoryCount, newCount, null, false, extraParams);
        }
        // Reset so that each call grants at most one slot.
        addInventoryCount = 0;
    }


    /**
     * Called by SelectTestPopUp to prefill the command field; only HELP and PACK_DB have presets,
     * and other commands leave the label unchanged.
     */
    @Override
    public void setTest(COMMAND command) {
        switch (command){
            case HELP:
                cmdLabel.setText("simonsays help");
                break;
            case PACK_DB:
                cmdLabel.setText("simonsays pack_db");
                break;
        }
    }
}
