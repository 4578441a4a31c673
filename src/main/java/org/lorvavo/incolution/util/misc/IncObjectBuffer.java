/*
 * Keeps a stack of reusable objects up to a fixed capacity, with _pos counting the stored ones.
 * get pops the most recently returned object or asks the factory for a new one when the stack is
 * empty. put pushes an object back and returns false without storing it once the stack is full, so
 * the caller keeps it.
 */
package org.lorvavo.incolution.util.misc;

public final class IncObjectBuffer<E> {
    private final IIncObjectFactory<E> _factory;
    private final E[] _buf;
    private int _pos;
    
    public IncObjectBuffer(int capacity, IIncObjectFactory<E> factory, boolean fill) {
        if (factory == null) {
            throw new IllegalArgumentException("Factory is null");
        }
        _factory = factory;
        _buf = (E[]) new Object[capacity];
        if (fill) {
            while (_pos < _buf.length) {
                _buf[_pos] = _factory.newInstance();
                ++_pos;
            }
        }
    }
    
    public final E get() {
        if (_pos == 0) {
            return _factory.newInstance();
        }
        return _buf[--_pos];
    }
    
    /**
     * Unlike get, returns null instead of creating an object when the stack is empty.
     */
    public final E getIfHasRemaining() {
        if (_pos == 0) {
            return null;
        }
        return _buf[--_pos];
    }
    
    public final E getNewInstance() {
        return _factory.newInstance();
    }
    
    public final boolean put(E val) {
        if (_pos < _buf.length) {
            _buf[_pos++] = val;
            return true;
        }
        return false;
    }
}
