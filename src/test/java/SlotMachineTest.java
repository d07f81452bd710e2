/*
 * Runs the Slot Machine MIDlet headless in MicroEmulator and drives it through its screens, the
 * menu and its key handlers, checking what it shows, prints and stores. Standard output is
 * captured into a buffer before each test, and most checks read the MIDlet's printed log ("Spin
 * ---", "Play sound", "Nudge Reel" and the like). The helpers depend on one another: start and
 * restart set the midlet field through splash, and current, press, select and spin use that
 * field's display to read or act on the screen shown. Private members of the game and of
 * Displayable are reached by reflection.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * Runs the Slot Machine MIDlet in MicroEmulator and plays it as a user does:
 * the commands of the screen shown, the menu's entries and the game's keys.
 */
public class SlotMachineTest {

    /**
     * Everything the MIDlet prints during a test ends up here, while console keeps the real
     * standard output.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream console;
    private SlotMachine midlet;

    @Before
    public void captureOutput() {
        console = System.out;
        // Autoflush makes each println reach the buffer at once, so a check right after a key
        // press sees its log line.
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(console);
        // The captured log is written to the real console after the test, so it stays visible in
        // the test report.
        console.print(log);
    }

    /** Starts the MIDlet on a 240x320 phone with empty record stores, and waits for the splash. */
    private void start() throws Exception {
        // Arguments select the system class loader, in-memory record stores, a resizable 240x320
        // device and the SlotMachine MIDlet class.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "240", "320", "SlotMachine"});
        splash();
    }

