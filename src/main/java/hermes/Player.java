/*
 * Tracks one player's position, lives, score and animation state, and draws the player from its
 * sprite sets. move sets facing, picks an animation frame and changes lastX and lastY, plus y
 * unless overrideY is set. x changes only through moveX, reset and update. knockOut starts a
 * launch, and repeated update calls then carry the player along an arc until it leaves the area,
 * which sets dead. setPosition stores the start point that reset returns to.
 */
package hermes;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Player
{
	private int startX;
	private int startY;

	public int x;
	public int y;
	public int lastX;
	public int lastY;

	private int facingOffset = 0;

	public int lives;
	public int score = 0;
	public int bonus = 0;

	public boolean dead = false;
	public boolean gravityEnabled = true;
	public boolean gravity = true;
	public int timer = 0;

	/* Dynamic player flags */
	public boolean onLadder = false;
	public boolean falling = false;
	public boolean wallHit = false;

	public int timeLeft = 2001;
	private int dropOffset = 0;
	public boolean facingLeft = false;

	public TileSet playerSprites;
	private TileSet effectSprites;
	public TileSet blockSprites;

	public boolean jumping = false;
	public boolean running = false;
	public boolean canClimb = false;
	public boolean busy = false;
	public boolean inAction = false;
	private boolean stunned = false;
	public boolean idle = true;
	public boolean hit = false;
	public boolean hurt = false;
	public boolean locked = false;
	public boolean shot = false;
	public boolean won = false;
	public int comboCount = 0;
	public boolean launched = false;
	public boolean updating = true;
	public boolean bounced = false;
	private int direction = 0;
	public int speed = 2;
	private int fallTimer = 0;
	private int dirSign = 0;

	public Player(TileSet p, TileSet e, TileSet b)
	{
		playerSprites = p;
		effectSprites = e;
		blockSprites = b;

		effectSprites.setIndex(0);

		lives = 3;
		score = 0;
	}

	public void setPosition(int i, int j)
	{
		startX = i;
		startY = j;
		reset();
	}

	public void reset()
	{
		x = startX;
		lastX = x;

		y = startY;
		lastY = y;

		inAction = false;
		dead = false;
		launched = false;

		playerSprites.setIndex(0);

		bounced = false;
		jumping = false;
		running = false;
		idle = true;
		canClimb = false;
		busy = false;

		gravityEnabled = gravity;
		falling = false;
		wallHit = false;

		timeLeft = 2001;
		timer = 0;
	}

	public void moveX(int i)
	{
		x += i;
	}

	public void moveY(int i)
	{
		y += i;
	}

	/**
	 * dir 0 faces right, 1 faces left and negates mx, and 2 negates my without changing facing;
	 * other values keep both signs. A step that would take x past -5 or 113, or y above -10, is
	 * dropped.
	 */
	public void move(int dir, boolean overrideY, int mx, int my)
	{
		direction = dir;

		switch(direction)
		{
			case 0:
				facingLeft = false;
				idle = false;
				break;
			case 1:
				mx = -mx;
				facingLeft = true;
				idle = false;
				break;
			case 2:
				my = -my;
				break;
			default:
				break;
		}

		if ((x + mx < -5) || (x + mx > 113))
			mx = 0;

		if (y + my < -10)
			my = 0;

		if (overrideY == false)
			y += my;

		lastX += mx;
		lastY += my;

		// facingOffset stays -2 while busy or launched and while climbing, and is 0 otherwise;
		// render applies it toward the facing side.
		facingOffset = -2;

		if (busy == false && launched == false)
		{
			facingOffset = 0;

			if (canClimb == true)
			{
				playerSprites.current = 4;
				facingOffset = -2;
			}
			else
			{
				if (jumping == true)
					playerSprites.current = 3;
				else
				{
					// Climbing, jumping and running use fixed frames 4, 3 and 2; otherwise the
					// walk animation steps to its next frame.
					if (running == true)
						playerSprites.current = 2;
					else
						playerSprites.advance();
				}
			}
		}
	}

	  /**
	   * Pads with four zeros and keeps the last five characters: score 42 becomes "000042" and
	   * then "00042", and 123456 gives "23456".
	   */
	  public String formatScore()
	  {
		  StringBuffer buffer = new StringBuffer("0000");

		    buffer.append(score);

		    String s = buffer.toString();
		    return(s.substring(s.length() - 5));
	  }

	  public void setIdle()
	  {
	    facingOffset = 0;
	    playerSprites.current = 0;
	    idle = true;
	  }

	  /**
	   * Ignored while an action is running. The first launch costs one life, and lives never drop
	   * below 0. toLeft sets the horizontal sign and bySprite the stunned effect.
	   */
	  public void knockOut(boolean toLeft, boolean bySprite, int spriteY)
	  {
	    if (inAction == false)
	    {
	      comboCount = 0;

	      hurt = false;
	      shot = false;
	      won = false;
	      hit = false;
	      locked = false;

	      new SoundPlayer().play(3);

	      stunned = bySprite;

	      // fallTimer is the starting vertical step; update lowers it before use, so y rises by 5,
	      // 4, 3, 2, 1 and 0 and then falls by growing steps.
	      fallTimer = 6;

	      // render draws the stun effect at y + dropOffset.
	      if (bySprite == true)
	        dropOffset = spriteY - lastY;

	      inAction = true;

	      // dirSign 1 moves the player left, since update subtracts (speed >> 1) * dirSign from x;
	      // with speed 2 that is 1 px a tick.
	      if (toLeft == true)
	        dirSign = 1;
	      else
	        dirSign = -1;

	      playerSprites.current = 8;

	      if (launched == false)
	        lives--;

	      launched = true;

	      if (lives < 0)
	        lives = 0;
	    }
	  }

	  public void update()
	  {
	    if (updating == true)
	    {
	      // The arc goes on while x is between -20 and 140 and y is below 140; once the player is
	      // outside, the launch ends and dead is set for the caller.
	      if ((x > -20) && (x < 140) && (y < 140))
	      {
	        playerSprites.current = 8;
	        fallTimer -= 1;

	        x -= (speed >> 1) * dirSign;
	        y -= fallTimer;

	        lastX -= (speed >> 1) * dirSign;
	        lastY -= fallTimer;
	      }
	      else
	      {
	        inAction = false;
	        dead = true;
	      }
	    }

	  }

	 /**
	  * FLIP_HORIZONTAL mirrors the sprite, so facingOffset is subtracted when facing left.
	  */
	 public void render(Graphics g)
	 {
		 int mirror = 0;

		if(facingLeft == true)
			mirror = DirectGraphics.FLIP_HORIZONTAL;

		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		if (inAction == true)
		{
			if (stunned == true)
			{
				// The 20 by 5 effect sits 10 px right of the player when dirSign is 1, and 10 px
				// left otherwise.
				if (dirSign == 1)
					dg.drawPixels(effectSprites.getTile(3), true, 0, 20, x + 10, y + dropOffset, 20, 5, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
				else
					dg.drawPixels(effectSprites.getTile(3), true, 0, 20, x - 10, y + dropOffset, 20, 5, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			}
		}

		if (facingLeft == true)
			dg.drawPixels(playerSprites.getCurrentTile(), true, 0, 20, x - facingOffset, y, 20, 20, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);
		else
			dg.drawPixels(playerSprites.getCurrentTile(), true, 0, 20, x + facingOffset, y, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	 }


}
