/*
 * Checks EventListeners delivering each fired event to its listeners in the order they were added,
 * also when one removes itself during a fire, and KeyEvent.fromSwingEvent turning Swing key events
 * into its own type with direction, special-key tests, modifiers and text form, or into null for
 * typed events.
 */
package cz.brineria.util.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class EventTest {

    @Test
    void listenersGetEveryEventUntilRemoved() {
        List<String> got = new ArrayList<>();
        EventListeners<String> listeners = new EventListeners<>();
        EventListener<String> a = e -> got.add("a" + e);
        listeners.add(a);
        listeners.add(e -> got.add("b" + e));
        listeners.fire("1");
        listeners.remove(a);
        listeners.fire("2");
        assertEquals(List.of("a1", "b1", "b2"), got);
        // a listener may remove itself while an event is fired, and the later ones still get it
        listeners.add(new EventListener<String>() {
            @Override
            public void event(String e) {
                // During fire "3" b runs first, then this listener removes itself, then a still
                // runs; on "4" only b and a remain.
                listeners.remove(this);
            }
        });
        listeners.add(a);
        listeners.fire("3");
        listeners.fire("4");
        assertEquals(List.of("a1", "b1", "b2", "b3", "a3", "b4", "a4"), got);
    }

    /**
     * Builds a Swing key event on a throwaway panel with a zero time stamp.
     */
    private static java.awt.event.KeyEvent swing(int id, int modifiers, int code, char c) {
        return new java.awt.event.KeyEvent(new JPanel(), id, 0, modifiers, code, c);
    }

    @Test
    void swingKeyEventsConvert() {
        KeyEvent up = KeyEvent.fromSwingEvent(swing(java.awt.event.KeyEvent.KEY_PRESSED,
                InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK, java.awt.event.KeyEvent.VK_UP,
                java.awt.event.KeyEvent.CHAR_UNDEFINED));
        assertEquals(KeyEvent.Type.PRESSED, up.getEventType());
        assertTrue(up.isUp());
        assertFalse(up.isDown() || up.isLeft() || up.isRight() || up.isSpace() || up.isEnter() || up.isEscape());
        assertTrue(up.isShiftDown() && up.isAltDown());
        assertFalse(up.isControlDown() || up.isMetaDown());
        // Shift and Alt appear in the text form as the letters S and A, and the undefined char is
        // printed as it is.
        assertEquals("KeyEvent[eventType=PRESSED, keyCode=38, keyChar=\uffff, modifiers=SA]", up.toString());

        KeyEvent space = KeyEvent.fromSwingEvent(swing(java.awt.event.KeyEvent.KEY_RELEASED, 0,
                java.awt.event.KeyEvent.VK_SPACE, ' '));
        assertEquals(KeyEvent.Type.RELEASED, space.getEventType());
        assertTrue(space.isSpace());
        assertEquals(' ', space.getKeyChar());

        KeyEvent escape = KeyEvent.fromSwingEvent(swing(java.awt.event.KeyEvent.KEY_PRESSED,
                InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_ESCAPE, (char) 27));
        assertTrue(escape.isEscape() && escape.isControlDown());
        // Control alone appears as C in the modifiers.
        assertEquals("KeyEvent[eventType=PRESSED, keyCode=27, keyChar=, modifiers=C]", escape.toString());

        // A KEY_TYPED event has no counterpart in this type and converts to null.
        assertNull(KeyEvent.fromSwingEvent(swing(java.awt.event.KeyEvent.KEY_TYPED, 0,
                java.awt.event.KeyEvent.VK_UNDEFINED, 'a')));
    }
}
