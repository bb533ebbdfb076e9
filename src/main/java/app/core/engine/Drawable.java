package app.core.engine;

/**
 * Something drawn from a sprite set of GameData.spriteData: parts first .. end of set, placed at
 * x, y in world coordinates and mirrored when facing is 1.
 */
public class Drawable {
    public boolean visible = true;
    public boolean hidden;
    public int group;
    public int x;
    public int y;
    public int set;
    public int first;
    public int end;
    public int facing;
    private final int[] spec = new int[6];

    public Drawable(int set, int first, int end, int x, int y) {
        this.set = set;
        this.first = first;
        this.end = end;
        this.x = x;
        this.y = y;
    }

    /**
     * The spec drawSpriteList reads: sprite set, first part, end part, screen x and y (the world
     * position shifted by the camera offset x, y), facing.
     */
    public int[] frameData(int x, int y) {
        spec[0] = set;
        spec[1] = first;
        spec[2] = end;
        spec[3] = this.x + x;
        spec[4] = this.y + y;
        spec[5] = facing;
        return spec;
    }
}
