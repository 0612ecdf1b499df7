/*
 * Tests Level without a running phone: each of the five encoded maps decodes to 576 cells plus a
 * 5-character header whose counts match the map's letters, and getTile clamps out-of-range
 * coordinates and reads passable cells as 0.
 */
package hermes;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest {

    /**
     * Counts how many of the 576 map cells, a 24 by 24 grid, hold any of the given letters; the
     * header after them is not scanned.
     */
    private static int count(String map, String letters) {
        int n = 0;
        for (int i = 0; i < 576; i++) {
            if (letters.indexOf(map.charAt(i)) >= 0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void allFiveMapsDecodeTo576CellsAndAHeaderThatCountsTheirLetters() {
        Level level = new Level(null);
        for (int n = 0; n < 5; n++) {
            // Character 576 is a hex digit counting the monsters (G, L, A). Characters 577 and 578
            // are a two-digit decimal item count. Each monster letter has a matching second-place
            // letter (H, M, B), and the map has one start E.
            String map = level.decodeScenario(n);
            assertEquals("map " + n, 576 + 5, map.length());
            assertEquals("monsters of map " + n, Character.digit(map.charAt(576), 16), count(map, "GLA"));
            assertEquals("items of map " + n, Integer.parseInt(map.substring(577, 579)), count(map, "CDXVKJPS"));
            assertEquals("second places of map " + n, count(map, "GLA"), count(map, "HMB"));
            assertEquals("one start on map " + n, 1, count(map, "E"));
        }
    }

    @Test
    public void getTileClampsAndReadsPassableCellsAsZero() {
        Level level = new Level(null);
        // The first map's row 9 reads "ob0bEXbo0L..." and row 10 is floor ('2') but for column 9 ('j').
        assertEquals(2, level.getTile(0, 10));
        // Row 10, column 9 holds 'j', which reads as tile 19, while the rest of the row is floor
        // 2.
        assertEquals(19, level.getTile(9, 10));
        // Columns outside 0 to 23 read as the nearest edge column, so -3 and 30 both give row 10's
        // floor. Rows clamp the same way: 99 reads row 23, and (-1, -1) reads (0, 0).
        assertEquals(2, level.getTile(-3, 10));
        assertEquals(2, level.getTile(30, 10));
        assertEquals(level.getTile(23, 23), level.getTile(23, 99));
        assertEquals(level.getTile(0, 0), level.getTile(-1, -1));
        for (int column = 0; column < 10; column++) {
            assertEquals("column " + column, 0, level.getTile(column, 9));
        }
    }
}
