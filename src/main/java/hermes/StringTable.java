/*
 * Holds every UI string of the game in one of two languages, chosen once in the constructor: the
 * tag "es-ES" selects Spanish and any other value selects English. The int constants are indexes
 * into a 46-element array, and both builders fill every index from 0 to 45. Callers such as
 * MainCanvas pass these constants to getString, which checks the bounds before returning the
 * entry.
 */
package hermes;

class StringTable {

    private static StringTable instance = null;

    /**
     * These ids are array slots and must stay unique and dense from 0 to 45. Adding one means
     * raising the array size in both builders and assigning a value in each.
     */
    static final int ABOUT = 0;
    static final int CONTINUE = 1;
    static final int INSTRUCTIONS = 2;
    static final int NEW_GAME = 3;
    static final int OFF = 4;
    static final int ON = 5;
    static final int OPTIONS = 6;
    static final int SOUND = 7;
    static final int VERSION = 8;
    static final int VIBRATION = 9;
    static final int LIVES_WORD = 10;
    static final int POINTS_WORD = 11;
    static final int PRESS_KEY = 12;
    static final int GET_WORD = 13;
    static final int EXTRA_LIFE = 14;
    static final int YOU_LOST = 15;
    static final int SAVE = 16;
    static final int LOAD = 17;
    static final int NEXT_LEVEL_WORD = 18;
    static final int RIGHT_CONTROLS = 19;
    static final int LEFT_CONTROLS = 20;
    static final int JUMP_CONTROLS = 21;
    static final int JUMP_FWD_CONTROLS = 22;
    static final int JUMP_BACK_CONTROLS = 23;
    static final int ATTACK_CONTROLS = 24;
    static final int EXIT_KEY_WORD = 25;
    static final int LEVEL_WORD = 26;
    static final int LEAVES_WORD = 27;
    static final int SAVE_TITLE = 28;
    static final int LEVEL_NAME_1 = 29;
    static final int LEVEL_NAME_2 = 30;
    static final int LEVEL_NAME_3 = 31;
    static final int LEVEL_NAME_4 = 32;

    /**
     * LEVEL_NAME_5 is 36, after GAME_OVER, so the ids do not follow the order of the levels.
     */
    static final int FINAL_TEXT = 33;
    static final int WARNING_TEXT = 34; // El del tutorial
    static final int GAME_OVER = 35;
    static final int LEVEL_NAME_5 = 36;
    static final int EXPERTS_LINE1 = 37;
    static final int EXPERTS_LINE2 = 38;
    static final int BY_LINE1 = 39;
    static final int BY_LINE2 = 40;
    static final int YOUR_SWORD = 41;
    static final int DARTS_WORD = 42;
    static final int LAST_SAVED_WORD = 43;
    static final int LOAD_TITLE = 44;
    static final int EXIT = 45;

    /**
     * Set once in the constructor and never reassigned afterwards.
     */
    private String[] strings;

    /**
     * The match is an exact, case-sensitive equals, so "es" or "es-MX" gets English. A null
     * language throws NullPointerException at the equals call.
     */
    StringTable(final String language, final String encoding) {
        if (language.equals("es-ES")) {
            strings = spanishStrings();
        } else {
            // English is the default
            strings = englishStrings();
        }
    }

    private String[] spanishStrings() {
        // Size 46 is EXIT + 1, so every constant has a slot.
        final String[] s = new String[46];
        s[ABOUT] = "ACERCA";
        s[CONTINUE] = "CONTINUAR";
        s[INSTRUCTIONS] = "INSTRUCCIONES";
        s[NEW_GAME] = "NUEVO JUEGO";
        s[OFF] = "OFF";
        s[ON] = "ON";
        s[OPTIONS] = "Opciones";
        s[SOUND] = "SONIDO";
        s[VERSION] = "Versión";
        s[VIBRATION] = "VIBRACIÓN";
        s[LIVES_WORD] = "Vidas";
        s[POINTS_WORD] = "Puntos";
        s[PRESS_KEY] = "Pulsa para continuar";
        s[GET_WORD] = "Consigue";
        s[EXTRA_LIFE] = "Vida Extra !!";
        s[YOU_LOST] = "Estás muerto";
        s[SAVE] = "GUARDAR";
        s[LOAD] = "CARGAR";
        s[NEXT_LEVEL_WORD] = "Nivel Completado";
        s[RIGHT_CONTROLS] = "Derecha";
        s[LEFT_CONTROLS] = "Izquierda";
        s[JUMP_CONTROLS] = "Saltar";
        s[JUMP_FWD_CONTROLS] = "Saltar adelante";
        s[JUMP_BACK_CONTROLS] = "Saltar atrás";
        s[ATTACK_CONTROLS] = "Tirar Jabalina";
        s[EXIT_KEY_WORD] = "Llave de salida";
        s[LEVEL_WORD] = "Pantalla";
        s[LEAVES_WORD] = "Hojas";
        s[SAVE_TITLE] = "¿Guardar Partida?";

        s[LEVEL_NAME_1] = "El Templo Subterraneo";
        s[LEVEL_NAME_2] = "El Laberinto";
        s[LEVEL_NAME_3] = "Las Ruinas";
        s[LEVEL_NAME_4] = "El Gran Templo";
        s[FINAL_TEXT] = "Enhorabuena!!! Has acabado el juego.";
        // MainCanvas wraps this long text into lines of about 23 characters and shows it 8 lines
        // per page.
        s[WARNING_TEXT] = "Has perdido la corona de laurel de Zeus. Debes recuperarla hoja por hoja, dispersa por las tieras mortales. Explora el camino y elimina los enemigos en el momento apropiado. Salta (2) y escala, busca la espada y lucha (5), arroja jabalinas (8) y clavalas en la madera para llegar a lugares muy altos. Para pasar de nivel necesitarás la llave y las hojas que te marque el icono de abajo.Vigila tu espalda, y recuerda que a veces vale más el ingenio que la habilidad";
        s[GAME_OVER] = "Game over";
        s[LEVEL_NAME_5] = "La Lucha Final";

        s[EXPERTS_LINE1] = "Expertos en aplicaciones";
        s[EXPERTS_LINE2] = "móviles";
        s[BY_LINE1] = "Producido y desarrollado";
        s[BY_LINE2] = "por";
        s[YOUR_SWORD] = "Espada";
        s[DARTS_WORD] = "Jabalinas";
        s[LAST_SAVED_WORD] = "Última Partida Guardada";
        s[LOAD_TITLE] = "¿Cargar Partida?";
        s[EXIT] = "SALIR";
        return s;
    }

