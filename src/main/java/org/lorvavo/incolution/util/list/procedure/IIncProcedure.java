package org.lorvavo.incolution.util.list.procedure;

import gnu.trove.procedure.TObjectProcedure;

/**
 * {@code IIncProcedure}
 * <p/>
 * Интерфейс процедуры <br/>
 */

public interface IIncProcedure<E> extends TObjectProcedure<E> {
}
