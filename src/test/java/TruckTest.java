/*
 * Runs the MIDlet headless in MicroEmulator through Headless's private Common object, with a fresh
 * emulator for each test. The tests act like a user by pressing keys and by calling each canvas's
 * private tick through reflection. Every helper that can start an animation thread ends with
 * settle, so nothing moves between steps unless the test ticks it, and results are read straight
 * from private fields. When the menu's animation thread is set again, the game has handed over to
 * the menu. Record stores live only in the emulator's memory, so best times survive restart but
 * not a new test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

// Starts the real TruckMIDlet in MicroEmulator, as org.microemu.app.Headless
// does, and drives its canvases tick by tick with their animation threads
// stopped.
public class TruckTest {
    // Moves that take each level from the start to a delivered load: keys
    // (U up, D down, L left, R right, F fire, N none) and ticks
    static final String[] ROUTES = {
            "UL10 UR10 U20 L10 R9 L20 R20 N29 R10 N10 L10 N20 R9 F8 DR24 N8 L24 N8 L8 R8 L16 R8 L8 N24 L8 N64 L8 R8 L8 N8 R8 L8 R8 N8 R8 N8 R8 F8 D16 N8 R8 N8 F8 D16 FR8 DL8 R8 L8 R8 L8 R8 N48 F8 N12 UL40 L10 R16",
            "UR30 U10 N29 L40 R10 N99 L30 N10 R30 L29 R40 L10 N39 F8 DL16 DR8 L8 N16 R8 L8 R8 N16 R8 L8 R8 N8 R8 L8 R8 N8 L8 R8 N8 L8 R8 L8 N24 F8 D16 N32 F8 D16 F8 D8 N24 L8 R8 L8 R8 N8 F8 N12 UL20 U20 R9 L20 N20 R30 N19 R30 L30 N69 R30 L40 N10 R7",
            "UL20 U10 UR10 R10 N60 L10 R10 N49 L30 R30 N29 L30 R30 N50 L10 R9 N109 R30 L40 R10 N84 F8 DR24 R8 N8 L32 R8 L32 R8 L8 N32 R8 L8 R16 L8 R16 N8 R8 FL8 DR8 DL8 R8 N16 R8 FL8 DR8 DL8 FR8 DL8 R8 L8 R8 L8 R8 L8 R8 L8 R8 F8 N12 UL30 U10 N10 R20 N10 L10 R39 L30 R10 L9 R30 N10 L30 N29 R30 N10 L30 R10 L10 N120 L10 R10 N39 R10 N20 L10 N99 R30 L30 N39 R20 L10 N10 L10 N35" };

    // The phone, counting its vibrations
    public static class Phone extends J2SEDevice {
        /**
         * Static because the emulator creates the Phone itself from Phone.class. It keeps counting
         * across tests, so tests compare it with a value read beforehand.
         */
        static int vibrations;

        public boolean vibrate(int duration) {
            vibrations++;
            return true;
        }
    }

    Common emulator;
    TruckMIDlet midlet;
    MenuCanvas menu;
    TruckCanvas game;

    @Before
    public void setUp() throws Exception {
        start();
    }

    /**
     * Extra arguments, such as a screen size, are placed before the MIDlet class name.
     */
    void start(String... args) throws Exception {
        List<String> params = new ArrayList<String>(Arrays.asList("--rms",
                "memory", "--usesystemclassloader"));
        params.addAll(Arrays.asList(args));
        params.add("TruckMIDlet");
        // The emulator is taken from a private field of a new Headless object. Phone.class is
        // given as the device, so vibrate calls reach Phone.
        emulator = (Common) get(new Headless(), "emulator");
        emulator.initParams(params, new DeviceEntry("Default device", null,
                DeviceImpl.DEFAULT_LOCATION, true, false), Phone.class);
        restart();
    }

    void restart() throws Exception {
        // Starts a new instance of the MIDlet on the same emulator, so the in-memory record store
        // and its best times are kept, which bestTimesAreKeptPastARestartWhenBetter relies on.
        emulator.initMIDlet(true);
        midlet = (TruckMIDlet) MIDletBridge.getCurrentMIDlet();
        menu = midlet.menuCanvas;
        game = midlet.truckCanvas;
        // Waits up to 1000 rounds of 10 ms, ten seconds in all, for the menu's shown flag before
        // its thread is stopped.
        for (int i = 0; i < 1000 && !(Boolean) get(menu, "shown"); i++) {
            Thread.sleep(10); // till the menu is first drawn
        }
        settle();
    }

    static Object get(Object o, String name) throws Exception {
        // Climbs from the object's class through its superclasses until one declares the field, so
        // inherited fields are found too.
        for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ex) {
            }
        }
    }

    static Object call(Object o, String name) throws Exception {
        // Unlike get, this searches only the object's own class and finds only methods without
        // parameters.
        Method m = o.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }

    // Stop the animation threads: the test ticks instead
    void settle() throws Exception {
        // The thread is read before stop is called, because TruckCanvas.stop sets the field to
        // null. Joining it lets any frame in progress finish before the test ticks the canvas
        // itself; TruckCanvas's thread leaves its loop after a wait of at most 50 ms.
        for (Object canvas : new Object[] { menu, game }) {
            Thread thread = (Thread) get(canvas, "animationThread");
            call(canvas, "stop");
            if (thread != null) {
                thread.join();
            }
        }
    }

    void tick(Object canvas, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // On the game canvas each call is one of the 20 ticks in a second of level time.
            call(canvas, "tick");
        }
    }

    // Press and release a game key (arrows, Enter) on a canvas
    void key(GameCanvas canvas, int gameAction) throws Exception {
        // Both the press and the release are recorded before any tick, so the press is seen only
        // through the latched key state. settle then stops any thread the key started, such as the
        // game thread after New game is chosen.
        MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyPressed(canvas,
                gameAction);
        MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyReleased(canvas,
                gameAction);
        tick(canvas, 2); // The key is latched for one tick
        settle();
    }

    void choose(String item) throws Exception {
        // Menus wrap around, so at most ten DOWN presses reach any item. If the item never comes
        // up, whatever is selected last is chosen anyway.
        for (int i = 0; i < 10 && !item.equals(selected()); i++) {
            key(menu, Canvas.DOWN);
        }
        key(menu, Canvas.FIRE);
    }

    String selected() throws Exception {
        return ((String[]) get(menu, "items"))[(Integer) get(menu,
                "selectedItem")];
    }

    String screen() throws Exception {
        String[] items = (String[]) get(menu, "items");
        // Only the first numberOfItems entries of items belong to the current screen, so the list
        // is cut there.
        int n = (Integer) get(menu, "numberOfItems");
        return get(menu, "title") + ": "
                + Arrays.asList(items).subList(0, n).toString();
    }

    // Drive the game with digit keys, a move of the route at a time, till
    // the game hands over to the menu
    void drive(String route) throws Exception {
        for (String move : route.split(" ")) {
            // For "UL10" the keys are "UL" and the count is 10. For "N20" the keys are empty, so
            // the truck just runs on for 20 ticks.
            String keys = move.replaceAll("[N0-9]", "");
            for (char c : keys.toCharArray()) {
                game.keyPressed(digit(c));
            }
            // Ticking stops early once the menu's animation thread is set, because a game over,
            // pause or level end has shown the menu and the game must not run on behind it.
            for (int i = Integer.parseInt(move.replaceAll("[A-Z]", "")); i > 0
                    && get(menu, "animationThread") == null; i--) {
                tick(game, 1);
            }
            for (char c : keys.toCharArray()) {
                game.keyReleased(digit(c));
            }
        }
        settle();
    }

    static int digit(char move) {
        // Maps a letter to a digit through its index: "UDLRF" position to "28465" character. For
        // example, L has index 2, picks '4' and gives KEY_NUM0 + 4, which TruckCanvas reads as
        // LEFT_PRESSED.
        return Canvas.KEY_NUM0 + "28465".charAt("UDLRF".indexOf(move)) - '0';
    }

    void pause() throws Exception {
        // TruckCanvas treats any negative key code as a soft key and sets paused; the next tick
        // opens the pause menu.
        game.keyPressed(-6);
        tick(game, 1);
        settle();
    }

    Truck truck() throws Exception {
        return (Truck) get(game, "truck");
    }

    int playerState() {
        // Read as a Player state: STARTED while music plays, PREFETCHED after stop, and CLOSED
        // after the MIDlet is destroyed.
        return midlet.player.getState();
    }

    @Test
    public void startOpensTheMainMenuWithMusic() throws Exception {
        assertEquals("Truck: [New game, Show best times, Hit best times, "
                + "Options, Instructions, About, Quit]", screen());
        assertTrue(menu.isShown());
        assertTrue(((Object[]) get(menu, "images"))[0] != null);
        assertEquals(Player.STARTED, playerState());
    }

    @Test
    public void arrowsMoveTheSelectionAndFireOrASoftKeyChooses()
            throws Exception {
        key(menu, Canvas.UP); // From the first item to the last
        assertEquals("Quit", selected());
        key(menu, Canvas.DOWN);
        key(menu, Canvas.DOWN);
        assertEquals("Show best times", selected());
        key(menu, Canvas.DOWN);
        key(menu, Canvas.DOWN);
        key(menu, Canvas.FIRE);
        assertEquals("Options: [Music: on, Vibration: on, Main menu]",
                screen());
        key(menu, Canvas.UP);
        menu.keyPressed(-7); // Soft key on Main menu
        assertEquals("Truck", get(menu, "title"));
    }

    @Test
    public void instructionsAndAboutScrollAndGoBack() throws Exception {
        choose("Instructions");
        assertEquals("Instructions", get(menu, "title"));
        menu.draw(); // Measures the text
        key(menu, Canvas.DOWN);
        key(menu, Canvas.DOWN);
        assertTrue((Integer) get(menu, "offset") > 0);
        key(menu, Canvas.UP);
        key(menu, Canvas.UP);
        assertEquals(0, get(menu, "offset"));
        key(menu, Canvas.FIRE);
        assertEquals("Truck", get(menu, "title"));

        choose("About");
        assertEquals("About: [(c) Karl Beispiel EOS, Music: Jon Sample NL NL "
                + "All rights reserved EOS]", screen());
        menu.keyPressed(-6);
        assertEquals("Truck", get(menu, "title"));
    }

    @Test
    public void optionsSwitchTheMusicAndTheVibration() throws Exception {
        choose("Options");
        key(menu, Canvas.FIRE);
        assertEquals("Music: off", selected());
        // Player.stop leaves the player PREFETCHED rather than closing it, so switching the music
        // on again restarts the same player.
        assertEquals(Player.PREFETCHED, playerState());
        key(menu, Canvas.FIRE);
        assertEquals(Player.STARTED, playerState());

        key(menu, Canvas.DOWN);
        key(menu, Canvas.FIRE);
        assertEquals("Vibration: off", selected());
        int before = Phone.vibrations;
        choose("Main menu");
        choose("New game");
        drive("D30"); // Into the border
        // The reverse hit the border, but no vibration was counted, because TruckCanvas checks
        // midlet.vibration first.
        assertEquals(before, Phone.vibrations);

        pause();
        choose("Main menu");
        choose("Options");
        // Choosing this item switches vibration back on. Continue game then starts level 1 over,
        // so the same reverse hits the border again.
        choose("Vibration: off");
        choose("Main menu");
        choose("Continue game");
        drive("D30");
        assertTrue(Phone.vibrations > before);
    }

    @Test
    public void newGameStartsLevelOneAndStopsTheMusic() throws Exception {
        choose("New game");
        assertEquals(1, midlet.level);
        assertEquals(Player.PREFETCHED, playerState());
        Truck truck = truck();
        assertEquals(56, truck.getMiddleX()); // Level 1 starts on the left
        assertEquals(0, truck.getPercentLoaded());
    }

    @Test
    public void arrowsAndDigitsDriveAndTheViewFollows() throws Exception {
        choose("New game");
        Truck truck = truck();
        for (int i = 0; i < 30; i++) {
            key(game, Canvas.UP);
        }
        // Each UP press counts for one tick only, because the key is latched for just the first of
        // its two ticks.
        assertTrue(truck.getSpeed() > 0.25);
        key(game, Canvas.LEFT);
        assertTrue(truck.getSteerAngle() < 0);
        // A held digit steers on both ticks, because it is kept in keys rather than in the latched
        // state.
        game.keyPressed(Canvas.KEY_NUM6);
        tick(game, 2);
        game.keyReleased(Canvas.KEY_NUM6);
        assertTrue(truck.getSteerAngle() > 0);
        drive("F20");
        assertEquals(0.0, truck.getSpeed(), 0);
        drive("D5");
        assertTrue(truck.getSpeed() < 0);

        call(game, "draw");
        Depo depo = (Depo) get(game, "depo");
        assertEquals(game.getHeight() - 16 - depo.getCurrentHeight(), depo
                .getY()); // The truck is at the foot of the yard
    }

    @Test
    public void eachLevelIsLoadedAndLeftThenTheNextFollows() throws Exception {
        choose("New game");
        // TruckCanvas only re-inits the same Depo object for each level, so it is read once.
        Depo depo = (Depo) get(game, "depo");
        for (int level = 1; level <= ROUTES.length; level++) {
            assertEquals(level, midlet.level);
            drive(ROUTES[level - 1]);
            assertEquals(100, truck().getPercentLoaded());
            assertTrue(depo.getAnimatedTile(-2) >= 25); // Exit arrows lit
            assertTrue(truck().getLevelDone());
            if (level < ROUTES.length) {
                assertEquals("Level done: [Start next level, Main menu]",
                        screen());
                key(menu, Canvas.FIRE);
            }
        }
        assertEquals("All levels done: [Main menu]", screen());
        key(menu, Canvas.FIRE);
        choose("Show best times");
        // There is one best-time item per level done, so three after the last route.
        assertEquals(3, get(menu, "numberOfItems"));
    }

    @Test
    public void bestTimesAreKeptPastARestartWhenBetter() throws Exception {
        choose("Show best times");
        assertEquals("Best times: [Still not available EOS]", screen());
        key(menu, Canvas.FIRE);

        choose("New game");
        drive(ROUTES[0]);
        // Uses the same rounding as TruckCanvas, which passes ticks / 20 to levelDone.
        long time = (Integer) get(game, "ticks") / 20;
        choose("Main menu");
        restart();
        choose("Show best times");
        assertEquals("Best times: [Level 1: " + time + " sec EOS]", screen());

        // levelDone files the time under midlet.level, so the level is set first. Level 1 is
        // already done, so a worse time leaves the record alone and a better one replaces it.
        midlet.level = 1;
        midlet.levelDone(time + 5); // Worse
        midlet.showBestTimes();
        assertEquals("Best times: [Level 1: " + time + " sec EOS]", screen());
        midlet.levelDone(time - 5); // Better
        restart();
        choose("Show best times");
        assertEquals("Best times: [Level 1: " + (time - 5) + " sec EOS]",
                screen());
    }

    @Test
    public void hitBestTimesStartsALevelDone() throws Exception {
        choose("Hit best times");
        assertEquals("Hit best times: [Main menu]", screen());
        key(menu, Canvas.FIRE);

        choose("New game");
        drive(ROUTES[0]);
        choose("Start next level");
        assertEquals(2, midlet.level);
        pause();
        choose("Main menu");
        choose("Hit best times");
        // The list gains one entry per level done; level 1 is done, while level 2 was only
        // started.
        assertEquals("Hit best times: [Level1, Main menu]", screen());
        key(menu, Canvas.FIRE);
        assertEquals(1, midlet.level);
        assertEquals(Player.PREFETCHED, playerState());
        assertEquals(56, truck().getMiddleX());
    }

    @Test
    public void timeOverOrDamageEndsTheGame() throws Exception {
        choose("New game");
        // Some ticks may already have run before settle stopped the game thread, so the count is
        // topped up to 1799, one short of 90 * 20.
        drive("N" + (1799 - (Integer) get(game, "ticks")));
        assertEquals("Truck", get(menu, "title")); // Still in the game
        drive("N1"); // 90 seconds are gone
        assertEquals("Game over: [Restart level, Main menu]", screen());

        choose("Restart level");
        assertEquals(0.0, truck().getCollisionValue(), 0);
        // Restart level resets ticks to 0; any ticks beyond that come from the thread before
        // settle stopped it.
        assertTrue((Integer) get(game, "ticks") < 20);
        drive("D80"); // Into the border till the damage is full
        assertEquals(1.0, truck().getCollisionValue(), 0);
        assertEquals("Game over: [Restart level, Main menu]", screen());
    }

    @Test
    public void pauseResumesOrRestartsTheLevel() throws Exception {
        choose("New game");
        drive("U20 N20 F4");
        int x = truck().getMiddleX();
        int ticks = (Integer) get(game, "ticks");
        // -7 is another soft key, and any negative code pauses.
        game.keyPressed(-7);
        tick(game, 1);
        settle();
        assertEquals("Game paused: [Resume game, Restart level, Main menu]",
                screen());

        key(menu, Canvas.FIRE);
        assertEquals(x, truck().getMiddleX());
        // Resume does not call init, so the truck and the clock carry on from where they stopped.
        assertTrue((Integer) get(game, "ticks") >= ticks);
        drive("U20");
        assertTrue(truck().getMiddleX() > x);

        pause();
        choose("Restart level");
        assertEquals(56, truck().getMiddleX());
        assertTrue((Integer) get(game, "ticks") < ticks);
    }

    @Test
    public void continueGameIsOfferedOnceALevelWasPlayed() throws Exception {
        choose("New game");
        drive("U20");
        pause();
        choose("Main menu");
        assertEquals("Truck: [Continue game, New game, Show best times, "
                + "Hit best times, Options, Instructions, About, Quit]",
                screen());
        assertEquals(Player.STARTED, playerState());
        choose("Continue game");
        assertEquals(1, midlet.level);
        // Continue game starts level 1 over, so the truck is back at its start.
        assertEquals(56, truck().getMiddleX());
    }

    @Test
    public void scrollModeMovesTheViewpoint() throws Exception {
        choose("New game");
        Depo depo = (Depo) get(game, "depo");
        call(game, "draw");
        int y = depo.getY();
        game.keyPressed(Canvas.KEY_STAR);
        key(game, Canvas.UP);
        drive("U29");
        assertEquals(0.0, truck().getSpeed(), 0); // The truck stays
        // The latched UP counts only on the first of its two ticks, then U29 adds 29 more: 30
        // ticks of -4 give -120.
        assertEquals(-120, get(game, "eyeY"));
        call(game, "draw");
        // Moving the viewpoint up shifts the drawn yard down, so its y grows.
        assertTrue(depo.getY() > y);
        drive("F1");
        assertEquals(0, get(game, "eyeY"));

        game.keyPressed(Canvas.KEY_POUND);
        drive("U10");
        assertTrue(truck().getSpeed() > 0);
    }

    @Test
    public void quitEndsTheMidlet() throws Exception {
        choose("Quit");
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
        // destroyApp closes the player.
        assertEquals(Player.CLOSED, playerState());
    }
}
