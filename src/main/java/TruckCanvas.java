import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

class TruckCanvas extends GameCanvas implements Runnable {
    private TruckMIDlet midlet; // Our application
    private Truck truck; // The truck and its trailer
    private Depo depo; // The yard

    private Graphics g; // Canvas graphics

    // Animation:
    private volatile Thread animationThread = null;

    private int width; // Canvas width
    private int height; // Canvas height
    /**
     * Holds two strips: steering and speed at the top, damage and time in the last 8 px.
     */
    private int footHeight = 16; // Height of the markers at the foot

    /**
     * The loop in run waits out 50 ms a frame, so 20 ticks make a second.
     */
    private int ticks; // Ticks of the level, 20 in a second
    /**
     * Uses the bits of getKeyStates, so tick can OR the two together.
     */
    private int keys = 0; // Game keys held as digits
    private boolean paused = false; // A soft key pauses the game
    private boolean scrollMode = false; // Arrows move the viewpoint
    private int eyeX, eyeY; // Viewpoint's distance from the truck
    private Image eyeImage = TruckMIDlet.createImage("/eye2.png");

    TruckCanvas(TruckMIDlet midlet) {
        // Game-action keys skip keyPressed and are read with getKeyStates in tick.
        super(true); // Suppress key events

        this.midlet = midlet; // Instance of main class

        setFullScreenMode(true); // Set full screen mode
        g = getGraphics(); // Get drawing object

        width = getWidth(); // Canvas width
        height = getHeight(); // Canvas height

        truck = new Truck(this);

        // The yard of 16-px tiles is 176 px wide, smaller screens get 12-px
        // tiles
        if (width < 176) {
            depo = new Depo128();
        } else {
            depo = new Depo();
        }
    }

    // Start a level
    public void init(int level) {
        depo.init(level);
        truck.setStartPosition(depo);

        ticks = 0;
        keys = 0;
        paused = false;
        scrollMode = false;
        eyeX = 0;
        eyeY = 0;
    }

    // Start animation
    public synchronized void start() {
        // A new thread each time. Any older one ends at its next check, because run compares
        // itself with animationThread.
        animationThread = new Thread(this);
        animationThread.start();
    }

    // Stop animation
    public synchronized void stop() {
        // The loop ends at its next check, up to 50 ms later, as the wait is never notified.
        animationThread = null;
    }

