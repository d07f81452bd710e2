import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotCanvas extends Canvas implements Runnable {
	public SlotMachine machine;
	private SoundPlayer soundPlayer;	
	
	// images
	private Image fruitImages[] = new Image[7];
	private Image multiplierImages[] = new Image[4];
	private Image blurImage;
	private Image background, holdOnImage, holdOffImage, holdDisabledImage,nudgeOnImage,nudgeDisabledImage;
	private Image tinyFont;	
	private Image handleImage;
	
	// fruit positions on reel 3 (right)
	private static final int reel3Symbols[] = {
		2,6,3,1,2,0,3,1,4,0,3,1,5,0,4,3,1,6,0,3,1
	};
	// fruit positions on reel 2 (middle)
	private static final int reel2Symbols[] = {
		1,6,1,3,4,0,4,1,3,5,2,1,2,3,0,5,1,3,2,3,0
	}; 
	// fruit positions on reel 1 (left)
	private static final int reel1Symbols[] =  {
		3,6,2,5,1,3,4,3,1,0,1,0,5,2,0,1,3,0,6,0,1
	};
	
	private Random random = new Random();	
	
	// positions of each reel
	private int reelPositions[] = new int[3];
	private boolean holds[] = new boolean[3];
	private boolean reelBlurred[] = new boolean[3];
	
	private boolean holdsEnabled = true; // can we press hold?		
	private int nudgesLeft = 2; // number of nudges left
	
	private Thread animationThread;
	public boolean spinning = false; // are we currently spinning the reels?	
	
	private int frameDelay = 50; // animation delay
	private int spinTicks = 0; // time spent animating current spin
	
	private int blurFrame = 0; // current animation frame of blur	
	private int handleFrames = 0;
	private boolean showingHandle = false;
	
	public int credits = 100; // how much cash we has
	public int totalWon = 0; // how much we has just won at this session
	
	private int spinBet = 0; // how much cash we has put in for current spin
	private int betLevel = 0;
	
	private boolean resultPending = false; // are there any results to be displayed
	private boolean winLine1 = false; // reel 1 highlighted
	private boolean winLine2 = false; // reel 2 highlighted
	private boolean winLine3 = false; // reel 3 highlighted
	private int highlightTimer = 500; // win highlight blink counter

public SlotCanvas(SlotMachine slotMachine, SoundPlayer soundPlayer)
{			
	machine = slotMachine;
	this.soundPlayer = soundPlayer;
	
	loadImages();	
	
	reset();

	// set full screen mode
	setFullScreenMode(true);	
}	

/**
 * Loads the images
 */
private void loadImages()
{	
	// A failed load stops the remaining loads, and those images stay null.
	try {
		for (int i=0; i<7; i++) {
			fruitImages[i]  = Image.createImage("/260_fruit" + i + ".png");
		}
		blurImage = Image.createImage("/260_blur.png");	
		background = Image.createImage("/320_bg_new.png");
		holdOnImage = Image.createImage("/hold_on.png");
		holdOffImage = Image.createImage("/hold_off.png");
		holdDisabledImage = Image.createImage("/hold_disabled.png");
		nudgeOnImage = Image.createImage("/nudge_on.png");
		nudgeDisabledImage = Image.createImage("/nudge_disabled.png");
		multiplierImages[0]  = Image.createImage("/x0.png");
		multiplierImages[1]  = Image.createImage("/x1.png");
		multiplierImages[2]  = Image.createImage("/x2.png");
		multiplierImages[3]  = Image.createImage("/x3.png");	
		tinyFont  = Image.createImage("/tiny_font2.png");
		handleImage = Image.createImage("/260_handle.png");
	} catch (Exception e) {
			System.out.println("Unable to load images");
	}

}

/**
 * Resets the game state.
 */
public final void reset() {				
	// Initialise the game
	for (int i=0; i<3; i++) {
		// Every reel uses reel1Symbols.length. All three tables hold 21 entries, and they must
		// stay the same length or a position could fall outside a shorter table.
		reelPositions[i] = randomInt(reel1Symbols.length);
		holds[i] = false;
		reelBlurred[i] = false;		
	}
	spinTicks = 0;
	blurFrame = 0;	
	betLevel = 1;
	spinBet = 0;
	// After a reset no nudges are granted and holds are disabled, so the first spin starts with
	// neither.
	nudgesLeft = 0;
	totalWon = 0;
	credits = 100;
	holdsEnabled = false;
}

public final void spin() {

	
	holdsEnabled = true;
	
	
		// Holds are enabled and the start sound plays before the credit check, so both also happen
		// when the spin is refused.
		if (machine.soundOn) 
		soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_START_SPIN],machine.soundTypes[SlotMachine.SOUND_START_SPIN]);
	
	// check credits
	if (credits < betLevel) {
		return;
	}	
	
	// put money in
	spinBet = betLevel;
	// The bet is fixed in spinBet here, so changing betLevel during the animation does not change
	// this spin's payout.
	credits -= spinBet;	
	
	// check for nudges
	nudgesLeft = 0;
	// randomInt(101) gives 0..100, so 50 of 101 values grant nudges. Then chance 81..99 gives 3,
	// 51..80 gives 2 and 0..50 gives 1.
	if (randomInt(101) > 50) {	
		int chance = randomInt(100);
		nudgesLeft = 1;
		if (chance > 80)
			nudgesLeft = 3;
		else if (chance > 50)
			nudgesLeft = 2;
	}
	
	// start spinning each reel
	for (int i=0; i<3; i++) {
		if (!holds[i]) {
			reelPositions[i] = randomInt(reel1Symbols.length);
			reelBlurred[i] = true;
		} else{ 			
			// A held reel disables holds for the next spin, so holds cannot be used on two spins
			// in a row.
			holdsEnabled = false;
			reelBlurred[i] = false;						
		}
		// Holds last for one spin only.
		holds[i] = false;
	}
	System.out.println("\nSpin -----------------------------------");
	System.out.println("Position: " + reelPositions[0] + " - " + reelPositions[1] + " - " + reelPositions[2]);
	System.out.println("Result: " + reel1Symbols[reelPositions[0]] + " - " + reel2Symbols[reelPositions[1]] + " - " + reel3Symbols[reelPositions[2]]);
	spinTicks = 0;	
	handleFrames = 8;
	highlightTimer = 0;
	resultPending = false;
	showingHandle = true;
	spinning = true;	
	// Only one animation thread is started. It keeps running between spins until the canvas is
	// hidden.
	if (animationThread == null) {
		animationThread = new Thread(this);
		animationThread.start();
	}
}

