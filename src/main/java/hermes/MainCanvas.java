/*
 * Full-screen canvas that shows the title splash, the main menu and each menu sub-screen:
 * instructions, controls, credits, save and load dialogs, level title, game over and ending. The
 * current screen is kept in a set of boolean flags. keyPressed changes those flags and then calls
 * repaint, and paint draws the first screen whose flag it finds set, checking them in a fixed
 * order. The nine menu slots are a fixed array, and their enabled flags are recomputed from inGame
 * and hasSavedGame on every key press and every menu paint. Settings and the saved game go through
 * SaveStore, while game state is read from and written to midlet.gameScreen. The constructor
 * starts the GameLoop thread, and start() arms the timer that dismisses the splash after four
 * seconds unless a key does it first.
 */
package hermes;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MainCanvas extends FullCanvas {
	// Main canvas class and initialization

	// Main properties
	private final HermesMIDlet midlet;
	private final StringTable strings;
	public boolean inGame;// true if the player has started a game
	public boolean hasSavedGame;
	/**
	 * Index into menuItems, from 0 to 8. It starts at 1 (NEW GAME) because CONTINUE is disabled
	 * until a game is running.
	 */
	public int selectedItem;// The current item in the menu
	/**
	 * Each instructions page shows 8 wrapped lines, so page p begins at wrapped line p*8.
	 */
	private int page;// Page of the instructions
	private String menuItems[];// The menu items
	/**
	 * Parallel to menuItems, and menu navigation skips any slot set false here. Slots 0 and 6
	 * follow inGame and slot 7 follows hasSavedGame. The constructor enables the other slots, and
	 * nothing shown here clears them.
	 */
	public boolean menuEnabled[];// Is the menu item enabled?
	private TileSet progress;
	/**
	 * Stays true until the first key press or the splash timer fires. While it is true, keyPressed
	 * does nothing except dismiss the splash.
	 */
	private boolean splashVisible;
	/**
	 * When true, paint draws the splash image behind the single menu line.
	 */
	public boolean menuActive;// If true activates the main menu and shows the
								// splashscreen

	private boolean paused;
	private int pendingOffset;

	// Different interface elements properties
	private boolean inInstructions;// Show the instrucctions?
	/**
	 * Set by paint when the page being drawn runs past the end of the wrapped text. A forward key
	 * moves to the controls screen only after the last page has been painted once.
	 */
	private boolean pageEnd;// End of the instrucctions?
	private boolean inCredits;// Show the credits?
	private boolean inLevelInfo;// LevelInfo dialog

	private boolean inSaveDialog;// Save dialog

	private boolean inControls; // Controls screen
	public boolean inLevelSelect;// Level name screen
	public boolean inGameOver;// GameOver
	public boolean inEndingScreen;// Final screen
	/**
	 * Chooses the level title text that paint shows. In keyPressed, 0 starts a new game through
	 * startLevel(-1) and any other value resumes the current game.
	 */
	public int levelChoice;

	// Settings properties
	boolean soundOn;// Sound on/off
	boolean vibrationOn;// Vibration on/off

	/**
	 * Y offset of the first credits line. It starts at 20 and paint lowers it by one on every
	 * paint, which makes the credits scroll upward.
	 */
	private int creditsScroll;// scroll the credits
	GameLoop gameLoop;// General loop
	Thread loopThread;

	/**
	 * scheduleSplashDismiss replaces this timer each time, because a cancelled java.util.Timer
	 * cannot accept new tasks.
	 */
	private Timer splashTimer = new Timer();

	// Constructor
	MainCanvas(final HermesMIDlet midlet, final StringTable strings) {
		super();

		inGame = false;
		hasSavedGame = false;
		selectedItem = 1;
		page = 0;
		menuItems = new String[9];
		menuEnabled = new boolean[9];
		splashVisible = true;
		menuActive = true;

		paused = false;
		pendingOffset = 0;
		inInstructions = false;
		pageEnd = false;
		inCredits = false;
		inLevelInfo = false;
		inSaveDialog = false;
		inControls = false;
		inLevelSelect = false;
		inGameOver = false;
		inEndingScreen = false;
		levelChoice = 0;
		soundOn = false;
		vibrationOn = false;
		creditsScroll = 0;

		this.midlet = midlet;
		this.strings = strings;
		menuItems[0] = strings.getString(StringTable.CONTINUE);
		menuEnabled[0] = false;
		menuItems[1] = strings.getString(StringTable.NEW_GAME);
		menuEnabled[1] = true;
		menuItems[2] = strings.getString(StringTable.INSTRUCTIONS);
		menuEnabled[2] = true;
		menuItems[3] = strings.getString(StringTable.SOUND);
		menuEnabled[3] = true;
		menuItems[4] = strings.getString(StringTable.VIBRATION);
		menuEnabled[4] = true;
		menuItems[5] = strings.getString(StringTable.ABOUT);
		menuEnabled[5] = true;
		menuItems[6] = strings.getString(StringTable.SAVE);
		menuEnabled[6] = false;
		menuItems[7] = strings.getString(StringTable.LOAD);
		menuEnabled[7] = false;
		menuItems[8] = strings.getString(StringTable.EXIT);
		menuEnabled[8] = true;

		gameLoop = new GameLoop(this, 150);
		// paused is set before the thread starts, so the loop sees it from its first pass.
		gameLoop.paused = false;

		// The loop thread starts here, before start() arms the splash timer, so the loop already
		// runs while the splash is up.
		loopThread = new Thread(gameLoop);
		loopThread.start();
	}

	/**
	 * Called at the top of every paint. If SaveStore throws, hasSavedGame keeps its previous value
	 * and slot 6 is disabled until the next recompute from inGame.
	 */
	public void refreshHasSavedGame() {
		try {
			hasSavedGame = SaveStore.getFlag(SaveStore.SAVED_GAME);// Comprueba si hay una
												// partida guardada
		} catch (Exception ex) {
			menuEnabled[6] = false;
		}
	}

	// Keys pressed
	public void keyPressed(int keyCode) {
		// Cuando se activa el menú principal
		if (splashVisible) {
			dismissSplash();
		} else if (inLevelSelect) {
			inLevelSelect = false;
			// levelChoice is 0 after NEW GAME, so that choice starts level -1 through the midlet.
			// Any other value returns to the running game.
			if (levelChoice == 0) {
				midlet.startLevel(-1);
			} else {
				midlet.showGame();
			}
		} else if (inGameOver) {
			inGameOver = false;
			menuActive = true;
		} else if (inEndingScreen) {
			inEndingScreen = false;
			menuActive = true;
		} else {
			int i = 1;
			int j = selectedItem;

			if (inGame) {
				i = 0;
			}

			// The enabled flags are refreshed before navigating, so the skip loops below see the
			// current game and save state.
			if (inGame == true) {
				menuEnabled[0] = true;
				menuEnabled[6] = true;
			} else {
				menuEnabled[0] = false;
				menuEnabled[6] = false;
			}

			if (hasSavedGame == true) {
				menuEnabled[7] = true;
			} else {
				menuEnabled[7] = false;
			}

			// Recorrer el menu hacia abajo
			if ((RIGHT == getGameAction(keyCode)) && (!inInstructions)
					&& (!inCredits) && (!inControls) && (!inSaveDialog)
					&& (!inLevelInfo)) {
				// Moves at least one step and wraps from 8 to 0, skipping disabled slots. For
				// example, with no game running and no save, going right from 5 skips nothing and
				// lands on 8, and going right again skips 0 and lands on 1.
				do {
					if (++j == menuItems.length) {
						j = 0;
					}
				} while (!menuEnabled[j]);
				selectedItem = j;
			}

			// Recorrer el menu hacia arriba
			if ((LEFT == getGameAction(keyCode)) && (!inInstructions)
					&& (!inCredits) && (!inControls) && (!inSaveDialog)
					&& (!inLevelInfo)) {
				// Moves left and wraps from 0 to 8. For example, from 1 with no game running, slot
				// 0 is disabled, so the selection wraps to 8.
				do {
					if (--j < 0) {
						j = 8;
					}
				} while (!menuEnabled[j]);
				selectedItem = j;
			}

			// Activates the highlighted slot, but only while no sub-screen is open.
			if ((KEY_NUM5 == keyCode) && (!inInstructions) && (!inCredits)
					&& (!inLevelInfo) && (!inSaveDialog) && (!inControls)) {
				switch (selectedItem) {// Seleccionar opción del menú principal
				default:
					break;
				case 0: // CONTINUE
					midlet.showGame();
					menuActive = false;
					break;
				case 1: // NEW GAME
					levelChoice = 0;
					midlet.gameScreen.level.scenarioIndex = 0;
					inLevelSelect = true;
					menuActive = false;
					break;
				case 2: // INSTRUCTIONS
					inInstructions = true;
					page = 0;
					menuActive = false;
					break;
				case 3: // SOUND
					// Toggles stored flag 2, which is the same flag the menu paint shows next to
					// SOUND. soundOn only holds the value read before the toggle.
					soundOn = SaveStore.getFlag(2);
					if (soundOn == true) {
						SaveStore.setFlag(2, false);
					} else {
						SaveStore.setFlag(2, true);
					}
					break;
				case 4: // VIBRATION
					vibrationOn = SaveStore.getFlag(SaveStore.VIBRATION);
					if (vibrationOn == true) {
						SaveStore.setFlag(SaveStore.VIBRATION, false);
					} else {
						SaveStore.setFlag(SaveStore.VIBRATION, true);
					}
					break;
				case 5: // ABOUT
					inCredits = true;
					// Credits start 20 pixels down. gameLoop.paused is set here and cleared again
					// when the back key leaves the credits.
					creditsScroll = 20;
					gameLoop.paused = true;
					gameLoop.delayMs = 100;
					menuActive = false;
					break;
				case 6: // SAVE
					inSaveDialog = true;
					menuActive = false;
					break;
				case 7: // LOAD
					inLevelInfo = true;
					menuActive = false;
					break;
				case 8: // QUIT
					midlet.quit();
					break;
				}
			}

			// Pantallas del menú principal
			if ((-7 == keyCode) || (KEY_NUM6 == keyCode)) {
				if (inInstructions) {
					// pageEnd is only set by paint. The first press on the last page therefore
					// still increments page, and paint sets pageEnd once that page runs out of
					// text.
					if (!pageEnd) {
						++page;
					} else {
						inControls = true;
						inInstructions = false;
						pageEnd = false;
					}
				} else if (inControls) {
					inControls = false;
					menuActive = true;
					page = 0;
				} else if (inLevelInfo) {
					loadGame();
				} else if (inSaveDialog) {
					saveGame();
				}
			}

			// -6 is the left soft key. This key steps back one page or
			// screen, and from the first instructions page it returns to the menu.
			if ((-6 == keyCode) || (KEY_NUM4 == keyCode)) {
				if (inInstructions) {
					if (page > 0) {
						--page;
						pageEnd = false;
					} else {
						page = 0;
						pageEnd = false;
						inInstructions = false;
						menuActive = true;
					}
				} else if (inControls) {
					inControls = false;
					inInstructions = true;
					menuActive = false;
				} else if (inLevelInfo) {
					inLevelInfo = false;
					menuActive = true;
				} else if (inSaveDialog) {
					inSaveDialog = false;
					menuActive = true;
				} else if (inCredits) {
					inCredits = false;
					gameLoop.paused = false;
					menuActive = true;
				}
			}

		}
		repaint();
	}

	/**
	 * Returns the localized ON or OFF word that the menu appends to the sound and vibration
	 * entries.
	 */
	String getOnOffText(final boolean on) {
		return strings.getString(on ? StringTable.ON : StringTable.OFF);
	}

	// Paint
	public void paint(Graphics g) {
		final DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// source and target rect sizes are the same, no scaling

		final int viewW = getWidth();
		final int viewH = getHeight();
		// Base y for text. Lines are 10 pixels apart and anchored at their bottom edge. For
		// example, instructions line i is drawn at y = 10*i + 25.
		int msgCoord = 20;
		final int ICON_W = 20;
		final int ICON_H = 20;

		refreshHasSavedGame();

		if (splashVisible) {
			drawSplash(g);
		} else {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			g.setColor(0x000000);
			g.fillRect(0, 0, viewW, viewH);

			if (menuActive == true) {
				drawSplash(g);
			}

			// HAY QUE DIBUJAR EL MENÚ
			g.setColor(0xffffff);

			int i = 0;
			// ENDING SCREEN
			if (inEndingScreen) {
				Vector text = wrapText(strings.getString(StringTable.FINAL_TEXT));

				// At most the first 8 wrapped lines of the final text are drawn.
				for (i = 0; i < 8; i++) {
					if (i < text.size()) {
						g.drawString((String) text.elementAt(i), viewW / 2, 10
								* i + msgCoord + 35, Graphics.HCENTER
								| Graphics.BOTTOM);
					} else {
						pageEnd = true;
					}
				}
			}
			// GAME OVER
			else if (inGameOver) {
				// fondo de la pantalla del game over
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0xffffff);
				g.drawString(strings.getString(StringTable.GAME_OVER),
						viewW / 2, 10 + msgCoord + 35, Graphics.HCENTER
								| Graphics.BOTTOM);
			} else if (inLevelSelect) {
				// fondo de la pantalla del nivel
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0xffffff);

				Vector text = new Vector();

				// Values 0 to 4 pick the five level names and 5 picks the final text. Any other
				// value leaves the Vector empty, so no text is drawn.
				switch (levelChoice) {
				case 0:
					text = wrapText(strings.getString(StringTable.LEVEL_NAME_1));
					break;
				case 1:
					text = wrapText(strings.getString(StringTable.LEVEL_NAME_2));
					break;
				case 2:
					text = wrapText(strings.getString(StringTable.LEVEL_NAME_3));
					break;
				case 3:
					text = wrapText(strings.getString(StringTable.LEVEL_NAME_4));
					break;
				case 4:
					text = wrapText(strings.getString(StringTable.LEVEL_NAME_5));
					break;
				case 5:
					text = wrapText(strings.getString(StringTable.FINAL_TEXT));
					break;
				}

				// imagen del nivel
				drawOverlay(levelChoice, dg);

				// Nombre de los niveles
				for (i = 0; i < 9; i++) {
					if (i < text.size()) {
						g.drawString((String) text.elementAt(i), viewW / 2, 10
								* i + msgCoord + 35, Graphics.HCENTER
								| Graphics.BOTTOM);
					}
				}
				midlet.gameScreen.sounds.play(10);
			} else {
				if (inInstructions) {
					Vector text = wrapText(strings
							.getString(StringTable.WARNING_TEXT));

					for (i = 0; i < 8; i++) {
						if (((page * 8) + i) < text.size()) {
							g.drawString((String) text.elementAt(i + (page * 8)),
									viewW / 2, 10 * i + msgCoord + 5,
									Graphics.HCENTER | Graphics.BOTTOM);
						} else {
							pageEnd = true;
						}
					}

					// FLECHAS INFERIORES
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(8),
							true, 0, ICON_W, 0, viewH - ICON_H, ICON_W,
							ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(9),
							true, 0, ICON_W, viewW - ICON_W, viewH - ICON_H,
							ICON_W, ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				} else if (inControls) {
					String controls[] = new String[7];

					// CONTROLES
					controls[0] = strings.getString(StringTable.RIGHT_CONTROLS)
							+ " 6";
					controls[1] = strings.getString(StringTable.LEFT_CONTROLS)
							+ " 4";
					controls[2] = strings.getString(StringTable.JUMP_CONTROLS)
							+ " 2";
					controls[3] = strings
							.getString(StringTable.JUMP_FWD_CONTROLS)
							+ " 3";
					controls[4] = strings
							.getString(StringTable.JUMP_BACK_CONTROLS)
							+ " 1";
					controls[5] = strings.getString(StringTable.YOUR_SWORD)
							+ " 5";
					controls[6] = strings.getString(StringTable.ATTACK_CONTROLS)
							+ " 8";

					// Dibujar todos los controles
					for (i = 0; i < 7; i++) {
						g.drawString(controls[i], viewW / 2, 10 * i + msgCoord
								+ 10, Graphics.HCENTER | Graphics.BOTTOM);
					}

					// FLECHAS INFERIORES
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(9),
							true, 0, ICON_W, viewW - ICON_W, viewH - ICON_H,
							ICON_W, ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(8),
							true, 0, ICON_W, 0, viewH - ICON_H, ICON_W,
							ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

				} else if (inCredits) {
					String credits[] = new String[14];
					// The title comes from the MIDlet-Name application property instead of the
					// string table.
					credits[0] = midlet.getAppProperty("MIDlet-Name");
					credits[1] = " ";
					credits[2] = "Pocket Arcade";
					credits[3] = "Partners Ltd";
					credits[4] = " ";
					credits[5] = strings.getString(StringTable.EXPERTS_LINE1);
					credits[6] = strings.getString(StringTable.EXPERTS_LINE2);
					credits[7] = " ";
					credits[8] = strings.getString(StringTable.BY_LINE1);
					credits[9] = strings.getString(StringTable.BY_LINE2);
					credits[10] = "Pocket Arcade";
					credits[11] = "Game Works";
					credits[12] = " ";
					credits[13] = "www.pocketarcade.example";

					// Dibujar los créditos
					for (i = 0; i < 14; i++) {
						if ((creditsScroll + (i * 10)) > 10) {
							g.drawString(credits[i], viewW / 2, creditsScroll
									+ (i * 10) + msgCoord, Graphics.HCENTER
									| Graphics.BOTTOM);
						}
					}
					// FLECHA INFERIOR
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(8),
							true, 0, ICON_W, 0, viewH - ICON_H, ICON_W,
							ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

					// Lowered once per paint, so the scroll speed follows the repaint rate.
					creditsScroll--;
				} else if (inLevelInfo) {
					// Pregunta de carga
					g.drawString(strings.getString(StringTable.LOAD_TITLE), viewW / 2, viewH
							- msgCoord, Graphics.HCENTER | Graphics.BOTTOM);

					String stats[] = new String[3];
					// readValues slot 0 is the stored level, shown plus one. Slot 1 holds lives
					// and slot 2 holds points.
					stats[0] = strings.getString(StringTable.LEVEL_WORD) + " "
							+ Integer.toString(SaveStore.readValues()[0] + 1);
					stats[1] = strings.getString(StringTable.LIVES_WORD) + " "
							+ Integer.toString(SaveStore.readValues()[1]);
					stats[2] = strings.getString(StringTable.POINTS_WORD) + " "
							+ Integer.toString(SaveStore.readValues()[2]);
					// Dibujar todos los datos
					for (i = 0; i < 3; i++) {
						g.drawString(stats[i], viewW / 2,
								((i * 10) + msgCoord) + 20, Graphics.HCENTER
										| Graphics.BOTTOM);
					}
					// FLECHAS INFERIORES
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(8),
							true, 0, ICON_W, 0, viewH - ICON_H, ICON_W,
							ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(9),
							true, 0, ICON_W, viewW - ICON_W, viewH - ICON_H,
							ICON_W, ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

				} else if (inSaveDialog) {
					// Título
					g.drawString(strings.getString(StringTable.LAST_SAVED_WORD),
							viewW / 2, msgCoord, Graphics.HCENTER
									| Graphics.BOTTOM);
					// Pregunta de guardado
					g.drawString(strings.getString(StringTable.SAVE_TITLE), viewW / 2,
							viewH - msgCoord, Graphics.HCENTER | Graphics.BOTTOM);

					String stats[] = new String[4];
					stats[0] = strings.getString(StringTable.LEVEL_WORD) + " "
							+ Integer.toString(SaveStore.readValues()[0] + 1);
					stats[1] = strings.getString(StringTable.LIVES_WORD) + " "
							+ Integer.toString(SaveStore.readValues()[1]);
					stats[2] = strings.getString(StringTable.POINTS_WORD) + " "
							+ Integer.toString(SaveStore.readValues()[2]);
					// Dibujar todos los datos
					for (i = 0; i < 3; i++) {
						g.drawString(stats[i], viewW / 2,
								(i * 10) + msgCoord + 20, Graphics.HCENTER
										| Graphics.BOTTOM);
					}
					// FLECHAS INFERIORES
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(8),
							true, 0, ICON_W, 0, viewH - ICON_H, ICON_W,
							ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
					dg.drawPixels(midlet.gameScreen.objects.sprites.getTile(9),
							true, 0, ICON_W, viewW - ICON_W, viewH - ICON_H,
							ICON_W, ICON_H, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				}

				// MENU
				else
				{
					// Only the selected entry is drawn. It sits between two copies of tile 2 from
					// the monsters sprite sheet, and the right copy is flipped horizontally.
					g.setColor(0xffffff);
					if (inGame == true) {
						menuEnabled[0] = true;
						menuEnabled[6] = true;
					} else {
						menuEnabled[0] = false;
						menuEnabled[6] = false;
					}

					if (hasSavedGame) {
						menuEnabled[7] = true;
					} else {
						menuEnabled[7] = false;
					}

					// Sound and vibration entries get their current ON or OFF state appended, read
					// fresh from SaveStore.
					String menuStr = menuItems[selectedItem];

					if (selectedItem == 3) {// Si es la opcion C.SONIDO
						menuStr = menuStr
								+ " "
								+ getOnOffText(SaveStore.getFlag(2));
					}
					if (selectedItem == 4) {// Si es la opcion VIBRACION
						menuStr = menuStr
								+ " "
								+ getOnOffText(SaveStore.getFlag(SaveStore.VIBRATION));
					}

					// Text width is estimated at 5 pixels per character. For example, "NEW GAME"
					// on a 128-pixel-wide screen gives half-width 20, so the left sprite is at x =
					// 64-20-30 = 14 and the right one at x = 64+20+15-6 = 93. A disabled selection
					// draws nothing.
					if (true == menuEnabled[selectedItem]) {
						dg.drawPixels(midlet.gameScreen.monsters.spriteSheet.getTile(2),
								true, 0, 20, viewW / 2
										- (menuStr.length() * 5) / 2 - 2 * 15,
								(viewH / 2) + 24, 20, 20, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
						dg.drawPixels(midlet.gameScreen.monsters.spriteSheet.getTile(2),
								true, 0, 20, viewW / 2 + (menuStr.length() * 5)
										/ 2 + 15 - 6, (viewH / 2) + 24, 20, 20,
								DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.TYPE_USHORT_4444_ARGB);

						g.drawString(menuStr, viewW / 2, (viewH / 2) + 40,
								Graphics.HCENTER | Graphics.BOTTOM);
					}

				}
			}
		}
	}

	private void drawOverlay(final int levelChoice, DirectGraphics dg) {
	}

	/**
	 * Stores the scenario index, lives, score and showPrompt through SaveStore. It then closes the
	 * dialog and returns to the menu with CONTINUE selected.
	 */
	private void saveGame() {// llama al game logics
		SaveStore.saveValues(midlet.gameScreen.level.scenarioIndex,
				midlet.gameScreen.player.lives, midlet.gameScreen.player.score,
				midlet.gameScreen.objects.showPrompt);

		inSaveDialog = false;
		menuActive = true;
		selectedItem = 0;
	}

	/**
	 * Sets the scenario index to the stored level minus one and passes that to startLevel. Lives,
	 * score and showPrompt are assigned only after startLevel returns.
	 */
	private void loadGame() {
		midlet.gameScreen.level.scenarioIndex = SaveStore.readValues()[0] - 1;
		midlet.startLevel(midlet.gameScreen.level.scenarioIndex);
		midlet.gameScreen.player.lives = SaveStore.readValues()[1];
		midlet.gameScreen.player.score = SaveStore.readValues()[2];
		midlet.gameScreen.objects.showPrompt = SaveStore.getFlag(SaveStore.EXTRA_LIFE_LEFT);
		inLevelInfo = false;
	}

	// Vuelca la cadena leida en un Vector que imprime en pantalla
	private Vector wrapText(final String text)
	{
		Vector strings=new Vector();
		for (int offset = 0; !(offset >= text.length());)
		{
			if ((offset + 23) >= (text.length()-1)) {
				strings.addElement(text.substring(offset, text.length()));
				offset = text.length();
				continue;
			}

			int wordStart=offset+23;
			while (text.charAt(wordStart)!=' ') {
				wordStart--;
			}
			// We don't break words, we break them in spaces
			strings.addElement(text.substring(offset,wordStart));
			offset=wordStart+1;
		}
		return strings;
	}

	/**
	 * Called by startApp at first launch. The loop thread already runs, so this only sets the
	 * splash's timer going.
	 */
	void start() {
		scheduleSplashDismiss();
	}

	/**
	 * Cancels any earlier timer and schedules dismissSplash for 4000 ms later. The task runs on
	 * the timer's own thread, not on the UI thread.
	 */
	void scheduleSplashDismiss() {
		if (splashTimer != null) {
			splashTimer.cancel();
		}
		splashTimer = new Timer();
		final TimerTask task = new TimerTask() {
			public void run() {
				if (splashTimer != null) {
					dismissSplash();
				}
			}
		};
		splashTimer.schedule(task, 4000L);
	}

	/**
	 * Called both by a key press and by the timer task. Cancelling the timer here stops a pending
	 * timer dismissal after a key has already closed the splash.
	 */
	private void dismissSplash() {
		splashTimer.cancel();
		splashVisible = false;
		repaint();
	}

	/**
	 * Loads the PNG resource on every call and centres it on the canvas.
	 */
	private void drawSplash(final Graphics g) {
		Image splashScreen = null;
		try {
			splashScreen = Image.createImage("/hermes/splashscreen.png");
		} catch (IOException ex) {
			splashScreen = null;
		}

		g.drawImage(splashScreen, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
				| Graphics.VCENTER);
	}
}