    private String[] englishStrings() {
        final String[] s = new String[46];
        s[ABOUT] = "ABOUT";
        s[CONTINUE] = "CONTINUE";
        s[INSTRUCTIONS] = "INSTRUCTIONS";
        s[NEW_GAME] = "NEW GAME";
        s[OFF] = "OFF";
        s[ON] = "ON";
        s[OPTIONS] = "Settings";
        s[SOUND] = "SOUND";
        s[VERSION] = "Version";
        s[VIBRATION] = "VIBRATION";
        s[LIVES_WORD] = "Lives";
        s[POINTS_WORD] = "Points";
        s[PRESS_KEY] = "Press a key to resume";
        s[GET_WORD] = "Get";
        s[EXTRA_LIFE] = "Extra Life !!!";
        s[YOU_LOST] = "You lost";
        s[SAVE] = "SAVE";
        s[LOAD] = "LOAD";
        s[NEXT_LEVEL_WORD] = "Next level";
        s[RIGHT_CONTROLS] = "Right";
        s[LEFT_CONTROLS] = "Left";
        s[JUMP_CONTROLS] = "Jump";
        s[JUMP_FWD_CONTROLS] = "Jump right";
        s[JUMP_BACK_CONTROLS] = "Jump left";
        s[ATTACK_CONTROLS] = "Throw Jabalin";
        s[EXIT_KEY_WORD] = "Exit Key";
        s[LEVEL_WORD] = "Level";
        s[LEAVES_WORD] = "Bay Leaves";
        s[SAVE_TITLE] = "Save Game?";

        s[LEVEL_NAME_1] = "Underground Temple";
        s[LEVEL_NAME_2] = "The Labyrinth";
        s[LEVEL_NAME_3] = "The Ruins";
        s[LEVEL_NAME_4] = "The Great Temple";
        s[FINAL_TEXT] = "Congratulations!!! You've reached the end of the game.";
        // Every piece except the last ends with a space, so the sentences stay separated once
        // joined. The wrapper breaks lines only at spaces.
        s[WARNING_TEXT] = "You've lost Zeus' laurel crown. " +
                "Rescue leaf by leaf scattered in the mortal lands. " +
                "Explore the way and kill your enemies in the right moment. " +
                "Jump (2) and climb, figth (5) if you find the sword, " +
                "throw Jabalins and pierce them in wood to reach higher places. " +
                "To pass the levels you'll need the key and the bay leaves the lower icon marks. " +
                "Watch your back, and remember sometimes the smart's better than the agile.";

        s[GAME_OVER] = "Game over";
        s[LEVEL_NAME_5] = "The Final Fight";

        s[EXPERTS_LINE1] = "mobile aplications";
        s[EXPERTS_LINE2] = "experts";
        s[BY_LINE1] = "Produced & Developed";
        s[BY_LINE2] = "by";
        s[YOUR_SWORD] = "Sword";
        s[DARTS_WORD] = "Jabalin";
        s[LAST_SAVED_WORD] = "Last Saved Game";
        s[LOAD_TITLE] = "Load Game?";
        s[EXIT] = "EXIT";
        return s;
    }

    /**
     * Rejects ids outside the array. For example, id 46 throws IllegalArgumentException with
     * "max=46" in the message. Since both builders fill every slot, a valid id never returns null.
     */
    String getString(int id) {
        if (id < 0 || id >= strings.length) {
            throw new IllegalArgumentException("id=" + id + " is out of bounds. max=" + strings.length);
        }
        return strings[id];
    }
}
