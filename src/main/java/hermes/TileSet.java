/*
 * Cuts an image into equal tiles, stores each as an ARGB 4444 short array, and steps an animation
 * index through a digit string. Each tile is made by drawing the source onto a tile-sized image at
 * a negative offset and reading its pixels back. advance walks the sequence, wraps to its start
 * and sets current to the digit found there; setIndex sets current directly.
 */
package hermes;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileSet
{
	private Image sheet;

	private int count;

	private String sequence;

	private int tileWidth;
	private int tileHeight;

	private int index = 0;
	private int step = 1;

	public int current = index;

	// Each tile frame stored as flat array of ARGB_4444 pixels
	private short[][] tiles;

public TileSet(Image img, int frameCount, int offsetX, int offsetY,
               int tilesPerRow, int tileW, int tileH,
               String sequenceStr, byte[] caveTiles)
{

	int spriteX = 0;
	int spriteY = 0;

	sequence = sequenceStr;
	tileWidth = tileW;
	tileHeight = tileH;

	if(caveTiles == null)
	{
		// In sheet mode spriteX wraps when it reaches tilesPerRow - 1, so with tilesPerRow 4 each
		// row supplies columns 0, 1 and 2.
		count = frameCount;
		tiles = new short[count][tileWidth * tileHeight];
		for(int t = 0; t < count; t++)
		{
			sheet = DirectUtils.createImage(tileWidth, tileHeight, 0);
			Graphics ig = sheet.getGraphics();
			ig.drawImage(img, -offsetX - spriteX * tileWidth, -offsetY - spriteY * tileHeight, Graphics.LEFT | Graphics.TOP);
			DirectGraphics dg = DirectUtils.getDirectGraphics(ig);
			dg.getPixels(tiles[t], 0, tileWidth, 0, 0, tileWidth, tileHeight, DirectGraphics.TYPE_USHORT_4444_ARGB);

			spriteX++;
			if(spriteX == (tilesPerRow - 1))
			{
				spriteX = 0;
				spriteY++;
			}
		}
	}
	else
	{
		// In cave mode each byte picks a cell in a 6-column grid, so 8 means column 2, row 1;
		// offsetX and offsetY are not used.
		count = caveTiles.length;
		tiles = new short[count][tileWidth * tileHeight];
		for(int t = 0; t < count; t++)
		{
			sheet = DirectUtils.createImage(tileWidth, tileHeight, 0);
			Graphics ig = sheet.getGraphics();
			ig.drawImage(img, -tileWidth * (caveTiles[t] % 6), -tileHeight * (caveTiles[t] / 6), Graphics.LEFT | Graphics.TOP);
			DirectGraphics dg = DirectUtils.getDirectGraphics(ig);
			dg.getPixels(tiles[t], 0, tileWidth, 0, 0, tileWidth, tileHeight, DirectGraphics.TYPE_USHORT_4444_ARGB);

		}
	}
}

	public int getCount()
	{
		return(count);
	}

	public int getSequenceLength()
	{
		return(sequence.length());
	}

	public int getCurrent()
	{
		return(current);
	}

	public void setIndex(int i)
	{
		index = i;
		current = index;		
	}

	public void advance()
	{
		index++;
		if (index >= getSequenceLength())
		{
			index = 0;
		}
		// Each sequence character is one decimal digit, so advance reaches only tiles 0 to 9.
		current = Character.digit(sequence.charAt(index), 10);
	}

    public short[] getCurrentTile()
    {
        return tiles[current];
    }

    public short[] getTile(int i)
    {
        return tiles[i];
    }

}
