/*
 * Entry point that creates the RacerCanvas with itself and shows it on the Display. startApp,
 * pauseApp and destroyIfIdle first ask TrialMidlet, and fall back to the local action only when
 * that call returns false. commandAction serves a login form: it copies the form's fields into the
 * game's score record, reloads fonts, and starts a new worker thread that runs the canvas in state
 * 9.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements CommandListener {
    public Display display = Display.getDisplay(this);
    public RacerCanvas game = new RacerCanvas(this);
    public Form form;
    public TextField nameField;
    public TextField passwordField;
    public Command loginCommand = new Command("Login", Command.HELP, 1);
    public Command cancelCommand = new Command("Cancel", Command.BACK, 1);

    public final void showGame() throws MIDletStateChangeException {
        this.display.setCurrent(this.game);
    }

    public final void pauseGame() {
    }

    public final void stopGame(boolean unconditional) throws MIDletStateChangeException {
        try {
            // Cancelling stops the game's timer tasks. Any exception, such as one from a null
            // timer, is ignored so shutdown carries on.
            this.game.gameTimer.cancel();
        } catch (Exception e) {
        }
        System.gc();
    }

    public final void commandAction(Command c, Displayable a) {
        if (c == this.cancelCommand) {
            this.display.setCurrent(this.game);
        } else if (c == this.loginCommand) {
            // nameField is read on every login, and passwordField is read when uploadStep is 2, so
            // both must be set before loginCommand can arrive.
            this.game.scoreRecord.location = this.nameField.getString();
            if (this.game.uploadStep == 2) {
                this.game.scoreRecord.notes = this.passwordField.getString();
            }
            // Fonts are released and collected before the reload, so the old and new sets are
            // never held in memory together.
            RacerCanvas.unloadFonts();
            System.gc();
            RacerCanvas.loadFonts(1, 1, 1);
            RacerCanvas.currentState = 9;
            RacerCanvas.loadStage = 2;
            this.game.workerThread = null;
            // A Java Thread cannot be started twice, so each login builds a new one around the
            // canvas.
            this.game.workerThread = new Thread(this.game);
            this.game.workerThread.start();
            this.display.setCurrent(this.game);
        }
    }

    public final void startApp() throws MIDletStateChangeException {
        if (!TrialMidlet.start2(this)) {
            showGame();
        }
    }

    public final void pauseApp() {
        if (!TrialMidlet.pause2()) {
            pauseGame();
        }
    }

    public final void destroyApp(boolean unconditional) {
        try {
            stopGame(unconditional);
        } catch (MIDletStateChangeException e) {
        }
    }

    public final void destroyIfIdle() {
        if (!TrialMidlet.exit2()) {
            notifyDestroyed();
        }
    }

    public final void storeSetting(String key, boolean value) {
        TrialMidlet.showExpiredStatic(key, value);
    }

    public final boolean isEnabled() {
        return TrialMidlet.trialMode;
    }
}
