package app.core.engine;

import java.lang.reflect.Proxy;

/**
 * A GameEngine without a screen, for the rules: its Renderable answers every call with nothing
 * (a page counts as loaded), so tick() and the keys can be driven one step at a time.
 */
final class Bare {
    private Bare() {
    }

    static GameEngine engine() {
        Renderable screen = (Renderable) Proxy.newProxyInstance(Renderable.class.getClassLoader(),
                new Class[]{Renderable.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        GameEngine engine = new GameEngine(screen, 240, 320, null);
        engine.loadOrder = new int[]{1, 2};
        return engine;
    }

    /** A bare engine playing the first stage, standing in area index (no popup, no tip). */
    static GameEngine inArea(int index) {
        GameEngine engine = engine();
        engine.tipMask = -1;
        engine.startStage();
        ticks(engine, 2);
        engine.enterArea(index);
        engine.state = 41;
        return engine;
    }

    static void ticks(GameEngine engine, int count) {
        for (int i = 0; i < count; i++)
            engine.tick();
    }

    static void press(GameEngine engine, int... keys) {
        for (int key : keys) {
            engine.onKeyPressed(key);
            engine.onKeyReleased(key);
        }
    }
}
