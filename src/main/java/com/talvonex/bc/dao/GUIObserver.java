/*
 * Callback contract: GUIConcrete.notifyData calls OnDataUpdate on each registered implementation.
 */
package com.talvonex.bc.dao;

public interface GUIObserver<T> {

    void OnDataUpdate( T o );

    void notifyData( T t );

}
