/*
 * Empty outer class whose only member is an empty generic inner class.
 */
package org.lorvavo.incolution.util.map;

public final class MultiLinkedMap {
    public final class MultiLinkedSub<V> {

    }
}