/**
 * Nudge one of the wheels down.
 */
private void nudgeReel(int reel) {
	if (nudgesLeft > 0 && !spinning) {
		// Moves the reel back one position and wraps, e.g. 0 becomes 20.
		reelPositions[reel] = (reelPositions[reel] > 0 ? reelPositions[reel] : reel1Symbols.length) - 1;
		// Jumping to 28 frames skips the reel-stop phases and lands just past the 27-frame win
		// check, so the next tick re-evaluates the centre line straight away.
		spinTicks = 28 * frameDelay;
		resultPending = false;

		System.out.println("Nudge Reel " + reel);
		spinning = true;
		nudgesLeft--;
	}	
	
}

/**
 * Check if there is a win on the centre line.
 */
private boolean checkWin() {	
	int reel1 = reel1Symbols[reelPositions[0]];
	int reel2 = reel2Symbols[reelPositions[1]];
	int reel3 = reel3Symbols[reelPositions[2]];
	
	int win = 0;
	
	winLine1 = false;
	winLine2 = false;
	winLine3 = false;
	// check for same symbol across
	if (reel1 == reel2 && reel1 == reel3) {
		
		if (machine.soundOn)
		soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_JACKPOT],machine.soundTypes[SlotMachine.SOUND_JACKPOT]);
	
		// line of same symbol
		if (reel1 == 1) {
			// Payouts scale with spinBet, e.g. a bet of 3 on a line of symbol 6 pays 60.
			win = spinBet * 4;
			System.out.println("Line of bells wins " + win);
		} else if(reel1 ==3) {
        	win = spinBet * 6;
        	System.out.println("Line of grapes wins " + win);
		} else if (reel1 ==0) {
        	win = spinBet * 7;
        	System.out.println("Line of grapefruits wins " + win);
		} else if (reel1 ==2) {
        	win = spinBet * 7;
        	System.out.println("Line of cherries wins " + win);
		} else if (reel1 ==4) {
        	win = spinBet * 10;
        	System.out.println("Line of lemons wins " + win);
		} else if (reel1 == 5) {
        	win = spinBet * 15;
        	System.out.println("Line of Sevens(1) wins " + win);
		} else if (reel1 == 6) {
        	win = spinBet * 20;
        	System.out.println("Line of Sevens(2) wins " + win);
		}
		winLine1 = true;
		winLine2 = true;
		winLine3 = true;
	// check for 2 bell
	} else if (reel1 == 1 && reel2 == 1) {		
		win = spinBet * 2;
		winLine1 = true;
		winLine2 = true;
		System.out.println("Two bells wins " + win);
	// check for single bell
	} else if (reel1 == 1) {
		win = spinBet;
		winLine1 = true;
		System.out.println("One bell wins " + win);
		}else{
		if (machine.soundOn)
		soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_LOSE],machine.soundTypes[SlotMachine.SOUND_LOSE]);
		}
	
	// add to cash
	credits += win;
	totalWon += win;
	
	if (win > 0) {		
		return true;
	} else {
		return false;
	}
}

