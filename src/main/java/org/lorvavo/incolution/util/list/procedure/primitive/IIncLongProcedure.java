package org.lorvavo.incolution.util.list.procedure.primitive;

import gnu.trove.procedure.TLongProcedure;

/**
 * {@code IIncLongProcedure}
 * <p>
 * Интерфейс процедуры <br/>
 */

public interface IIncLongProcedure extends TLongProcedure {
}
