import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The SlotMachine class is the Main Class for the Slot Machine Game
 * This class provides the Menu handling and loading of resources
 */
public class SlotMachine extends MIDlet implements CommandListener, Runnable {

    // Used to load and display screens
    public Display display;
    // A reference to the SlotCanvas for the slot machine game
    private SlotCanvas game = null;
    // True if the screen is classed as being large or false if small
    private boolean largeScreen = true;
    // The title screen shown while loading and the splash screen for the game
    private ImageScreen titleScreen;
    private ImageScreen splashScreen;
    // The help screens for the game
    private ImageScreen helpScreen;
    private ImageScreen winningsScreen;
    private ImageScreen winningsPageTwo;
    // Main menu images
    private Image startImage;
    private Image exitImage;
    private Image resumeImage;
    private Image infoImage;
    private Image helpImage;
    private Image scoreImage;
    private Image soundImage;
    // The highest score ever recorded in the game
    private int highestScore = 0;
    // The main menu list
    private List menu;
    // The instructions form
    private Form instructionsForm;
    // The new game form
    private Form newGameForm;
    // Alert info items
    private Alert aboutAlert, highestAlert;
    // Menu commands
    private Command exitCommand, menuCommand, backCommand, continueCommand, yesCommand, noCommand, spinCommand;
    // Shows the trial information or the expired notice if a trial
    private Form trialForm;
    // True if this is to be run as a trial
    private boolean trialMode = false;
    // The number of milliseconds before the trial times out
    private long trialMillis = 1000 * 60 * 60 * 24;
    // True if sound is ON false if not
    public boolean soundOn = true;
    // Used to play sound
    public SoundPlayer soundPlayer;
    // The relative path for the sounds in the application JAR
    public String soundPath = "/sounds/";
    // An index used to identify different sounds
    public static int SOUND_CLICK = 0, SOUND_JACKPOT = 1,
    SOUND_LOSE = 2, SOUND_START_SPIN = 3;
    // The filenames of the sounds to be played
    public String[] soundFiles = {"click2.amr", "jackpot.amr",
    "lose.amr", "start_spin.amr"};
    // The content types of the sounds to be played
    public String[] soundTypes = {"audio/amr", "audio/amr",
    "audio/amr", "audio/amr"};

    /**
     * Tests to see if the trial period for the game has expired.
     * It does this by looking in the persistent data area to see
     * if we have a message saying the trial has expired or a time
     * stamp for the start of the users play.
     * 
     * @return true if the trial has expired or false if not.
     */
    public final boolean isTrialExpired() {
        // If not running trial mode say trial as not expired
        if (!trialMode) {
            // With trialMode false no store is read or created.
            return false;
        }
        // If we have a record saying trial expired say time expired
        if (RecordStorage.hasRecordStore("timedout")) {
            // Only the existence of this store is checked, never its contents. Once it is written
            // the trial stays expired whatever the clock says.
            return true;
            // else if we have a start of trial record then
            // Test to see if trial time expired
            // and update expired flag if it has
        } else if (RecordStorage.hasRecordStore("starttime")) {
            // A clock set earlier than the stored start gives a negative diff, which never counts
            // as expired.
            try {
                // Get difference between now and trial start time
                long diff =
                        System.currentTimeMillis() - RecordStorage.readLong(RecordStorage.readRecord("starttime"));

                // If diff exceeds the trial period we have expired
                if (diff > trialMillis) {
                    // Records the expiry permanently. A trial started at T expires once the
                    // current time passes T + 86,400,000 ms.
                    RecordStorage.saveInt(1, "timedout");
                    return true;
                }
            } catch (Exception err) {
                // in case of exception return false
            }

            // if we have neither
        } else {
            // The first check in trial mode only records the start time and reports not expired.
            try {
                // Create the start of trial record
                RecordStorage.saveLong(System.currentTimeMillis(), "starttime");
            } catch (Exception err) {
            }
        }
        return false;
    }

    /**
     * Constructs a Slot Machine MIDlet. Note this is run before startApp() is called.
     * At this point we should load any resources that must be displayed any running any 
     * threads associated with this MIDlet.
     */
    public SlotMachine() {
        // Get a reference to the application display
        display = Display.getDisplay(this);
        // Create a sound player
        soundPlayer = new SoundPlayer();
        // Load any stored sound settings
        loadSound();

        // Create the title screen and display it
        titleScreen = new ImageScreen();
        display.setCurrent(titleScreen);

        // Set whether the screen is large
        largeScreen = titleScreen.getHeight() > 160;

        // Create and start thread to load resources
        Thread loadThread = new Thread(this);
        // Resources load on a separate thread so the constructor returns and the title screen can
        // show. run() replaces the title screen when loading finishes.
        loadThread.start();
    }

