/*
 * Walks the purchase screens. Purchase Game opens the BUY GAME list, paying shows a form with a
 * code, and OK there opens the Key code box. The box answers an empty or wrong key with an Invalid
 * key alert and leaves the trial on. Cancel returns to BUY GAME, Enter Key opens the box directly,
 * and Back returns to the trial menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TrialBuyTest {

    @Test
    public void buyMenuLeadsToThePayPageAndTheKeyBoxWhichRefusesWrongKeys() throws Exception {
        Phone.start("http://localhost:1/score");
        Phone.select("Purchase Game");
        assertEquals("BUY GAME", Phone.title());
        assertEquals("Pay by Credit Card/PayPal\nEnter Key\nBack\n", Phone.items());
        Phone.select("Pay by Credit Card/PayPal");
        assertEquals("Pay on Website", Phone.title());
        assertTrue(Phone.text(), Phone.text().contains("enter this code: 2317-01"));
        Phone.command(TrialMidlet.okCommand);
        // Dismissing the alert brings back the Key code box, which the next round asserts.
        for (String key : new String[] {"", "1"}) {
            assertEquals("Key code", Phone.title());
            ((TextBox) Phone.current()).setString(key);
            Phone.command(TrialMidlet.okCommand);
            assertEquals("Invalid key.", Phone.text());
            Phone.command(Alert.DISMISS_COMMAND);
        }
        assertTrue(TrialMidlet.trialMode);
        Phone.command(TrialMidlet.cancelCommand);
        Phone.select("Enter Key");
        assertEquals("Key code", Phone.title());
        Phone.command(TrialMidlet.cancelCommand);
        Phone.select("Back");
        assertEquals("Play Trial\nPurchase Game\nRate This Game\nMore Games\nExit\n", Phone.items());
    }
}
