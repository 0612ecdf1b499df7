/*
 * Keeps two groups of sprites for one level. Items come from parallel arrays of codes and
 * coordinates and are drawn as 20x20 tiles from `sprites`. A fixed pool of 15 effect slots is
 * drawn from `effectSprites`. load must run before any other method, because it allocates every
 * array; it then calls reset to put items at their base positions. shiftX and shiftY scroll both
 * groups. spawnEffect, animate, startEffect and slide move individual effect slots, and draw
 * renders whatever lies inside the visible area.
 */
package hermes;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class SpriteBoard {

    public int itemCount;
    public byte[] itemCodes;
    /**
     * Current screen positions of items: base positions plus any scrolling since the last reset.
     */
    public int[] drawX, drawY;
    private int tickCount = 0;
    private int lastTick = 0;
    public int[] prevX, prevY;
    /**
     * Effect positions without scrolling, since shiftX and shiftY do not change them; tileColumn
     * and tileRow read these.
     */
    public int[] xOffset, yOffset;
    /**
     * Effect screen positions, which move with both animation and scrolling.
     */
    public int[] xPos, yPos;
    /**
     * Step counter for the looping animation in animate; it stops increasing at 4.
     */
    public int[] animStep;
    private int[] phase;
    public boolean[] finished;
    /**
     * Tile index into effectSprites that draw uses for each effect slot.
     */
    public int[] frameIndex;
    public int baseX[], baseY[];
    /**
     * kinds[i][0] is the tile index passed to sprites.setIndex for item i; kinds[i][1] is only
     * ever set to 0.
     */
    private int[][] kinds;
    /**
     * reversed mirrors an effect and makes animate move it left. active is set by startEffect and
     * cleared when slide carries the sprite out of range.
     */
    public boolean[] reversed, active;
    public boolean animating = true, paused = false;
    public boolean restartAllowed = true, showRestart = true;
    public boolean showPrompt = true;
    public boolean showSelect = true;
    /**
     * Indexed by item code minus 90; true means the item is drawn.
     */
    public boolean[] collectedFlags;
    /**
     * Indexed by item code minus 100; true means the item is drawn.
     */
    public boolean[] bonusFlags;
    public boolean showStart = true;
    public boolean showPause = true;
    /**
     * A stopped slot is skipped by animate. draw sets this flag when a slot leaves its drawing
     * bounds.
     */
    public boolean[] stopped;
    public boolean[] looping;
    public TileSet sprites;
    public TileSet effectSprites;
    /**
     * decay is the vertical step used by slide, and direction is its horizontal sign, +1 or -1.
     */
    private int[] decay, direction;
    private int maxTicks = 100;
    private boolean loaded = false;
    private int gateCount = 0;
    private int blockCount = 0;
    private int pickupCount = 0;
    private int bonusCount = 0;
    /**
     * One flag per code-74 item, in item order; draw flips each flag on every frame.
     */
    private boolean[] gateOpen;

    public SpriteBoard(TileSet tileSet, TileSet effectTileSet) {
        this.sprites = tileSet;
        this.effectSprites = effectTileSet;
    }

    public void load(byte[] codes, int[] xCoords, int[] yCoords) {
        bonusCount = 0;
        pickupCount = 0;
        gateCount = 0;
        // xCoords and yCoords must hold at least codes.length entries.
        itemCount = codes.length;
        itemCodes = new byte[itemCount];

        for (int k = 0; k < itemCount; k++) {
            itemCodes[k] = codes[k];
        }

        baseX = new int[itemCount];
        baseY = new int[itemCount];
        prevX = new int[itemCount];
        prevY = new int[itemCount];
        drawX = new int[itemCount];
        drawY = new int[itemCount];

        // The effect pool size does not depend on the level; reset, shiftX, shiftY and draw also
        // loop over 15 slots.
        int effectSpriteCount = 15;
        this.xOffset = new int[effectSpriteCount];
        this.yOffset = new int[effectSpriteCount];
        this.xPos = new int[effectSpriteCount];
        this.yPos = new int[effectSpriteCount];
        animStep = new int[effectSpriteCount];
        phase = new int[effectSpriteCount];
        finished = new boolean[effectSpriteCount];
        looping = new boolean[effectSpriteCount];
        frameIndex = new int[effectSpriteCount];

        baseX = new int[itemCount];
        baseY = new int[itemCount];

        kinds = new int[itemCount][2];
        stopped = new boolean[effectSpriteCount];
        reversed = new boolean[effectSpriteCount];
        decay = new int[effectSpriteCount];
        direction = new int[effectSpriteCount];
        active = new boolean[effectSpriteCount];

        // Codes 90 to 99 map to tile 0 and count as pickups, and codes 100 to 109 map to tile 1
        // and count as bonuses. The switch maps the listed codes to tiles 2 to 7, and any other
        // code keeps tile 0. For example, code 95 gives tile 0 and adds one pickup, while code 83
        // gives tile 3.
        for (int i = 0; i < itemCount; i++) {
            kinds[i][1] = 0;
            if (itemCodes[i] > 89 && itemCodes[i] < 100) {
                kinds[i][0] = 0;
                pickupCount++;
            }
            if (itemCodes[i] > 99 && itemCodes[i] < 110) {
                kinds[i][0] = 1;
                bonusCount++;
            }

            switch (itemCodes[i]) {
                case 74:
                    kinds[i][0] = 7;
                    gateCount++;
                    break;
                case 75:
                    kinds[i][0] = 4;
                    break;
                case 80:
                    kinds[i][0] = 2;
                    showPause = true;
                    break;
                case 83:
                    kinds[i][0] = 3;
                    showStart = true;
                    break;
                case 86:
                    kinds[i][0] = 5;
                    showPrompt = true;
                    break;
                case 88:
                    kinds[i][0] = 6;
                    break;
            }

            baseX[i] = xCoords[i];
            baseY[i] = yCoords[i];
        }

        // Each group array is sized by the counts above, and every flag starts true, so all items
        // are initially drawn.
        gateOpen = new boolean[gateCount];
        collectedFlags = new boolean[pickupCount];
        bonusFlags = new boolean[bonusCount];

        for (int i = 0; i < gateCount; i++) {
            gateOpen[i] = true;
        }

        for (int i = 0; i < pickupCount; i++) {
            collectedFlags[i] = true;
        }

        for (int i = 0; i < bonusCount; i++) {
            bonusFlags[i] = true;
        }

        // Every effect slot starts stopped and inactive, so neither animate nor draw touches it
        // until spawnEffect.
        for (int i = 0; i < effectSpriteCount; i++) {
            stopped[i] = true;
            reversed[i] = false;
            decay[i] = 6;
            direction[i] = 1;
            active[i] = false;
            finished[i] = false;
            frameIndex[i] = 0;
            animStep[i] = 0;
        }

        showPause = true;
        reset();
    }

    /**
     * Places an effect at screen position x,y with unscrolled position offsetX,offsetY and starts
     * it moving, though not active. isLooping selects the rise-and-fall path in animate.
     */
    public void spawnEffect(int index, int x, int y, int offsetX, int offsetY, boolean isReversed, boolean isLooping) {
        xPos[index] = x;
        yPos[index] = y;
        animStep[index] = 0;
        xOffset[index] = offsetX;
        yOffset[index] = offsetY;
        reversed[index] = isReversed;
        phase[index] = 0;
        finished[index] = false;
        active[index] = false;
        stopped[index] = false;
        looping[index] = isLooping;
        frameIndex[index] = 0;
    }

    /**
     * Returns items to their base positions and stops and clears all effect slots. Pickups are
     * made visible again, but bonusFlags and gateOpen keep their values.
     */
    public void reset() {
        for (int i = 0; i < itemCount; i++) {
            drawX[i] = baseX[i];
            prevX[i] = baseX[i];
            drawY[i] = baseY[i];
            prevY[i] = baseY[i];
        }

        for (int i = 0; i < 15; i++) {
            xPos[i] = 0;
            xOffset[i] = 0;
            yPos[i] = 0;
            yOffset[i] = 0;
            animStep[i] = 0;
            phase[i] = 0;
            frameIndex[i] = 0;
            stopped[i] = true;
            finished[i] = false;
        }

        animating = true;
        // The restart item is shown again only when restartAllowed permits it.
        showRestart = restartAllowed;
        showSelect = true;
        for (int i = 0; i < pickupCount; i++) {
            collectedFlags[i] = true;
        }
        showStart = true;
        showPause = true;
    }

    /**
     * xOffset and yOffset are left unchanged here, so tileColumn and tileRow keep working in
     * unscrolled coordinates.
     */
    public void shiftX(int amount) {
        for (int i = 0; i < itemCount; i++) {
            drawX[i] += amount;
        }
        for (int i = 0; i < 15; i++) {
            xPos[i] += amount;
        }
    }

    /**
     * Vertical counterpart of shiftX; yOffset likewise stays unscrolled.
     */
    public void shiftY(int amount) {
        for (int i = 0; i < itemCount; i++) {
            drawY[i] += amount;
        }
        for (int i = 0; i < 15; i++) {
            yPos[i] += amount;
        }
    }

    /**
     * Each call moves a running slot 6 pixels horizontally and, when looping, also runs a small
     * vertical arc. Steps 0 and 1 rise one pixel each with frame 0, and steps 2 and 3 hold with
     * frame 1. From step 4 on, the slot uses frame 2 and sinks one pixel per call for as long as
     * it runs. A non-looping slot always uses frame 3.
     */
    public void animate(int index) {
        if (animating) {
            int speed;
            if (!stopped[index]) {
                speed = 6;
                if (looping[index]) {
                    if (animStep[index] < 2) {
                        yPos[index]--;
                        yOffset[index]--;
                        frameIndex[index] = 0;
                        animStep[index]++;
                    } else if (animStep[index] > 3) {
                        frameIndex[index] = 2;
                        yPos[index]++;
                        yOffset[index]++;
                    } else {
                        animStep[index]++;
                        frameIndex[index] = 1;
                    }
                } else {
                    frameIndex[index] = 3;
                }
                if (!reversed[index]) {
                    xPos[index] += speed;
                    xOffset[index] += speed;
                } else {
                    xPos[index] -= speed;
                    xOffset[index] -= speed;
                }
            }
        }
    }

    /**
     * Prepares a slot for slide, taking direction from reversed. With decay at 4, slide's vertical
     * steps are 3, 2, 1, 0 and then downward.
     */
    public void startEffect(int index) {
        new SoundPlayer().vibrate(7);

        decay[index] = 4;
        active[index] = true;
        finished[index] = false;

        if (!reversed[index]) {
            direction[index] = 1;
        } else {
            direction[index] = -1;
        }
    }

    /**
     * Each call first decrements decay, then moves the sprite up by decay and backwards by 2
     * pixels (speed >> 1). Starting from decay 4 with direction 1, the moves are x -2, y -3; then
     * x -2, y -2; and so on until y increases. Once the sprite leaves the -20 to 130 area on
     * either axis, the slot becomes inactive.
     */
    public void slide(int index) {
        int speed = 5;
        if (animating) {
            if (xPos[index] > -20 && xPos[index] < 130 && yPos[index] > -20 && yPos[index] < 130) {
                decay[index]--;
                xPos[index] -= direction[index] * (speed >> 1);
                yPos[index] -= decay[index];
                xOffset[index] -= direction[index] * (speed >> 1);
                yOffset[index] -= decay[index];
                if (!looping[index]) {
                    frameIndex[index] = 3;
                }
            } else {
                active[index] = false;
            }
        }
    }

    /**
     * Converts the unscrolled x to a 20-pixel tile column. col 0 probes one pixel left of the
     * sprite, col 1 probes its right edge, and adjusted adds 9. For xOffset 40, col 1 gives
     * (40+19)/20 = 2 and col 0 gives 39/20 = 1. Integer division truncates toward zero, so -1/20
     * is 0.
     */
    public int tileColumn(int index, int col, boolean adjusted) {
        int shift1 = 0, shift2 = 0;

        if (col == 0) {
            shift2 = -1;
        }
        if (col == 1) {
            shift2 = 19;
        }
        if (adjusted) {
            shift1 = 9;
        }

        return (xOffset[index] + shift2 + shift1) / 20;
    }

    /**
     * The row argument is ignored and overwritten. For yOffset 36, the result is (36+4)/20 = 2, or
     * 32/20 = 1 when adjusted.
     */
    public int tileRow(int index, int row, boolean adjusted) {
        int shift1 = 0, shift2 = 4;

        if (adjusted) {
            shift1 = -8;
        }
        row = (yOffset[index] + shift2 + shift1) / 20;
        return row;
    }

    public void draw(Graphics g) {
        int flags = 0;
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        int gateIndex = 0, x = 0, y = 0;

        for (int i = 0; i < itemCount; i++) {
            // Only items overlapping the 20 to 130 pixel visible area are drawn; setIndex must
            // precede getCurrentTile so the item's own tile is used.
            if (drawX[i] > -20 && drawX[i] < 130 && drawY[i] > -20 && drawY[i] < 130) {
                try {
                    sprites.setIndex(kinds[i][0]);

                    if (itemCodes[i] > 89 && itemCodes[i] < 100 && collectedFlags[(itemCodes[i] - 90)]) {
                        dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                    if (itemCodes[i] > 99 && itemCodes[i] < 110 && bonusFlags[(itemCodes[i] - 100)]) {
                        dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }

                    switch (itemCodes[i]) {
                        // gateIndex counts gate items in draw order, so each gate toggles its own
                        // entry in gateOpen.
                        case 74:
                            // alternates between normal and mirrored on each frame
                            if (gateOpen[gateIndex]) {
                                dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                        20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                                gateOpen[gateIndex] = false;
                            } else {
                                dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                        20, drawX[i], drawY[i], 20, 20,
                                        DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
                                gateOpen[gateIndex] = true;
                            }
                            gateIndex++;
                            break;

                        case 75:
                            if (showSelect) {
                                dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                        20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                            }
                            break;

                        case 80:
                            if (showPause) {
                                dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                        20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                            }
                            break;

                        case 83:
                            if (showStart) {
                                dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                        20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                            }
                            break;

                        case 86:
                            if (showPrompt) {
                                dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                        20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                            }
                            break;

                        case 88:
                            if (showRestart) {
                                dg.drawPixels(sprites.getCurrentTile(), true, 0,
                                        20, drawX[i], drawY[i], 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                            }
                            break;
                    }

                } catch (Exception ex) {
                    // Catching per item lets one failed draw skip only that item.
                    System.out.println("error al dibujar pixels: " + ex.getMessage());
                }
            }
        }

        // effect sprites
        for (int i = 0; i < 15; i++) {
            // Effects use a wider -25 to 153 window. An effect outside it is marked stopped, so
            // animate no longer moves it.
            if (xPos[i] > -25 && xPos[i] < 153 && yPos[i] > -25 && yPos[i] < 153) {
                if (!stopped[i] || active[i]) {
                    if (reversed[i]) {
                        flags = DirectGraphics.FLIP_HORIZONTAL;
                    } else {
                        flags = 0;
                    }
                    // Effect tiles are drawn 20 pixels wide but only 5 rows high, mirrored when
                    // reversed.
                    dg.drawPixels(effectSprites.getTile(frameIndex[i]), true, 0,
                            20, xPos[i], yPos[i], 20, 5, flags, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
            } else {
                stopped[i] = true;
            }
        }
    }

}