    /**
     * The thread entry method for loading game resources. 
     * This method is run by the thread created in the Slot Machine constructor.
     * It loads all the required game resources.
     */
    public void run() {
        // Any exception escaping this block ends loading with no message, and the title screen
        // stays current.
        try {
            // Commands
            exitCommand = new Command("Exit", Command.EXIT, 1);
            menuCommand = new Command("Menu", Command.SCREEN, 1);
            continueCommand = new Command("Continue", Command.BACK, 0);
            backCommand = new Command("Back", Command.BACK, 1);
            yesCommand = new Command("Yes", Command.SCREEN, 1);
            noCommand = new Command("No", Command.SCREEN, 1);
            spinCommand = new Command("Spin Reels", Command.SCREEN, 0);

            // Setup splash screen
            splashScreen = new ImageScreen("/splash.png");
            splashScreen.addCommand(continueCommand);
            splashScreen.setCommandListener(this);
            splashScreen.midlet = this;
            // Setup menu items
            try {
                // If one image fails to load, it and every later one stay null. List.append
                // accepts a null image and shows the text only.
                startImage = Image.createImage("/start.png");
                exitImage = Image.createImage("/exit.png");
                resumeImage = Image.createImage("/resume.png");
                infoImage = Image.createImage("/info.png");
                helpImage = Image.createImage("/help.png");
                soundImage = Image.createImage("/sound.png");
                scoreImage = Image.createImage("/score.png");
            } catch (Exception error) {
                error.printStackTrace();
            }

            // Set up menu
            menu = new List("Main Menu ", List.IMPLICIT);
            // Labels carry trailing spaces, and every comparison trims them first, so a new label
            // must still match after trim. Index 0 holds New Game until Resume Game is inserted
            // above it.
            menu.append("New Game ", startImage);
            menu.append("Instructions ", helpImage);
            menu.append("Highest Winnings ", scoreImage);
            // soundOn was loaded from storage in the constructor before this thread started, so
            // the label matches the saved setting.
            if (soundOn) {
                menu.append("Sound: On", soundImage);
            } else {
                menu.append("Sound: Off", soundImage);
            }
            menu.append("About ", infoImage);
            menu.append("Exit ", exitImage);
            menu.setCommandListener(this);

            // Setup Instructions
            instructionsForm = new Form("Instructions");
            instructionsForm.append("Instructions here.");
            instructionsForm.addCommand(backCommand);
            instructionsForm.setCommandListener(this);
            // Set up Help Screens
            if (largeScreen) {
                // Screens taller than 160 pixels use the 260 assets, others the 160 ones.
                helpScreen = new ImageScreen("/260_help1.png");
            } else {
                helpScreen = new ImageScreen("/160_help1.png");
            }
            helpScreen.addCommand(menuCommand);
            helpScreen.addCommand(continueCommand);
            helpScreen.setCommandListener(this);

            // Large screens fit the winnings on one page. Only small screens get continueCommand
            // here and a winningsPageTwo.
            if (largeScreen) {
                winningsScreen = new ImageScreen("/260_help2.png");
            } else {
                winningsScreen = new ImageScreen("/160_winnings1.png");
            }

            winningsScreen.addCommand(menuCommand);
            winningsScreen.addCommand(backCommand);
            if (!largeScreen) {
                winningsScreen.addCommand(continueCommand);
            }
            winningsScreen.setCommandListener(this);

            if (!largeScreen) {
                winningsPageTwo = new ImageScreen("/160_winnings2.png");
                winningsPageTwo.addCommand(menuCommand);
                winningsPageTwo.addCommand(backCommand);
                winningsPageTwo.setCommandListener(this);
            }

            // Setup about alert screen
            aboutAlert = new Alert("About",
                    TextWrapper.wrapText("This game is brought to you by "
                    + "Redwood Games.\n\nFor more information visit " + "www.redwoodgames.example or contact us on contact@redwoodgames.example",
                    240),
                    null, AlertType.CONFIRMATION);
            // FOREVER keeps the alert up until it is dismissed. The display then returns to the
            // screen that was current, here the menu.
            aboutAlert.setTimeout(Alert.FOREVER);

            // Setup highest alert screen
            highestAlert = new Alert("Highest Winnings",
                    TextWrapper.wrapText("You have not yet registered any highest winnings.",
                    240),
                    null, AlertType.CONFIRMATION);
            highestAlert.setTimeout(Alert.FOREVER);
            // Setup new game form
            newGameForm = new Form("New Game");
            newGameForm.append("Are you sure you want to start a new game? This will reset your current winnings.");
            newGameForm.addCommand(yesCommand);
            newGameForm.addCommand(noCommand);
            newGameForm.setCommandListener(this);

            // Setup the slot machine game
            game = new SlotCanvas(this, soundPlayer);
            game.addCommand(spinCommand);
            game.setCommandListener(this);

            try {
                // If we have a previous winnings record set the menu to allow resume
                if (RecordStorage.hasRecordStore("slotmachine_credits") && RecordStorage.hasRecordStore("slotmachine_winnings")) {
                    // Saved progress is restored only when both stores exist. A missing or short
                    // record reads as 0. Resume Game goes to index 0, which pushes New Game to
                    // index 1.
                    game.credits = RecordStorage.readInt(RecordStorage.readRecord("slotmachine_credits"));
                    game.totalWon = RecordStorage.readInt(RecordStorage.readRecord("slotmachine_winnings"));
                    menu.insert(0, "Resume Game ", resumeImage);
                }

                // If we have a highest score record set it to the highest score and update the highest score alert
                if (RecordStorage.hasRecordStore("slotmachine_highest")) {
                    // Without a stored value highestScore stays 0 and the alert keeps its default
                    // text.
                    highestScore = RecordStorage.readInt(RecordStorage.readRecord("slotmachine_highest"));
                    System.out.println("Highest score: " + highestScore);
                    highestAlert.setString("Your highest winnings are " + highestScore + " credits.");
                }

            } catch (Exception err) {
            }

            // if the trial has expired
            if (isTrialExpired()) {
                // Display the expired trial alert
                trialForm = new Form("Trial Expired");
                trialForm.append("Thank You for playing Pub Fun Jackpot.\n\n"
                        + "Your 24 hour trial has expired.\nTo download a full"
                        + " version either wap to http://wap.downloads.example/jackp or text 'Go PubFunJack' to 80000, this download will cost you £3.");
                trialForm.addCommand(exitCommand);
                trialForm.setCommandListener(this);
                // The expired form offers only Exit, so neither the splash screen nor the menu can
                // be reached.
                display.setCurrent(trialForm);


                // display the trial mode alert
            } else if (trialMode) {
                trialForm = new Form("Trial Info");
                trialForm.append("Thank You for downloading the trial version of Pub Fun Jackpot.\n\nThis game will expire after 24 hours.\n\n"
                        + "To download a full version either wap to http://wap.downloads.example/jackp or text 'Go PubFunJack' to 80000, this download will cost you £3.");
                // Continue from this form leads to the splash screen, handled in commandAction.
                trialForm.addCommand(continueCommand);
                trialForm.setCommandListener(this);
                display.setCurrent(trialForm);

            } // otherwise play the start sound and show the splash screen
            else {
                if (soundOn) {
                    // The start sound plays only outside trial mode.
                    soundPlayer.playSound(soundPath + soundFiles[SOUND_JACKPOT],
                            soundTypes[SOUND_JACKPOT]);
                }
                display.setCurrent(splashScreen);
            }
        } catch (Exception error) {
        }
    }

