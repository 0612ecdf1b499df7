/*
 * Loads item codes into a SpriteBoard built from the game's sprite sets, checking the tile each
 * code draws with and the flags a batch of codes sets.
 */
package hermes;

import static hermes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteBoardTest {

    @Test
    public void itemCodesPickTheirTileAndTheirFlags() throws Exception {
        GameScreen game = midlet().gameScreen;
        int[][] kinds = {{90, 0}, {100, 1}, {80, 2}, {83, 3}, {75, 4}, {86, 5}, {88, 6}, {74, 7}};
        for (int[] kind : kinds) {
            // A new board per code, so each check sees only its own item.
            SpriteBoard board = new SpriteBoard(game.objects.sprites, game.objects.effectSprites);
            board.load(new byte[] {(byte) kind[0]}, new int[] {20}, new int[] {20});
            onPhone(() -> {
                board.draw(Image.createImage(128, 128).getGraphics());
                return null;
            });
            // sprites.current is read after drawing, so it holds the tile that the single item at
            // (20, 20) was drawn with.
            assertEquals("code " + kind[0], kind[1], board.sprites.current);
        }

        SpriteBoard board = new SpriteBoard(game.objects.sprites, game.objects.effectSprites);
        board.load(new byte[] {90, 100, 91, 101, 102, 88}, new int[6], new int[6]);
        assertArrayEquals(new boolean[] {true, true}, board.collectedFlags);
        assertArrayEquals(new boolean[] {true, true, true}, board.bonusFlags);
        assertTrue(board.showPrompt && board.showStart && board.showPause && board.showSelect);
    }
}
