/*
 * Runs a try-and-buy front end in front of the host MIDlet: menus, trial information, key entry
 * and expiry screens, with the trial state kept in a single RMS record. start2 creates one static
 * instance, which loads or creates the record and shows the main menu. From then on every button
 * and list choice arrives in commandAction, which branches on the screen field that the last show
 * method set. A correct numeric key switches trialMode off and is saved. Plays are counted, can be
 * capped by count or by days, and a TrialTimer thread can end a session after a set number of
 * minutes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * This class controls display of the trial restriction menus, timing, and
 * validation of keys.
 *
 */

public final class TrialMidlet implements CommandListener {

    // ==============  CUSTOMIZABLE DEFINITIONS START =================

    /** App title in menu */
    private static final String title = "Playmart";

    /** Name used when storing game state in phone's local storage */
    private static final String recordStoreName = "k6"; //must be 1-32 characters

    /** Website URL */
    private static final String siteUrl         = "http://www.playmart.example";

     /** Shop website URL */
    private static final String shopUrl         = "http://www.playmart.example";

    // ==============  STANDARD BUTTON COMMANDS START =================

    public final static Command okCommand     = new Command("OK"     , Command.OK  , 0);
    public final static Command cancelCommand = new Command("Cancel" , Command.CANCEL, 1);
    public final static Command buyCommand    = new Command("Buy Now!" , Command.OK  , 0);
    public final static Command exitCommand    = new Command("Exit" , Command.CANCEL  , 1);

    // ============== MAIN MENU ITEMS START =================
    private static final String playTrialLabel  = "Play Trial";
    private static final String purchaseLabel   = "Purchase Game";
    private static final String playLabel       = "Play";
    private static final String rateLabel       = "Rate This Game";
    private static final String moreGamesLabel = "More Games";
    private static final String exitLabel       = "Exit";

    private static final String[] trialMenu = new String[] { playTrialLabel, purchaseLabel, rateLabel, moreGamesLabel, exitLabel };
    private static final String[] purchaseMenu = new String[] { purchaseLabel, rateLabel, moreGamesLabel, exitLabel };
    private static final String[] playMenu    = new String[] { playLabel,  rateLabel, moreGamesLabel, exitLabel };
    private static final String[] expiredMenu = new String[] { exitLabel, purchaseLabel, rateLabel, moreGamesLabel };
    private static final String[] expiredFullMenu = new String[] { exitLabel, rateLabel, moreGamesLabel };

    private static final String backLabel  = "Back";
    private static final String payLabel    = "Pay by Credit Card/PayPal";
    private static final String enterKeyLabel   = "Enter Key";

    private static final String[] payMenu    = new String[] { payLabel, enterKeyLabel, backLabel};

    /**
     * Each show method sets screen before showing its displayable. showMainMenu sets SCREEN_BUY,
     * showBuyMenu SCREEN_RATE, showPayPage SCREEN_TRIAL, showPlayTrial SCREEN_KEY, showKeyEntry
     * SCREEN_EXPIRED, showExpired SCREEN_ERROR, showError SCREEN_PLAY, and the More Games and Rate
     * pages SCREEN_MORE. commandAction has no branch for SCREEN_MORE, so those pages fall through
     * to the main menu.
     */
    private int             screen     = SCREEN_MAIN;

    // ============== MAIN MENU ITEMS END =================

    // ============== SCREEN DEFINITIONS START =================

    /** Initial state; any command shows the main menu */
    private static final int SCREEN_MAIN    = 0;
    /** Error page; OK pauses the game and exits */
    private static final int SCREEN_PLAY    = 1;
    /** Main menu */
    private static final int SCREEN_BUY     = 2;
    /** Information page; any command returns to the main menu */
    private static final int SCREEN_PAY     = 6;
    /** Information page; any command returns to the main menu */
    private static final int SCREEN_MORE    = 6;
    /** Purchase options menu */
    private static final int SCREEN_RATE    = 7;
    /** Pay on website page */
    private static final int SCREEN_TRIAL = 9;
    /** Trial information page */
    private static final int SCREEN_KEY  = 10;
    /** Key entry box */
    private static final int SCREEN_EXPIRED     = 11;
    /** Trial expired page */
    private static final int SCREEN_ERROR   = 12;

    // ============== SCREEN DEFINITIONS END =================

    private MIDlet          midlet;
    /**
     * -1 until a record is added or found. saveState adds a new record while it is -1 and
     * overwrites that record afterwards.
     */
    private int             recordId   = -1;

