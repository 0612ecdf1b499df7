/*
 * Checks that choosing the menu's exit item ends the game's MIDlet. The test leaves the splash
 * with a key, steps left from NEW GAME to item 8, selects it, then waits until the emulator's
 * current MIDlet is another one.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        MainCanvas menu = midlet().mainCanvas;
        key(menu, Canvas.KEY_NUM0);
        // One LEFT press (key code -3) from NEW GAME, item 1, wraps round to item 8, the last
        // item.
        key(menu, -3);
        assertEquals(8, menu.selectedItem);
        key(menu, Canvas.KEY_NUM5);
        await("the launcher shows instead of the game",
                () -> MIDletBridge.getCurrentMIDlet() != null && !(MIDletBridge.getCurrentMIDlet() instanceof HermesMIDlet));
    }
}
