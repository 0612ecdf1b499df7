/*
 * Cuts a colour-coded sheet into a TileSet and reads each tile's first pixel back to tell which
 * sheet cell it came from.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TileSetTest {

    /** A sheet of 2x2 px cells, 6 across and 3 down, each cell's red and green its column and row. */
    private static Image sheet() {
        int[] argb = new int[12 * 6];
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 12; x++) {
                // x / 2 is the cell column, and times 0x11 it fills both red nibbles: x = 5 gives
                // column 2, red 0x22.
                argb[y * 12 + x] = 0xFF000000 | (x / 2 * 0x11) << 16 | (y / 2 * 0x11) << 8;
            }
        }
        return Image.createRGBImage(argb, 12, 6, true);
    }

    private static int[] cell(TileSet tiles, int i) {
        short pixel = tiles.getTile(i)[0];
        // As ARGB 4444, bits 8-11 hold red, the column, and bits 4-7 green, the row.
        return new int[] {pixel >> 8 & 15, pixel >> 4 & 15};
    }

    @Test
    public void tilesAreCutInOrderAndEachRowWrapsOneShortOfTilesPerRow() throws Exception {
        midlet();
        TileSet tiles = onPhone(() -> new TileSet(sheet(), 5, 2, 0, 4, 2, 2, "0", null));
        int[][] cells = {{1, 0}, {2, 0}, {3, 0}, {1, 1}, {2, 1}};
        for (int i = 0; i < cells.length; i++) {
            assertArrayEquals("tile " + i, cells[i], cell(tiles, i));
        }

        // Cells are picked by index row * 6 + column: 8 is (2, 1), 17 is (5, 2).
        TileSet picked = onPhone(() -> new TileSet(sheet(), 0, 0, 0, 0, 2, 2, "0", new byte[] {8, 0, 17}));
        assertArrayEquals(new int[] {2, 1}, cell(picked, 0));
        assertArrayEquals(new int[] {0, 0}, cell(picked, 1));
        assertArrayEquals(new int[] {5, 2}, cell(picked, 2));
    }
}