    /**
     * Saves the game credits and winnings
     */
    public final void saveGame() {
        try {
            // Each value has its own store, and resuming requires both. Failures are ignored.
            RecordStorage.saveInt(game.credits, "slotmachine_credits");
            RecordStorage.saveInt(game.totalWon, "slotmachine_winnings");
        } catch (Exception err) {
        }
    }

    /**
     * Updates the highest score value if it has been surpassed
     * and saves the highest score value
     */
    public final void updateHighest() {
        try {
            // The comparison is strictly greater, so an equal total rewrites neither the store nor
            // the alert.
            if (game.totalWon > highestScore) {
                highestScore = game.totalWon;
                highestAlert.setString("Your highest winnings are " + highestScore + " credits.");
                RecordStorage.saveInt(highestScore, "slotmachine_highest");
            }
        } catch (Exception err) {
        }
    }

    /**
     * Loads whether the sound is currently ON or OFF
     */
    public final void loadSound() {
        try {
            if (RecordStorage.hasRecordStore("sound")) {
                // A store that exists but is empty reads as null, which readBoolean turns into
                // false, so sound starts off.
                soundOn = RecordStorage.readBoolean(RecordStorage.readRecord("sound"));
            }
        } catch (Exception err) {
        }
    }

    /**
     * Saves whether the sound is currently ON or OFF
     */
    public final void saveSound() {
        try {
            // Called only from the menu Exit item. Sound changes persist only when the game is
            // left that way.
            RecordStorage.saveBoolean(soundOn, "sound");
        } catch (Exception err) {
        }
    }

    /**
     * Used to display the menu and resume game if it is not active
     */
    public final void returnToMenu() {
        // If no resume option update menu
        if (menu.getString(0).trim().equals("New Game")) {
            // The index-0 check keeps Resume Game from being inserted twice on repeated returns.
            menu.insert(0, "Resume Game ", resumeImage);
        }

        // Return to main menu
        display.setCurrent(menu);
    }

