package cz.brineria.util.event;

import java.io.Serializable;

/**
 * Serializable object of key event.
 * 
 */
public class KeyEvent implements Serializable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Type of event.
     */
    public static enum Type {

        PRESSED,
        RELEASED
    }

    /** Event. */
    private final Type eventType;

    /** Key code. */
    private final int keyCode;

    /** Key Char. */
    private final char keyChar;

    /** Shift key down. */
    private final boolean shiftDown;

    /** Control key down. */
    private final boolean controlDown;

    /** Meta key down. */
    private final boolean metaDown;

    /** Alt key down. */
    private final boolean altDown;

    /**
     * Enter.
     */
    private final boolean enter;

    /**
     * Escape.
     */
    private final boolean escape;

    /**
     * Space.
     */
    private final boolean space;

    /**
     * UP.
     */
    private final boolean up;

    /**
     * DOWN.
     */
    private final boolean down;

    /**
     * LEFT.
     */
    private final boolean left;

    /**
     * RIGHT.
     */
    private final boolean right;

    /**
     * Constructor of key event.
     *
     * @param eventType Type of event.
     * @param keyCode Key code.
     * @param keyChar Key character.
     * @param shiftDown Down shift.
     * @param controlDown Down control.
     * @param metaDown Down meta.
     * @param altDown Down alt.
     * @param enter Down enter
     * @param escape Down escape
     * @param space Down space
     * @param up Down up
     * @param down Down down
     * @param left Down left
     * @param right Down right
     */
    public KeyEvent(Type eventType, int keyCode, char keyChar,
            boolean shiftDown, boolean controlDown, boolean metaDown, boolean altDown,
            boolean enter, boolean escape, boolean space,
            boolean up, boolean down, boolean left, boolean right) {
        this.eventType = eventType;
        this.keyCode = keyCode;
        this.keyChar = keyChar;
        this.shiftDown = shiftDown;
        this.controlDown = controlDown;
        this.metaDown = metaDown;
        this.altDown = altDown;
        this.enter = enter;
        this.escape = escape;
        this.space = space;
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
    }

    public Type getEventType() {
        return eventType;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public char getKeyChar() {
        return keyChar;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public boolean isControlDown() {
        return controlDown;
    }

    public boolean isMetaDown() {
        return metaDown;
    }

    public boolean isAltDown() {
        return altDown;
    }

    public boolean isEnter() {
        return enter;
    }

    public boolean isEscape() {
        return escape;
    }

    public boolean isSpace() {
        return space;
    }

    public boolean isUp() {
        return up;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isRight() {
        return right;
    }

    /**
     * Creates serializable key event from swing key event.
     *
     * @param event Swing's key event.
     * @return Produced serializable key event.
     */
    public static KeyEvent fromSwingEvent(java.awt.event.KeyEvent event) {
        // Every other ID, such as key typed, gives null, so callers must check for it.
        boolean pressed = event.getID() == java.awt.event.KeyEvent.KEY_PRESSED;
        boolean released = event.getID() == java.awt.event.KeyEvent.KEY_RELEASED;
        if (!pressed && !released) {
            return null;
        }
        // The named-key flags are derived only from the key code, so at most one of them is true
        // for any event.
        return new KeyEvent(pressed ? KeyEvent.Type.PRESSED : KeyEvent.Type.RELEASED, event.getKeyCode(),
                event.getKeyChar(), event.isShiftDown(), event.isControlDown(), event.isMetaDown(), event.isAltDown(),
                event.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER,
                event.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE,
                event.getKeyCode() == java.awt.event.KeyEvent.VK_SPACE,
                event.getKeyCode() == java.awt.event.KeyEvent.VK_UP,
                event.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN,
                event.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT,
                event.getKeyCode() == java.awt.event.KeyEvent.VK_RIGHT);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName())
                .append("[eventType=").append(eventType).append(", keyCode=").append(keyCode)
                .append(", keyChar=");
        // Control characters below space are left out so they can't break the printed line.
        if (keyChar >= ' ') {
            sb.append(keyChar);
        }
        // Modifiers print as letters in the order S, C, M, A; for example, shift plus alt shows as
        // "SA".
        sb.append(", modifiers=");
        if (shiftDown) {
            sb.append('S');
        }
        if (controlDown) {
            sb.append('C');
        }
        if (metaDown) {
            sb.append('M');
        }
        if (altDown) {
            sb.append('A');
        }
        return sb
                .append("]")
                .toString();
    }
}
