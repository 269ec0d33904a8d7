/*
 * A checked exception, so callers of the SpriteSheet constructor must handle it.
 */
package sprite;

/**
 * Thrown when a sprite sheet cannot be built from its texture.
 */
public class SpriteSheetException extends Exception {
    public SpriteSheetException(String message) {
        super(message);
    }
}
