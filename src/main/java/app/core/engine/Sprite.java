package app.core.engine;

/**
 * A Drawable with an animation: frame f of its set covers parts f * partsPerFrame up to the next
 * frame, and animate() steps through frames animFirst .. animLast, one every frameTicks ticks.
 */
public class Sprite extends Drawable {
    public int partsPerFrame;
    public int frame;
    public int animFirst;
    public int animLast;
    public int frameTicks = 2;
    private int tick;

    public Sprite(int set, int partsPerFrame, int x, int y) {
        super(set, 0, 0, x, y);
        this.partsPerFrame = partsPerFrame;
        setFrame(0);
    }

    public void setFrame(int frame) {
        this.frame = frame;
        first = frame * partsPerFrame * 5;
        end = first + partsPerFrame * 5;
    }

    /** Plays frames from .. to in a loop, starting over only when the range changes. */
    public void play(int from, int to) {
        if (from != animFirst || to != animLast || frame < from || frame > to) {
            animFirst = from;
            animLast = to;
            tick = 0;
            setFrame(from);
        }
    }

    public void animate() {
        if (++tick >= frameTicks) {
            tick = 0;
            setFrame(frame >= animLast ? animFirst : frame + 1);
        }
    }
}
