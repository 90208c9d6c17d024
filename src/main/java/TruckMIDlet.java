import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TruckMIDlet extends MIDlet {
    private Display display; // Display of the phone
    MenuCanvas menuCanvas; // Menus and info screens
    TruckCanvas truckCanvas; // Game screen

    Player player; // Menu music
    private boolean music = true; // Music is on by default
    boolean vibration = true; // Vibration on collisions is on by default
    int level = 0; // Current level, 0 till a level is played

    private int levelsDone = 0; // Number of levels which have a best time
    private long[] bestTimes = new long[Levels.NUMBER_OF_LEVELS]; // In
    // seconds

    public void startApp() {
        // startApp runs again after a pause; the setup must only happen once.
        if (display == null) {
            display = Display.getDisplay(this);
            menuCanvas = new MenuCanvas(this);
            truckCanvas = new TruckCanvas(this);

            try {
                // Read the best times of the levels done
                RecordStore store = RecordStore.openRecordStore(
                        "TruckBestTimes", true);
                // Record i holds level i's best time as decimal text, ids counting from 1.
                levelsDone = store.getNumRecords();
                for (int i = 1; i <= levelsDone; i++) {
                    bestTimes[i - 1] = Long.parseLong(new String(store
                            .getRecord(i)));
                }
                store.closeRecordStore();
            } catch (Exception ex) {
            }

            // The main menu gets its items, and the music starts, before the canvas is shown.
            showMenuList();
            showMenuCanvas();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        menuCanvas.stop();
        truckCanvas.stop();
        if (player != null) {
            player.close();
        }
    }

    // Create image from file
    static Image createImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException ex) {
            // Callers get null for an image that cannot be read.
            return null;
        }
    }

    // Wait till the keys held on a canvas are released: a key released on
    // the next screen stays down on this one in MicroEmulator
    private void releaseKeys(GameCanvas canvas) {
        try {
            // Blocks the caller, polling every 50 ms, until every key on the canvas is up.
            while (canvas.getKeyStates() != 0) {
                Thread.sleep(50);
            }
        } catch (InterruptedException ex) {
        }
    }

    // Show the menu canvas and run its animation
    void showMenuCanvas() {
        releaseKeys(truckCanvas);
        display.setCurrent(menuCanvas);
        menuCanvas.start();
    }

    // Show the game canvas and run the game
    private void showTruckCanvas() {
        releaseKeys(menuCanvas);
        display.setCurrent(truckCanvas);
        truckCanvas.start();
    }

    public void showMenuList() {
        if (level == 0) {
            menuCanvas.initMainMenuWithoutContinue("Truck");
        } else {
            menuCanvas.initMainMenuWithContinue("Truck");
        }
        // Each return to the main menu starts the music again if it is on.
        setMusic(music);
    }

    public void showHitBestTimesMenuList() {
        menuCanvas.initHitBestTimesMenu("Hit best times", levelsDone);
    }

    public void menuListInstructions() {
        menuCanvas.initInstructionsScreen("Instructions");
    }

    public void showAbout() {
        menuCanvas.initAboutScreen("About");
    }

    public void showBestTimes() {
        menuCanvas.initBestTimesScreen("Best times", levelsDone, bestTimes);
    }

    public void showOptionsMenu() {
        menuCanvas.initOptionsMenu("Options", music, vibration);
    }

    public void setMusic(boolean music) {
        this.music = music;

        try {
            if (!music) {
                stopMusic();
            } else if (player == null) {
                // Loop the menu music
                player = Manager.createPlayer(getClass().getResourceAsStream(
                        "/music.mid"), "audio/midi");
                // -1 loops without end.
                player.setLoopCount(-1);
                player.start();
            } else {
                player.start();
            }
        } catch (Exception ex) {
        }
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public void stopMusic() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
        }
    }

    public void menuListNewGame() {
        startLevel(1);
    }

    public void menuListContinueGame() {
        // The current level starts over from its start position.
        startLevel(level);
    }

    public void menuListNewGameOnNextLevel() {
        startLevel(level + 1);
    }

    public void hitBestTimes(int level) {
        startLevel(level);
    }

    public void menuListResumeGame() {
        showTruckCanvas();
    }

    private void startLevel(int level) {
        this.level = level;
        truckCanvas.init(level);
        showTruckCanvas();
    }

    // Keep the time of the current level when it is its best time
    void levelDone(long time) {
        try {
            RecordStore store = RecordStore.openRecordStore("TruckBestTimes",
                    true);
            byte[] data = Long.toString(time).getBytes();

            // First time this level is done. addRecord gives id levelsDone + 1, so record i stays
            // level i only when level is exactly that here.
            if (level > levelsDone) {
                store.addRecord(data, 0, data.length);
                levelsDone = level;
                bestTimes[level - 1] = time;
            } else if (time < bestTimes[level - 1]) {
                // Record id equals level, as in startApp.
                store.setRecord(level, data, 0, data.length);
                bestTimes[level - 1] = time;
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void exitFromTheApp() {
        // The MIDlet must announce its own end; threads stop and the player closes first.
        destroyApp(true);
        notifyDestroyed();
    }
}
