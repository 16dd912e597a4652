/*
 * A sprite whose position, size and precomputed half-size are set before it is attached to a
 * renderer; the second constructor also sets its scale.
 */
package cz.syvarex.alphabet;

public class Tile extends Sprite {
    public Tile(AlphabetRenderer renderer, Sprite.SpriteType type, float x, float y, float width, float height) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        // Half sizes are derived from the given size, e.g. width 64 gives halfWidth 32.
        this.halfWidth = width / 2.0F;
        this.halfHeight = height / 2.0F;
        this.type = type;
        // attach runs last, after every field is set.
        this.attach(renderer);
    }

    public Tile(AlphabetRenderer renderer, Sprite.SpriteType type, float x, float y, float width, float height, float scaleX, float scaleY) {
        // Scale is assigned before the same field setup and attach as in the first constructor.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.halfWidth = width / 2.0F;
        this.halfHeight = height / 2.0F;
        this.type = type;
        this.attach(renderer);
    }
}
