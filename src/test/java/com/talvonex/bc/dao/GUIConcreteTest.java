/*
 * Tests a static registry of GUIObserver objects that keeps one observer per concrete class.
 * Registering a second Screen replaces the first, while an OtherScreen is kept beside it.
 * notifyData reaches each registered observer, and removal by class, by instance or of all entries
 * stops delivery. The registry is cleared first because its state is static and outlives a single
 * test.
 */
package com.talvonex.bc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** GUIConcrete: one observer per class, each told of new data until removed. */
public class GUIConcreteTest {

    static class Screen implements GUIObserver<String> {
        final List<String> seen = new ArrayList<>();

        @Override
        public void OnDataUpdate(String o) {
            // Records every value pushed through OnDataUpdate, so the asserts can see what each
            // instance received and in what order.
            seen.add(o);
        }

        /**
         * Left empty: delivery in this test reaches observers through OnDataUpdate.
         */
        @Override
        public void notifyData(String s) {
        }
    }

    static class OtherScreen extends Screen {
    }

    @Test
    public void observersGetDataOncePerClassUntilRemoved() {
        GUIConcrete.removeAll();
        Screen first = new Screen();
        Screen second = new Screen();
        OtherScreen other = new OtherScreen();
        GUIConcrete.addObserver(first);
        GUIConcrete.addObserver(second);
        GUIConcrete.addObserver(other);
        GUIConcrete.notifyData("a");
        // first got nothing: second, of the same class, took its slot before "a" was sent.
        assertEquals(List.of(), first.seen);
        assertEquals(List.of("a"), second.seen);
        assertEquals(List.of("a"), other.seen);
        assertSame(second, GUIConcrete.getObserver(Screen.class));

        // Removing by class drops only the exact OtherScreen entry; the Screen entry keeps
        // receiving.
        GUIConcrete.removeObserver(OtherScreen.class);
        GUIConcrete.notifyData("b");
        assertEquals(List.of("a", "b"), second.seen);
        assertEquals(List.of("a"), other.seen);
        GUIConcrete.removeObserver(second);
        assertNull(GUIConcrete.getObserver(Screen.class));
        // other is registered again only to check that removeAll clears it, since it does not
        // receive "c".
        GUIConcrete.addObserver(other);
        GUIConcrete.removeAll();
        GUIConcrete.notifyData("c");
        assertEquals(List.of("a"), other.seen);
    }
}
