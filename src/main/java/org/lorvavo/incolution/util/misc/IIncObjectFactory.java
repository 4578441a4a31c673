/*
 * Supplies a new instance per call; IncObjectBuffer uses it to create pooled objects.
 */
package org.lorvavo.incolution.util.misc;

public interface IIncObjectFactory<T> {
    T newInstance();
}
