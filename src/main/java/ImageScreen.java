import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ImageScreen class is a screen that shows one image, such as the
 * splash screen or a help page. Without an image it is the plain title
 * screen shown while the game loads.
 */
public class ImageScreen extends Canvas {

    // The MIDlet to show the menu for when a key is pressed, or null
    public SlotMachine midlet;
    // The image shown on this screen, or null
    private Image image;

    /**
     * Constructs the title screen, which has no image
     */
    public ImageScreen() {
    }

    /**
     * Constructs a screen showing the image at the resource path given
     */
    public ImageScreen(String path) {
        try {
            image = Image.createImage(path);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Draws the image in the centre of a blank screen
     */
    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Shows the menu on any key when this screen has a MIDlet
     */
    public void keyPressed(int keyCode) {
        if (midlet != null) {
            midlet.showMenu();
        }
    }
}