    /** Starts the MIDlet again, keeping the record stores. */
    private void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // splash reads the MIDlet from the bridge again, so the midlet field follows the restarted
        // instance.
        splash();
    }

    private ImageScreen splash() throws Exception {
        midlet = (SlotMachine) MIDletBridge.getCurrentMIDlet();
        // An ImageScreen ignores keys until its midlet field is set, so waiting for the field
        // makes the key press that follows reach the menu.
        waitFor(() -> current() instanceof ImageScreen && ((ImageScreen) current()).midlet != null);
        return (ImageScreen) current();
    }

    /** The screen shown, once the display has handled what was asked of it. */
    private Displayable current() {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the countdown after the display's pending work, so getCurrent then
        // reflects earlier requests to change the screen.
        midlet.display.callSerially(done::countDown);
        try {
            // If the five seconds run out, the screen shown at that moment is returned without
            // failing.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Turned into an unchecked exception because current is called inside BooleanSupplier
            // lambdas, which cannot throw checked ones.
            throw new RuntimeException(e);
        }
        return midlet.display.getCurrent();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times, 50 ms apart, so a condition has about 15 seconds to become
        // true.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked once more, so it still passes if it became true during the last
        // sleep.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Presses the command with this label on the screen shown, through its listener. */
    private void press(String label) throws Exception {
        Displayable screen = current();
        // getCommands is not public on Displayable, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                // The command goes through the display access, so the screen's own command
                // listener handles it.
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    private List menu() {
        return (List) current();
    }

    private String entries() {
        List menu = menu();
        java.util.List<String> entries = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Entries are trimmed, and the list is compared as its toString form, e.g. "[New Game,
            // Instructions, ...]".
            entries.add(menu.getString(i).trim());
        }
        return entries.toString();
    }

    /** The text of the alert shown, read as one line. */
    private String alertText() {
        // Alert text is wrapped with newlines, so joining the lines lets tests compare whole
        // sentences.
        return ((Alert) current()).getString().replace('\n', ' ');
    }

    private void select(String entry) {
        List menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).trim().equals(entry)) {
                menu.setSelectedIndex(i, true);
                // The selection is sent straight to the MIDlet's commandAction as the List's
                // select command.
                midlet.commandAction(List.SELECT_COMMAND, menu);
                return;
            }
        }
        fail("no menu entry " + entry);
    }

    private SlotCanvas newGame() throws Exception {
        // Key 5 on the splash opens the menu, where "New Game" shows the game canvas.
        splash().keyPressed(Canvas.KEY_NUM5);
        select("New Game");
        return (SlotCanvas) current();
    }

    /** Spins with key 0 and waits for the reels; returns the win, checking the credits. */
    private int spin(SlotCanvas game, int bet) throws Exception {
        int credits = game.credits;
        int spins = count("Spin ---");
        // Key 0 starts a spin; exactly one new "Spin ---" line must be printed before it returns.
        game.keyPressed(Canvas.KEY_NUM0);
        assertEquals(spins + 1, count("Spin ---"));
        waitFor(() -> !game.spinning);
        Matcher win = Pattern.compile("wins (\\d+)").matcher(lastSpin());
        // With no "wins N" in the last spin's log the win is 0; e.g. 100 credits, bet 1 and "wins
        // 4" must leave 103.
        int won = win.find() ? Integer.parseInt(win.group(1)) : 0;
        assertEquals(credits - bet + won, game.credits);
        return won;
    }

    private String output() {
        return log.toString();
    }

    private String lastSpin() {
        // Only the text from the last "Spin ---" on is used, so earlier spins' wins are not read.
        return output().substring(output().lastIndexOf("Spin ---"));
    }

    private int count(String text) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "aXbX"
        // split on X gives three pieces, hence 2. Quoting treats the text literally.
        return output().split(Pattern.quote(text), -1).length - 1;
    }

    private static int record(String name) throws Exception {
        // Reads the named record store and decodes it as an int.
        return RecordStorage.readInt(RecordStorage.readRecord(name));
    }

    @Test
    public void startShowsTheSplashThenTheMenu() throws Exception {
        start();
        assertTrue(output().contains("Play sound: /sounds/jackpot.amr"));
        splash().keyPressed(Canvas.KEY_NUM5);
        // A fresh start lists no "Resume Game" entry.
        assertEquals("[New Game, Instructions, Highest Winnings, Sound: On, About, Exit]", entries());
        assertFalse(output().contains("Unable to load images"));
    }

    @Test
    public void trialStaysOff() throws Exception {
        start();
        assertFalse(midlet.isTrialExpired());
        assertFalse(RecordStorage.hasRecordStore("starttime"));
    }

    @Test
    public void newGameAsksBeforeResettingAGameUnderWay() throws Exception {
        start();
        SlotCanvas game = newGame();
        assertEquals(100, game.credits);
        game.credits = 40;
        // Key code -6 is the one these tests use to reach the menu from the game.
        game.keyPressed(-6);
        select("New Game");
        // A game with credits changed makes "New Game" ask first, with a Form carrying Yes and No.
        assertTrue(current() instanceof Form);
        press("No");
        assertTrue(current() instanceof List);
        assertEquals(40, game.credits);
        select("New Game");
        press("Yes");
        // Yes resets the same canvas to 100 credits instead of making a new one.
        assertSame(game, current());
        assertEquals(100, game.credits);
    }

    @Test
    public void spinTakesTheBetAndPaysTheLine() throws Exception {
        start();
        SlotCanvas game = newGame();
        int won = spin(game, 1);
        assertTrue(lastSpin().contains("Result: "));
        // After the first spin the game's total winnings equal that one win.
        assertEquals(won, game.totalWon);
        assertEquals(game.credits, record("slotmachine_credits"));
        assertEquals(won, record("slotmachine_winnings"));
        // The "Spin Reels" command and key code -7 also start a spin; each spin is awaited before
        // the next.
        press("Spin Reels");
        assertEquals(2, count("Spin ---"));
        waitFor(() -> !game.spinning);
        game.keyPressed(-7);
        assertEquals(3, count("Spin ---"));
        waitFor(() -> !game.spinning);
    }

    @Test
    public void noSpinWhenCreditsAreBelowTheBet() throws Exception {
        start();
        SlotCanvas game = newGame();
        game.credits = 0;
        // With 0 credits and a bet of 1 the key is ignored: nothing is logged and credits stay at
        // 0.
        game.keyPressed(Canvas.KEY_NUM0);
        assertEquals(0, count("Spin ---"));
        assertEquals(0, game.credits);
    }

    @Test
    public void betRisesToTenAndFallsToOne() throws Exception {
        start();
        SlotCanvas game = newGame();
        // Twelve presses go past the limit; spin then checks that exactly 10 is taken, so the bet
        // stops at 10, and later at 1.
        for (int i = 0; i < 12; i++) {
            game.keyPressed(game.getKeyCode(Canvas.UP));
        }
        spin(game, 10);
        for (int i = 0; i < 12; i++) {
            game.keyPressed(game.getKeyCode(Canvas.DOWN));
        }
        spin(game, 1);
    }

    @Test
    public void holdKeepsTheReelOnlyWhileHoldsAreEnabled() throws Exception {
        start();
        SlotCanvas game = newGame();
        game.keyPressed(Canvas.KEY_NUM2);
        // Before any spin, key 2 logs the hold as off.
        assertTrue(output().contains("Hold Reel 2: false"));
        // holds are enabled after a spin that did not win
        for (int i = 0; i < 25 && spin(game, 1) > 0; i++) {
        }
        // Keeps the text between "Position: " and " - " of the last spin.
        String position = lastSpin().split("Position: ")[1].split(" - ")[0];
        game.keyPressed(Canvas.KEY_NUM1);
        game.keyPressed(Canvas.KEY_NUM1);
        game.keyPressed(Canvas.KEY_NUM1);
        // Three presses of key 1 toggle on, off and on, so the last "true" must come after the
        // last "false".
        assertTrue(output().lastIndexOf("Hold Reel 1: true") > output().lastIndexOf("Hold Reel 1: false"));
        spin(game, 1);
        // The next spin must log the same position text as before.
        assertEquals(position, lastSpin().split("Position: ")[1].split(" - ")[0]);
    }

    @Test
    public void nudgeMovesAReelOnlyWhileNudgesAreLeft() throws Exception {
        start();
        SlotCanvas game = newGame();
        game.keyPressed(Canvas.KEY_NUM4);
        // Key 4 before any spin logs no nudge.
        assertEquals(0, count("Nudge Reel"));
        int checks = 0;
        for (int i = 0; i < 40 && count("Nudge Reel 0") == 0; i++) {
            spin(game, 1);
            // Counts "Spin complete." after each spin, so the check that the nudge triggers can be
            // told apart.
            checks = count("Spin complete.");
            // the nudge still plays after a visit to the menu
            game.keyPressed(-6);
            select("Resume Game");
            game.keyPressed(Canvas.KEY_NUM4);
        }
        // The loop ends at the first nudge of reel 0, so exactly one is logged.
        assertEquals(1, count("Nudge Reel 0"));
        // the line is checked again after the nudge
        int checked = checks + 1;
        // The nudge must finish and add exactly one more "Spin complete." line.
        waitFor(() -> !game.spinning && count("Spin complete.") == checked);
    }

    @Test
    public void menuResumesTheGameAndAGameIsKeptAcrossStarts() throws Exception {
        start();
        SlotCanvas game = newGame();
        spin(game, 1);
        Thread animation = (Thread) get(game, "animationThread");
        game.keyPressed(-6);
        // Opening the menu must end the game's animation thread.
        waitFor(() -> !animation.isAlive());
        assertEquals("Resume Game", menu().getString(0).trim());
        select("Resume Game");
        assertSame(game, current());
        restart();
        // The restarted MIDlet shows a screen with a Continue command before the menu.
        press("Continue");
        assertEquals("Resume Game", menu().getString(0).trim());
        select("Resume Game");
        SlotCanvas resumed = (SlotCanvas) current();
        // The saved credits and total winnings come back after the restart.
        assertEquals(game.credits, resumed.credits);
        assertEquals(game.totalWon, resumed.totalWon);
    }

    @Test
    public void highestWinningsAreShownAndKept() throws Exception {
        start();
        splash().keyPressed(Canvas.KEY_NUM5);
        select("Highest Winnings");
        assertEquals("You have not yet registered any highest winnings.", alertText());
        midlet.showMenu();
        select("New Game");
        SlotCanvas game = (SlotCanvas) current();
        // Spins up to 25 times until one wins, so there are winnings to show.
        for (int i = 0; i < 25 && spin(game, 1) == 0; i++) {
        }
        String highest = "Your highest winnings are " + game.totalWon + " credits.";
        game.keyPressed(-6);
        select("Highest Winnings");
        assertEquals(highest, alertText());
        restart();
        splash().keyPressed(Canvas.KEY_NUM5);
        select("Highest Winnings");
        assertEquals(highest, alertText());
    }

    @Test
    public void instructionsLeadToTheWinningsPages() throws Exception {
        start();
        splash().keyPressed(Canvas.KEY_NUM5);
        select("Instructions");
        Displayable help = current();
        press("Continue");
        Displayable winnings = current();
        assertTrue(winnings instanceof ImageScreen && winnings != help);
        press("Back");
        assertSame(help, current());
        press("Menu");
        assertTrue(current() instanceof List);

        // a phone whose screen is 128 px high
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayPaintable(new Rectangle(0, 0, 128, 128));
        // Restarting on the 128 px screen makes the winnings help span two pages, linked by
        // Continue and Back.
        restart();
        splash().keyPressed(Canvas.KEY_NUM5);
        select("Instructions");
        press("Continue");
        winnings = current();
        press("Continue");
        Displayable pageTwo = current();
        assertTrue(pageTwo instanceof ImageScreen && pageTwo != winnings);
        press("Back");
        assertSame(winnings, current());
    }

    @Test
    public void soundOffIsSilentAndKeptAcrossStarts() throws Exception {
        start();
        splash().keyPressed(Canvas.KEY_NUM5);
        select("Sound: On");
        assertTrue(entries().contains("Sound: Off"));
        select("New Game");
        int sounds = count("Play sound");
        spin((SlotCanvas) current(), 1);
        // With sound off a spin plays nothing, and after Exit and restart the splash plays nothing
        // either.
        assertEquals(sounds, count("Play sound"));
        midlet.showMenu();
        select("Exit");
        restart();
        assertEquals(sounds, count("Play sound"));
        splash().keyPressed(Canvas.KEY_NUM5);
        assertTrue(entries().contains("Sound: Off"));
    }

    @Test
    public void aboutTextIsWrappedToTheScreen() throws Exception {
        start();
        splash().keyPressed(Canvas.KEY_NUM5);
        select("About");
        String[] lines = ((Alert) current()).getString().split("\n");
        assertTrue(lines[0].startsWith("This game is brought to you by"));
        assertTrue(lines.length > 3);
        for (String line : lines) {
            // Each wrapped line of the About text must fit the 240 px screen in the default font.
            assertTrue(line, Font.getDefaultFont().stringWidth(line) <= 240);
        }
    }

    @Test
    public void exitSavesTheSoundSettingAndEndsTheMidlet() throws Exception {
        start();
        splash().keyPressed(Canvas.KEY_NUM5);
        select("Exit");
        // Exit stores the sound setting, here still on, and the bridge then reports a different
        // MIDlet.
        assertTrue(RecordStorage.readBoolean(RecordStorage.readRecord("sound")));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** The reels are random: this test places them by reflection to reach each line of the pay table. */
    @Test
    public void payTableMultipliesTheBet() throws Exception {
        start();
        SlotCanvas game = newGame();
        // symbols 0..6 three alike, then two bells, one bell, a bell off the first reel and no match
        int[][] lines = {{0, 0, 0}, {1, 1, 1}, {2, 2, 2}, {3, 3, 3}, {4, 4, 4}, {5, 5, 5}, {6, 6, 6},
                {1, 1, 0}, {1, 0, 0}, {0, 1, 1}, {2, 3, 4}};
        // Pays per credit bet, in the same order as lines.
        int[] pays = {7, 4, 7, 6, 10, 15, 20, 2, 1, 0, 0};
        Method checkWin = SlotCanvas.class.getDeclaredMethod("checkWin");
        checkWin.setAccessible(true);
        set(game, "spinBet", 3);
        int[] positions = (int[]) get(game, "reelPositions");
        int[][] symbols = {(int[]) get(game, "reel1Symbols"), (int[]) get(game, "reel2Symbols"), (int[]) get(game, "reel3Symbols")};
        for (int line = 0; line < lines.length; line++) {
            for (int reel = 0; reel < 3; reel++) {
                // Scans each reel from index 0 for the first position holding the wanted symbol;
                // every wanted symbol must be on its reel, or the scan runs past the array.
                positions[reel] = 0;
                while (symbols[reel][positions[reel]] != lines[line][reel]) {
                    positions[reel]++;
                }
            }
            int credits = game.credits;
            assertEquals(pays[line] > 0, checkWin.invoke(game));
            // The win is the bet of 3 times the pay, e.g. three 5s pay 15 × 3 = 45 credits.
            assertEquals("line " + line, credits + 3 * pays[line], game.credits);
        }
    }

    private static Object get(Object object, String name) throws Exception {
        // Fields are always looked up on SlotCanvas, and set writes them with setInt, so it fits
        // int fields only.
        Field field = SlotCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private static void set(Object object, String name, int value) throws Exception {
        Field field = SlotCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(object, value);
    }

    @Test
    public void recordStorageReadsMissingAndShortRecords() throws Exception {
        start();
        assertFalse(RecordStorage.hasRecordStore("test_empty"));
        // Reading a missing store returns null but leaves the store created.
        assertNull(RecordStorage.readRecord("test_empty"));
        assertTrue(RecordStorage.hasRecordStore("test_empty"));
        assertEquals(0, RecordStorage.readInt(null));
        // Null and short data read as 0 or false, while readLong on 4 bytes must throw an
        // IOException.
        assertEquals(0, RecordStorage.readInt(new byte[2]));
        assertEquals(0L, RecordStorage.readLong(null));
        assertFalse(RecordStorage.readBoolean(null));
        try {
            RecordStorage.readLong(new byte[4]);
            fail("a short long record was read");
        } catch (IOException expected) {
        }
        RecordStorage.saveInt(7, "test_value");
        // The second save replaces the first, so -9 is read back.
        RecordStorage.saveInt(-9, "test_value");
        assertEquals(-9, record("test_value"));
        // 1 << 40 is past the int range, so this checks all 8 bytes are kept.
        RecordStorage.saveLong(1L << 40, "test_long");
        assertEquals(1L << 40, RecordStorage.readLong(RecordStorage.readRecord("test_long")));
        RecordStorage.saveBoolean(false, "test_flag");
        assertFalse(RecordStorage.readBoolean(RecordStorage.readRecord("test_flag")));
    }

    @Test
    public void textWrapperBreaksAtSpacesAndNewlines() throws Exception {
        start();
        // The width fits "alpha beta gam" but not "gamma", so the break falls at the last space.
        int width = Font.getDefaultFont().stringWidth("alpha beta gam");
        assertEquals("alpha beta\ngamma", TextWrapper.wrapText("alpha beta gamma", width));
        assertEquals("one\ntwo three", TextWrapper.wrapText("one\ntwo three", 240));
        assertEquals("one\n\ntwo", TextWrapper.wrapText("one\n\ntwo", 240));
        // Existing newlines and blank lines are kept, and leading spaces are dropped.
        assertEquals("Go on", TextWrapper.wrapText("    Go on", 240));
    }
}
