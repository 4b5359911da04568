/*
 * Keeps a process-wide static map of GUIObserver instances keyed by runtime class name and hands
 * one data object to each of them on notifyData. Every method except removeAll creates the map
 * lazily if it is still null, so no setup call is needed.
 */
package com.talvonex.bc.dao;

import java.util.HashMap;
import java.util.Map;

public class GUIConcrete {
    private static Map<String, GUIObserver> GUIs;

    public static void addObserver( GUIObserver watcher ) {
        if ( GUIs == null ) {
            GUIs = new HashMap();
        }
        // Keyed by class name, so registering a second instance of the same class replaces the
        // first.
        GUIs.remove( watcher.getClass().getName() );
        GUIs.put( watcher.getClass().getName(), watcher );
    }

    public static void removeObserver( GUIObserver watcher ) {
        removeObserver( watcher.getClass() );
    }

    public static void removeObserver( Class clas ) {
        if ( GUIs == null ) {
            GUIs = new HashMap();
        }
        GUIs.remove( clas.getName() );
    }

    public static void removeAll() {
        GUIs = new HashMap();
    }

    public static void notifyData( Object data ) {
        if ( GUIs == null ) {
            GUIs = new HashMap();
        }
        for ( String key : GUIs.keySet() ) {
            GUIObserver ob = GUIs.get( key );
            ob.OnDataUpdate( data );
        }
    }

    public static GUIObserver getObserver( Class clas ) {
        if ( GUIs == null ) {
            GUIs = new HashMap();
        }
        return GUIs.get( clas.getName() );
    }
}
