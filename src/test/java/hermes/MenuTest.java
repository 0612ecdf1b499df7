/*
 * Walks through the main menu: moving between enabled items, paging the instructions, flipping the
 * sound and vibration records, and scrolling the credits. One MIDlet and its menu canvas are
 * shared by the whole class. The splash is left once before all tests, and each test begins with
 * NEW GAME selected, so tests can run in any order. Because this class has its own JVM and an
 * in-memory record store, the flags start true.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static HermesMIDlet midlet;
    static MainCanvas menu;
    /**
     * The key codes that the canvas maps to Canvas.RIGHT and Canvas.LEFT, checked at the start of
     * the stepping test.
     */
    static final int RIGHT = -4;
    static final int LEFT = -3;

    @BeforeClass
    public static void aKeyLeavesTheSplash() throws Exception {
        midlet = midlet();
        menu = midlet.mainCanvas;
        key(menu, Canvas.KEY_NUM0);
        assertTrue(shows(frame(menu::paint), "NEW GAME", 64, 104));
    }

    @Before
    public void onNewGame() throws Exception {
        // Tests leave the shared menu wherever they ended, so RIGHT is pressed until item 1 is
        // selected again.
        while (menu.selectedItem != 1) {
            key(menu, RIGHT);
        }
    }

    /**
     * Steps right to the item and selects it with NUM5. The loop never ends for an item that RIGHT
     * skips.
     */
    private static void select(int item) throws Exception {
        while (menu.selectedItem != item) {
            key(menu, RIGHT);
        }
        key(menu, Canvas.KEY_NUM5);
    }

    @Test
    public void rightAndLeftStepThroughTheEnabledItemsOnly() throws Exception {
        assertEquals(RIGHT, menu.getKeyCode(Canvas.RIGHT));
        assertEquals(LEFT, menu.getKeyCode(Canvas.LEFT));
        // With no game under way, RIGHT skips items 0, 6 and 7 and wraps from 8 back to 1; LEFT
        // runs the same cycle in reverse.
        int[] right = {2, 3, 4, 5, 8, 1};
        for (int i = 0; i < right.length; i++) {
            key(menu, RIGHT);
            assertEquals(right[i], menu.selectedItem);
        }
        int[] left = {8, 5, 4, 3, 2, 1};
        for (int i = 0; i < left.length; i++) {
            key(menu, LEFT);
            assertEquals(left[i], menu.selectedItem);
        }
    }

    @Test
    public void instructionsPageForwardAndBackThenShowTheControls() throws Exception {
        select(2);
        assertTrue(shows(frame(menu::paint), "You've lost Zeus'", 64, 25));
        // On the instructions, 6 pages forward, 4 pages back, and -6 returns to the menu.
        key(menu, Canvas.KEY_NUM6);
        assertFalse(shows(frame(menu::paint), "You've lost Zeus'", 64, 25));
        key(menu, Canvas.KEY_NUM4);
        assertTrue(shows(frame(menu::paint), "You've lost Zeus'", 64, 25));
        key(menu, -6);
        assertTrue(shows(frame(menu::paint), "INSTRUCTIONS", 64, 104));

        key(menu, Canvas.KEY_NUM5);
        Image page = frame(menu::paint);
        // Both the -7 soft key and 6 page forward; the two are alternated, and reaching the
        // controls page takes fewer than five presses.
        for (int pages = 0; !shows(page, "Right 6", 64, 30); pages++) {
            assertTrue("the controls follow the last page", pages < 5);
            key(menu, pages % 2 == 0 ? -7 : Canvas.KEY_NUM6);
            page = frame(menu::paint);
        }
        assertTrue(shows(page, "Throw Jabalin 8", 64, 90));
        // From the controls page, 6 returns to the menu.
        key(menu, Canvas.KEY_NUM6);
        assertTrue(shows(frame(menu::paint), "INSTRUCTIONS", 64, 104));
    }

    /** The item flips its record, true in a new store, and the menu shows the new state. */
    private static void flips(int item, int record, String label) throws Exception {
        assertTrue(onPhone(() -> SaveStore.getFlag(record)));
        select(item);
        assertFalse(onPhone(() -> SaveStore.getFlag(record)));
        assertTrue(shows(frame(menu::paint), label + " OFF", 64, 104));
        // The second selection sets the record true again, so the other flip test starts from the
        // same state.
        key(menu, Canvas.KEY_NUM5);
        assertTrue(onPhone(() -> SaveStore.getFlag(record)));
        assertTrue(shows(frame(menu::paint), label + " ON", 64, 104));
    }

    @Test
    public void soundFlipsRecordTwoAndTheMenuSaysSo() throws Exception {
        flips(3, 2, "SOUND");
    }

    @Test
    public void vibrationFlipsRecordOneAndTheMenuSaysSo() throws Exception {
        flips(4, 1, "VIBRATION");
    }

    /**
     * Returns the first baseline, from the top, at which the text shows centred, or -1 if it shows
     * nowhere on the 128-pixel screen.
     */
    private static int lineOf(Image frame, String text) {
        for (int y = 0; y < 128; y++) {
            if (shows(frame, text, 64, y)) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void creditsStartWithTheMidletNameAndScrollUp() throws Exception {
        select(5);
        // Two frames painted one after the other find the credits' first line higher the second
        // time, because the credits scroll.
        int first = lineOf(frame(menu::paint), "Hermes");
        assertTrue(first > 0);
        int next = lineOf(frame(menu::paint), "Hermes");
        assertTrue(next > 0 && next < first);
        key(menu, Canvas.KEY_NUM4);
        assertTrue(shows(frame(menu::paint), "ABOUT", 64, 104));
    }
}
