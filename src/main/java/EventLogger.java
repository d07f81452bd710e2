import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The EventLogger class plays the game's sounds and logs each sound event
 */
public class EventLogger {

    /**
     * Plays the sound resource given through the MIDP media API
     * 
     * @param file the resource path of the sound
     * @param type the content type of the sound
     */
    public void playSound(String file, String type) {
        System.out.println("Play sound: " + file);
        try {
            InputStream stream = getClass().getResourceAsStream(file);
            Player player = Manager.createPlayer(stream, type);
            player.start();
        } catch (Exception error) {
            // the sound could not be played
        }
    }
}