    private String trialId = "";
    private int seed = 0;
    /**
     * Static and persisted, and read by showMainMenu and commandAction to choose the menus. It
     * becomes false only when a correct key is entered.
     */
    public static boolean trialMode = true;
    /**
     * Counts trial starts. It is raised and saved each time OK is pressed on the Play Trial page,
     * and checkExpired compares it with maxPlays.
     */
    private int             plays      = 0;
    private long expiryTime = 0;
    private String sessionId = "";
    /**
     * loadState overwrites this with the first stored boolean. It stays true when no record exists
     * yet.
     */
    private boolean loaded = true;
    private boolean trialEnded = false;
    private boolean restartRequired = false;
    private String message;
    private Image alertImage;
    private TrialTimer trialTimer;
    /**
     * The single instance reached by the static entry points. endTrial clears it, and after that
     * the static methods that use instance would throw.
     */
    private static TrialMidlet instance = null;
    private static final boolean debugMode = false;
    private static final boolean verbose = false;
    private static final boolean enabled = true;

    private int keySalt = 1263;
    private int codeSalt = 2317;
    private int maxMinutes = 0; //maximum trial time in minutes, 0=unlimited
    private int maxPlays= 5; //maximum number of trial plays, 0=unlimited
    private int trialDays = 0; //trial length in days, 0=unlimited

    /**
     * Held in memory only. When true, showMainMenu offers the closing menus that start with Exit.
     */
    private boolean trialOver;

    /** App starts with this entry point */
    public static boolean start2(MIDlet m) {
        // Only the first call builds the instance. It returns true when the trial menu has taken
        // the display, and false when it has not.
        if (instance == null) {
            instance = new TrialMidlet(m);
            if (!instance.loaded || trialMode) {
                instance.trialOver = false;
                instance.showMainMenu();
                return true;
            }
        }
        return false;
    }
    
    /** The trial manager runs nothing that needs pausing, so the game pauses itself */
    public static boolean pause2() {
        return false;
    }

    /** In trial mode the exit shows the closing menu, whose Exit ends the MIDlet */
    public static boolean exit2() {
        // In trial mode this shows the closing menu and returns true. In full mode expireTrial
        // returns false and nothing is shown.
        return expireTrial(!trialMode);
    }

    public static boolean isDisabled(){
    	return false;
    }

    public static boolean expireTrial(boolean fullMode){
       if(!fullMode){
            instance.trialOver = true;
            instance.showMainMenu();
            return true;
    	}
        if(!fullMode) instance.endTrial();
        return false;
    }

    /**
     * Shows the closing menu whatever the mode. The menu is expiredMenu or expiredFullMenu,
     * depending on trialMode.
     */
    public static boolean expireTrialFull(){
        instance.trialOver = true;
        instance.showMainMenu();
        return true;
    }

    public void onIdle() {
    }

    public void onFocus(boolean on){
    }