    public void run() {
        Thread myThread = Thread.currentThread();

        try {
            while (myThread == animationThread) {
                long startTime = System.currentTimeMillis();

                // While hidden the level neither ticks nor draws, so its clock stops.
                if (this.isShown()) {
                    tick();
                    draw();
                    flushGraphics();
                }

                long elapsedTime = System.currentTimeMillis() - startTime;
                // A slower frame only yields, so the game then runs slower than real time rather
                // than catching up.
                if (elapsedTime < 50) {
                    synchronized (this) {
                        // wait needs this object's monitor, the same one start and stop hold.
                        this.wait(50 - elapsedTime);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException ex) {
        }
    }

    // Digits drive as the arrows do, * and # change the mode, a soft key
    // pauses
    public void keyPressed(int keyCode) {
        // Soft keys have negative codes (-6, -7). Pausing is left to tick so the menu is shown
        // from the animation thread.
        if (keyCode < 0) {
            paused = true;
        } else if (keyCode == KEY_STAR) {
            scrollMode = true;
        } else if (keyCode == KEY_POUND) {
            scrollMode = false;
        } else {
            // Keys with no digit mapping give 0 and leave keys unchanged.
            keys |= digitState(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        keys &= ~digitState(keyCode);
    }

    private int digitState(int keyCode) {
        switch (keyCode) {
        case KEY_NUM2:
            return UP_PRESSED;
        case KEY_NUM8:
            return DOWN_PRESSED;
        case KEY_NUM4:
            return LEFT_PRESSED;
        case KEY_NUM6:
            return RIGHT_PRESSED;
        case KEY_NUM5:
            return FIRE_PRESSED;
        default:
            return 0;
        }
    }

    private void tick() {
        int state = getKeyStates() | keys; // Get pressed key(s)

        // Checked before any movement, so the pausing tick moves nothing. The flag is cleared so
        // resuming does not pause again.
        if (paused) {
            paused = false;
            midlet.menuCanvas.initGameMenuWithResume("Game paused");
            showMenu();
            return;
        }

        if (scrollMode) {
            // Move the viewpoint, fire puts it back on the truck
            if ((state & UP_PRESSED) != 0) {
                // 4 px a tick, 80 px a second.
                eyeY -= 4;
            }
            if ((state & DOWN_PRESSED) != 0) {
                eyeY += 4;
            }
            if ((state & LEFT_PRESSED) != 0) {
                eyeX -= 4;
            }
            if ((state & RIGHT_PRESSED) != 0) {
                eyeX += 4;
            }
            if ((state & FIRE_PRESSED) != 0) {
                eyeX = 0;
                eyeY = 0;
            }
            // Keep the viewpoint in the yard
            eyeX = Math.max(-truck.getMiddleX(), Math.min(eyeX, depo
                    .getCurrentWidth()
                    - truck.getMiddleX()));
            eyeY = Math.max(-truck.getMiddleY(), Math.min(eyeY, depo
                    .getCurrentHeight()
                    - truck.getMiddleY()));
        } else {
            if ((state & UP_PRESSED) != 0) {
                truck.forward();
            }
            if ((state & DOWN_PRESSED) != 0) {
                truck.back();
            }
            if ((state & LEFT_PRESSED) != 0) {
                truck.goLeft();
            }
            if ((state & RIGHT_PRESSED) != 0) {
                truck.goRight();
            }
            if ((state & FIRE_PRESSED) != 0) {
                truck.brake();
            }
        }

        truck.tick();
        boolean damaged = truck.checkCollision(depo);
        if (truck.collision && midlet.vibration) {
            Display.getDisplay(midlet).vibrate(100);
        }
        depo.tick(truck.getPercentLoaded() == 100);
        ticks++;

        // Damage is checked first, so damage and delivery on the same tick end the game. Level 1
        // ends on tick 1800.
        if (damaged || ticks >= depo.getFullTime() * 20) {
            midlet.menuCanvas.initGameMenuWithoutResume("Game over");
            showMenu();
        } else if (truck.getLevelDone()) {
            // Whole seconds, rounded down: 1799 ticks give 89.
            midlet.levelDone(ticks / 20);
            if (midlet.level < Levels.NUMBER_OF_LEVELS) {
                midlet.menuCanvas.initNextLevelMenu("Level done");
            } else {
                midlet.menuCanvas.initAllLevelsDoneMenu("All levels done");
            }
            showMenu();
        }
    }

    // Leave the game for the game menu
    private void showMenu() {
        // Called from inside run: this frame still draws, then the loop ends.
        stop();
        // The releases go to the menu canvas, so a digit held here would otherwise keep driving
        // after resume.
        keys = 0; // Digits are released on the menu
        midlet.showMenuCanvas();
    }

    private void draw() {
        int viewHeight = height - footHeight;

        // The view follows the truck or the viewpoint, inside the yard
        int x = width / 2 - truck.getMiddleX() - eyeX;
        int y = viewHeight / 2 - truck.getMiddleY() - eyeY;
        x = Math.max(width - depo.getCurrentWidth(), Math.min(x, 0));
        y = Math.max(viewHeight - depo.getCurrentHeight(), Math.min(y, 0));

        g.setClip(0, 0, width, height);
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        depo.setPosition(x, y);
        depo.paint(g);
        // The truck draws in yard coordinates; the translate is undone before the loading text and
        // the strips.
        g.translate(x, y);
        truck.drawTruck(g, width, height);
        if (scrollMode) {
            g.drawImage(eyeImage, truck.getMiddleX() + eyeX, truck
                    .getMiddleY()
                    + eyeY, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.translate(-x, -y);
        truck.drawLoadingText(g, width, viewHeight);

        // Steering wheel and speed above the damage and time markers
        g.setColor(0x222222);
        g.fillRect(0, viewHeight, width, footHeight);
        g.setColor(0xffffff);
        // An angle of 0 puts the 3-px mark at a quarter of the width.
        g.fillRect(width / 4 + (int) (truck.getSteerAngle() * width / 4) - 1,
                viewHeight + 2, 3, 5);
        // The bar starts at three quarters of the width and grows right going forward, left in
        // reverse.
        int speed = (int) (truck.getSpeed() * width / 4);
        g.fillRect(3 * width / 4 + Math.min(speed, 0), viewHeight + 3, Math
                .abs(speed), 3);
        g.setColor(0xff0000);
        // A collision value of 1.0 spans the full width.
        g.fillRect(0, height - 8, (int) (truck.getCollisionValue() * width), 3);
        g.setColor(0x00ff00);
        // Example: 176 * 900 / 1800 = 88 px halfway through level 1.
        g.fillRect(0, height - 4, (int) (width * ticks / (depo.getFullTime() * 20)),
                3);
    }
}
