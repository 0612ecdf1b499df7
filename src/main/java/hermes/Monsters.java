/*
 * Moves and draws a group of enemy sprites kept in parallel arrays, one slot per sprite index.
 * init copies each sprite's kind and patrol bounds, then calls reset to place every sprite at its
 * minimum corner. run loops on its own thread, calling updateAll about every 100 ms to patrol
 * between bounds, test collisions against the Player and call knockOut on contact, while draw
 * reads the same arrays to paint each sprite. The arrays are not synchronized, so draw can see a
 * sprite midway through an update. shiftX and shiftY scroll the sprites, and jump followed by
 * repeated fall calls throws a sprite off screen and kills it.
 */
package hermes;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Monster objects
**/
public class Monsters implements Runnable {

    /**
     * Each kind picks a row of tileTable and a branch of updateAll and draw.
     */
    public int[] kinds;
    public int[] posX;
    public int[] posY;
    private int tick = 0;
    private int frame = 0;
    /**
     * baseX and baseY carry the position used for collisions; they take the patrol velocity but
     * not the scroll shifts applied to posX and posY.
     */
    public int[] baseX;
    public int[] baseY;
    public int[] minX;
    public int[] minY;
    public int[] maxX;
    public int[] maxY;
    public int spriteCount;
    private int[][] tileTable;
    public int[] shotTimer;
    public boolean[] alive;
    public boolean[] jumping;
    public boolean[] facingLeft;
    private boolean[] grounded;
    /**
     * Running total of scroll shifts, added to minX and maxX so the patrol bounds scroll together
     * with posX.
     */
    public int[] offsetX;
    public int[] offsetY;
    private boolean[] frozen;
    public boolean[] hitPlayer;
    /**
     * run busy-waits while this is false; reset sets it back to true.
     */
    public boolean ready = true;
    public boolean[] playerAhead;
    /**
     * Ends run after the update in progress, since the loop tests it once per pass.
     */
    public boolean stopped = false;
    private boolean[] airborne;
    private int[] animFrame;
    public TileSet spriteSheet;
    private TileSet effectSheet;
    /**
     * Ping-pong order of effect frames, indexed by animFrame, which draw steps through 0 to 3.
     */
    private int[] animCycle = {
        0,
        1,
        2,
        1
    };
    private TileSet shadowSheet;
    private Player player;
    private int[] velocity;
    private int[] direction;
    private int[] jumpTimer;
    private int[] jumpSign;
    private int[] jumpOffset;
    /**
     * Pause at the end of each updateAll pass, so sprites move about ten times a second.
     */
    private int sleepMillis = 100;
    private boolean unused = false;

    public Monsters(TileSet spriteSheet, TileSet shadowSheet, Player player, TileSet effectSheet) {
        this.spriteSheet = spriteSheet;
        this.shadowSheet = shadowSheet;
        this.player = player;
        this.effectSheet = effectSheet;
    }

