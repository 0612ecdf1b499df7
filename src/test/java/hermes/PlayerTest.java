/*
 * Unit-tests Player with no running phone: the score is shown as five digits, and knockOut takes
 * at most one life per fall and never takes lives below zero.
 */
package hermes;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerTest {

    private static Player player() {
        TileSet none = new TileSet(null, 0, 0, 0, 0, 20, 20, "0", new byte[0]);
        return new Player(none, none, none);
    }

    @Test
    public void formatScoreKeepsFiveDigits() {
        Player p = player();
        p.score = 42;
        assertEquals("00042", p.formatScore());
        p.score = 123456;
        // Scores over five digits keep only the last five, so 123456 shows as 23456.
        assertEquals("23456", p.formatScore());
    }

    @Test
    public void aLifeIsLostOncePerFallAndNeverBelowZero() {
        Player p = player();
        p.setPosition(40, 40);
        // The knockout plays out over update calls until inAction clears, leaving the player dead
        // with one life gone.
        p.knockOut(false, false, 0);
        while (p.inAction) {
            p.update();
        }
        assertTrue(p.dead);
        // A second knockOut while already dead takes no other life, so 2 lives remain and not 1.
        p.knockOut(true, false, 0);
        assertEquals(2, p.lives);

        p.reset();
        p.lives = 0;
        // With 0 lives, a further knockout leaves lives at 0.
        p.knockOut(false, false, 0);
        assertEquals(0, p.lives);
    }
}
