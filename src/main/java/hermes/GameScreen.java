/*
 * Runs one play screen of a tile-based platform game on a Nokia full-screen canvas. The
 * constructor slices a sprite sheet into tile sets, builds the level, player, sprite board and
 * monsters, parses the scenario text through resetLevel, and starts the monster thread, a GameLoop
 * ticker and two Pump objects that take this screen as their Listener. Key presses become pending
 * codes on keyScroller, and accept turns those codes into walking, jumping, falling, swinging and
 * climbing, while stateScroller carries the multi-tick states (35 climb, 50 rise, 55 fall). paint
 * is the per-frame step: it moves the camera, checks pickups, advances thrown sprites and monster
 * shots, draws everything, and through drawHud enters the death or level-finished state that the
 * next keyPressed resolves. dashTimer is the one step counter shared by the rise, fall and climb
 * sequences.
 */
package hermes;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullCanvas implements Listener{

    /**
     * monsterCount and objectCount come from the scenario header in resetLevel and size its spawn
     * arrays; paint, collectItems, hitMonsters and findMonsterAt loop up to them, so they must
     * match what the monsters and sprite board were loaded with.
     */
    private int
    	lastKeyCode,
        monsterCount,   // nro de monstruos del escenario
        objectCount;    // nro de objetos del escenario

    /**
     * Read once in the constructor; drawHud anchors the HUD row at screenHeight-12 and the score
     * at screenWidth-42.
     */
    private final int
        screenWidth,      // ancho de la pantalla
        screenHeight;     // alto de la pantalla

    private final HermesMIDlet
    	midlet;
    
    private final StringTable
    	texts;

    public final SoundPlayer
    	sounds;

    public Player
    	player;

    public Level
    	level;

    public Monsters
    	monsters;
    /**
     * Runs the monsters object, started in the constructor after the first resetLevel.
     */
    Thread
    	monsterThread;

    public SpriteBoard
    	objects;
    
    /**
     * Built with a 100 ms value; drawHud writes delayMs back to 100 when the player dies or
     * finishes the level.
     */
    GameLoop
    	ticker;
    
    Thread
    	tickerThread;

    /**
     * scrollOffsetX/Y keep the initial shift that brings the start cell into view, so keyPressed
     * can apply the same shift again on respawn. groundY is the header's ground row in pixels; the
     * background flash and the stars are shown only while player.lastY is above it. playerDrawX/Y,
     * effectFlags and effectFrame place and orient the enemySprites overlay drawn on the player,
     * and effectOffsetX/Y, effectMirror and effectIndex place the effect tile during the two
     * attack sequences.
     */
    private int
        scrollOffsetX=0,  // desplazamiento inicial del escenario en x
        scrollOffsetY=0,  // desplazamiento inicial del escenario en y
        groundY=0,
        playerDrawX=4,
        playerDrawY=7,
        effectFlags=0,
        effectFrame=0,
        effectTick=0,
        effectOffsetX=0,
        effectOffsetY=0,
        effectMirror=0,
        effectIndex=0;
    
    /**
     * paint and drawHud call hudSprites.getTile with digit values 0 to 9 for lives, darts, bonuses
     * and each score digit, and with 10 to 15 for fixed icons; enemySprites supplies the 15x10
     * overlay tile chosen by effectFrame.
     */
    private TileSet
        hudSprites,       // los numeros con la info de la partida
    	enemySprites;
    
    private boolean
        leftHeld=false;

    /**
     * Set by pause; keyPressed clears it, and while it is set drawHud shows only the press-key
     * prompt.
     */
    public boolean
        paused=false;

    /**
     * Set by drawHud when the player is dead with no lives left; after that keyPressed only hands
     * control back to the midlet.
     */
    private boolean
    	gameOver=false;

    /**
     * allClear is set when scenario index 4 is finished; levelFinished is set by drawHud when
     * player.bounced and is consumed by the respawn branch of keyPressed.
     */
    public boolean
    	allClear=false,
        levelFinished=false,
    	levelChanging=false;  // dice si se esta cargando un nuevo nivel

    private boolean
    	firstFrame=true;
    
    /**
     * Shared step counter: rise ticks count up from 0, fall ticks count down from 0, and the climb
     * uses it as its stage number 0 to 3, so starting any of these sequences resets it.
     */
    private int
    	dashTimer=11;

    /**
     * keyScroller holds the pressed key as its pending code, with a delay of 100+camThreshold at
     * rest and 65+camThreshold in the air; stateScroller holds the continuation codes 35, 50 and
     * 55 that keep a climb, rise or fall going without a key.
     */
    public Pump
    	keyScroller=new Pump(this),
    	stateScroller=new Pump(this);
    
    /**
     * camThreshold is added to every keyScroller delay; the S item sets it to -15, so key actions
     * repeat every 85 ms instead of 100 until the falling timer in paint runs out.
     */
    private int
    	camThreshold=0;

    /**
     * Added to the rise thresholds in accept(50): 15 stretches the rise from 36 px to 66 px, and
     * any nonzero value also skips the knock-out after a long fall.
     */
    private byte
    	camOffset=0;

    /**
     * Slot of the sprite the player threw last; objectNearPlayer ignores that slot so the player's
     * own throw cannot knock him out, and updateObjects resets it to -1 when the slot stops.
     */
    private int
    	attackTile=-1;

    /**
     * cleanSlate is set by startClimb when climbing onto a resting sprite and makes advanceClimb
     * skip its sideways steps; promptVisible makes drawHud call drawMessage.
     */
    private boolean
    	cleanSlate=false,
    	promptVisible=false;

    /**
     * Slot of the resting sprite the player stands on or faces, as left by onRestingSprite; paint
     * draws that slot with tile 0 instead of 1.
     */
    public int
    	touchedSprite=-1;
    
    /**
     * Frames since showPrompt; drawMessage hides the prompt once it passes 16 and lowers the text
     * by promptTmr>>2, at most 4 px.
     */
    private int
    	promptTmr=0;
    
    private String
    	promptString=new String();

    /**
     * Runs 0 to 24 and wraps; paint fills the background white on values 20 and 22, two flashes
     * every 25 frames.
     */
    private byte
    	bgFlashTimer=0;

    /**
     * cameraX is the world x of the view's left edge, kept in 0..352 by scrollView. camSpeed is
     * the wanted gap between cameraX and player.lastX: 80 when walking left, 24 when walking
     * right, and drifting toward 51-52 when idle.
     */
    private int      //para la camara
		cameraX=0,
		camTarget=0,
		camSpeed=50;

    /**
     * Set by drawHud on death or level end; the next key press that finds the player not inAction
     * respawns through keyPressed.
     */
    private boolean
    	returning=false;

    public GameScreen(HermesMIDlet midlet, StringTable texts, SoundPlayer sounds) {
        this.midlet = midlet;
        this.texts = texts;
        this.sounds = sounds;
        screenWidth = getWidth();
        screenHeight = getHeight();
        Image
        	objectsImg1,
        	numbersImg;

        // On failure both images stay null and every tile set below is built from null.
        try {
        	objectsImg1 = Image.createImage("/hermes/figuras3_20x20.png");
        	numbersImg = Image.createImage("/hermes/numeros.png");
        } catch (Exception e) {
            System.out.println("error al buscar la direccion del dibujo: " + e.getMessage());
            numbersImg = null;
            objectsImg1 = null;
        }

        // All tile sets except hudSprites cut their tiles from the same sheet, objectsImg1.
        TileSet levelTiles = new TileSet(objectsImg1,24,0,40,7,20,20,"0",null);  // bloques del mapa
        level = new Level(levelTiles);
        TileSet platformSprites = new TileSet(objectsImg1,4,100,200,2,20,5,"0",null);
        TileSet effectSprites = new TileSet(objectsImg1,4,80,200,3,10,10,"0",null);
        enemySprites = new TileSet(objectsImg1,4,100,0,2,15,10,"0",null);
        TileSet playerSprites = new TileSet(objectsImg1,9,0,0,6,20,20,"0121",null);
        player = new Player(playerSprites,platformSprites,effectSprites);
        TileSet itemSprites = new TileSet(objectsImg1,11,0,180,7,20,20,"0",null);
        objects = new SpriteBoard(itemSprites, platformSprites);
        TileSet monsterSprites = new TileSet(objectsImg1,9,60,150,4,20,10,"1232",null);
        TileSet fixedSprites = new TileSet(objectsImg1,9,0,120,4,20,20,"0",null);
        monsters = new Monsters(fixedSprites, platformSprites, player, monsterSprites);
        // resetLevel runs before the monster thread and the ticker start, so the first scenario is
        // loaded before either of them runs.
        resetLevel();  //ajustes y carga de nivel
        monsterThread = new Thread(monsters);
        monsterThread.start();
        ticker = new GameLoop(this, 100);
        tickerThread = new Thread(ticker);
        tickerThread.start();
        hudSprites=new TileSet(numbersImg,16,0,0,7,9,11,"0",null); // para sacar los numeros de la partida
        
        //empieza a correr el conteo para las teclas/acciones
        keyScroller.delay=100+camThreshold;
        keyScroller.start();
        stateScroller.delay=50;
        stateScroller.start();
    }
    
    /**
     * Parses the level's scenario text: cells 0 to 575 are a 24x24 grid of 20-pixel blocks and the
     * five characters from 576 are a header. Each non-digit cell letter places a monster, a
     * monster's second point, an item or the player's start; the results go to monsters.init and
     * objects.load, and then everything is shifted so the start cell is in view.
     */
    public void resetLevel() {// reajustes y carga del nivel
    	byte
    		flashCount=0,
    		countBonuses=0;
    	int
    		countPix=0,
    		countItems=0,
    		startX=0,
    		startY=0;
    	boolean
    		fallMini=false;
    	String
    		scenario,
    		colors=new String();
    	int
    		xSpots[], ySpots[], xSpotsEx[], ySpotsEx[], kinds[], itemX[], itemY[];
    	byte
    		tempByte[];
    	player.wallHit=false;
    	playerDrawX=4;
    	playerDrawY=7;
    	effectFlags=0;
    	effectFrame=0;
    	player.comboCount=0;
    	player.hit=false;
    	player.locked=false;
    	effectOffsetX=0;
    	effectOffsetY=0;
    	effectMirror=0;
    	effectIndex=0;
    	player.hurt=false;
    	player.shot=false;
    	scenario=level.getScenarioText();
		// Header example: "3", "12", "08" gives 3 monsters, 12 items and groundY = 8*20-10 = 150.
		// If the text is too short, charAt throws, the error is printed and the counts and groundY
		// keep their previous values.
		try {    // cabecera del escenario a partir de la posicion 576: monstruos, objetos y fondo
			monsterCount=Character.digit(scenario.charAt(576),16);
			objectCount=(Character.digit(scenario.charAt(577),10)*10)+Character.digit(scenario.charAt(578),10);
			groundY=((Character.digit(scenario.charAt(579),10)*10)+Character.digit(scenario.charAt(580),10))*20-10;
            level.screenHeight=groundY;
		} catch (Exception e) {
			System.out.println("error al coger enemigos/objetos/fondo: " + e.getMessage());
		}	
    	// Sized from the header, so the header counts must equal the number of monster letters (L,
    	// A, G) and item letters (C, D, X, V, K, J, P, S) in the grid.
    	xSpots=new int[monsterCount];
    	ySpots=new int[monsterCount];
    	xSpotsEx=new int[monsterCount];
    	ySpotsEx=new int[monsterCount];
    	kinds=new int[monsterCount];
		itemX=new int[objectCount];
    	itemY=new int[objectCount];
		tempByte=new byte[objectCount];
    	
    	// el mapa es de 24 columnas de bloques de 20 pixeles
    	for(int look=0; look<scenario.length(); look++){
    		if(!Character.isDigit(scenario.charAt(look))){
    			// L, A and G add a monster of kind 0, 1 or 2 and append its letter to colors,
    			// which records the kind of each monster slot in order.
    			if(scenario.charAt(look)=='L'){
    				xSpots[countPix]=look%24*20;
    				ySpots[countPix]=(look/24)*20;
    				kinds[countPix]=0;
    				countPix++;
    				colors+='L';
    			};
    	        if(scenario.charAt(look)=='G'){
    				xSpots[countPix]=look%24*20;
    				ySpots[countPix]=(look/24)*20;
    				kinds[countPix]=2;
    				countPix++;
    				colors+='G';
    			};
    			if(scenario.charAt(look)=='H'){
    		    	// H, M and B give the first still-unpaired G, L or A its second point and
    		    	// overwrite that letter in colors with '0', so the next pair letter finds the
    		    	// next monster. With colors "LL", an M fills slot 0 and leaves "0L". A pair
    		    	// letter has to come after an unpaired monster of its kind in scan order.
    		    	int index=colors.indexOf('G');  // busca el monstruo 'G' pendiente y le pone su segunda posicion
    				xSpotsEx[index]=look%24*20;
    				ySpotsEx[index]=(look/24)*20;
   					char []temp=colors.toCharArray();
   					temp[index]='0';
   					colors=String.valueOf(temp);
    			};
    			if(scenario.charAt(look)=='M'){
    		    	int index=colors.indexOf('L');
    				xSpotsEx[index]=look%24*20;
    				ySpotsEx[index]=(look/24)*20;
   					char []temp=colors.toCharArray();
   					temp[index]='0';
   					colors=String.valueOf(temp);
    			};
    			if(scenario.charAt(look)=='A'){
    				xSpots[countPix]=look%24*20;
    				ySpots[countPix]=(look/24)*20;
    				kinds[countPix]=1;
    				countPix++;
    				colors+='A';
    			};
      			if(scenario.charAt(look)=='B'){
      		    	int index=colors.indexOf('A');
      				xSpotsEx[index]=look%24*20;
      				ySpotsEx[index]=(look/24)*20;
      				char []temp=colors.toCharArray();
      				temp[index]='0';
      				colors=String.valueOf(temp);
    			};
    	        if(scenario.charAt(look)=='E')
    	        {// posicion inicial del jugador en el escenario
    				startX=look%24*20;
    				startY=(look/24)*20;
    			};
        	    // C items get codes 90, 91, ... and D items 100, 101, ... in scan order;
        	    // collectItems uses code-90 and code-100 as indexes into collectedFlags and
        	    // bonusFlags, so each kind can have at most 10.
        	    if(scenario.charAt(look)=='C'){    // 90 + num
    				itemX[countItems]=look%24*20;
    				itemY[countItems]=(look/24)*20;
    				tempByte[countItems]=(byte)(flashCount+90);
    				countItems++;
    				flashCount++;
    			};
        	    if(scenario.charAt(look)=='D'){    // 100 + num
    				itemX[countItems]=look%24*20;
    				itemY[countItems]=(look/24)*20;
    				tempByte[countItems]=(byte)(countBonuses+100);
    				countItems++;
    				countBonuses++;
    			};
        	    if(scenario.charAt(look)=='X'
    			|| scenario.charAt(look)=='V'
    			|| scenario.charAt(look)=='K'
    			|| scenario.charAt(look)=='J'
    			|| scenario.charAt(look)=='P'
    			|| scenario.charAt(look)=='S'
    			){ // otros items
    				itemX[countItems]=look%24*20;
    				itemY[countItems]=(look/24)*20;
    				if(scenario.charAt(look)=='K'){
    					fallMini=true;}
    				// Other items keep their character code, which is what collectItems switches
    				// on: J is 74, K 75, P 80, S 83, V 86 and X 88.
    				tempByte[countItems]=(byte)scenario.charAt(look); // se busca para cada tipo de item mas abajo
    				countItems++;
    			};
    	    };  
    	};
    	level.setOrigin(0,0);
        // A K anywhere in the grid turns player.gravity and objects.restartAllowed off for the
        // whole level.
        if(fallMini) {
    		player.gravity=false;
    		objects.restartAllowed=false;
    	}
        else{
        	player.gravity=true;
        	objects.restartAllowed=true;
        };
    	player.setPosition(startX, startY); //posicion inicial del jugador
        player.bonus=countBonuses;// nro. de bonos a recoger en el nivel
    	monsters.init(kinds, xSpots, ySpots, xSpotsEx, ySpotsEx);
    	objects.load(tempByte, itemX, itemY);
    	
    	// coloca el scroll para que vea el inicio de escenario
    	cameraX=0;
        // Puts the start 54 px from the view edge, limited to the 352 camera range. startX 200
        // gives offset -146, cameraX 146 and player.x 54; startX 460 gives -352 and cameraX 352.
        // The clamp meets the formula at startX 406, where 54-406 = -352.
        if(startX>54){
            if(startX<406){
            	scrollOffsetX=54-startX;
            }
            else{
            	scrollOffsetX=-352;
            };
            player.moveX(scrollOffsetX);
            monsters.shiftX(scrollOffsetX);
            objects.shiftX(scrollOffsetX);
            level.scrollX(scrollOffsetX);
            cameraX-=scrollOffsetX;
            if(cameraX<0){
            	cameraX=0;
            	}
            else if(cameraX>352){
            	cameraX=352;
            	};
            // The player starts facing left when his x is past 240, the middle of the
            // 480-pixel-wide grid.
            if(player.lastX>240)
            	player.facingLeft=true;
            else player.facingLeft=false;
            player.x=player.lastX-cameraX;
        }else scrollOffsetX=0;
        // Same shift vertically, but no camera value is kept for y; moveUp and moveDown decide
        // later whether the world or the player moves.
        if(startY>54){
            if(startY<406){
            	scrollOffsetY=54-startY;
            }else{
                scrollOffsetY=-352;
            };
            player.moveY(scrollOffsetY);
            monsters.shiftY(scrollOffsetY);
            objects.shiftY(scrollOffsetY);
            level.scrollY(scrollOffsetY);
        }else scrollOffsetY=0;
    };
    
    /**
     * Starts a fresh game at scenarioNum: restores lives, score and flags, and sets the scenario
     * index before nextScenario and resetLevel, so resetLevel parses whatever scenario the level
     * holds after that call. timeLeft 2001 is past the 2000 limit in paint, so a falling state
     * left over would end on the next frame.
     */
    public void startLevel(int scenarioNum) {
    	gameOver=false;
    	allClear=false;
    	keyScroller.pending=0;
    	stateScroller.pending=0;
        player.lives=3;
        player.score=0;
        player.dead=false;
    	player.inAction=false;
    	player.timer=0;
        levelFinished=false;
        player.gravityEnabled=false;
        player.timeLeft=2001;
    	camThreshold=0;
        camOffset=0;
		level.randomizeItems();
		level.scenarioIndex=scenarioNum;
		attackTile=-1;
		level.nextScenario();
        resetLevel();  //ajustes y carga de nivel
        paused=false;
        monsters.ready=true;
    };
    
    /**
     * Handles a raw key: after game over it only returns to the midlet, the soft and select keys
     * pause, and otherwise it resumes the game. If the player is not inAction, a pending respawn
     * or level change is done first, and then the key code is stored on keyScroller, whose keypad
     * codes 49 to 56 are the action codes accept handles.
     */
    public void keyPressed(int keyCode) {
    	if(gameOver){
            midlet.showScreen(gameOver,false);
    		return;
    	};
    	if(keyCode==-6 || keyCode==-7 || keyCode==-5){ // teclas de menu: pausa
    		pause();
    		return;
    	}
    	if(levelChanging)return;
    	player.updating=true;
        paused=false;
        monsters.ready=true;
        objects.animating=true;
        if(!player.inAction){
        	// Respawn after death or level end: resets player, sprites and monsters, then applies
        	// the stored scroll offsets with the same steps and clamps that resetLevel uses.
        	if(returning){
        		level.randomizeItems();
                player.reset();
                dashTimer=11;
                objects.reset();
                monsters.reset();
        		cameraX=0;

        		if(scrollOffsetX!=0){
        			player.moveX(scrollOffsetX);
        			monsters.shiftX(scrollOffsetX);
        			objects.shiftX(scrollOffsetX);
        			level.scrollX(scrollOffsetX);

        			cameraX-=scrollOffsetX;
        			if(cameraX<0){
        				cameraX=0;
        				}
        			else if(cameraX>352){
        				cameraX=352;
        			};
        			if(player.lastX>240)
        				player.facingLeft=true;
        			else
        				player.facingLeft=false;
        			player.x=player.lastX-cameraX;
        		};
        		if(scrollOffsetY!=0){
        			player.moveY(scrollOffsetY);
        			monsters.shiftY(scrollOffsetY);
        			objects.shiftY(scrollOffsetY);
        			level.scrollY(scrollOffsetY);
               };
        		returning=false;
                if(levelFinished){
                    // Scenario index 4 is the last one and finishing it sets allClear. Otherwise
                    // levelChanging blocks input and levelChoice records the next index.
                    if((level.scenarioIndex+1)==5){  // guarda el nivel para la partida salvada y valida si es el ultimo o no
                    	allClear=true;}
                    else{
                    	levelChanging=true;
                    	midlet.mainCanvas.levelChoice = level.scenarioIndex+1;
                    };
                    midlet.showScreen(gameOver, true);
                    // Finishing a level adds 20 points and loads the next scenario with
                    // nextScenario and resetLevel.
                    player.score+=20;   // se aumenta cuando termina el nivel
        			level.nextScenario();
        			resetLevel();  //ajustes y carga de nivel
                }
                levelFinished=false;
        		}
        	stateScroller.delay=50;

        	if(!levelChanging)keyScroller.pending=keyCode;
        }
    }

    protected void keyRepeated(int key) {}

    /**
     * Releasing 4 or 6 idles the player; releasing any key removes it from keyScroller so its
     * action stops repeating.
     */
    protected void keyReleased(int key) {    // al dejar de pulsar la tecla se detiene la accion
    	keyScroller.clearPending(key);
    	if(key==KEY_NUM4 || key==KEY_NUM6){
            player.setIdle();
    	}
    	// Releasing key 5 clears player.canClimb, so climbIfReady cannot start a climb.
    	if(key==KEY_NUM5)player.canClimb=false;
    }
    
    /**
     * Runs one action per call; codes match the keypad (49-56 are keys 1-8) plus 35 for the climb
     * step. 49 and 51 are a rise followed by a step left or right, and 50, 55 and 35 continue
     * themselves through stateScroller's pending code until they clear it.
     */
    public void accept(int act) {
    	switch(act){
        case 35:
        	if(player.busy)advanceClimb();
        	break;

        case 49:
            accept(50);
            accept(52);
            break;
        case 50:
            // A rise starts only when isBlocked(3) finds ground or a resting sprite below. The
            // first call just arms the state with dashTimer 0 and pending 50 at 65 ms; the later
            // calls do the rising.
            if(player.busy)break;
            if(!player.running){
                if(isBlocked(3)){
                    sounds.play(2);
                    dashTimer=0;
            		player.running=true;
            		player.jumping=false;
                    stateScroller.delay=65;
                    stateScroller.pending=50;
                    keyScroller.delay=65+camThreshold;
                }
                break;
            };
            if(player.running){
                // With camOffset 0, ticks 1-16 rise 2 px, 17-20 rise 1 px and 21-22 rise 0, 36 px
                // in total, and tick 23 switches to the fall. A head bump adds half the count, so
                // tick 10 becomes 15 and the rise ends sooner.
                dashTimer++;
                updateClimbCheck();
                if(isBlocked(2)){
                	dashTimer+=dashTimer>>1;
                	}
                else if(dashTimer<17+camOffset)
                	moveUp(2);
                else if(dashTimer<21+camOffset)
                	moveUp(1);
                else if(dashTimer<23+camOffset)
                	moveUp(0);
                if(dashTimer>22+camOffset){
            		player.running=false;
                	stateScroller.clearPending(50);
                    keyScroller.delay=65+camThreshold;
            		player.jumping=true;
            		dashTimer=0;
                    stateScroller.delay=50;
                    stateScroller.pending=55;
                };
            	if(player.canClimb)climbIfReady();
            };
            break;
        case 51:
            accept(50);
            accept(54);
            break;
        case 52:
            // Steps left when the left side is clear; without ground below and outside a rise, the
            // player starts falling through pending 55.
            if(player.busy)break;
            if(!isBlocked(1)){
                walkLeft();
            };
            if(!isBlocked(3) && !player.running){
            	player.jumping=true;
                keyScroller.delay=65+camThreshold;
                stateScroller.pending=55;
            };
            break;
        case 53:
        	// The swing needs player.wallHit, which the P item sets; it sets hurt, so paint runs
        	// updateEffectStageDown, and clearing key 53 makes one press give one swing.
        	if(player.hit || player.busy || !player.wallHit)break;
            player.hurt=true;
            sounds.play(14);
        	keyScroller.clearPending(53);
            break;
        case 54:
            if(player.busy)break;
            if(!isBlocked(0)){
            	walkRight();
            };
            if(!isBlocked(3) && !player.running){
            	player.jumping=true;
                keyScroller.delay=65+camThreshold;
                stateScroller.pending=55;
            };
            break;
        // Fall. Each tick moves 2 and decrements dashTimer, so dashTimer holds minus the ticks
        // fallen. On landing, a count below -85 (over 170 px) plays sound 0 and calls knockOut,
        // unless camOffset is set.
        case 55:
            if(player.busy)break;
            if(isBlocked(3)){
            	player.jumping=false;
            	player.canClimb=false;
                player.setIdle();
                // A landing off the 20-pixel grid is lifted one pixel; dashTimer is reset so the
                // next rise or fall counts from 0.
                if(player.lastY%20!=0)
                	moveUp(1);
            	if(dashTimer<-85 && !player.inAction && !player.dead){
            		sounds.stop();
            		sounds.play(0);
        			if(camOffset==0)
        				player.knockOut(false, false, 0);
            		}
                dashTimer=0;
            	stateScroller.clearPending(55);
            	keyScroller.delay=100+camThreshold;
                break;
            };
            updateClimbCheck();
            player.jumping=true;
            moveDown(2);
            dashTimer--;
        	if(player.canClimb)climbIfReady();
            break;
        case 56:
            // player.timer is the dart count: C items set it to 9 and each throw uses one. hit
            // makes paint run updateEffectStageUp, which launches the dart.
            if(player.timer>0 && !player.busy && !player.hurt){
                player.hit=true;
            	player.timer--;
                keyScroller.clearPending(56);
            };
            break;
        default:
            break;
    	}
    }
    
    /**
     * Starts a climb when the player faces a wall, the matching head check (5 facing left, 4
     * facing right) is clear and lastY is on a tile row; otherwise a resting sprite in front
     * starts a climb onto it.
     */
    private void climbIfReady() {
        if(player.facingLeft){
            if(isBlocked(1) && !isBlocked(5) && (player.lastY%20)==0){
            	startClimb(false);
            }
        	else if(onRestingSprite(3,3,2,2)){
        		startClimb(true);
        		};
            }
        else{
            if(isBlocked(0) && !isBlocked(4) && (player.lastY%20)==0){
            	startClimb(false);
            }
        	else if(onRestingSprite(17,17,2,2)){
        		startClimb(true);
        		};
            }
    }

    /**
     * Sets player.canClimb, which climbIfReady reads, when there is a ledge or a resting sprite
     * ahead. The vertical offset is -4 while standing and 0 while jumping. hit or hurt always clear
     * it.
     */
    private void updateClimbCheck(){
        if (player.hit || player.hurt)
        		player.canClimb=false;
        else{
        	int y=-4;
        	if(player.jumping)y=0;
            if(player.facingLeft){
            	if(isLedgeAhead() || onRestingSprite(4,-4,y-1,y+5))player.canClimb=true;
            	else player.canClimb=false;
            	}
            else
            	if(isLedgeAhead() || onRestingSprite(23,14,y-1,y+5))
            		player.canClimb=true;
            	else player.canClimb=false;
        };
    }

	/**
	 * Probes the column 23 px right of lastX or 4 px left of it. Standing right-facing at lastX
	 * 100, lastY 40, it checks column 6, rows 1 and 2: an empty cell above and a solid one below
	 * mean a ledge.
	 */
	private boolean isLedgeAhead() {// hay hueco delante a la altura del jugador y suelo justo debajo
		int y=-4;
		int x=23;
		if(player.jumping)y=4;
		if(player.facingLeft)x=-4;
		if((level.getTile((player.lastX+x)/20, (player.lastY+y-5)/20)==0)&&level.getTile((player.lastX+x)/20, (player.lastY+y+5)/20)!=0)
			return true;
		return false;
	}

    /**
     * Each paint advances one stage. comboCount 0-2 wind up with the effect drawn. At 3-4 the
     * first frame still has locked set, so exactly one sprite is spawned. At 5 it resets.
     */
    private void updateEffectStageUp() {
        if(player.comboCount<3){
        	// locked also makes paint draw effectSprites tile effectIndex at the effect offset, so
        	// the effect shows during stages 0-2 only.
        	player.locked=true;
            if(!player.facingLeft){
            	effectOffsetX=-6;
            	effectOffsetY=0;
            	effectMirror=0;
            	effectIndex=0;
            }else{
            	effectOffsetX=4;
            	effectOffsetY=0;
            	effectMirror=DirectGraphics.FLIP_HORIZONTAL;
            	effectIndex=0;
            };
            player.comboCount++;
            if(!player.facingLeft){
            	playerDrawX=2;
            	playerDrawY=2;
            	effectFlags=0;
            	effectFrame=1;
            }else{
            	playerDrawX=4;
            	playerDrawY=2;
            	effectFlags=DirectGraphics.FLIP_HORIZONTAL;
            	effectFrame=1;
            };
            return;
        };
        if(player.comboCount<5){
            if(player.locked)
            	launchSprite(player.x,player.y,player.lastX,player.lastY,player.facingLeft,true);
            player.locked=false;
            player.comboCount++;
            if(!player.facingLeft){
            	playerDrawX=6;
            	playerDrawY=4;
            	effectFlags=0;
            	effectFrame=2;
            }else{
            	playerDrawX=-1;
            	playerDrawY=4;
            	effectFlags=DirectGraphics.FLIP_HORIZONTAL;
            	effectFrame=2;
            };
            return;
        };
        if(player.comboCount>4){
            player.comboCount=0;
            player.hit=false;
        	if(!player.facingLeft){
        		playerDrawX=4;
        		playerDrawY=7;
        		effectFlags=0;
        		effectFrame=0;
        	}else{
        		playerDrawX=1;
        		playerDrawY=7;
        		effectFlags=DirectGraphics.FLIP_HORIZONTAL;
        		effectFrame=0;
        	};
        	return;
        };
    }

    /**
     * comboCount 0 shows the shot, 1-2 the swing, 3-4 set won so paint runs hitMonsters on those
     * two frames, and 5 resets.
     */
    private void updateEffectStageDown() {

        if(player.comboCount<1){
        	// shot makes paint draw the player's blockSprites tile effectIndex at the effect
        	// offset.
        	player.shot=true;
        	if(!player.facingLeft){
        		effectOffsetX=-9;
        		effectOffsetY=7;
        		effectMirror=DirectGraphics.FLIP_HORIZONTAL;
        		effectIndex=2;
        	}else{
        		effectOffsetX=18;
        		effectOffsetY=7;
        		effectMirror=0;
        		effectIndex=2;
        	};
        	player.comboCount++;
        	if(!player.facingLeft){
        		playerDrawX=1;
        		playerDrawY=4;
        		effectFlags=DirectGraphics.FLIP_VERTICAL;
        		effectFrame=1;
        	}else{
        		playerDrawX=3;
        		playerDrawY=6;
        		effectFlags=DirectGraphics.ROTATE_180;
        		effectFrame=1;
        	};
        	return;
        };
        if(player.comboCount<3){
        	if(!player.facingLeft){
        		effectOffsetX=-6;
        		effectOffsetY=-7;
        		effectMirror=0;
        		effectIndex=0;
        	}else{
        		effectOffsetX=15;
        		effectOffsetY=-7;
        		effectMirror=DirectGraphics.FLIP_HORIZONTAL;
        		effectIndex=0;
        	};
            player.comboCount++;
            if(!player.facingLeft){
            	playerDrawX=2;
            	playerDrawY=0;
            	effectFlags=0;
            	effectFrame=1;
            }else{
            	playerDrawX=3;
            	playerDrawY=0;
            	effectFlags=DirectGraphics.FLIP_HORIZONTAL;
            	effectFrame=1;
            };
            return;
        };
        if(player.comboCount<5){
        	if(!player.facingLeft){
        		effectOffsetX=18;
        		effectOffsetY=10;
        		effectMirror=0;
        		effectIndex=2;
        	}else{
        		effectOffsetX=-6;
        		effectOffsetY=10;
        		effectMirror=DirectGraphics.FLIP_HORIZONTAL;
        		effectIndex=2;
        	};
            // won makes paint call hitMonsters on stages 3 and 4. Facing right the reach is
            // effectOffsetX+2 to effectOffsetX+11, so 20 to 29 px from lastX; facing left it is -8
            // to 5.
            player.won=true;
            player.comboCount++;
            if(!player.facingLeft){
            	playerDrawX=8;
            	playerDrawY=7;
            	effectFlags=0;
            	effectFrame=3;
            }else{
            	playerDrawX=-1;
            	playerDrawY=7;
            	effectFlags=DirectGraphics.FLIP_HORIZONTAL;
            	effectFrame=3;
            };
            return;
        };
        if(player.comboCount>4){
            player.comboCount=0;
            player.hurt=false;
            player.shot=false;
            player.won=false;
        	if(!player.facingLeft){
        		playerDrawX=4;
        		playerDrawY=7;
        		effectFlags=DirectGraphics.FLIP_VERTICAL;
        		effectFrame=0;
        	}else{
        		playerDrawX=1;
        		playerDrawY=7;
            	effectFlags=DirectGraphics.ROTATE_180;
            	effectFrame=0;
        	};
            return;
        };
    };
    
    /**
     * Climb sequence, with dashTimer as the step counter. It shows frames 5, 6 and 7 and moves
     * 10+6+4 = 20 px, one tile. Without cleanSlate, step 1 first takes three sideways steps
     * the way the player faces. Step 3 hands control back through endClimb.
     */
    private void advanceClimb() {
        switch(dashTimer){
        case 0:
            sounds.play(1);
            player.playerSprites.current=5;
            dashTimer++;
            // The longer stateScroller delays, 200 then 150 ms, slow the climb frames; endClimb
            // puts it back to 50.
            stateScroller.delay=200;
        break;
        case 1:
            player.playerSprites.current=6;
            if(!cleanSlate)
            	if(player.facingLeft)for(int i=0; i<3; i++)walkLeft();
            	else for(int i=0; i<3; i++)walkRight();
            moveUp(10);
            dashTimer++;
            stateScroller.delay=150;
        break;
        case 2:
            player.playerSprites.current=7;
            moveUp(6);
            dashTimer++;
        break;
        case 3:
            moveUp(4);
            endClimb();
        break;
        default:
        break;
        };
    };

    /**
     * Hands the player back to the fall state with pending 55, so the landing case settles him on
     * the new ground; touchedSprite is cleared for the next ground check.
     */
    private void endClimb() {
        stateScroller.clearPending(53);
        stateScroller.delay=50;
        keyScroller.delay=100+camThreshold;
        player.busy=false;
        player.running=false;
        dashTimer=0;
        touchedSprite=-1;
        stateScroller.pending=55;
    	};

    /**
     * Starts the climb driven by pending code 35 while player.busy is set. ontoSprite sets
     * cleanSlate, which skips the sideways steps. dashTimer restarts at 0 for advanceClimb.
     */
    private void startClimb(boolean ontoSprite) {
    	cleanSlate=false;
        player.playerSprites.current=5;
        player.canClimb=false;
        player.running=false;
        player.jumping=false;
        player.busy=true;
        stateScroller.delay=100;
        dashTimer=0;
        if(ontoSprite)cleanSlate=true;
        stateScroller.pending=35;
    };

    /**
     * Moves the camera only while the result stays in 0..352 and shifts the world the other way;
     * player.x is recomputed either way. With cameraX 350 a shift of 5 is rejected and nothing
     * scrolls.
     */
    private void scrollView(int shift) {
        if((cameraX+shift<353)&&(cameraX+shift>-1)){
        	cameraX+=shift;
        	monsters.shiftX(-shift);
        	objects.shiftX(-shift);
            level.scrollX(-shift);
            };
        player.x=player.lastX-cameraX;
    };
    
    /**
     * camTarget puts the camera camSpeed px left of the player: 80 when walking left leaves more
     * view on the left, and 24 when walking right leaves more on the right. When idle, camSpeed
     * moves by 1 toward 52 and then swings between 51 and 52.
     */
    private void updateCamera() {
            if(!player.idle){
            	if(player.facingLeft){      // para el jugador viendo hacia la izquierda
                    camSpeed+=5;
            		if(camSpeed>80)camSpeed=80;
                }else if(!player.facingLeft){     // para el jugador viendo hacia la derecha
	            	camSpeed-=5;
	        		if(camSpeed<24)camSpeed=24;
                };
            }
            else if(camSpeed<52)camSpeed=((camSpeed<<2)+4)>>2;
            else camSpeed=((camSpeed<<2)-3)>>2;
            camTarget=player.lastX-camSpeed;
            // la camara se acerca un cuarto de la distancia al objetivo
            scrollView(((camTarget-cameraX)<<8)>>2>>8);
    }

    /**
     * Any nonzero tile blocks. dir 0 and 1 test the right edge (x+16) and left edge (x+4) at head
     * and foot height, 2 the head row, 3 the row just below the feet or a resting sprite, and 4
     * and 5 the space above at x+4 and x+15. Case 3 also updates touchedSprite through
     * onRestingSprite.
     */
    public boolean isBlocked(int dir){
    	boolean blocked=false;
        switch(dir){
        case 0:
        	if(level.getTile((player.lastX+16)/20, (player.lastY+2)/20)!= 0
        	 || level.getTile((player.lastX+16)/20, (player.lastY+18)/20)!= 0)
        		blocked=true;
        break;
        case 1:
        	if(level.getTile((player.lastX+4)/20, (player.lastY+2)/20)!= 0
        	 || level.getTile((player.lastX+4)/20, (player.lastY+18)/20)!= 0)
        		blocked=true;
        break;
        case 2:
        	if(level.getTile((player.lastX+6)/20, (player.lastY+2)/20)!= 0
            || level.getTile((player.lastX+14)/20, (player.lastY+2)/20)!= 0)
            	blocked=true;
        break;
        case 3:
        	if(onRestingSprite(15,5,20,20))
        		blocked=true;
        	else if(level.getTile((player.lastX+6)/20, (player.lastY+20)/20)!= 0
            || level.getTile((player.lastX+14)/20, (player.lastY+20)/20)!= 0)
            	blocked=true;
        break;
        case 4:
        	if(level.getTile((player.lastX+4)/20, (player.lastY-1)/20)!= 0
            || level.getTile((player.lastX+4)/20, (player.lastY-15)/20)!= 0)
            	blocked=true;
        break;
        case 5:
        	if(level.getTile((player.lastX+15)/20, (player.lastY-1)/20)!= 0
            || level.getTile((player.lastX+15)/20, (player.lastY-15)/20)!= 0)
            	blocked=true;
        break;
        default:
        break;
        }
        return blocked;
    };

    public void moveDown(int shift) {    // mueve el escenario hacia arriba si la camara puede seguir, si no solo al jugador
    	// A fall step always ends a running rise; the world scrolls instead of the player while
    	// the level can still scroll and the player is at or below screen y 54.
    	player.running=false;
            if((level.centerY<=351)&&(player.y>=54)){
                player.move(3, true, 0, shift);
            	monsters.shiftY(-shift);
            	objects.shiftY(-shift);
                level.scrollY(-shift);
            }else{
                player.move(3, false, 0, shift);
            }
    }
    
    public void moveUp(int shift) {  // mueve el escenario hacia abajo si la camara puede seguir, si no solo al jugador
            if((level.centerY>=1)&&(player.y<=54)){
                player.move(2, true, 0, shift);
            	monsters.shiftY(shift);
            	objects.shiftY(shift);
                level.scrollY(shift);
            }else{
                player.move(2, false, 0, shift);
            };
    }

    public void walkLeft() {
        player.move(1, false, 2, 0);
		// The camera update after every step keeps cameraX following lastX.
		updateCamera();
    }
    
    public void walkRight() {
        player.move(0, false, 2, 0);
		updateCamera();
    }

    /**
     * Freezes monsters, sprite animation, the player and both Pumps, then opens the midlet screen
     * even if already paused. A later key press clears paused, and drawHud releases the Pump holds
     * on its next frame.
     */
    void pause() {
        if (!paused) {
            paused=true;
        	monsters.ready=false;
        	objects.animating=false;
        	player.updating=false;
        	keyScroller.hold=true;
        	stateScroller.hold=true;
        };
        	midlet.showScreen(gameOver,false);
    }
    
    /**
     * Draws the bottom HUD row at screenHeight-12 and also drives game state each frame: while the
     * player is dead it keeps both Pumps held, sets returning and sets gameOver once lives reach
     * 0, and while alive it releases the holds. player.bounced likewise marks the level finished
     * for the next key press.
     */
    private void drawHud(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if(!paused){
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            directGraphics.drawPixels(hudSprites.getTile(10), true, 0, 9, 3, screenHeight - 12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            directGraphics.drawPixels(hudSprites.getTile(player.lives), true, 0, 9, 13, screenHeight - 12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            directGraphics.drawPixels(hudSprites.getTile(13), true, 0, 9, 21, screenHeight - 12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        	directGraphics.drawPixels(hudSprites.getTile(player.timer), true, 0, 9, 27, screenHeight-12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        	directGraphics.drawPixels(hudSprites.getTile(14), true, 0, 9, 76, screenHeight-12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        	directGraphics.drawPixels(hudSprites.getTile(player.bonus), true, 0, 9, 67, screenHeight-12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        	if(player.falling)directGraphics.drawPixels(hudSprites.getTile(15), true, 0, 9, 46, screenHeight-12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            if(player.wallHit)directGraphics.drawPixels(hudSprites.getTile(11), true, 0, 9, 37, screenHeight-12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            if(player.gravityEnabled)directGraphics.drawPixels(hudSprites.getTile(12), true, 0, 9, 57, screenHeight-12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            g.setColor(0xFFFFFF);
            if(player.dead){
                g.setColor(0);
                // Each message is drawn twice, black one pixel up-left and then white, to give it
                // a shadow.
                g.drawString(texts.getString(StringTable.YOU_LOST), 63, 104, Graphics.HCENTER|Graphics.BOTTOM);
            	g.setColor(0xFFFFFF);
                g.drawString(texts.getString(StringTable.YOU_LOST), 64, 105, Graphics.HCENTER|Graphics.BOTTOM);
            	keyScroller.hold=true;
            	stateScroller.hold=true;
            	returning=true;
        		ticker.delayMs=100;
        		player.timeLeft=2001;
    			if(player.lives==0)gameOver=true;
            	}
            else{
            	keyScroller.hold=false;
            	stateScroller.hold=false;
            };
            if(player.bounced){
                g.setColor(0);
                g.drawString(texts.getString(StringTable.NEXT_LEVEL_WORD), 63, 104, Graphics.HCENTER|Graphics.BOTTOM);
            	g.setColor(0xFFFFFF);
                g.drawString(texts.getString(StringTable.NEXT_LEVEL_WORD), 63, 105, Graphics.HCENTER|Graphics.BOTTOM);
            	keyScroller.hold=true;
            	stateScroller.hold=true;
        		ticker.delayMs=100;
        		levelFinished=true;
            	returning=true;
        		dashTimer=0;
        		player.timeLeft=2001;
            };
            if(promptVisible)drawMessage(g);
            int temp;
            // formatScore is read as five digit characters; digit x is drawn at screenWidth-42+8x,
            // so from screenWidth-42 to screenWidth-10.
            for(int x=0; x<5; x++){
            	temp=Character.digit(player.formatScore().charAt(x), 10);
            	directGraphics.drawPixels(hudSprites.getTile(temp), true, 0, 9, screenWidth-(42-(x*8)), screenHeight-12, 9, 11, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);    // puntuacion
            	};
        	return;
        }else {
            String mssg=texts.getString(StringTable.PRESS_KEY);
            g.setColor(0);
            g.drawString(mssg, screenWidth/2-1, screenHeight-2-1, Graphics.HCENTER|Graphics.BOTTOM);
            g.setColor(0xFFFFFF);
            g.drawString(mssg, screenWidth/2, screenHeight-2, Graphics.HCENTER|Graphics.BOTTOM);
        	return;
        }
    }						
    
    /**
     * The prompt stays up for 17 frames after showPrompt, sinking up to 4 px; on the call that
     * hides it, the text is still drawn once more.
     */
    public void drawMessage(Graphics g) {
        if(promptTmr>16)promptVisible=false;
        else promptTmr++;
        g.setColor(0);
        g.drawString(promptString, 63, 104+(promptTmr>>2), Graphics.HCENTER|Graphics.BOTTOM);
        g.setColor(0xFFFFFF);
        g.drawString(promptString, 63, 105+(promptTmr>>2), Graphics.HCENTER|Graphics.BOTTOM);
    };
    
    /**
     * Runs one frame in a fixed order: camera, pickups, background and level, moving sprites,
     * resting sprites, monster shots, then falling timer, player, attack effects, stars and HUD.
     * Any exception during the frame makes the midlet quit.
     */
    public void paint(Graphics g) {
    	try {    
        updateCamera();
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
        collectItems();
		if (bgFlashTimer<24)
        	bgFlashTimer++;
		else bgFlashTimer=0;
        // destello del fondo mientras el jugador esta por encima de groundY
        if((bgFlashTimer==20||bgFlashTimer==22) && player.lastY<groundY)g.setColor(0xFFFFFF);
        else g.setColor(0x1D0034);
        g.fillRect(0, 0, getWidth(), getHeight());
        level.render(g);

        updateObjects();
        // A finished slot is a sprite resting in a wall as a platform. After 120 frames, when the
        // player is not busy, it restarts its effect and, unless the player is rising, the player
        // goes into the fall state, which lands at once if ground is still below.
        for(int i=0; i<15; i++){
            if(objects.finished[i]){
           		int mirror=0;
            	if(objects.reversed[i])mirror=DirectGraphics.FLIP_HORIZONTAL;
            	if(objects.frameIndex[i]==3)
                    directGraphics.drawPixels(objects.effectSprites.getTile(3), true, 0, 20, objects.xPos[i], objects.yPos[i], 20, 5, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
            	else{
            		if(i==touchedSprite)
                        directGraphics.drawPixels(objects.effectSprites.getTile(0), true, 0, 20, objects.xPos[i], objects.yPos[i], 20, 5, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    else
                        directGraphics.drawPixels(objects.effectSprites.getTile(1), true, 0, 20, objects.xPos[i], objects.yPos[i], 20, 5, mirror, DirectGraphics.TYPE_USHORT_4444_ARGB);
            	};
                if(objects.animStep[i]<120)
                	objects.animStep[i]++;
                else if(!player.busy){
                	objects.finished[i]=false;
                	objects.startEffect(i);
                	if(!player.running)
                	stateScroller.pending=55;
                };
            };
        };
        // Monsters being knocked away only fall this frame; kind 1 monsters shoot whenever
        // playerAhead is set and shotTimer is past 30.
        for(int i=0; i<monsterCount; i++){
            if(monsters.jumping[i]){
            	monsters.fall(i);
            	continue;
    		};
        	if(monsters.kinds[i]==1){
        		// shotTimer takes launchSprite's result, the slot index or -1, and counts up from
        		// there to 31. The wait before the next shot therefore depends on the slot used.
        		if(monsters.playerAhead[i] && monsters.shotTimer[i]>30)
            		monsters.shotTimer[i]=launchSprite(monsters.posX[i],monsters.posY[i]+10,monsters.baseX[i],monsters.baseY[i]+10,monsters.facingLeft[i],false);
                else
            		monsters.shotTimer[i]++;
            };
        };
        objects.draw(g);
        monsters.draw(g);

        // The S item's state lasts 2000 frames counted in timeLeft; at the end camThreshold and
        // camOffset go back to 0 and the key delay to 100.
        if(player.falling){
        	if(player.timeLeft<2000)player.timeLeft++;
        	else{
        		player.falling=false;
        		player.timeLeft=0;
        		camThreshold=0;
            	camOffset=0;
            	keyScroller.setDelay(100+camThreshold);
        	};
        };

        if(player.inAction) player.update();
        else if(player.y>140 && !player.dead)player.knockOut(false, false, 0);
        player.render(g);

        if(player.hit)updateEffectStageUp();
        else if(player.hurt)updateEffectStageDown();
        else
    		if(!player.facingLeft){
    			playerDrawX=4;
    			playerDrawY=7;
    			effectFlags=0;
    			effectFrame=0;
    		}else{
    			playerDrawX=1;
    			playerDrawY=7;
    			effectFlags=DirectGraphics.FLIP_HORIZONTAL;
    			effectFrame=0;
            };

        if(player.locked){
        	directGraphics.drawPixels(objects.effectSprites.getTile(effectIndex),
                    true,
                    0,
                    20,
                    player.x+effectOffsetX,
                    player.y+effectOffsetY,
                    20,
                    5,
                    effectMirror,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
        	};
        if(player.shot)
        	directGraphics.drawPixels(player.blockSprites.getTile(effectIndex),
                    true,
                    0,
                    10,
                    player.x+effectOffsetX,
                    player.y+effectOffsetY,
                    10,
                    10,
                    effectMirror,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
        	// The overlay is skipped while the climb frames 5-7 are shown.
        	if(player.playerSprites.current<4)
                    directGraphics.drawPixels(enemySprites.getTile(effectFrame),
                            true,
                            0,
                            15,
                            player.x+playerDrawX,
                            player.y+playerDrawY,
                            15,
                            10,
                            effectFlags,
                            DirectGraphics.TYPE_USHORT_4444_ARGB );
        	if(player.won){    		                //secuencia de eliminar monstruo
        		int who;
        		if(player.facingLeft)who=-2;
        		else who=2;
        		hitMonsters(effectOffsetX+who,effectOffsetX+11);        // verifica que monstruos alcanzo el jugador
                    directGraphics.drawPixels(player.blockSprites.getTile(3),
                            true,
                            0,
                            10,
                            player.x+effectOffsetX+who,
                            player.y+3,
                            10,
                            10,
                            effectMirror,
                            DirectGraphics.TYPE_USHORT_4444_ARGB);
                    directGraphics.drawPixels(player.blockSprites.getTile(1),
                            true,
                            0,
                            10,
                            player.x+effectOffsetX+who,
                            player.y-7,
                            10,
                            10,
                            effectMirror,
                            DirectGraphics.TYPE_USHORT_4444_ARGB);
        	};

        	if(player.lastY<groundY){    // estrellas en posiciones al azar
        	for(int i=0; i<3; i++){
        		// nextInt()>>>20 gives 0 to 4095, so each of the three stars lands at x and y in
        		// 0..119, at new spots every frame.
        		int x=(level.random.nextInt()>>>20)%120;
        		int y=(level.random.nextInt()>>>20)%120;
                    directGraphics.drawPixels(level.tiles.getTile(16), true, 0, 20, x, y, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        	};
        	};
        drawHud(g);
        return;
    	} catch (Exception e) {
    		midlet.quit();
    	}
    }
    
 	private void collectItems() {   // evalua si el jugador recogio algun objeto
		for(int i=0; i<objectCount; i++){  // recorre todos los objetos
		// Each item is tested with a 2x2 box at offset 9-11 inside its cell; nothing is picked up
		// while inAction or dead.
		if(!overlapsObject(i,9,11,9,11) || player.inAction || player.dead)continue;
		byte idData=objects.itemCodes[i];  //codigo q describe cada tipo de item de la pantalla
		if(idData>89 && idData<100){// 90 a 99
			// The per-item flags say whether a C or D item is still there, so it counts once; the
			// check runs again on every frame of overlap.
			if(objects.collectedFlags[idData-90]){
				player.timer=9;
				showPrompt(texts.getString(StringTable.DARTS_WORD));
				objects.collectedFlags[idData-90]=false;
			}
			continue;
		};
		if(idData>99 && idData<110){// 100 a 109 para los bonos
			if(objects.bonusFlags[idData-100]){
				player.bonus--;
				player.score+=50;
				objects.bonusFlags[idData-100]=false;
		        sounds.play(15);
		        showPrompt(texts.getString(StringTable.GET_WORD)+" "+player.bonus+" "+texts.getString(StringTable.LEAVES_WORD));
			}
			continue;
		};
		switch(idData){
		case 74://J
	    	player.knockOut(false, false, 0);
	    	sounds.play(3);
	    	break;
		case 75://K
    		// The K pickup sets player.gravityEnabled, which the X exit checks, and hides the
    		// level exit; the show flags make each special item work once.
    		if(objects.showSelect){
    			player.gravityEnabled=true;
    			objects.showSelect=false;
    			objects.showRestart=true;
    			level.showExit=false;
    			sounds.play(8);
    			showPrompt(texts.getString(StringTable.EXIT_KEY_WORD));
    			};
    		break;
		case 80://P
    		if(objects.showPause){
    			player.wallHit=true;
				showPrompt(texts.getString(StringTable.YOUR_SWORD));
    			objects.showPause=false;
    			sounds.play(13);
    		};
    		break;
		case 83://S
    		if(objects.showStart){
    			sounds.play(5);
    			// Starts the state that paint counts down in timeLeft, with faster key repeats and
    			// the longer rise from camOffset.
    			player.falling=true;
        		player.timeLeft=0;
    			camThreshold=-15;
            	camOffset=15;
        		objects.showStart=false;
            	keyScroller.setDelay(100+camThreshold);
    			};
        	break;
		case 86://V
			if(objects.showPrompt){
				player.lives++;
				showPrompt(texts.getString(StringTable.EXTRA_LIFE));
				sounds.play(12);
			};
			objects.showPrompt=false;
			break;
		case 88://X
    		// X ends the level only after K and with no bonuses left; otherwise it says what is
    		// missing, and because the prompt is set again every frame of contact, it stays at its
    		// start while the player stands there.
    		if(player.gravityEnabled && player.bonus==0){       // con la llave y sin bonos pendientes se termina el nivel
    			player.bounced=true;
	    		break;
    			};
    		if(!player.gravityEnabled){
                showPrompt(texts.getString(StringTable.GET_WORD)+" "+texts.getString(StringTable.EXIT_KEY_WORD));
		        break;
			};
			showPrompt(texts.getString(StringTable.GET_WORD)+" "+player.bonus+" "+texts.getString(StringTable.LEAVES_WORD));
			break;
		default:break;
		};
		}
	}
	
	private boolean overlapsObject(int i, int yo, int yoo, int xo, int xoo) {// evalua si el jugador toca el objeto i
		boolean overlap=true;
		// Box test: the player spans lastX+5..lastX+15 and lastY+2..lastY+18, and the object
		// prevX+xo..prevX+xoo and prevY+yo..prevY+yoo; note the argument order y, y, x, x.
		if(player.lastX+5>objects.prevX[i]+xoo||objects.prevX[i]+xo>player.lastX+15||player.lastY+2>objects.prevY[i]+yoo||objects.prevY[i]+yo>player.lastY+18)overlap=false;
		return overlap;
	}
	
    /**
     * Takes the first slot that is stopped, not active and not resting, and starts the sprite 8 px
     * to the left when flip is set or 6 px to the right otherwise. It returns the slot, or -1 when
     * all 15 are busy.
     */
    private int launchSprite(int startX, int startY, int lastX, int lastY, boolean flip, boolean spark) {// busca un hueco libre para lanzar un sprite
        for(int i=0; i<15; i++){
        	if(objects.stopped[i] && !objects.active[i] && !objects.finished[i]){
                	if(flip)objects.spawnEffect(i, startX-8, startY,
                	        lastX-8, lastY,flip,spark);
                	else objects.spawnEffect(i, startX+6, startY,
                	        lastX+6, lastY,flip,spark);
                    sounds.play(6);
                    if(spark)attackTile=i;
                    return i;     
        	};
        };
        return -1;
    }
    
    /**
     * For each flying slot, probes a 2x1 box at its front edge (x 0-2 when reversed, 17-19
     * otherwise). A monster hit knocks the monster away, except that a kind 2 monster whose
     * facingLeft differs from the sprite's direction only makes the sprite start its effect. A
     * player hit knocks the player out, and a wall of tile type 3, 6, 7 or 8 turns the sprite into
     * a resting platform.
     */
    private void updateObjects() {
    	int temp1;
    	boolean near;
    	for(int i=0; i<15; i++){
    	    if(!objects.stopped[i] || objects.active[i]){
    	    	if(objects.active[i]){
    	    		objects.slide(i);
    	    		continue;
    	    	}
    	        if(objects.reversed[i])temp1=findMonsterAt(i,2,3,0,2);
    	        else temp1=findMonsterAt(i,2,3,17,19);
    	        if(objects.reversed[i])near=objectNearPlayer(i,2,3,0,2);
    	        else near=objectNearPlayer(i,2,3,17,19);
        		if(!objectOnTile(i) && temp1==-1 && !near)
        			objects.animate(i);
        		else{
        			if(temp1!=-1){
        				if((monsters.kinds[temp1]==2) && monsters.facingLeft[temp1]!=objects.reversed[i]){
        					objects.startEffect(i);
        				}
        				else{
        				    objects.stopped[i]=true;
            				monsters.jump(temp1,objects.reversed[i],objects.yPos[i],false);
            				sounds.play(4);
        				};
        			}
        	        else if(near){
        	        	player.knockOut(objects.reversed[i], true, objects.yOffset[i]);
        	        	objects.stopped[i]=true;
        	        }
        	        else if(canObjectMove(i)){
         	        	// Resting sprites are set to an even y, so 2-pixel fall steps can line up
         	        	// with the onRestingSprite check.
         	        	if(objects.yPos[i]%2!=0) objects.yPos[i]+=1;
         	        	objects.finished[i]=true;
            	    	objects.animStep[i]=0;
        	        }
        	        else
        				objects.startEffect(i);
        			// Every branch that reaches here stops the slot, and attackTile is freed if
        			// the slot was the player's throw.
        			objects.stopped[i]=true;
        			if(i==attackTile)
        				attackTile=-1;
        		}
    		};
    	};
    };

	private boolean canObjectMove(int i) {// el objeto queda apoyado al borde de un bloque de tipo 3, 6, 7 u 8
		boolean reversed=objects.reversed[i];
		int temp1=tileAtObject(i);
		int temp2=tileAtObjectRight(i);
		// Moving right, the sprite sticks when its left probe is empty and its right probe hits
		// one of those tile types; moving left it is the other way round. At xOffset 97 the probes
		// are columns 4 and 5.
		if(!reversed && temp1==0 && temp2!=0)
			return temp2==3 || temp2==6 || temp2==7 || temp2==8;
		if(reversed && temp1!=0 && temp2==0)
			return temp1==3 || temp1==6 || temp1==7 || temp1==8;
		return false;
	};

	private int tileAtObject(int i) {
		return level.getTile((objects.xOffset[i]+1)/20,(objects.yOffset[i]+2)/20);
	};
    
	private int tileAtObjectRight(int i) {
		return level.getTile((objects.xOffset[i]+18)/20,(objects.yOffset[i]+2)/20);
	};
    
    /**
     * True when either probe point of the sprite, at x+1 or x+18 and y+2, is in a solid tile.
     */
    public boolean objectOnTile(int i) {
    	if(tileAtObject(i)==0 && tileAtObjectRight(i)==0)return false;
    	return true;
    }
    
	/**
	 * Tests only finished slots and returns at the first overlap, with its index left in
	 * touchedSprite. A finished slot that misses resets touchedSprite to -1. With no finished slot,
	 * touchedSprite is left unchanged.
	 */
	private boolean onRestingSprite(int xo,int xt,int yt,int yo) { // evalua si el jugador toca algun objeto en reposo y lo guarda en touchedSprite
		boolean hit=false;
		for(int i=0; i<15; i++){
			if(objects.finished[i]){
				hit=true;
				touchedSprite=i;
				// The sprite spans x+1..x+18 and rows y+2..y+3; the player spans
				// lastX+xt..lastX+xo and lastY+yt..lastY+yo. For the ground check (15, 5, 20, 20)
				// the feet row lastY+20 must be sprite row 2 or 3.
				if(player.lastX+xt>objects.xOffset[i]+18||objects.xOffset[i]+1>player.lastX+xo||player.lastY+yt>objects.yOffset[i]+3||objects.yOffset[i]+2>player.lastY+yo){
					hit=false;
					touchedSprite=-1;
				}
			}
			if(hit)return hit;
		}
		return hit;
    }

    /**
     * Monsters being knocked away or dead are skipped, and a kind 2 monster is hit only while it
     * faces the same way as the player; every other monster inside the reach box is knocked away,
     * so one swing can hit several.
     */
    private void hitMonsters(int xo,int xt){// lanza los monstruos alcanzados por el golpe
    	for(int i=0; i<monsterCount; i++){
    		if(monsters.jumping[i] || !monsters.alive[i])continue;
    		if(monsters.kinds[i]==2 && monsters.facingLeft[i]!=player.facingLeft)continue;
    		if(player.lastX+xo<=monsters.baseX[i]+15 && monsters.baseX[i]+4<=player.lastX+xt && player.lastY<=monsters.baseY[i]+17 && monsters.baseY[i]+1<=player.lastY+15){
    			monsters.jump(i,player.facingLeft,0,true);
    			sounds.play(4);
    		}
    	};
    }
    
    /**
     * Returns the first living, non-falling monster whose box meets the given box on sprite i, or
     * -1 if there is none.
     */
    private int findMonsterAt(int i, int yo, int yoo, int xo, int xoo) {// devuelve el monstruo que toca el objeto i, o -1
		int n=-1;
		for(int m=0; m<monsterCount; m++){
			if(monsters.jumping[m] || !monsters.alive[m])continue;
			n=m;
			if(objects.xOffset[i]+xo<=monsters.baseX[m]+15 && monsters.baseX[m]+4<=objects.xOffset[i]+xoo && objects.yOffset[i]+yo<=monsters.baseY[m]+17 && monsters.baseY[m]+1<=objects.yOffset[i]+yoo)
				return n;
			n=-1;
		}
		return n;
    }
    
    private boolean objectNearPlayer(int i, int yo, int yoo, int xo, int xoo) {// evalua si el objeto i toca al jugador
		boolean near=true;
		// The player's own throw, the attackTile slot, never counts as touching him.
		if(i==attackTile) near=false;
		else if(objects.xOffset[i]+xo>player.lastX+17||player.lastX+2>objects.xOffset[i]+xoo||objects.yOffset[i]+yo>player.lastY+17||player.lastY+2>objects.yOffset[i]+yoo)near=false;
		return near;
    }

    /**
     * Replaces any prompt still showing and restarts its 17-frame timer.
     */
    private void showPrompt(String text) {
    	promptVisible=true;
    	promptString=text;
    	promptTmr=0;
    }
};