    /**
     * Every bounds array must hold at least kinds.length entries. The values are copied, so later
     * changes to the caller's arrays have no effect.
     */
    public void init(int[] kinds, int[] minX, int[] minY, int[] maxX, int[] maxY) {
        spriteCount = kinds.length;
        this.kinds = new int[spriteCount];
        for (int i = 0; i < spriteCount; i++) {
            this.kinds[i] = kinds[i];
        }

        this.minX = new int[spriteCount];
        this.minY = new int[spriteCount];
        this.maxX = new int[spriteCount];
        this.maxY = new int[spriteCount];
        this.baseX = new int[spriteCount];
        this.baseY = new int[spriteCount];
        this.posX = new int[spriteCount];
        this.posY = new int[spriteCount];
        this.shotTimer = new int[spriteCount];
        this.alive = new boolean[spriteCount];
        this.jumping = new boolean[spriteCount];
        this.animFrame = new int[spriteCount];
        // Rows are indexed by kind, so kinds must be 0, 1 or 2. Columns 0 and 1 are the x offsets
        // of the extra tile with no player ahead, plain then mirrored. Columns 2 and 3 are the same
        // with the player ahead, and column 4 is the kind's first tile. For example, kind 2 uses
        // tiles 6, 7 and 8.
        tileTable = new int[3][5];
        tileTable[0][0] = 4;
        tileTable[0][1] = -4;
        tileTable[0][4] = 0;
        tileTable[0][2] = 13;
        tileTable[0][3] = -7;
        tileTable[1][0] = 3;
        tileTable[1][1] = -3;
        tileTable[1][4] = 3;
        tileTable[1][2] = 3;
        tileTable[1][3] = -3;
        tileTable[2][0] = -7;
        tileTable[2][1] = 7;
        tileTable[2][4] = 6;
        tileTable[2][2] = 13;
        tileTable[2][3] = -7;
        this.facingLeft = new boolean[spriteCount];
        this.grounded = new boolean[spriteCount];
        this.offsetX = new int[spriteCount];
        this.offsetY = new int[spriteCount];
        this.frozen = new boolean[spriteCount];
        this.hitPlayer = new boolean[spriteCount];
        this.playerAhead = new boolean[spriteCount];
        this.airborne = new boolean[spriteCount];
        this.velocity = new int[spriteCount];
        this.direction = new int[spriteCount];
        this.jumpTimer = new int[spriteCount];
        this.jumpSign = new int[spriteCount];
        this.jumpOffset = new int[spriteCount];
        // Sets the starting tile on the two helper sheets before any sprite is drawn.
        shadowSheet.current = 3;
        effectSheet.current = 0;
        for (int i = 0; i < spriteCount; i++) {
            switch (kinds[i]) {
            case 1:
                shotTimer[i] = 40;
                grounded[i] = false;
                break;

            case 0:
                grounded[i] = false;
                break;

            case 2:
                grounded[i] = false;
                break;
            }
            this.minX[i] = minX[i];
            this.minY[i] = minY[i];
            this.maxX[i] = maxX[i];
            this.maxY[i] = maxY[i];
        }

        // reset puts every sprite back at its minimum corner, with velocity 2 and direction 1,
        // moving right.
        reset();
    }

    public void reset() {
        ready = true;
        for (int i = 0; i < spriteCount; i++) {
            offsetX[i] = 0;
            offsetY[i] = 0;
            posX[i] = minX[i];
            baseX[i] = minX[i];
            posY[i] = minY[i];
            baseY[i] = minY[i];
            velocity[i] = 2;
            direction[i] = 1;
            jumping[i] = false;
            alive[i] = true;
            airborne[i] = false;
            jumpOffset[i] = 0;
            animFrame[i] = 0;
        }

    }

    /**
     * Sprites that are jumping or dead are left where they are; the others move and record the
     * shift in offsetX, which keeps their bounds aligned.
     */
    public void shiftX(int shift) {
        for (int i = 0; i < spriteCount; i++) {
            if (!jumping[i] && alive[i]) {
                offsetX[i] += shift;
                posX[i] += shift;
            }
        }

    }

    public void shiftY(int shift) {
        for (int i = 0; i < spriteCount; i++) {
            if (!jumping[i] && alive[i]) {
                offsetY[i] += shift;
                posY[i] += shift;
            }
        }

    }

    /**
     * Marks the sprite as jumping, which makes updateAll and the shifts skip it, and adds 10 to
     * the player's score. A true direction sets jumpSign to -1, false sets it to 1.
     */
    public void jump(int sprite, boolean direction, int level, boolean isGround) {
        if (isGround) {
            airborne[sprite] = false;
        } else {
            airborne[sprite] = true;
        }
        jumpTimer[sprite] = 4;
        // Stores the gap from the sprite to level, so draw puts the shadow at level at the moment
        // of the jump.
        jumpOffset[sprite] = level - posY[sprite];
        jumping[sprite] = true;
        player.score += 10;
        if (direction) {
            jumpSign[sprite] = -1;
        } else {
            jumpSign[sprite] = 1;
        }
    }

    /**
     * Moves a jumping sprite one step per call until it leaves the -20 to 130 box, then kills it.
     */
    public void fall(int sprite) {
        if (posX[sprite] > -20 && posX[sprite] < 130 && posY[sprite] > -20 && posY[sprite] < 130) {
            jumpTimer[sprite]--;
            // The divisor is 2 or -2. With velocity 2 and jumpSign 1 x drops by 1; with jumpSign
            // -1 it rises by 1. A velocity of 3 gives 1 under integer division.
            posX[sprite] -= velocity[sprite] / (jumpSign[sprite] << 1);
            // jumpTimer starts at 4 and is decremented before use, so y moves by 3, 2, 1 and 0
            // pixels, then by -1, -2 and so on, an arc that rises and then falls.
            posY[sprite] -= jumpTimer[sprite];
            baseX[sprite] -= velocity[sprite] / (jumpSign[sprite] << 1);
            baseY[sprite] -= jumpTimer[sprite];
        } else {
            jumping[sprite] = false;
            alive[sprite] = false;
            // Moving the collision position far away keeps the dead sprite out of every overlap
            // test.
            baseX[sprite] = -200;
            baseY[sprite] = -200;
        }
    }

