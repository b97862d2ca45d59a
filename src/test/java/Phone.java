/*
 * Every action a test takes goes through these helpers, and each acts on whatever screen the
 * display holds. An action either waits for a visible change through waitFor, which polls every 20
 * ms and fails after 15 s, or, for key, pauses a fixed 50 ms. Game state is read from
 * RacerCanvas's static fields and the MIDlet's public fields, so one MIDlet runs at a time, held
 * in midlet. The helpers build on each other: race calls mainMenu, which calls start.
 */
import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import com.sun.net.httpserver.HttpServer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Starts MainMidlet in MicroEmulator's headless mode, on a fresh in-memory record store, and works it as a user would. */
public final class Phone {

    /**
     * Set by start and restart; every display lookup goes through it.
     */
    public static MainMidlet midlet;

    /** Starts the MIDlet with the score server at url; returns when the trial menu shows. */
    public static MainMidlet start(String url) throws Exception {
        // The JAD supplies the gid, the score url and the email as application properties; the
        // file is removed when the JVM exits.
        File jad = File.createTempFile("racer", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("gid: 101\nurl: " + url + "\nemail: Mail support\n");
        writer.close();
        // Loading the MIDlet with the system class loader makes the RacerCanvas statics the tests
        // read the same ones the game writes.
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), "MainMidlet"});
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the trial menu", () -> current() instanceof List);
        return midlet;
    }

    /** Starts the MIDlet again after it ended, on the same record store; returns when the trial menu shows. */
    public static void restart() {
        MainMidlet ended = midlet;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The ended MIDlet may still be current for a while, so the wait also demands a different
        // instance.
        waitFor("a new MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet && MIDletBridge.getCurrentMIDlet() != ended);
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the trial menu", () -> current() instanceof List);
    }

    /** Waits until the MIDlet has ended and the emulator's launcher has taken over. */
    public static void waitForEnd() {
        waitFor("the MIDlet to end", () -> current() == null);
    }

    /** Starts the MIDlet, then Play Trial, OK, and any key once the game asks: its main menu shows. */
    public static RacerCanvas mainMenu(String url) throws Exception {
        start(url);
        select("Play Trial");
        command(TrialMidlet.okCommand);
        waitFor("Press Any Key", () -> current() == midlet.game && RacerCanvas.currentState == 1);
        key(53);
        waitFor("the main menu", () -> RacerCanvas.currentState == 2);
        return midlet.game;
    }

    /** From the main menu: New Game, then Next on the story; returns once "Go" lets the player drive. */
    public static RacerCanvas race(String url) throws Exception {
        RacerCanvas game = mainMenu(url);
        menu("New Game");
        waitFor("the story", () -> RacerCanvas.currentState == 8);
        key(-6);
        // State 3 comes with input still off; inputEnabled marks Go.
        waitFor("Go", () -> RacerCanvas.currentState == 3 && RacerCanvas.inputEnabled);
        return game;
    }

    /** Takes the traffic and the obstacle off the road, so that nothing but the keys changes the speed. */
    public static void emptyRoad() {
        RacerCanvas.gameWorld.removeElement(RacerCanvas.trafficCar);
        RacerCanvas.gameWorld.removeElement(RacerCanvas.motorcycle);
        RacerCanvas.gameWorld.removeElement(RacerCanvas.truck);
        RacerCanvas.gameWorld.removeElement(RacerCanvas.obstacle);
    }

    /** A race's score saved as a race's end saves it, then High Score: the game offers the upload. */
    public static RacerCanvas highScore(HttpServer server) throws Exception {
        // The server's actual port is used, so a server started on port 0 works.
        RacerCanvas game = mainMenu("http://localhost:" + server.getAddress().getPort() + "/score");
        game.scoreRecord.save(150, 0, "", "");
        menu("High Score");
        waitFor("High Score", () -> RacerCanvas.currentState == 7);
        return game;
    }

    /** Upload Score, the phone number (and the password where asked), then Login. */
    public static void upload(String phone, String password) {
        // Key -6 on the High Score page opens the upload form.
        key(-6);
        waitFor("the upload form", () -> current() == midlet.form);
        midlet.nameField.setString(phone);
        // A null password leaves the field as the form holds it.
        if (password != null) {
            midlet.passwordField.setString(password);
        }
        command(midlet.loginCommand);
    }

    /** Waits for the loading screen's status line. */
    public static void status(String text) {
        waitFor(text, () -> text.equals(midlet.game.statusText));
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** The screen on the display; null once the MIDlet has ended. */
    public static Displayable current() {
        // The MIDlet context goes away when the MIDlet ends; checking it first gives null then,
        // instead of reaching for a display.
        return MIDletBridge.getMIDletContext(midlet) == null ? null : display().getCurrent();
    }

    public static String title() {
        return current().getTitle();
    }

    /** The text of the Form or Alert on the display. */
    public static String text() {
        // Any other screen is taken to be a Form of StringItems; a different screen fails with
        // ClassCastException.
        if (current() instanceof Alert) {
            return ((Alert) current()).getString();
        }
        Form form = (Form) current();
        StringBuilder text = new StringBuilder();
        for (int index = 0; index < form.size(); index++) {
            text.append(((StringItem) form.get(index)).getText()).append('\n');
        }
        return text.toString();
    }

    /** The items of the List on the display, one a line. */
    public static String items() {
        List list = (List) current();
        StringBuilder items = new StringBuilder();
        for (int index = 0; index < list.size(); index++) {
            items.append(list.getString(index)).append('\n');
        }
        return items.toString();
    }

    /** Chooses the item of that label on the List on the display. */
    public static void select(String label) {
        List list = (List) current();
        for (int index = 0; index < list.size(); index++) {
            if (list.getString(index).equals(label)) {
                // The item is selected first, then SELECT_COMMAND goes through command, which
                // waits for the screen to change; an item that keeps the same screen fails that
                // wait.
                list.setSelectedIndex(index, true);
                command(List.SELECT_COMMAND);
                return;
            }
        }
        fail("no item " + label + " in " + items());
    }

    /** Gives the command to the screen on the display and waits until another screen shows. */
    public static void command(Command command) {
        Displayable before = current();
        display().commandAction(command, before);
        // Every command given this way must replace the screen, or the wait fails after 15 s.
        waitFor(command.getLabel() + " to change the screen", () -> current() != before);
    }

    /** Presses and releases a key, and waits until the game has handled both. */
    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // The 50 ms sleep gives the game's own thread time to act on the keys; it is a pause, not
        // a check.
        display().serviceRepaints();
        sleep(50);
    }

    /** The label of the game's menu item in focus. */
    public static String item() {
        // menuItem indexes the static menu array of whichever menu is on screen, main or in-race.
        return RacerCanvas.menu[RacerCanvas.menuItem];
    }

    /** Moves the game's main menu to the item of that label and chooses it. */
    public static void menu(String label) {
        // Seven steps reach any of the six main-menu items by wrapping; the assert catches a label
        // that is not there.
        for (int step = 0; step < 7 && !item().equals(label); step++) {
            key(54);
        }
        assertEquals(label, item());
        key(53);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // The condition is tested before the deadline, so one that is already true returns at
        // once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            // An interrupt ends the sleep early and is dropped.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