/**
 * Main animation thread loop for the reel spins.
 */
public final void run() {
	// The loop ends once animationThread no longer refers to this thread, which is how hideNotify
	// stops it.
	Thread t = Thread.currentThread();	
	
 try {
	while (t == animationThread) {
		synchronized(this) {
		try {
		
		if (spinning) {
			
			// Branches go from the largest threshold down. With frameDelay 50 the reels stop after
			// 750, 1000 and 1250 ms, the win is checked after 1350 ms, and a winning spin ends
			// after 2500 ms.
			if (spinTicks > 50 * frameDelay) {
				// animation finished
				System.out.println("Animation complete");
				spinning = false;
					 resultPending = false;
								
				machine.saveGame();				
				
				
			} else if (spinTicks > 27 * frameDelay && !resultPending) {
				// check for win				
				if (checkWin()) {
					// show the win
					holdsEnabled = false;
					// remove holds
					holds[0] = false;
					holds[1] = false;
					holds[2] = false;
					nudgesLeft = 0;
					// Once set, this stops the win check from running again on later frames, so
					// the payout is added to credits only once per spin.
					resultPending = true;
					highlightTimer = 4;
					machine.updateHighest();
				} else {
					// A losing spin ends right at the check, without waiting for the 2500 ms end.
					spinning = false;					
					machine.saveGame();
				}
				System.out.println("Spin complete.");				
				
			} else if (spinTicks > 25 * frameDelay) {
				// stop 3rd reel
				reelBlurred[2] = false;
			} else if (spinTicks > 20 * frameDelay) {
				// stop 2nd reel
				reelBlurred[1] = false;				
			} else if (spinTicks > 15 * frameDelay) {
				// stop 1st reel
				reelBlurred[0] = false;				
			} else {
				// keep going
			}		
			
			repaint();							

			spinTicks += frameDelay;
			// wait releases the lock on this during the pause between frames.
			this.wait(frameDelay);
		}
	
		} catch (InterruptedException ie) {
		}
		
		}
	}
 } catch (Exception e) {
 }
}

/**
 * Repaint the screen with the animation
 */
public final void paint(Graphics g) {		
	// draw background
	g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
	
	// draw the wheels
	drawReels(g);
	
	// draw the hold and nudge buttons
	drawButtons(g);
	
	// draw the handle
	if (showingHandle)
		animateHandle(g);
	else {
		// The clip limits drawing to the 34 px handle column, showing only the first frame.
		g.setClip(194, 25, 34, getHeight());
		g.drawImage(handleImage, 194, 25, Graphics.TOP|Graphics.LEFT);
		g.setClip(0,0, getWidth(),getHeight());			
	}
	
	// clear the scoreboard strip before drawing the numbers
	g.setClip(0, 57, 144, 10);
	// Redrawing the background inside the strip erases the previous digits before new ones are
	// drawn.
	g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
	g.setClip(0,0, getWidth(),getHeight());			
	
	drawNumber(g, 54, 57, credits);
	drawNumber(g, 124, 57, spinBet);
	drawNumber(g, 169, 57, betLevel);
}	