    /**
     * One movement and collision pass over all sprites, then the sleep that sets the pace of run.
     */
    private void updateAll() {
        for (int i = 0; i < spriteCount; i++) {
            if (jumping[i] || !alive[i]) {
                continue;
            }
            if (kinds[i] == 1) {
                // Kind 1 moves 1 pixel per tick when checkPlayerAhead finds the player ahead and 2
                // otherwise. The other kinds do the reverse: 3 near the player and 2 away.
                if (checkPlayerAhead(i, true)) {
                    velocity[i] = direction[i];
                } else {
                    velocity[i] = direction[i] << 1;
                }
                if (overlapsPlayer(i, 2, 18, 7, 13)) {
                    player.knockOut(facingLeft[i], false, 0);
                }
                // facingLeft flips only after direction changes, so a sprite can step one tick
                // past its bound before turning.
                if (posX[i] > maxX[i] + offsetX[i] && !facingLeft[i]) {
                    direction[i] = -1;
                }
                if (posX[i] < minX[i] + offsetX[i] && facingLeft[i]) {
                    direction[i] = 1;
                }
                if (direction[i] < 0) {
                    facingLeft[i] = true;
                } else {
                    facingLeft[i] = false;
                }
                if (!frozen[i]) {
                    posX[i] += velocity[i];
                }
                // baseX moves even while frozen stops posX, so the collision box keeps patrolling
                // while the drawn sprite stays still.
                baseX[i] += velocity[i];
                continue;
            }
            // This reads the playerAhead left by the previous pass, since checkPlayerAhead for this
            // sprite runs further down.
            if (playerAhead[i]) {
                if (!facingLeft[i]) {
                    // The extra box covers the sprite's front, 20 to 27 pixels right of baseX when
                    // facing right or -6 to 0 when facing left.
                    if (overlapsPlayer(i, 13, 15, 20, 27)) {
                        player.knockOut(facingLeft[i], false, 0);
                    }
                } else if (overlapsPlayer(i, 13, 15, -6, 0)) {
                    player.knockOut(facingLeft[i], false, 0);
                }
            }
            if (overlapsPlayer(i, 2, 18, 7, 13)) {
                player.knockOut(facingLeft[i], false, 0);
            }
            if (posX[i] > maxX[i] + offsetX[i] && !facingLeft[i]) {
                direction[i] = -1;
            }
            if (posX[i] < minX[i] + offsetX[i] && facingLeft[i]) {
                direction[i] = 1;
            }
            if (direction[i] < 0) {
                facingLeft[i] = true;
            } else {
                facingLeft[i] = false;
            }
            // Example: facing right at posX 81 with maxX 80 and offsetX 0 gives direction -1,
            // facingLeft true and velocity -2, or -3 if the player is ahead.
            if (checkPlayerAhead(i, false)) {
                velocity[i] = direction[i] * 3;
            } else {
                velocity[i] = direction[i] * 2;
            }
            if (!frozen[i]) {
                posX[i] += velocity[i];
            }
            baseX[i] += velocity[i];
        }

        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Only updateAll paces this loop. While ready is false, the thread yields in a tight spin
     * instead of sleeping.
     */
    public void run() {
        while (!stopped) {
            while (!ready) {
                Thread.yield();
            }
            updateAll();
        }

    }

    /**
     * The player's box is lastX+5 to lastX+14 by lastY+2 to lastY+17. The sprite's box is offset
     * from baseX and baseY. Touching edges count as overlap because the tests use strict
     * greater-than.
     */
    private boolean overlapsPlayer(int sprite, int sprite_top, int sprite_bottom, int sprite_left, int sprite_right) {
        boolean collides;
        // Example: baseX 50 with left 7 and right 13 gives 57 to 63, and lastX 55 gives 60 to 69,
        // so x does not separate them and only y decides.
        if (player.lastX + 5 > baseX[sprite] + sprite_right || baseX[sprite] + sprite_left > player.lastX + 14 || player.lastY + 2 > baseY[sprite] + sprite_bottom || baseY[sprite] + sprite_top > player.lastY + 17) {
            collides = false;
        } else {
            collides = true;
        }
        return collides;
    }

    private boolean checkPlayerAhead(int sprite, boolean longReach) {
        int value;
        if (longReach) {
            value = 15;
        } else {
            value = 0;
        }
        // Side effect: playerAhead is what updateAll and draw read for this sprite. The look-ahead
        // box reaches 63 pixels right or 43 left, and 15 more for kind 1.
        playerAhead[sprite] = false;
        if (!facingLeft[sprite] && overlapsPlayer(sprite, 0, 19, 0, 63 + value)) {
            playerAhead[sprite] = true;
        } else if (facingLeft[sprite] && overlapsPlayer(sprite, 0, 19, -43 - value, 19)) {
            playerAhead[sprite] = true;
        }
        // playerAhead is updated even for a dead sprite, but the result is false for it.
        if (alive[sprite]) {
            return playerAhead[sprite];
        } else {
            return false;
        }
    }

    /**
     * Draws only live sprites inside the -20 to 130 box, and advances each one's effect frame by
     * one per call.
     */
    public void draw(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        for (int i = 0; i < spriteCount; i++) {
            int mirrorColumn = 0;
            int mirror = 0;
            if (facingLeft[i]) {
                mirrorColumn = 1;
                mirror = DirectGraphics.FLIP_HORIZONTAL;
            }
            // Column 4 is the kind's body tile. The extra tile is the next one, or the one after
            // that when the player is ahead.
            int slot = tileTable[kinds[i]][4];
            // The effect tile comes from effectSheet, offset by the kind's body tile, so kind 2
            // uses effect tiles 6, 7 and 8.
            int eff = animCycle[animFrame[i]] + slot;
            int tile;
            int left;
            if (!playerAhead[i]) {
                tile = slot + 1;
                // mirrorColumn picks the mirrored column. For example, kind 0 with no player ahead
                // draws the extra tile at +4, or at -4 when mirrored.
                left = tileTable[kinds[i]][0 + mirrorColumn];
            } else {
                tile = slot + 2;
                left = tileTable[kinds[i]][2 + mirrorColumn];
            }
            int yAdd;
            // Kind 1 draws its extra tile 3 pixels lower and shifts its effect 5 pixels against
            // its facing.
            if (kinds[i] == 1) {
                yAdd = 3;
            } else {
                yAdd = 0;
            }
            int xAdd;
            if (kinds[i] == 1) {
                if (!facingLeft[i]) {
                    xAdd = -5;
                } else {
                    xAdd = 5;
                }
            } else {
                xAdd = 0;
            }
            if (posX[i] > -20 && posX[i] < 130 && posY[i] > -20 && posY[i] < 130 && alive[i]) {
                // The shadow is drawn only during a jump started with isGround false, 10 pixels to
                // the left or right by jumpSign, and flipped when jumpSign is -1.
                if (jumping[i] && airborne[i]) {
                    if (jumpSign[i] == 1) {
                        dg.drawPixels(shadowSheet.getTile(2), true, 0, 20, posX[i] - 10, posY[i] + jumpOffset[i], 20, 5, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    } else {
                        dg.drawPixels(shadowSheet.getTile(2), true, 0, 20, posX[i] + 10, posY[i] + jumpOffset[i], 20, 5, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                }
                // Kinds 0 and 2 draw the extra tile before the body, so it sits behind it; kind 1
                // draws it last, in front of the body and effect.
                if (kinds[i] != 1) {
                    dg.drawPixels(spriteSheet.getTile(tile), true, 0, 20, posX[i] + left, posY[i] + yAdd, 20, 20, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
                dg.drawPixels(spriteSheet.getTile(slot), true, 0, 20, posX[i], posY[i], 20, 20, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
                dg.drawPixels(effectSheet.getTile(eff), true, 0, 20, posX[i] + xAdd, posY[i] + 10, 20, 10, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
                if (kinds[i] == 1) {
                    dg.drawPixels(spriteSheet.getTile(tile), true, 0, 20, posX[i] + left, posY[i] + yAdd, 20, 20, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
                // Wraps after index 3, the last entry of animCycle.
                if (animFrame[i] < 3) {
                    animFrame[i]++;
                } else {
                    animFrame[i] = 0;
                }
            }
        }

    }
}
