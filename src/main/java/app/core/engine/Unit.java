package app.core.engine;

/**
 * A fighting Sprite: the hero or an enemy. mount is the horse slot ridden, or -1 on foot.
 */
public class Unit extends Sprite {
    public int hp;
    public int maxHp;
    public byte hpPercent = 100;
    public int kind;
    public int grade;
    public int mount = -1;
    public int stance;
    public int skillIcon = -1;

    public Unit(int set, int partsPerFrame, int kind, int x, int y) {
        super(set, partsPerFrame, x, y);
        this.kind = kind;
    }

    public void setHp(int value) {
        hp = value < 0 ? 0 : value > maxHp ? maxHp : value;
        hpPercent = (byte) (maxHp > 0 ? hp * 100 / maxHp : 0);
    }
}