/**
 * Draws the jackpot handle
 */
private void animateHandle(Graphics g) {
	// amount to draw sprite
	int offset = handleFrames >> 1;
	if (offset == 4) {
		offset = 0;
	}
	if (offset == 3) {
		offset = 1;
	}
	
	// draw handle
	g.setClip(194, 25, 34, getHeight());
	g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
	g.drawImage(handleImage, 194-offset*34, 25, Graphics.TOP|Graphics.LEFT);
	g.setClip(0,0,getWidth(),getHeight());
	
	// animation finished
	if (handleFrames == 0) {
		showingHandle = false;
	} else {
		handleFrames--;
	}
}

/**
 * Draws the animation for the three wheels
 */
private void drawReels(Graphics g) {
	blurFrame = blurFrame==3 ? 0 : blurFrame+1;
	// Cycles 4,3,2,1,0,-1 and back to 4. The highlight shows while below 2, so on three frames out
	// of six.
	highlightTimer = highlightTimer < 0 ? 4 : highlightTimer-1;
	int pos[] = new int[9];
	// produce next position 1
	pos[0] = reelPositions[0] - 1;
	pos[1] = reelPositions[0];
	pos[2] = reelPositions[0] + 1;
	// produce next position 2
	pos[3] = reelPositions[1] - 1;
	pos[4] = reelPositions[1];
	pos[5] = reelPositions[1] + 1;
	// produce next position 3
	pos[6] = reelPositions[2] - 1;
	pos[7] = reelPositions[2];
	pos[8] = reelPositions[2] + 1;
	// wrap the neighbouring positions around the reel
	pos[0] = pos[0] < 0 ? reel1Symbols.length - 1 : pos[0];
	pos[2] = pos[2] >= reel1Symbols.length ? 0 : pos[2];
	pos[3] = pos[3] < 0 ? reel1Symbols.length - 1 : pos[3];
	pos[5] = pos[5] >= reel1Symbols.length ? 0 : pos[5];
	pos[6] = pos[6] < 0 ? reel1Symbols.length - 1 : pos[6];
	pos[8] = pos[8] >= reel1Symbols.length ? 0 : pos[8];
	
	int y = 86;
	
	// draw first reel
	if (!reelBlurred[0]) {
		// The 53 px window is split into bands of 11, 34 and 8 px, taken from the symbol above,
		// the centre symbol and the symbol below.
		g.setClip(44, y, 43, 11);
		g.drawImage(fruitImages[reel1Symbols[pos[0]]], 44, y, Graphics.TOP|Graphics.LEFT);
		g.setClip(44, y+11, 43, 34);
		if (resultPending && winLine1 && highlightTimer < 2) {
			// Highlighting draws the fruit image shifted 43 px left, showing its second 43-pixel
			// column instead of the first.
			g.drawImage(fruitImages[reel1Symbols[pos[1]]], 1, y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawImage(fruitImages[reel1Symbols[pos[1]]], 44, y, Graphics.TOP|Graphics.LEFT);
		}
		g.setClip(44, y+45, 43, 8);
		g.drawImage(fruitImages[reel1Symbols[pos[2]]], 44, y, Graphics.TOP|Graphics.LEFT);
	} else {
		g.setClip(44, y, 43, 53);
		// The blur image is a strip of four 43 px frames selected by blurFrame 0..3.
		g.drawImage(blurImage, 44-43*blurFrame, y, Graphics.TOP|Graphics.LEFT);
	}	
	// draw second reel
	if (!reelBlurred[1]) {
		g.setClip(89, y, 43, 11);
		g.drawImage(fruitImages[reel2Symbols[pos[3]]], 89, y, Graphics.TOP|Graphics.LEFT);
		g.setClip(89, y+11, 43, 34);
		if (resultPending && winLine2 && highlightTimer < 2) {
			g.drawImage(fruitImages[reel2Symbols[pos[4]]], 46, y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawImage(fruitImages[reel2Symbols[pos[4]]], 89, y, Graphics.TOP|Graphics.LEFT);			
		}
		g.setClip(89, y+45, 43, 8);
		g.drawImage(fruitImages[reel2Symbols[pos[5]]], 89, y, Graphics.TOP|Graphics.LEFT);
	} else {
		g.setClip(89, y, 43, 53);
		g.drawImage(blurImage, 89-43*blurFrame, y, Graphics.TOP|Graphics.LEFT);
	}
	// draw third reel
	if (!reelBlurred[2]) {
		g.setClip(135, y, 43, 11);
		g.drawImage(fruitImages[reel3Symbols[pos[6]]], 135, y, Graphics.TOP|Graphics.LEFT);
		g.setClip(135, y+11, 43, 34);
		if (resultPending && winLine3 && highlightTimer < 2) {
			g.drawImage(fruitImages[reel3Symbols[pos[7]]], 92, y, Graphics.TOP|Graphics.LEFT);
		} else {
			g.drawImage(fruitImages[reel3Symbols[pos[7]]], 135, y, Graphics.TOP|Graphics.LEFT);			
		}
		g.setClip(135, y+45, 43, 8);
		g.drawImage(fruitImages[reel3Symbols[pos[8]]], 135, y, Graphics.TOP|Graphics.LEFT);
	} else {
		g.setClip(135, y, 43, 53);
		g.drawImage(blurImage, 135-43*blurFrame, y, Graphics.TOP|Graphics.LEFT);
	}	
	
	g.setClip(0,0, getWidth(),getHeight());
}

/**
 * Draws the hold and nudge buttons
 */
private void drawButtons(Graphics g) {
	// draw hold buttons
	if (holds[0]) {
		g.drawImage(holdOnImage, 50, 170, Graphics.TOP|Graphics.LEFT);
	} else if (holdsEnabled){
		g.drawImage(holdOffImage, 50, 170, Graphics.TOP|Graphics.LEFT);
	} else {
		g.drawImage(holdDisabledImage, 50, 170, Graphics.TOP|Graphics.LEFT);
	}	
	if (holds[1]) {
		g.drawImage(holdOnImage, 96, 170, Graphics.TOP|Graphics.LEFT);
	} else if (holdsEnabled){
		g.drawImage(holdOffImage, 96, 170, Graphics.TOP|Graphics.LEFT);
	} else {
		g.drawImage(holdDisabledImage, 96, 170, Graphics.TOP|Graphics.LEFT);
	}	
	if (holds[2]) {
		g.drawImage(holdOnImage, 143, 170, Graphics.TOP|Graphics.LEFT);
	} else if (holdsEnabled){
		g.drawImage(holdOffImage, 143, 170, Graphics.TOP|Graphics.LEFT);
	} else {
		g.drawImage(holdDisabledImage, 143, 170, Graphics.TOP|Graphics.LEFT);
	}
	
	// draw nudge buttons
	if (nudgesLeft > 0) {
		g.drawImage(nudgeOnImage, 50, 188, Graphics.TOP|Graphics.LEFT);
		g.drawImage(nudgeOnImage, 96, 188, Graphics.TOP|Graphics.LEFT);
		g.drawImage(nudgeOnImage, 143, 188, Graphics.TOP|Graphics.LEFT);
	} else {
		g.drawImage(nudgeDisabledImage, 50, 188, Graphics.TOP|Graphics.LEFT);
		g.drawImage(nudgeDisabledImage, 96, 188, Graphics.TOP|Graphics.LEFT);
		g.drawImage(nudgeDisabledImage, 143, 188, Graphics.TOP|Graphics.LEFT);
	}
	
	// draw the number of nudges left
	g.drawImage(multiplierImages[nudgesLeft], 177, 192, Graphics.TOP|Graphics.LEFT);
}	


/**
 * Digits are 5 px glyphs in one strip, advanced 6 px per digit. For 105 at x=54, '5' is drawn at
 * 66 with the strip shifted 25 px left.
 */
private void drawNumber(Graphics g,int x,int y,int num) {
	// draw each digit from the tiny font strip
	String number = Integer.toString(num);
	int dig, offset;	
	for (int i=0; i<number.length(); i++) {
		// Only digits parse, so a negative number would throw. The credit check in spin keeps
		// credits from going below zero.
		dig = Integer.parseInt(number.substring(i,i+1));
		offset = x + 6*i;
		g.setClip(offset, y, 5, 8);
		g.drawImage(tinyFont, offset-5*dig, y, Graphics.TOP|Graphics.LEFT);
	}
}

public final void showNotify() {	
	// restart the animation stopped while the game was hidden, if a spin or nudge needs it
	if (animationThread == null && (spinning || nudgesLeft > 0)) {
		animationThread = new Thread(this);
		animationThread.start();
	}
}

// stop the animation thread while the game is not shown
public final void hideNotify() {
	animationThread = null;
}

//do any key down when in the canvas
public final void keyPressed(int keyCode) {	
	String keyName = getKeyName(keyCode).toLowerCase();
	
	if (keyCode == -6) { // soft key 1
		machine.returnToMenu();
	} else if (keyName.equals("space") || keyCode == KEY_NUM0 || keyCode == -7) {		
		// try spinning
		if (!spinning)
			spin();

	} else if (keyCode == KEY_NUM1 || keyName.equals("e") || keyName.equals("r")) {		
		// holds can only be toggled when enabled
		if (holdsEnabled) {
			holds[0] = !holds[0];
			
			if (machine.soundOn) 
			soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_CLICK],machine.soundTypes[SlotMachine.SOUND_CLICK]);
		
		}
		
		System.out.println("Hold Reel 1: " + holds[0]);
		repaint();
	} else if (keyCode == KEY_NUM2 || keyName.equals("t") || keyName.equals("y")) {				
		// holds can only be toggled when enabled
		if (holdsEnabled) {
			holds[1] = !holds[1];
			
			if (machine.soundOn) 
			soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_CLICK],machine.soundTypes[SlotMachine.SOUND_CLICK]);
	  
		}
		
		System.out.println("Hold Reel 2: " + holds[1]);
		repaint();
	} else if (keyCode == KEY_NUM3 || keyName.equals("u") || keyName.equals("i")) {				
		// holds can only be toggled when enabled
		if (holdsEnabled) {
			holds[2] = !holds[2];
			
			if (machine.soundOn) 
			soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_CLICK],machine.soundTypes[SlotMachine.SOUND_CLICK]);
		}
		
		System.out.println("Hold Reel 3: " + holds[2]);
		repaint();
	} else if (keyCode == KEY_NUM4 || keyName.equals("d") || keyName.equals("f")) {		
		// nudge
		nudgeReel(0);
	
		if (machine.soundOn)
		soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_CLICK],machine.soundTypes[SlotMachine.SOUND_CLICK]);
	} else if (keyCode == KEY_NUM5 || keyName.equals("g") || keyName.equals("h")) {		
		// nudge
		nudgeReel(1);
		
		if (machine.soundOn) 
		soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_CLICK],machine.soundTypes[SlotMachine.SOUND_CLICK]);
	} else if (keyCode == KEY_NUM6 || keyName.equals("j") || keyName.equals("k")) {		
		// nudge
		nudgeReel(2);	
		
		if (machine.soundOn) 
		soundPlayer.playSound(machine.soundPath + machine.soundFiles[SlotMachine.SOUND_CLICK],machine.soundTypes[SlotMachine.SOUND_CLICK]);
	} else if (getGameAction(keyCode) == UP) {
		// increase level
		System.out.println("Increase bet");
		// The bet level stays within 1..10.
		if (betLevel < 10) {
			betLevel++;
		}
		repaint();
	} else if (getGameAction(keyCode) == DOWN) {
		System.out.println("Decrease bet");
		if (betLevel > 1) {
			betLevel--;
		}
		repaint();			
	}
}

// returns a random number between 0 and the max specified (not including max)
private int randomInt(int max) {
	// Math.abs of the remainder gives 0..max-1, e.g. -47 % 21 = -5 gives 5. max must be positive,
	// because zero throws ArithmeticException.
	return Math.abs(random.nextInt() % max);
}

}
