import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

class MenuCanvas extends GameCanvas implements Runnable {
    private TruckMIDlet midlet; // Our application
    private Image logoImage; // Logo image
    private int selectedItem = 0; // Index of the selected item
    private int prevSelectedItem = 0;
    private String title; // Title of the menu

    private String[] items; // Items of the menu list
    private Image[] images;
    private int numberOfItems = 0;

    private Graphics g; // Canvas graphics

    // Animation:
    private volatile Thread animationThread = null;
    private int middleColor = 0xffff00; // Color of the title and selected
                                        // item
    private int textColor = 0x440044; // Color of the unselected items
    private int titleHeight; // Height of the title's bar

    private int slower; // Selecting menu item is slower than calc tick value
    private int slowValue = 6; // The up/down key must be held for 6 ticks to
    // go to the next item

    private int offset = 0; // For scrolling the text
    private int maxOffset = 0; // Maximum offset for scrolling the text
    private boolean isList = true; // Screen contains a list instead of
    // info

    private boolean firePressed = false; // Fire key is FALSE by default

    private int width; // Canvas width
    private int height; // Canvas height
    private int listScreenHeight; // Height of the screen where the
    // list or info appears

    private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_MEDIUM); // Font for the title
    private Font selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_MEDIUM); // Font for selected items
    private Font unselectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM); // Font for unselected items
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL); // Font for info
    private int offsetValue = font.getHeight(); // Value for scrolling the
    // text
    private Image scrollImage = TruckMIDlet.createImage("/scroll.png");
    // Create image from file

    private boolean shown = false;

    MenuCanvas(TruckMIDlet midlet) {
        // true suppresses key events for game actions, so movement and fire are polled through
        // getKeyStates() in tick().
        super(true); // Suppress key events

        this.midlet = midlet; // Instance of main class

        setFullScreenMode(true); // Set full screen mode
        g = getGraphics(); // Get drawing object

        logoImage = TruckMIDlet.createImage("/wheelback2.png");
        // Create image from file

        items = new String[10]; // Create menu list for 10 items
        images = new Image[10];

        // Read after setFullScreenMode so the size covers the full-screen area.
        width = getWidth(); // Canvas width
        height = getHeight(); // Canvas height
    }

    public void commandAction2() {
        // Labels are compared by identity, which matches only because every label stored here is a
        // string literal. The "Level" labels are built at run time, so they never match and fall
        // through to the title check at the end.
        if (this.getString(this.getSelectedIndex()) == "Main menu") {
            midlet.showMenuList();
        } else if (this.getString(this.getSelectedIndex()) == "Hit best times") {
            prevSelectedItem = selectedItem;
            midlet.showHitBestTimesMenuList();
        } else if (this.getString(this.getSelectedIndex()) == "Instructions") {
            prevSelectedItem = selectedItem;
            midlet.menuListInstructions();
        } else if (this.getString(this.getSelectedIndex()) == "About") {
            prevSelectedItem = selectedItem;
            midlet.showAbout();
        } else if (this.getString(this.getSelectedIndex()) == "Show best times") {
            prevSelectedItem = selectedItem;
            midlet.showBestTimes();
        } else if (this.getString(this.getSelectedIndex()) == "Options") {
            prevSelectedItem = selectedItem;
            midlet.showOptionsMenu();
        } else if (this.getString(this.getSelectedIndex()) == "Music: off") {
            this.set(this.getSelectedIndex(), "Music: on", midlet
                    .createImage("/listitemb4.png"));
            this.midlet.setMusic(true);
        } else if (this.getString(this.getSelectedIndex()) == "Music: on") {
            this.set(this.getSelectedIndex(), "Music: off", midlet
                    .createImage("/listitemb4.png"));
            this.midlet.setMusic(false);
        } else if (this.getString(this.getSelectedIndex()) == "Vibration: off") {
            this.set(this.getSelectedIndex(), "Vibration: on",
                    TruckMIDlet.createImage("/listitemb5.png"));
            this.midlet.setVibration(true);
        } else if (this.getString(this.getSelectedIndex()) == "Vibration: on") {
            this.set(this.getSelectedIndex(), "Vibration: off",
                    TruckMIDlet.createImage("/listitemb5.png"));
            this.midlet.setVibration(false);
        } else {
            // The entries above keep the animation loop running. Every entry below stops it first;
            // the thread exits within one 50 ms wait.
            this.stop();

            if (this.getString(this.getSelectedIndex()) == "Continue game") {
                midlet.stopMusic();
                prevSelectedItem = selectedItem;
                midlet.menuListContinueGame();
            } else if (this.getString(this.getSelectedIndex()) == "New game") {
                midlet.stopMusic();
                prevSelectedItem = selectedItem;
                midlet.menuListNewGame();
            } else if (this.getString(this.getSelectedIndex()) == "Quit") {
                midlet.stopMusic();
                midlet.exitFromTheApp();
            } else if (this.getString(this.getSelectedIndex()) == "Resume game") {
                midlet.menuListResumeGame();
            } else if (this.getString(this.getSelectedIndex()) == "Restart level") {
                midlet.menuListContinueGame();
            } else if (this.getString(this.getSelectedIndex()) == "Start next level") {
                midlet.menuListNewGameOnNextLevel();
            } else if (this.title == "Hit best times") {
                // Level labels are appended in order from 1, so index 0 is level 1.
                midlet.hitBestTimes(this.getSelectedIndex() + 1);
                midlet.stopMusic();
            }
        }
    }

    public void keyPressed(int keyCode) {
        // Game keys never reach this method because of super(true). Only negative key codes, which
        // MIDP leaves to device-specific keys, act here, and only after the first frame has been
        // flushed.
        if (keyCode < 0 && shown) {

            if (isList) {
                commandAction2();
            } else {
                this.midlet.showMenuList();
            }
        }
    }

    private int getSelectedIndex() {
        return selectedItem;
    }

    private String getString(int index) {
        return items[index];
    }

    // Start animation
    public synchronized void start() {
        // Create an animation thread
        animationThread = new Thread(this);

        // Start it running
        animationThread.start();

    }

    // Stop animation
    public synchronized void stop() {
        animationThread = null;
    }

    public void run() {
        Thread myThread = Thread.currentThread();

        try {
            // The loop ends when stop() clears the field, or when start() replaces it with a newer
            // thread. The field is volatile so this thread sees the change.
            while (myThread == animationThread) {
                long startTime = System.currentTimeMillis();

                if (this.isShown()) {
                    tick();
                    draw();
                    flushGraphics();
                    shown = true;
                }

                long endTime = System.currentTimeMillis();

                long elapsedTime = endTime - startTime;
                // Keeps a frame period of about 50 ms (about 20 frames a second). The wait serves
                // as a timed sleep.
                if (elapsedTime < 50) {
                    synchronized (this) {
                        this.wait(50 - elapsedTime);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException ex) {
        }
    }

    private void tick() {
        int state = getKeyStates(); // Get pressed key(s)

        // Pressed key is up key
        if (isList) {
            if ((state & UP_PRESSED) != 0) {
                // slower is reset to 0 on release, so the first tick of a press moves at once.
                // With slowValue 6 and 50 ms ticks, a held key then moves once every 300 ms.
                if ((slower++ % slowValue) == 0) {
                    selectedItem--; // Move to the prev. item

                    // Wraps from the first item to the last: -1 + 8 = 7 in an eight-item menu. The
                    // list must hold at least one item, or the modulo below divides by zero.
                    if (selectedItem < 0) {
                        selectedItem += numberOfItems;
                    } // if
                    else {
                        selectedItem = selectedItem % numberOfItems;
                    }
                }
            }
            // Pressed key is down key
            else if ((state & DOWN_PRESSED) != 0) {
                if ((slower++ % slowValue) == 0) {
                    selectedItem++; // Move to the next item
                    selectedItem = selectedItem % numberOfItems;
                }
            }
            // Pressed key is fire key. Call commandAction2() method for the
            // selected item
            else if ((state & FIRE_PRESSED) != 0) {
                // Latches fire so a held key triggers only one action. The latch is cleared only
                // on a tick with no up, down or fire pressed.
                if (!firePressed) {
                    firePressed = true;

                    commandAction2(); // Call commandAction2() method for
                    // the current item

                } // if
            } // if
            else {
                // Releasing every key resets both the repeat counter and the fire latch.
                slower = 0;
                firePressed = false;
            }
        } else {
            // Pressed key is down key
            if ((state & DOWN_PRESSED) != 0) {
                if (offset < maxOffset) {
                    // One step is one small-font line height.
                    offset += offsetValue;
                } // if
            } else {
                // Pressed key is up key
                if ((state & UP_PRESSED) != 0) {
                    offset -= offsetValue;

                    if (offset < 0) {
                        offset = 0;
                    } // if
                } else {
                    // Pressed key is fire key. Go back to the menu list
                    if ((state & FIRE_PRESSED) != 0) {
                        if (!firePressed) {
                            firePressed = true;
                            this.midlet.showMenuList();
                        } // if
                    } // if
                    else {
                        firePressed = false;
                    }
                } // else
            } // else
        } // else
    }

    public void draw() {
        // Draw to background:
        // Fill background
        g.setColor(0xbbbbdd);
        g.fillRect(0, 0, width, height);

        // Draw logo to the center
        g.drawImage(logoImage, width / 2, height / 2, Graphics.HCENTER
                | Graphics.VCENTER);

        // Draw menu's header and set the color of the text
        g.setFont(titleFont);
        g.setColor(middleColor);
        g.drawString(title, 1, 0, Graphics.TOP | Graphics.LEFT);

        // Save the title's height
        titleHeight = titleFont.getHeight();

        // Draw bar under the header
        g.setColor(0x9f9f9f);
        // Everything below the title is drawn shifted down by titleHeight + 5 pixels.
        g.drawLine(0, titleHeight + 1, width, titleHeight + 1);

        // Translate grapghics (context)
        g.translate(1, titleHeight + 5);

        // Calculate the the height of the screen in pixels which
        // could be used for the list items or info
        listScreenHeight = height - (titleHeight + 5);

        // Draw the list or the info
        if (isList) {
            drawList();
        } else {
            drawInfo();
        }

        // Undoes the translation above. g is kept across frames, so unbalanced translations would
        // add up frame after frame.
        g.translate(-1, -(titleHeight + 5));
        // Resets the clip left by drawList or drawInfo so the scroll marker can be drawn in the
        // title bar.
        g.setClip(0, 0, width, height);

        // Draw the scroll marker
        if (!isList && maxOffset != 0) // if the screen contains
        {
            // info
            g.drawImage(scrollImage, width - 1, (int) (titleHeight * 0.5),
                    Graphics.VCENTER | Graphics.RIGHT);
        }
    }

    /**
     * Rows are at least 16 pixels tall. The row holding the selected item is kept visible by
     * shifting whole rows up.
     */
    private void drawList() {
        // We need the max of the fonts' heights
        int maxFontHeight = Math.max(selectedFont.getHeight(), 16);

        // Count here how many rows should scroll up to show selected
        // item
        int topRowsToScroll = ((selectedItem + 1) * maxFontHeight > listScreenHeight) ? (int) Math
                .floor((double) ((1 + selectedItem) * maxFontHeight - listScreenHeight)
                        / (double) maxFontHeight)
                + 1 : 0;

        // Translate and set the drawing area
        g.translate(0, -maxFontHeight * topRowsToScroll);
        // After the translation, y = maxFontHeight * topRowsToScroll is the top of the list area.
        g.setClip(0, maxFontHeight * topRowsToScroll, width, listScreenHeight);

        // Draw items:
        for (int i = 0; i < numberOfItems; ++i) {
            // Get the font depending on which list item
            // is selected
            if (i == selectedItem) {
                g.setFont(selectedFont);
                g.setColor(middleColor);
            } else {
                g.setFont(unselectedFont);
                g.setColor(textColor);
            }

            // Draw the image and the string at the given position
            g.drawImage(images[i], 0, i * maxFontHeight + maxFontHeight / 2,
                    Graphics.VCENTER | Graphics.LEFT);
            // Text starts at x = 18, right of the image. Each row is centred using the selected
            // font height, even for unselected rows.
            g.drawString(items[i], 18, i * maxFontHeight + maxFontHeight / 2
                    - selectedFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } // for
        // Translate grapghics again
        g.translate(0, +maxFontHeight * topRowsToScroll);
    }

    /**
     * Words are separated by single spaces. The word "NL" forces a line break and is not drawn.
     * Only words followed by a space are drawn, so the word after the last space is dropped; every
     * text ends with " EOS" for that reason.
     */
    private void drawInfo() {
        g.setColor(textColor);
        g.setFont(font);

        int startIndex = 0; // Search for the " "
        int endIndex = 0;
        String text = "";
        int lines = 0;
        int imageOffset = 0;

        g.translate(1, -offset); // Translate the context
        // After translating by -offset, y = offset is the top of the info area.
        g.setClip(0, offset, width, listScreenHeight); // Clip the
        // screen for
        // scrolling

        for (int i = 1; i <= numberOfItems; ++i) {
            // Check the whole string from which we must print maybe in
            // more lines
            startIndex = 0;
            text = "";

            String currItem = items[i - 1]; // Get the current info
            // item
            while ((endIndex = currItem.indexOf(" ", startIndex)) != -1) {
                String word = currItem.substring(startIndex, endIndex); // Get
                // the
                // current
                // word

                // Check if 'text = text + the word which has " " after it'
                // string length can be completely shown
                if (font.stringWidth(text
                        + currItem.substring(startIndex, endIndex + 1)) <= width
                        && !word.equals("NL")) {
                    text = text + currItem.substring(startIndex, endIndex + 1);
                } // if
                else {
                    // Show the current string and skip the current " "
                    g.drawString(text, 0, lines++ * font.getHeight()
                            + imageOffset, Graphics.TOP | Graphics.LEFT);

                    if (!word.equals("NL")) {
                        text = currItem.substring(startIndex, endIndex + 1);
                    } // if
                    else {
                        text = "";
                    }
                }
                startIndex = endIndex + 1; // Set the next start index
            } // while

            // Print the last row if there is any word after the last " ".
            g.drawString(text, 0, lines++ * font.getHeight() + imageOffset,
                    Graphics.TOP | Graphics.LEFT);

            // Draw the image if there is any and calculate the imageOffset
            if (images[i - 1] != null) {
                // The image goes below the item's text, and imageOffset pushes all later text
                // below it.
                g.drawImage(images[i - 1], width / 2, lines * font.getHeight()
                        + imageOffset, Graphics.TOP | Graphics.HCENTER);

                imageOffset += images[i - 1].getHeight();
            } // if
        } // for

        g.translate(-1, offset); // Translate back the graphics context

        // Determine the maximum offset (lines * font.getHeight() is the
        // part of the heights of info lines and imageOffset is the
        // heights of all images together)
        if (lines * font.getHeight() + imageOffset <= listScreenHeight) {
            maxOffset = 0;
        } else {
            maxOffset = lines * font.getHeight() + imageOffset
                    - listScreenHeight;
        }
    }

    // Add a menu item
    public void append(String stringPart, Image imagePart) {
        // Capacity is 10 items; appending an eleventh throws ArrayIndexOutOfBoundsException.
        items[numberOfItems] = stringPart;
        images[numberOfItems] = imagePart;

        numberOfItems++;
    }

    // Set a menu item
    public void set(int elementNum, String stringPart, Image imagePart) {
        items[elementNum] = stringPart;
        images[elementNum] = imagePart;
    }

    // Insert a menu item
    public void insert(int elementNum, String stringPart, Image imagePart) {
        // Shift the items from the [index] until the last
        for (int i = numberOfItems; i >= elementNum; i--) {
            items[i + 1] = items[i];
            images[i + 1] = images[i];
        }

        // Insert the new item
        items[elementNum] = stringPart;
        images[elementNum] = imagePart;

        numberOfItems++;
    }

    // Delete a menu item
    public void delete(int elementNum) {
        // The count drops first; the old last slot stays filled but lies past the count.
        numberOfItems--;
        for (int i = elementNum; i < numberOfItems; ++i) {
            items[i] = items[i + 1];
            images[i] = images[i + 1];
        }
    }

    public void init(String title) {
        this.title = title;
        // Clears only the count. The title, selection, mode and colour stay as they were.
        numberOfItems = 0;
    }

    public void initMainMenuWithContinue(String title) {
        this.title = title;
        middleColor = 0xffff00;

        numberOfItems = 0;
        // Restores the item that opened the last submenu. commandAction2 saves it before leaving.
        selectedItem = prevSelectedItem;
        isList = true;

        append("Continue game", midlet.createImage("/listitem2.png"));
        append("New game", midlet.createImage("/listitem1.png"));
        append("Show best times", midlet.createImage("/listitem5.png"));
        append("Hit best times", midlet.createImage("/listitem4.png"));
        append("Options", midlet.createImage("/listitem8.png"));
        append("Instructions", midlet.createImage("/listitem6.png"));
        append("About", midlet.createImage("/listitem7.png"));
        append("Quit", midlet.createImage("/listitem3.png"));
    }

    public void initMainMenuWithoutContinue(String title) {
        this.title = title;
        middleColor = 0xffff00;

        numberOfItems = 0;
        selectedItem = prevSelectedItem;
        isList = true;

        append("New game", midlet.createImage("/listitem1.png"));
        append("Show best times", midlet.createImage("/listitem5.png"));
        append("Hit best times", midlet.createImage("/listitem4.png"));
        append("Options", midlet.createImage("/listitem8.png"));
        append("Instructions", midlet.createImage("/listitem6.png"));
        append("About", midlet.createImage("/listitem7.png"));
        append("Quit", midlet.createImage("/listitem3.png"));
    }

    public void initGameMenuWithResume(String title) {
        this.title = title;
        middleColor = 0xaaffaa;
        numberOfItems = 0;
        selectedItem = 0;
        isList = true;

        // Add new commands to the menu list:
        append("Resume game", midlet.createImage("/listitema2.png"));
        append("Restart level", midlet.createImage("/listitema1.png"));
        append("Main menu", midlet.createImage("/listitema3.png"));
    }

    public void initGameMenuWithoutResume(String title) {
        this.title = title;
        middleColor = 0xaaffaa;
        numberOfItems = 0;
        selectedItem = 0;
        isList = true;

        // Add new commands to the menu list:
        append("Restart level", midlet.createImage("/listitema1.png"));
        append("Main menu", midlet.createImage("/listitema3.png"));
    }

    public void initNextLevelMenu(String title) {
        this.title = title;
        middleColor = 0xaaffaa;
        numberOfItems = 0;
        selectedItem = 0;
        isList = true;

        // Add new commands to the menu list:
        append("Start next level", midlet.createImage("/listitema1.png"));
        append("Main menu", midlet.createImage("/listitema3.png"));
    }

    public void initAllLevelsDoneMenu(String title) {
        this.title = title;
        middleColor = 0xaaffaa;
        numberOfItems = 0;
        selectedItem = 0;
        isList = true;

        // Add new commands to the menu list:
        append("Main menu", midlet.createImage("/listitema3.png"));
    }

    public void initHitBestTimesMenu(String title, int levels) {
        this.title = title;
        middleColor = 0xffffff;
        numberOfItems = 0;
        selectedItem = 0;
        isList = true;

        if (levels > 0) {
            for (int i = 1; i <= levels; i++) {
                // Labels have no space, for example "Level3". Item i - 1 is level i.
                String levelString = "Level" + Integer.toString(i);
                append(levelString, midlet.createImage("/listitemb1.png"));
            }
        }

        // "Main menu" is a literal, so it matches before the level check in commandAction2.
        append("Main menu", midlet.createImage("/listitemb3.png"));
    }

    public void initOptionsMenu(String title, boolean music, boolean vibration) {
        this.title = title;
        middleColor = 0xffffff;
        numberOfItems = 0;
        selectedItem = 0;
        isList = true;

        if (music) {
            append("Music: on", midlet.createImage("/listitemb4.png"));
        } else {
            append("Music: off", midlet.createImage("/listitemb4.png"));
        }

        if (vibration) {
            append("Vibration: on", midlet.createImage("/listitemb5.png"));
        } else {
            append("Vibration: off", midlet.createImage("/listitemb5.png"));
        }

        append("Main menu", midlet.createImage("/listitemb3.png"));
    }

    /**
     * times must hold at least levels entries; level i reads times[i - 1].
     */
    public void initBestTimesScreen(String title, int levels, long[] times) {
        this.title = title;
        middleColor = 0xffffff;
        numberOfItems = 0;
        offset = 0;
        isList = false;

        if (levels == 0) {
            // EOS is the final word, so only "Still not available" is drawn.
            append("Still not available EOS", null);
        } else {
            for (int i = 1; i <= levels; i++) {
                append("Level " + Integer.toString(i) + ": "
                        + Long.toString(times[i - 1]) + " sec EOS", null);
            }
        }

    }

    public void initInstructionsScreen(String title) {
        this.title = title;
        middleColor = 0xffffff;

        numberOfItems = 0;
        offset = 0;
        isList = false;

        append(
                "You are a truck driver with the following task: "
                        + "NL "
                        + "-Take a turn into the depot: EOS",
                TruckMIDlet.createImage("/help1.png"));

        append("-drive with the back of the trailer close to the pick-up door "
                + "(yellow dotted area) and stop for loading: "
                + "EOS", TruckMIDlet.createImage("/help2.png"));

        append("-wait till the stuff is picked up, "
                + "NL "
                + "-leave the yard before your time is gone. "
                + "(You must pass through the mark on the road entirely.) "
                + "EOS", TruckMIDlet.createImage("/help3.png"));

        append(
                "NL Controls: "
                        + "NL UP or 2: speed up "
                        + "NL (backward: speed down) "
                        + "NL DOWN or 8: speed down "
                        + "NL (backward: speed up) "
                        + "NL LEFT or 4: steer left "
                        + "NL RIGHT or 6: steer right "
                        + "NL FIRE or 5: brake "
                        + "NL NL "
                        + "The position of the steering wheel and the speed can be seen at the foot of the screen (just above the damage and time markers). "
                        + "NL EOS", null);

        append(
                "*: change to scroll mode "
                        + "NL #: change to game mode "
                        + "NL NL "
                        + "The scroll mode may be useful if your phone's display is small. In this case your viewpoint can be displaced from the truck to any position near the vehicle. Use UP (2), DOWN (8), LEFT (4), RIGHT (6) keys for this purpose. FIRE (5) will reset the default position. The current viewpoint is marked with a little eye symbol. "
                        + "EOS", TruckMIDlet
                        .createImage("/eye2.png"));
    }

    public void initAboutScreen(String title) {
        this.title = title;
        middleColor = 0xffffff;
        numberOfItems = 0;
        offset = 0;
        isList = false;

        append("(c) Karl Beispiel EOS", null);

        append("Music: Jon Sample"
                + " NL NL "
                + "All rights reserved"
                + " EOS", null);
    }
}
