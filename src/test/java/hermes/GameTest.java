/*
 * Drives whole games through the phone's keys: starting a level, losing every life, pausing and
 * resuming, finishing a level, and finishing all five. Each test builds on newGame and then reads
 * the GameScreen's fields or compares painted frames against expected text. Several tests place
 * the player directly on item cells with standOn and standAt, so the level's own collision logic
 * does the rest. The shared MIDlet carries state from test to test, which is why each game-based
 * test begins with newGame.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {

    @Test
    public void newGameShowsTheLevelNameThenPlaysLevelOneFromItsStart() throws Exception {
        HermesMIDlet midlet = midlet();
        MainCanvas menu = midlet.mainCanvas;
        key(menu, Canvas.KEY_NUM0);
        key(menu, Canvas.KEY_NUM5);
        // After NEW GAME, the menu canvas shows the first level's name before the level itself;
        // the NUM0 that follows moves past it.
        assertTrue(shows(frame(menu::paint), "Underground Temple", 64, 55));
        key(menu, Canvas.KEY_NUM0);

        GameScreen game = midlet.gameScreen;
        await("the level shows", () -> current() == game);
        assertEquals(0, game.level.scenarioIndex);
        // The map is 24 cells wide and each cell is 20 px. A start at index 220 is column 4, row
        // 9, so the player should stand at x 80, y 180.
        int start = game.level.getScenarioText().indexOf('E');
        assertEquals(start % 24 * 20, game.player.lastX);
        assertEquals(start / 24 * 20, game.player.lastY);
        assertEquals(3, game.player.lives);
        assertEquals(0, game.player.score);
    }

    @Test
    public void losingTheLastLifeEndsInGameOverAndAKeyReturnsToTheMenu() throws Exception {
        GameScreen game = newGame();
        // The game starts with 3 lives, so three deaths leave 2, then 1, then 0; the last one
        // leads to game over.
        for (int lives = 2; lives >= 0; lives--) {
            standOn('J');
            await("the hazard kills the player", () -> game.player.dead);
            assertEquals(lives, game.player.lives);
            // After a death, a key restarts the level, or after the last death, moves on.
            key(game, Canvas.KEY_NUM0);
        }
        MainCanvas menu = midlet().mainCanvas;
        await("game over shows", () -> current() == menu && shows(frame(menu::paint), "Game over", 64, 65));
        // A key on game over returns to the menu on NEW GAME, and item 0 (CONTINUE) stays disabled
        // because no game remains.
        key(menu, Canvas.KEY_NUM0);
        assertTrue(shows(frame(menu::paint), "NEW GAME", 64, 104));
        assertFalse(menu.menuEnabled[0]);
    }

    @Test
    public void aSoftKeyPausesToTheMenuAndContinueReturnsToTheLevel() throws Exception {
        GameScreen game = newGame();
        Player p = game.player;
        int x = p.lastX;
        key(game, Canvas.KEY_NUM6);
        await("the player walks", () -> p.lastX >= x + 10);
        release(game, Canvas.KEY_NUM6);
        // The right soft key, -7, pauses the game and shows the menu with item 0 selected.
        key(game, -7);
        MainCanvas menu = midlet().mainCanvas;
        await("the menu shows", () -> current() == menu);
        int walked = p.lastX;
        assertTrue(shows(frame(menu::paint), "CONTINUE", 64, 104));
        // Items 0 and 6 are enabled only while a paused game exists; SaveLoadTest uses item 6 to
        // save.
        assertTrue(menu.menuEnabled[0] && menu.menuEnabled[6]);

        key(menu, Canvas.KEY_NUM5);
        await("the level shows again", () -> current() == game);
        // Back in the level, a prompt waits for a key, and the player has not moved while the menu
        // was up.
        assertTrue(shows(frame(game::paint), "Press a key to resume", 64, 126));
        assertEquals(walked, p.lastX);
        key(game, Canvas.KEY_NUM0);
        assertFalse(game.paused);
        assertEquals(3, p.lives);
    }

    /**
     * Stands the player on each bay leaf and on the key, then on the exit. The monsters keep
     * still meanwhile, as while paused, so that none walks into the player.
     */
    private static void finishLevel(GameScreen game) throws Exception {
        game.monsters.ready = false;
        SpriteBoard items = game.objects;
        for (int i = 0; i < items.itemCount; i++) {
            int item = i;
            // Item codes from 100 up are bay leaves; code minus 100 indexes bonusFlags, which the
            // game clears when that leaf is taken.
            if (items.itemCodes[i] >= 100) {
                standAt(items.prevX[i], items.prevY[i]);
                await("the player takes the leaf", () -> !items.bonusFlags[items.itemCodes[item] - 100]);
            }
        }
        standOn('K');
        // Taking the key sets gravityEnabled, and by then no leaf is left, so bonus is 0.
        await("the player takes the key", () -> game.player.gravityEnabled);
        assertEquals(0, game.player.bonus);
        standOn('X');
        // The exit only shows "Next level" once the key is held and no leaf is left.
        await("'Next level' shows", () -> shows(frame(game::paint), "Next level", 63, 105));
    }

    @Test
    public void theExitWithTheKeyAndNoLeafLeftLeadsToTheNextLevel() throws Exception {
        GameScreen game = newGame();
        // Standing on the exit before taking the key and leaves: after 300 ms, bounced is still
        // false and the level goes on.
        standOn('X');
        Thread.sleep(300);
        assertFalse(game.player.bounced);
        finishLevel(game);
        int score = game.player.score;

        key(game, Canvas.KEY_NUM0);
        MainCanvas menu = midlet().mainCanvas;
        await("the next level's name shows", () -> current() == menu && shows(frame(menu::paint), "The Labyrinth", 64, 55));
        key(menu, Canvas.KEY_NUM0);
        await("the next level shows", () -> current() == game);
        assertEquals(1, game.level.scenarioIndex);
        // Moving on to the next level adds 20 points to the score reached at the exit.
        assertEquals(score + 20, game.player.score);
    }

    @Test
    public void finishingTheFifthLevelShowsTheClosingTextThenTheMenu() throws Exception {
        GameScreen game = newGame();
        MainCanvas menu = midlet().mainCanvas;
        // After each of the first four levels, the menu shows the next name; after the fifth, it
        // shows the closing text instead, so no key is sent to the menu then.
        for (int level = 0; level < 5; level++) {
            finishLevel(game);
            key(game, Canvas.KEY_NUM0);
            await("a screen between levels shows", () -> current() == menu);
            if (level < 4) {
                key(menu, Canvas.KEY_NUM0);
                await("the next level shows", () -> current() == game);
            }
        }
        assertTrue(shows(frame(menu::paint), "Congratulations!!!", 64, 55));
        key(menu, Canvas.KEY_NUM0);
        assertTrue(shows(frame(menu::paint), "NEW GAME", 64, 104));
    }
}
