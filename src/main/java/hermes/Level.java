/*
 * Holds one 24 by 24 tile map and 16 scattered decoration items, and draws both with scroll
 * offsets. decodeScenario expands one of five run-length encoded strings, and nextScenario moves
 * the cycling scenarioIndex on and turns the expanded characters into tile numbers in mapData.
 * getTile and render read mapData. setOrigin resets all scroll state to the origin and calls
 * randomizeItems to place the items against half of screenHeight, so screenHeight must be set
 * first. scrollX and scrollY then move the map by the full amount and the items by half.
 */
package hermes;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Level
{
	private int originX = 0;
	private int originY = 0;

	private int offsetX = 0;
	private int offsetY = 0;

	private int frame = 0;

	private int spriteOffsetX = 0;
	private int spriteOffsetY = 0;

	public int centerX = 0;
	public int centerY = 0;

	public int mapWidth = 24;
	public int mapHeight = 24;

	public boolean showExit = true;

	public int bgIndex = 19;

	public int screenHeight = 0;

	/**
	 * Item positions in pixels before scrolling, one slot for each of the 16 items, filled by
	 * randomizeItems.
	 */
	private int[] itemXs = new int[16];
	private int[] itemYs = new int[16];

	private boolean[] itemFlipped = new boolean[16];
	/**
	 * True for items placed below half of screenHeight; those draw with tile 2, the rest with
	 * tiles 21 and 22, mirrored when itemFlipped is set.
	 */
	private boolean[] itemLow = new boolean[16];

	private String scenarioName = new String();
	public TileSet tiles;
	Random random = new Random();
	/**
	 * One byte per cell in row-major order, so cell (i, j) is at j * 24 + i; nextScenario replaces
	 * the array.
	 */
	private byte[] mapData = new byte[mapWidth * mapHeight];
	/**
	 * Starts at -1 so the constructor's nextScenario call lands on scenario 0.
	 */
	public int scenarioIndex = -1;

	public Level(TileSet t)
	{
		tiles = t;
		nextScenario();
	}

	public String decodeScenario(int n)
	{
		String s = new String();
		String[] ss = new String[5];

		ss[0] = new String("0*2D0pr0*6k0*8i00psuuqr00i0*5D0*210ops9*5qro0*980c*b0*3pr0*2780ecf0*5ecf00psuuqr00800o00C0*4o0*2c*500800b0psqrK00b0*2ef00ef00800b0c*30*2b0*3t0*2t0087ib0b00b0*2bi0*2t0*2t0080ob0bEXbo0Lbo0*2tM00t00802*8j2*602*5j44f00jjaa4j*4a0*48740*4C0*2eaj*24*407j4jD0*2g*200D04jLD00M0*2j*2cc0*6c04*3a440*28jjVb0*6b0jja0*4778j4Lbi0M0L00bMecf0*27744j7c*50c*40b0*64j440*bb0*6ea*20*3g*20*4b00gg0*4490*8k0*8g0D940i0*5J0*4J0*5a49Lo0M0*3d0*4d0*5P94*40*24a4004*40*24*251410");
		ss[2] = new String("10*9k0*7C00480*3D0*4k0*6Do00480*910*5e9*2u980*980*6ef00a8770*780*7t00680*77780*7t00480*2i0*270080*4AD0t0B480*2o0*580*4ec*580*2440b0018770*5t0ef80tEcc0b008800770*6t80taa4040080*6100D0t882*3aa208D0*5800s0t880*2V04jD87*20*3800b0tj800c*3f080*6870b0tj80*4b008C0L0oPM800o0tj8A0B002*402*aj87*20*48K0*277j8j*580*4A0B870*3D78j0*2j*200C007*287*20*2j*2D20j48009q0*380*466877j0j40*3t00o0*66o8j*207aD0*2t00b0*7b070*2j66Li0tX0b0G00i00GbHM0CHj6*24*3a4aa42*4a2*4j71715");
		ss[4] = new String("080*6D0*d78D0*c10*78770*410*58C0*68A00B0*280*2A0B870*2D0*287*30*280*27*280*780*5780*58770*3p00psqr0*280*580*3psupsiuuiqr0*577800ps9*4o99o99qr0*5800ec*d0*580*2t0*2cf00D00ecf0*9t0*2o0*6o0*atEX0b00J0J00b0*42j22aa4*3b00dJd00b00L0Mj40*5ecb0*2d0*2b002*2j0D00J0*2ai0*6i00j0*3cf0d00Vao0P00L00o0MjS0a4a0*4ec2*2002*6jjc0t0GH0*24aa400a4*4a0*5gg0*2a4K40e4f0*6o0*6Ca40a00400D0*4a0*66440*340*6t420*564cG0*2G00GH*222cc2A0*2B6c4*3aa4*4a4jj4j4*691710");
		ss[1] = new String("80*aps9qr00ps9008770*8ef0ef00ef0*280*2i00i0*4t00t0*2t00q8E00o00o0Lo00t00t0Mtt00b2*c4*5aa00aj*444aa4aj*4eca0*3j*34*2D0*4j0*6p00j*2ccf0*ai0*2f0pjj440*3G00H2*200c20t20ajjcf00P0ec*3f00ojj22j2j*2400ef0*3j40*22j4*2a*24j40*2t0*3aa00Jjccf0*2ecj4D00t0*2A0*2Bdj4D0*44ccf00t0*2ec*6f0g0*2440*3t0*360*2a0*6i44L00Mt0*2C600K4AB0*2X0o49*3u909*300eccf009*2u940*360*360*760*26400JJ4J0*26L0M0L00M6D006400ddad0*29*309*8600ec*2f00b0Gt00H6C0i0V4a0*2Da0*3b09*50*444L00M4Ad00b0b0D00t0BaLM4*6aa4*4a4*4a*244b1604");
		ss[3] = new String("0*9psqr0*bD0*4psu*3qr0*dps9*3u99uqr0*3D0*4ps9u*299u99u99qr0*5ps9i9u9i99u9iuu9i9qr00ps9uuo9uuou*3o9*2o99uqrc*20c*7ic*70ccef0*3c0*2Decf0*3c0*2ef0t0g00o0*2ecocf0*2o0*3t0t0*3b0*34b4K0*2b00i0tAtA0*2b0B0Bcbc0GX0bD0oHt44c*3bc*3ab4c*3ac*244b0*4b0*4b0*4b0*3bbV0*3i0*3AbB0*3b0*2Dbcf0*2ecf0*2ecf0*2ecf00eco00J00o0*4o0*4o0*3ob00d00b0J0*2b0*4b0*2Jbb0*4b0d0*2b0A0B0b0*2dbb0ADB0b0*4b0g*20b0*3bb0g*20b0*4b0*4b0*3bb0*4b0*4b0*4b0*3bi0suq0i00J00i00J00i0*3ioPbEbLo0Ld0MoLLd0MoMS0Mo4*3a4*5a4aa4*3aa4*2a1606");

		int f = 0;
		int j = 0;
		int i = 0;

		try
		{
			// Expansion stops once at least 577 characters are out; a run near the end can push
			// past that count.
			while(j < 577)
			{
				// A '*' followed by a hex digit repeats the character before the '*' that many
				// more times, on top of the copy already made, so "a*2" gives "aaa" and "0*d"
				// gives fourteen zeros.
				if(ss[n].charAt(i) == '*')
				{
					// Character.digit gives -1 for a non-hex character, so the inner loop adds
					// nothing and only the two marker characters are skipped.
					f = Character.digit(ss[n].charAt(i + 1), 16);

					while(f > 0)
					{
						s = s + ss[n].charAt(i - 1);
						j++;
						f--;
					}

					i += 2;
					continue;
				}

				s = s + ss[n].charAt(i);
				i++;
				j++;
			}

			// The four encoded characters after the map data are copied verbatim onto the end of
			// the result.
			for(j = 0; j < 4; j++)
				s = s + ss[n].charAt(i + j);
		}
		catch(Exception e)
		{
			// Any failure, such as n outside 0 to 4 or a string that runs short, is printed, and
			// the partial text built so far is returned.
			System.out.println("error descomprimiendo " + e.getMessage() + "; falla el mapa " + scenarioIndex);
		}

		return s;
	}

	/**
	 * Call this after screenHeight is set, because randomizeItems places the items against half of
	 * it.
	 */
	public void setOrigin(int i, int j)
	{
		originX = i;
		originY = j;
		randomizeItems();
	}

	public void randomizeItems()
	{
		int i = 0;
		int j = 0;
		int k = 0;

		showExit = true;
		// All scroll state restarts at the origin, so earlier scrolling is discarded.
		offsetX = originX;
		offsetY = originY;
		spriteOffsetX = originX;
		spriteOffsetY = originY;
		centerX = originX;
		centerY = originY;

		for(k = 0; k < 16; k++)
		{
			// Shifting right by one clears the sign bit, so each remainder is non-negative: i is 0
			// to 8, and j and l are -5 to 4.
			i = (random.nextInt() >>> 1) % 9;
			j = (random.nextInt() >>> 1) % 10 - 5;

			int l = (random.nextInt() >>> 1) % 10 - 5;

			// Items sit in a 4 by 4 grid of 60 px cells; i picks one of 3 by 3 spots 20 px apart
			// within the cell, and j and l jitter it. For k = 5, i = 4 and no jitter, x = 60 + 20
			// + 20 = 100 and y = 100.
			itemXs[k] = (k % 4) * 60 + 20 + 20 * (i % 3) + j;
			itemYs[k] = (k / 4) * 60 + 20 + 20 * (i / 3) + l;

			// Items within 30 px of the screen midline are pushed 30 px away from it; with
			// screenHeight 128, y from 35 to 63 moves up, 65 to 93 moves down, and exactly 64
			// stays.
			if((itemYs[k] > (screenHeight >> 1) - 30) && (itemYs[k] < (screenHeight >> 1)) )
				itemYs[k] -= 30;
			else if((itemYs[k] > (screenHeight >> 1)) && (itemYs[k] < (screenHeight >> 1) + 30))
				itemYs[k] += 30;

			if(itemYs[k] > (screenHeight >> 1))
				itemLow[k] = true;
			else
			{
				itemLow[k] = false;

				// About one in four items above the midline is mirrored.
				if ((random.nextInt() >>> 1) % 4 == 2)
					itemFlipped[k] = true;
				else
					itemFlipped[k] = false;
			}

		}

	}

	/**
	 * Cycles scenarioIndex through 0 to 4 and rebuilds mapData from the first 576 decoded
	 * characters.
	 */
	public void nextScenario()
	{
		int i = 0;

		try
		{
			scenarioIndex++;

			if(scenarioIndex > 4)
				scenarioIndex = 0;

			mapData = decodeScenario(scenarioIndex).getBytes();

			for(i = 0; i < 576; i++)
			{
				// ASCII digits map to 0 to 9 and lowercase letters to 10 to 35, with 'k' forced to
				// 0; 'E' maps to 21 and 'X' to 40; any other character becomes an empty cell 0.
				if ((mapData[i] >= 48 && mapData[i] <= 57)|| mapData[i] == 69 || mapData[i] == 88 || (mapData[i] >= 97 && mapData[i] <= 122))
				{
					if (mapData[i] >= 97 && mapData[i] <= 122)
					{
						if (mapData[i] == 77 || mapData[i] == 107)
							mapData[i] = 0;
						else
							//a = 97
							mapData[i] -= 87;
					}
					else
						//Decode tile.
						mapData[i] -= 48;
				}
				else
					mapData[i] = 0;
			}
		}
		catch (Exception ex)
		{
			System.out.println("error en escenarioSiguiente: " + ex.getMessage());
		}

		getScenarioText();
	}

	public String getScenarioText()
	{
		return(decodeScenario(scenarioIndex));
	}

	/**
	 * Clamps both coordinates into 0 to 23, so a request outside the map returns the nearest edge
	 * cell. Values 1, 11, 21, 23 to 30 and 40 read as 0 here, although render still draws them.
	 */
	public byte getTile(int i, int j)
	{
		if(i < 0)
			i = 0;
		else
			if(i > 23)
				i = 23;

		if(j < 0)
			j = 0;
		else
			if(j > 23)
				j = 23;

		if((mapData[j * 24 + i] == 21) || (mapData[j * 24 + i] == 11) || (mapData[j * 24 + i] > 22) && (mapData[j * 24 + i] < 31) || (mapData[j * 24 + i] == 1) || (mapData[j * 24 + i] == 40))
			return(0);
		else
			return(mapData[j * 24 + i]);
	}


	/**
	 * Moves the map and item offsets by i and centerX by -i; render halves spriteOffsetX, so items
	 * drift at half the map speed.
	 */
	public void scrollX(int i)
	{
		offsetX += i;
		spriteOffsetX += i;
		centerX -= i;
	}

	public void scrollY(int i)
	{
		// Because the halving happens here rather than in render, each step rounds toward negative
		// infinity: scrolling by 3 adds 1 and by -3 adds -2.
		spriteOffsetY += i >> 1;
		offsetY += i;
		centerY -= i;
	}
	
	/**
	 * Draws the items first and then the map cells over them, each as a 20 by 20 block of ARGB
	 * 4444 pixels with transparency.
	 */
	public void render(Graphics g)
	{
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		for(int k = 0; k < 16; k++)
		{
			// An item is drawn only when its position is about -40 to 130 across and -20 to 130
			// down; the wider left margin covers the 40 px two-tile items.
			if( (itemXs[k] + (spriteOffsetX >> 1) > -40) && (itemXs[k] + (spriteOffsetX >> 1) < 130) && (itemYs[k] + spriteOffsetY > -20) && (itemYs[k] + spriteOffsetY < 130))
			{
				if(itemLow[k] == true)
					dg.drawPixels(tiles.getTile(2), true, 0, 20, itemXs[k] + (spriteOffsetX >> 1), itemYs[k] + spriteOffsetY, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				else
					if(itemFlipped[k] == true)
					{
						// Flipping each tile and swapping the two halves as well
						// mirrors the whole 40 px item.
						dg.drawPixels(tiles.getTile(21), true, 0, 20, itemXs[k] + 20 + (spriteOffsetX >> 1), itemYs[k] + spriteOffsetY, 20, 20, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
						dg.drawPixels(tiles.getTile(22), true, 0, 20, itemXs[k] + (spriteOffsetX >> 1), itemYs[k] + spriteOffsetY, 20, 20, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
					}
					else
					{
						dg.drawPixels(tiles.getTile(21), true, 0, 20, itemXs[k] + (spriteOffsetX >> 1), itemYs[k] + spriteOffsetY, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
						dg.drawPixels(tiles.getTile(22), true, 0, 20, itemXs[k] + 20 + (spriteOffsetX >> 1), itemYs[k] + spriteOffsetY, 20, 20, 0 , DirectGraphics.TYPE_USHORT_4444_ARGB);
					}
			}
		}

		// Cell k sits at column k % 24 and row k / 24, 20 px each, shifted by offsetX and offsetY;
		// cells holding 0 are skipped.
		for(int k = 0; k < 576; k++)
		{
			if(mapData[k] != 0)
			{
				int i = (k % 24) * 20 + offsetX;
				int j = (k / 24) * 20 + offsetY;

				if((i > -20) && (i < 130) && (j > -20) && (j < 130))
				{
					try
					{
						// Values without a special case draw tile value minus 1, so 5 uses tile 4.
						// Value 21 uses tile 4, and so does 40 while showExit is set; 25 to 28
						// pair tiles 19 and 20 with and without mirroring.
						if (mapData[k] == 21)
							dg.drawPixels(tiles.getTile(4), true, 0, 20, i, j, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
						else if(mapData[k] == 40)
						{
							if(showExit == true)
								dg.drawPixels(tiles.getTile(4), true, 0, 20, i, j, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
						}
						else if (mapData[k] == 1)
						{
							// Value 1 draws tile 0 twice, the second copy mirrored, which gives a
							// 40 px picture centred on its cell.
							dg.drawPixels(tiles.getTile(0), true, 0, 20, i - 10, j, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
							dg.drawPixels(tiles.getTile(0), true, 0, 20, i + 10, j, 20, 20, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
						}
						else if (mapData[k] == 25)
							dg.drawPixels(tiles.getTile(20), true, 0, 20, i, j, 20, 20, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
						else if (mapData[k] == 26)
							dg.drawPixels(tiles.getTile(19), true, 0, 20, i, j, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
						else if (mapData[k] == 28)
							dg.drawPixels(tiles.getTile(19), true, 0, 20, i, j, 20, 20, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
						else if (mapData[k] == 27)
							dg.drawPixels(tiles.getTile(20), true, 0, 20, i, j, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
						else if (mapData[k] == 29)
							dg.drawPixels(tiles.getTile(10), true, 0, 20, i - 10, j, 20, 20, 0 , DirectGraphics.TYPE_USHORT_4444_ARGB);
						else if (mapData[k] == 30)
							dg.drawPixels(tiles.getTile(8), true, 0, 20, i, j, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
						else
							dg.drawPixels(tiles.getTile(mapData[k] - 1), true, 0, 20, i, j, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
					}
					catch(Exception ex)
					{
						// A bad tile index only skips that cell, so the rest of the frame still
						// draws.
						System.out.println("error al dibujar bloques: " + ex.getMessage() );
					}
				}
			}
		}

	}




}