    /** Main trial manager constructor */
    public TrialMidlet(MIDlet m) {
        // Errors while loading or saving are only printed. The object is still built with its
        // field defaults.
        midlet  = m;
        
        try {
            loadState();
            if (loaded) {
            	trialEnded = false;
                saveState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** View items on main menu */
    public final void showMainMenu() {
        // The list chosen here must match the array that commandAction uses to turn the selected
        // index back into a label. Change both places together.
        screen = SCREEN_BUY;
        List l;
        if(trialOver){
            if(trialMode) {
                l = new List(title, List.IMPLICIT, expiredMenu, null);
            }
            else{
                l = new List(title, List.IMPLICIT, expiredFullMenu, null);
            }
        }
        else {
            if(trialMode){
                if(!restartRequired) {
                    l = new List(title, List.IMPLICIT, trialMenu, null);
                } else {
                    l = new List(title, List.IMPLICIT, purchaseMenu, null);
                }
            }
            else{
                l = new List(title, List.IMPLICIT, playMenu, null);
            }
        }
        show(l);
    }

    /** Stop displaying trial information this session */
    private final void endTrial() {
        // Saving records the ended state, and clearing the static instance lets a later start2
        // build a new one.
        trialEnded = true;
        try {
            saveState();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        instance = null;
    }

    /** Write app state to phone's local storage */
    public final void saveState() throws Exception {
        RecordStore     recordStore = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream outputStream = null;

        try {
            baos = new ByteArrayOutputStream();
            outputStream = new DataOutputStream(baos);
            // The field order written here must match the read order in loadState exactly:
            // boolean, UTF, int, boolean, int, long, UTF.
            outputStream.writeBoolean(trialEnded);
            outputStream.writeUTF(trialId);
            outputStream.writeInt(seed);
            outputStream.writeBoolean(trialMode);
            outputStream.writeInt(plays);
            outputStream.writeLong(expiryTime);
            outputStream.writeUTF(sessionId);
            
            byte buffer[] = baos.toByteArray();
            baos.close();
            outputStream.close();

            // Open the record store, creating it if needed.
            recordStore = RecordStore.openRecordStore(recordStoreName, true);

            // If there is no record in the database, create one.
            if (recordId == -1) {
                // The record store is closed in the finally block whether the write succeeds or
                // fails.
                recordId = recordStore.addRecord(buffer, 0, buffer.length);
            } else { // If there is a database, update it.
                recordStore.setRecord(recordId, buffer, 0, buffer.length);
            }
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
            }
        }
    }

    /** Read app state from phone's local storage - if missing, create it */
    public final void loadState() throws Exception {
        RecordStore     recordStore = null;
        ByteArrayInputStream baos = null;
        DataInputStream inputStream = null;

        try {
            // Open the existing record store.
            recordStore = RecordStore.openRecordStore(recordStoreName, false);
            // Only the first enumerated record is read. If more records exist, they are ignored.
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            // Read the first record, if any.
            if (re.numRecords() > 0) {
                recordId = re.nextRecordId();
                baos = new ByteArrayInputStream(recordStore.getRecord(recordId));
                inputStream = new DataInputStream(baos);
                // The first stored boolean is the value saveState wrote from trialEnded.
                loaded = inputStream.readBoolean();
                trialId = inputStream.readUTF();
                seed = inputStream.readInt();
                trialMode = inputStream.readBoolean();
                plays = inputStream.readInt();
                expiryTime = inputStream.readLong();
                sessionId = inputStream.readUTF();
            }
            baos.close();
            inputStream.close();
        } catch (RecordStoreNotFoundException e) {
            // Runs only when the store does not exist yet. It builds a trial id from the current
            // time plus a random number, and a seed in 0..9998, because Math.abs of a remainder
            // mod 9999 stays below 9999. It then writes the record.
            trialId = "" + System.currentTimeMillis() + "-" + Math.abs((new Random()).nextInt() % 9999);
            seed = (Math.abs((new Random()).nextInt() % 9999));
            // expiryTime is set only when a day limit is configured. With trialDays 0 it stays 0.
            if(trialDays > 0) expiryTime = System.currentTimeMillis() + trialDays * 24 * 60 * 60 * 1000;
            saveState();
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
            }
        }
    }

    /** Process user option selection */
    public final void commandAction(Command c, Displayable d) {
        try {
            // Every exception from a branch is caught at the end of this method and shown on the
            // error page.
            if (screen == SCREEN_MAIN) {
                showMainMenu();
            } else if (screen == SCREEN_PLAY) {
                setPausedState(true);
                midlet.notifyDestroyed();
            } else if (screen == SCREEN_BUY) {
                if (c == List.SELECT_COMMAND) {
                    int sel = ((List) d).getSelectedIndex();
                    String label;
                    // These conditions mirror showMainMenu, so sel indexes the same array that was
                    // displayed.
                    if(!trialOver){
                        if(trialMode) {
                            if(!restartRequired) {
                                label = trialMenu[sel];
                            } else {
                                label = purchaseMenu[sel];
                            }
                        }
                        else{
                            label = playMenu[sel];
                        }
                    }
                    else{
                        if(trialMode) {
                            label = expiredMenu[sel];
                        }
                        else{
                            label = expiredFullMenu[sel];
                        }
                    }
                    // The labels are compared by reference. This works only because each label
                    // comes from the same static arrays as the constants.
                    if (label == moreGamesLabel) {
                        showMoreGames();
                    } else if (label == rateLabel) {
                        showRateGame();
                    } else if (label == playTrialLabel) {
                        if(!checkExpired()){
                            showPlayTrial();
                        }
                    } else if (label == purchaseLabel) {
                        showBuyMenu();
                    } else if (label == playLabel) {
                        startGame();
                    } else if (label == exitLabel) {
                        endTrial();
                        midlet.notifyDestroyed();
                    }
                }
            } else if (screen == SCREEN_RATE) {
                if (c == List.SELECT_COMMAND) {
                    String label = payMenu[((List) d).getSelectedIndex()];
                    if (label == payLabel) {
                        showPayPage();
                    } else if (label == enterKeyLabel) {
                        showKeyEntry();
                    } else if (label == backLabel) {
                        showMainMenu();
                    }
                }
            } else if (screen == SCREEN_TRIAL) {
                if (c == okCommand) {
                    showKeyEntry();
                } else {
                    showBuyMenu();
                }
            } else if (screen == SCREEN_KEY) {
                // OK on the Play Trial page starts the host game, counts the play and saves it
                // before any timer starts. The timer runs only when maxMinutes is positive, and
                // with the default of 0 no timer runs.
                if (c == okCommand) {
                    startGame();
                    plays++;
                    saveState();
                    if(maxMinutes > 0) {
                        trialTimer = new TrialTimer(maxMinutes);
                        new Thread(trialTimer).start();
                    }
                } else {
                    showMainMenu();
                }
            } else if (screen == SCREEN_EXPIRED) {
                if (c == okCommand) {
                    TextBox b = (TextBox) d;
                    int key = 0;
                    try {
                        // Input that is empty or not a number leaves key at 0.
                        key = Integer.parseInt(b.getString());
                    } catch (NumberFormatException e) {
                        if(verbose)e.printStackTrace();
                    }
                    // The key is accepted when it equals 3 * keySalt + 2 * seed. seed is the same
                    // per-install value that buildPayCode mixes into the code shown on the pay
                    // page.
                    if (key == 3 * keySalt + 2 * seed) {
                        trialMode = false;
                        saveState();
                        message = "Key accepted - your game is now an unrestricted full version.";
                        if(restartRequired) message += " You must exit and restart the application to begin playing.";
                        showMainMenu();
                    } else {
                        message = "Invalid key.";
                        // The same box is shown again, with an "Invalid key." alert in front of
                        // it. Its text is kept.
                        show(b);
                    }
                } else {
                    showBuyMenu();
                }
            } else if (screen == SCREEN_ERROR) {
                // On the Trial Expired page, Buy opens the purchase options and Exit returns to
                // the main menu.
                if (c == buyCommand) {
                    showBuyMenu();
                } else {
                    showMainMenu();
                }
            } else {
                showMainMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(e);
        }
    }

    /** View purchase options */
    private final void showBuyMenu() {
        screen = SCREEN_RATE;
        List l = new List("BUY GAME", List.IMPLICIT, payMenu, null);
        show(l);
    }

    /** View instructions for paying on the website */
    private final void showPayPage() {
        screen = SCREEN_TRIAL;
        Form f = new Form("Pay on Website");
        // The displayed code is codeSalt, a dash, then the text from buildPayCode.
        f.append("Visit www.playmart.example/buy/ on your PC and enter this code: " + codeSalt + "-" + buildPayCode() + ".");
        f.append("After payment, you'll receive a 'key' code to activate the game with. Select 'OK' to enter the key now.");
        f.addCommand(okCommand);
        f.addCommand(cancelCommand);
        show(f);
    }

    /** View information about other games */
    private final void showMoreGames() {
        screen = SCREEN_MORE;
        Form f = new Form("More Games!");
        f.append("Visit playmart.example/ on your PC, or playmart.example/wap/ on your phone, to find more great try-and-buy games.");
        f.addCommand(okCommand);
        show(f);
    }

    /** View information about rating games */
    private final void showRateGame() {
        screen = SCREEN_MORE;
        Form f = new Form("Rate It!");
        f.append("Whether you love it or hate it, go to playmart.example/ on your PC, or playmart.example/wap/ on your phone, to rate the game and tell the world what you think about it. Submitting ratings helps other users find the best games. Thanks!");
        f.addCommand(okCommand);
        show(f);
    }

    /** View information about how to play trial */
    private final void showPlayTrial() {
        screen = SCREEN_KEY;
        Form f = new Form("Play Trial");
        f.append("Enjoy this free trail.  If you like it, please buy it.");
        if(maxMinutes > 0) f.append(("The game will be interrupted after " + maxMinutes + " minutes of play."));
        // Shows how many plays remain, including the one about to start. For example, maxPlays 5
        // and plays 2 show 3.
        if(maxPlays > 0) f.append(("You have " + (maxPlays - plays) + " plays left (including this one)."));
        if(trialDays > 0) f.append("This is a " + trialDays + " trial.");
        f.append("You can pay to get full access at any time - no downloads required!");
        f.addCommand(okCommand);
        f.addCommand(cancelCommand);
        show(f);
    }

    /** View the box for entering a key */
    private final void showKeyEntry() {
        screen = SCREEN_EXPIRED;
        // The NUMERIC constraint and the 20-character limit keep the input to digits, which the OK
        // handler parses with Integer.parseInt.
        TextBox tb = new TextBox("Key code", "", 20, TextField.NUMERIC);
        tb.addCommand(okCommand);
        tb.addCommand(cancelCommand);
        show(tb);
    }

    /** View trial has expired information */
    public final static void showExpiredStatic(String message, boolean restart) {
        // Works only while instance is set, that is between start2 and endTrial.
        instance.showExpired(message, restart);
    }

    private final void showExpired(String message, boolean restart) {
        screen = SCREEN_ERROR;
        Form f = new Form("Trial Expired");
        f.append(message);
        // restart picks the message text. Both versions offer the same Buy and Exit commands.
        if(restart) f.append("You can pay to get full access right now - no downloads required! To play again you must exit and restart the game.");
        else f.append("You must pay to play more - no downloads required!");
        f.addCommand(buyCommand);
        f.addCommand(exitCommand);
        show(f);
    }

    private final boolean checkExpired() {
        String cause = "";
        // The play limit is checked first. With maxPlays 5, the sixth attempt, at plays 5, shows
        // the expired page. The day limit applies only when trialDays is positive and the current
        // time is past expiryTime.
        if(maxPlays > 0 && plays >= maxPlays) {
            cause = "Trial expired (max plays = " + maxPlays + ").";
        } else if(trialDays > 0 && System.currentTimeMillis() > expiryTime) {
            cause = "Trial period has expired (days=" + trialDays + ").";
        }
        if(cause.length() > 0) {
            showExpired(cause, false);
            return true;
        }
        return false;
    }

    /** View exception information */
    private final void showError(Exception e) {
        // On this page OK pauses the host through setPausedState and then ends the MIDlet.
        screen = SCREEN_PLAY;
        e.printStackTrace();
        Form f = new Form("ERROR");
        f.append("Sorry, an error has occurred. Please try again later.");
        f.addCommand(okCommand);
        show(f);
    }

    private final void show(Displayable d) {
        d.setCommandListener(this);
        // A pending message is shown once, as a modal alert in front of d, then cleared so the
        // next show goes straight to its displayable.
        if (message == null) {
            Display.getDisplay(midlet).setCurrent(d);
        } else {
            Alert alert = new Alert(title, message, alertImage, null);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(alert, d);
            message = null;
            alertImage = null;
        }
    }

    private final String buildPayCode() {
        // Combines codeSalt and the per-install seed, and prefixes the result with "01".
        long code = (2 * codeSalt) + (3 * seed);
        return "01" + code;
    }

    /**
     * Begin game in the host MIDlet.
     */
    public final void startGame() throws MIDletStateChangeException {
        ((MainMidlet) midlet).startApp();
    }

    /**
     * Forwards the given state to the host MIDlet.
     */
    public final void setPausedState(boolean b) {
        ((MainMidlet) midlet).destroyApp(b);
    }

    /**
     * Ends a trial session after a fixed number of minutes. It runs on its own thread, started
     * from the Play Trial OK handler.
     */
    class TrialTimer implements Runnable {
        public int minutes = 0;
        public boolean stopped = false;
        public boolean expired = false;
        public TrialTimer(int minutes) {
            this.minutes = minutes;
        }
        public void run() {
            long start = System.currentTimeMillis();
            // Example: minutes 3 gives finish = start + 180000 ms.
            long finish = start + (minutes * 60 * 1000);
            while (!stopped) {
                if(System.currentTimeMillis() >= finish) break;                   
                try {
                    // The clock is checked every 2 seconds, so expiry can fire up to about 2
                    // seconds after finish.
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    if(debugMode)ex.printStackTrace();
                }
            }
            // A stopped timer exits without pausing the game or showing the expired page. expired
            // is set only when the time ran out.
            if(!stopped) {
                expired = true;
                setPausedState(true);
                showExpired("Free trial expired (lasts " + minutes + " minutes).", true);
            }
        }
        /**
         * The run loop sees the flag only between sleeps, so stopping can take up to 2 seconds.
         */
        public void stop() {
            stopped = true;
        }
    }
}
