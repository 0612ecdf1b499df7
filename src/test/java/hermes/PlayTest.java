/*
 * Plays the first level through the number keys: walking and jumping, picking up a bay leaf, dying
 * to a hazard and to a monster, and attacking with the sword and the javelins once they are picked
 * up. Key codes are the ASCII digits that MIDP's KEY_NUM constants equal, so 48 is 0 and 56 is 8.
 * Each test starts with newGame and moves the player either by held keys or by standAt and
 * standOn.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    /**
     * Presses the key, waits for the condition while it is held, then releases it, so the move
     * stops where the condition first held.
     */
    private static void hold(GameScreen game, int keyCode, String until, java.util.concurrent.Callable<Boolean> done)
            throws Exception {
        key(game, keyCode);
        await(until, done);
        release(game, keyCode);
    }

    @Test
    public void fourAndSixWalkTwoJumpsOneAndThreeJumpSideways() throws Exception {
        GameScreen game = newGame();
        Player p = game.player;
        int x = p.lastX;
        int y = p.lastY;
        hold(game, 54, "6 walks right", () -> p.lastX >= x + 10);
        hold(game, 52, "4 walks left", () -> p.lastX <= x);
        assertEquals(y, p.lastY);

        int x2 = p.lastX;
        hold(game, 50, "2 jumps", () -> p.lastY < y);
        // A jump ends back on the same row once both jumping and running are false; an upright
        // jump (key 2) leaves x where it was.
        await("the player falls back", () -> p.lastY == y && !p.jumping && !p.running);
        assertEquals(x2, p.lastX);

        hold(game, 49, "1 jumps left", () -> p.lastY < y && p.lastX < x2);
        await("the player falls back", () -> p.lastY == y && !p.jumping && !p.running);
        int x3 = p.lastX;
        hold(game, 51, "3 jumps right", () -> p.lastY < y && p.lastX > x3);
        await("the player falls back", () -> p.lastY == y && !p.jumping && !p.running);
        assertEquals(3, p.lives);
    }

    @Test
    public void walkingOntoABayLeafScoresFiftyAndLowersTheCount() throws Exception {
        GameScreen game = newGame();
        Player p = game.player;
        int leaves = p.bonus;
        // The first map's bay leaf at column 1, row 13 lies on a ledge that runs to column 2.
        standAt(40, 260);
        hold(game, 52, "the player walks onto the leaf", () -> p.score == 50);
        assertEquals(leaves - 1, p.bonus);
        // 300 ms later, the score is still 50, so the leaf is counted only once.
        Thread.sleep(300);
        assertEquals(50, p.score);
    }

    @Test
    public void hazardOrMonsterCostsALifeAndTheNextKeyRestartsTheLevel() throws Exception {
        GameScreen game = newGame();
        Player p = game.player;
        int x = p.lastX;
        int y = p.lastY;
        standOn('J');
        await("the hazard kills the player", () -> p.dead);
        assertEquals(2, p.lives);
        await("'You lost' shows", () -> shows(frame(game::paint), "You lost", 64, 105));
        // Key 48 (NUM0) restarts the level, reviving the player at the start cell.
        key(game, 48);
        assertFalse(p.dead);
        assertEquals(x, p.lastX);
        assertEquals(y, p.lastY);

        // The first monster patrols the start's row; the player stands just ahead of it.
        standAt(game.monsters.baseX[0] + (game.monsters.facingLeft[0] ? -20 : 20), game.monsters.baseY[0]);
        await("the monster kills the player", () -> p.dead);
        assertEquals(1, p.lives);
    }

    /** Waits until monster m walks right, well short of its right bound, then stands the player behind it. */
    private static void standBehind(GameScreen game, int m, int gap) throws Exception {
        // Waits until the monster walks right with more than 40 px before its right bound, so it
        // does not turn toward the player; then the player is put gap pixels to its left.
        Monsters monsters = game.monsters;
        await("the monster turns right", () -> !monsters.facingLeft[m] && monsters.baseX[m] < monsters.maxX[m] - 40);
        standAt(monsters.baseX[m] - gap, monsters.baseY[m]);
    }

    @Test
    public void theSwordLetsFiveStrikeAndTheJavelinsLetEightThrow() throws Exception {
        GameScreen game = newGame();
        Player p = game.player;
        // Before the sword and javelins are picked up, 5 and 8 start no attack: after 300 ms, hurt
        // and hit are still false.
        key(game, 53);
        key(game, 56);
        Thread.sleep(300);
        assertFalse(p.hurt || p.hit);
        release(game, 53);
        release(game, 56);

        standOn('P');
        // Taking the sword sets wallHit, which the test reads as having the sword.
        await("the player takes the sword", () -> p.wallHit);
        // The last monster patrols the sword's row, from column 1 to 4.
        standBehind(game, 4, 8);
        key(game, 53);
        await("the blow knocks the monster away", () -> game.monsters.jumping[4] || !game.monsters.alive[4]);
        release(game, 53);
        // Knocking a monster away is worth 10 points.
        assertEquals(10, p.score);

        standOn(90);
        // Taking the item coded 90 sets timer to 9, the javelin count; the single throw leaves 8.
        await("the player takes the javelins", () -> p.timer == 9);
        // The first monster patrols the start's row, from column 9 to 16.
        standBehind(game, 0, 30);
        key(game, 56);
        await("a javelin knocks the monster away", () -> game.monsters.jumping[0] || !game.monsters.alive[0]);
        release(game, 56);
        assertEquals(20, p.score);
        assertEquals(8, p.timer);
        assertEquals(3, p.lives);
    }
}