    /**
     * Called when a user has selected a Menu command
     */
    public void commandAction(Command cmd, Displayable displayable) {
        // If we want to continue from the help screen to the winnings screen
        if (displayable == helpScreen && cmd == continueCommand) {
            // Screen-specific command pairs are tested first because continueCommand and
            // backCommand are shared by several screens. The generic continue and back branches
            // below only see the pairs these miss.
            display.setCurrent(winningsScreen);
            // If we want to display second winnings screen
        } else if (displayable == winningsScreen && cmd == continueCommand) {
            // Reachable only on small screens, the one case where winningsScreen carries
            // continueCommand and winningsPageTwo exists.
            display.setCurrent(winningsPageTwo);
            // If we want to go back to help screen form our winnings screen
        } else if (displayable == winningsScreen && cmd == backCommand) {
            display.setCurrent(helpScreen);
            // If we want to go back to the winnings screen from the second winnings screen
        } else if (displayable == winningsPageTwo && cmd == backCommand) {
            display.setCurrent(winningsScreen);

            // If we have confirmed starting a new game
        } else if (cmd == yesCommand) {
            game.reset();
            display.setCurrent(game);
        } else if (cmd == spinCommand) {
            // Spin is ignored while the reels are already turning.
            if (!game.spinning) {
                game.spin();
            }
        } // If we don't want to start a new game
        else if (cmd == noCommand) {
            display.setCurrent(menu);
        } // If we want to exit the game
        else if (cmd == exitCommand) {
            // destroyApp does nothing, and this path ends the MIDlet without saving the sound
            // setting.
            destroyApp(false);
            notifyDestroyed();
        } // If we want to continue
        else if (cmd == continueCommand) {
            // If we have come from the trial form and we do not have an expired trial
            if (displayable == trialForm) {
                // Only the non-expired trial form carries continueCommand.
                display.setCurrent(splashScreen);
            } // else return to the menu
            else {
                display.setCurrent(menu);
            }
            // else if we have come from a game play state (returning to menu)
        } else if (cmd == menuCommand || cmd == backCommand) {
            // If no resume option update menu
            if (displayable == game && menu.getString(0).trim().equals("New Game")) {
                menu.insert(0, "Resume Game ", resumeImage);
            }
            // Return to main menu
            display.setCurrent(menu);
            // else if we have selected an item from the main menu
        } else {
            // Get the item name and index
            if (cmd == List.SELECT_COMMAND && displayable == menu) {
                // Trimmed because menu labels may end with a space.
                String str = menu.getString(menu.getSelectedIndex()).trim();
                // The index lets the sound entry be replaced in place with menu.set.
                int index = menu.getSelectedIndex();

                // If we want to start a new game
                if (str.equals("New Game")) {
                    // If we are currently playing a game
                    if (menu.getString(0).trim().equals("Resume Game")) {
                        display.setCurrent(newGameForm);
                        // else we have not begun a game
                    } else {
                        game.reset();
                        display.setCurrent(game);
                    }
                    // If we want to resume the current game
                } else if (str.equals("Resume Game")) {
                    display.setCurrent(game);
                    // If we want to see the highest winnings
                } else if (str.equals("Highest Winnings")) {
                    display.setCurrent(highestAlert);
                    // If we want to see the about alert
                } else if (str.equals("About")) {
                    display.setCurrent(aboutAlert);

                    // If we have set sound off
                } else if (str.equals("Sound: On")) {
                    // Turn the sound off
                    soundOn = false;
                    // Update the menu
                    menu.set(index, "Sound: Off", soundImage);
                    // If we have set sound on
                } else if (str.equals("Sound: Off")) {
                    // Turn the sound on
                    soundOn = true;
                    // Update the menu
                    menu.set(index, "Sound: On", soundImage);
                    // If we want to see the instructions
                } else if (str.equals("Instructions")) {
                    // Instructions opens the image help screens, not instructionsForm.
                    display.setCurrent(helpScreen);
                    // If we want to exit
                } else if (str.equals("Exit")) {
                    destroyApp(false);
                    saveSound();
                    notifyDestroyed();
                }
            }
        }
    }

    public final void showMenu() {
        display.setCurrent(menu);
    }

    /**
     * Loading starts in the constructor, so resuming after pauseApp repeats none of it.
     */
    public void startApp() {
        // if the application ever needs to be restarted it will be done here
    }

    public void destroyApp(boolean unconditional) {
        // if the application ever needs to be tidied up this would be done here
    }

    public void pauseApp() {
        // nothing needs to be done when the application is paused
    }
}
