/*
 * Checks the save and load dialogs: saving shows the last stored game, then stores the current
 * level, lives and points, and loading shows a stored game and then starts it. Both go through the
 * SaveStore records and the menu's items 6 and 7.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SaveLoadTest {

    /**
     * Paints once before stepping, as the save test reads menuEnabled only after a paint; -4 is
     * RIGHT.
     */
    private static void select(MainCanvas menu, int item) throws Exception {
        frame(menu::paint);
        while (menu.selectedItem != item) {
            key(menu, -4);
        }
        key(menu, Canvas.KEY_NUM5);
    }

    @Test
    public void saveShowsTheLastSavedGameThenStoresThisOne() throws Exception {
        GameScreen game = newGame();
        // The first leaf and the extra life bring the game to 50 points and 4 lives, values the
        // save can be checked against.
        standOn(100);
        await("the player takes a bay leaf", () -> game.player.score == 50);
        standOn('V');
        await("the player takes the extra life", () -> game.player.lives == 4);
        // The -6 soft key leaves the level for the menu, keeping the game paused behind it.
        key(game, -6);
        MainCanvas menu = midlet().mainCanvas;
        await("the menu shows", () -> current() == menu);

        // The dialog shows the stored level index plus one, along with the lives and points, read
        // here before the save replaces them.
        int[] last = onPhone(SaveStore::readValues);
        select(menu, 6);
        Image dialog = frame(menu::paint);
        assertTrue(shows(dialog, "Last Saved Game", 64, 20));
        assertTrue(shows(dialog, "Level " + (last[0] + 1), 64, 40));
        assertTrue(shows(dialog, "Lives " + last[1], 64, 50));
        assertTrue(shows(dialog, "Points " + last[2], 64, 60));

        // The -7 soft key confirms the save. Afterwards the store holds level 0, 4 lives and 50
        // points, flag 8 reads false, and the load item is enabled after the next paint.
        key(menu, -7);
        assertArrayEquals(new int[] {0, 4, 50}, onPhone(SaveStore::readValues));
        assertFalse(onPhone(() -> SaveStore.getFlag(8)));
        frame(menu::paint);
        assertTrue(menu.menuEnabled[7]);
    }

    @Test
    public void loadShowsTheSavedGameThenPlaysIt() throws Exception {
        HermesMIDlet midlet = midlet();
        key(midlet.mainCanvas, Canvas.KEY_NUM0);
        onPhone(() -> {
            // Writes level index 2, which the dialog shows as "Level 3", with 5 lives and 1234
            // points.
            SaveStore.saveValues(2, 5, 1234, false);
            return null;
        });
        MainCanvas menu = midlet.mainCanvas;
        // Returns from the level to the menu when a game is showing.
        if (current() != menu) {
            key(midlet.gameScreen, -6);
        }
        select(menu, 7);
        Image dialog = frame(menu::paint);
        assertTrue(shows(dialog, "Level 3", 64, 40));
        assertTrue(shows(dialog, "Lives 5", 64, 50));
        assertTrue(shows(dialog, "Points 1234", 64, 60));

        // Key 6 starts the stored game, at that level with those lives and points and without the
        // level's key prompt.
        key(menu, Canvas.KEY_NUM6);
        GameScreen game = midlet.gameScreen;
        await("the saved level shows", () -> current() == game);
        assertEquals(2, game.level.scenarioIndex);
        assertEquals(5, game.player.lives);
        assertEquals(1234, game.player.score);
        assertFalse(game.objects.showPrompt);
    }
}
