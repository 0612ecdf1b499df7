/*
 * Tests monster behaviour: a lone patrol on its own thread turns at its bounds; a kind-2 monster
 * is shielded against blows from the side it faces; and a kind-1 monster shoots at a player it
 * sees. The level-based tests freeze monsters with ready = false while they move the player on the
 * event thread, then unfreeze them.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MonstersTest {

    @Test
    public void aPatrolTurnsAtItsBounds() throws Exception {
        // A player 1000 px away cannot meet the single patrolling monster.
        TileSet none = new TileSet(null, 0, 0, 0, 0, 20, 20, "0", new byte[0]);
        Player far = new Player(none, none, none);
        far.setPosition(1000, 1000);
        Monsters monsters = new Monsters(none, none, far, none);
        // One monster whose walk, as the asserts read it, turns near x 60 and again near x 40.
        monsters.init(new int[] {0}, new int[] {40}, new int[] {0}, new int[] {60}, new int[] {0});
        new Thread(monsters).start();
        try {
            await("the monster turns back", () -> monsters.facingLeft[0]);
            // The monster steps a few pixels at a time, so a turn is checked within 2 px of each
            // bound.
            assertTrue(monsters.posX[0] >= 58 && monsters.posX[0] <= 62);
            await("the monster turns again", () -> !monsters.facingLeft[0]);
            assertTrue(monsters.posX[0] >= 38 && monsters.posX[0] <= 42);
        } finally {
            // Setting stopped ends the monster thread's loop even when an await fails.
            monsters.stopped = true;
        }
    }

    @Test
    public void aKindTwoMonsterFacingTheBlowIsNotHit() throws Exception {
        GameScreen game = newGame();
        onPhone(() -> {
            // Restarts the first level on the event thread, so the monsters are back at their
            // starting places.
            game.startLevel(0);
            return null;
        });
        Monsters monsters = game.monsters;
        int m = 0;
        // Picks the first kind-2 monster; if the level has none, the loop runs past the array's
        // end.
        while (monsters.kinds[m] != 2) {
            m++;
        }
        int shielded = m;
        for (boolean facingThePlayer : new boolean[] {true, false}) {
            // The blow is tried once with the monster facing the player, left, and once facing
            // away. Waiting until it is more than 10 px inside its patrol keeps it from turning at
            // a bound while it is struck.
            await("the monster walks " + (facingThePlayer ? "left" : "right") + " mid-patrol",
                    () -> monsters.facingLeft[shielded] == facingThePlayer
                            && monsters.baseX[shielded] > monsters.minX[shielded] + 10
                            && monsters.baseX[shielded] < monsters.maxX[shielded] - 10);
            int score = game.player.score;
            // The monsters keep still, as while paused, and the player strikes from their left.
            onPhone(() -> {
                monsters.ready = false;
                game.player.facingLeft = false;
                // The player stands 15 px left of the monster and faces it; setting hurt starts
                // the blow as key 5 would.
                game.player.lastX = monsters.baseX[shielded] - 15;
                game.player.lastY = monsters.baseY[shielded];
                game.player.hurt = true;
                return null;
            });
            await("the blow ends", () -> !game.player.hurt);
            // Facing the player, the monster is neither knocked into a jump nor killed, and the
            // score stays the same. Facing away, it is knocked, and the score gains 10.
            assertEquals(!facingThePlayer, monsters.jumping[shielded] || !monsters.alive[shielded]);
            assertEquals(facingThePlayer ? score : score + 10, game.player.score);
            onPhone(() -> {
                // Moving the player 100 px away before unfreezing keeps the monster from walking
                // into it.
                game.player.lastX -= 100;
                monsters.ready = true;
                return null;
            });
        }
    }

    @Test
    public void aKindOneMonsterShootsFromWhereItStandsWhileItSeesThePlayer() throws Exception {
        GameScreen game = newGame();
        onPhone(() -> {
            game.startLevel(1);
            return null;
        });
        Monsters monsters = game.monsters;
        SpriteBoard shots = game.objects;
        // The third map's first monster shoots; it patrols row 6 from column 17 to 22. The player
        // stands out of its sight while it walks left, and it sees the player once it turns back.
        assertEquals(1, monsters.kinds[0]);
        // Waits until the shooter is walking left between x 370 and 400, facing away from where
        // the player will stand.
        await("the shooter walks left", () -> monsters.facingLeft[0] && monsters.baseX[0] >= 370 && monsters.baseX[0] < 400);
        // The player stands 50 px to its right, unseen until the monster turns back.
        standAt(monsters.baseX[0] + 50, monsters.baseY[0]);
        // A cleared stopped flag on slot 0 of the objects board is the shot in flight, starting 10
        // px below the monster's y and within 20 px of its x.
        await("the shooter shoots", () -> !shots.stopped[0]);
        assertEquals(monsters.baseY[0] + 10, shots.yOffset[0]);
        assertTrue(Math.abs(shots.xOffset[0] - monsters.baseX[0]) <= 20);
        await("the shot hits the player", () -> game.player.inAction);
        assertEquals(2, game.player.lives);
        // The hit costs one life and leaves the player more than 20 px to the monster's right.
        assertTrue(game.player.lastX - monsters.baseX[0] > 20);
    }
}
