package org.lorvavo.incolution.util.list.procedure.primitive;

import gnu.trove.procedure.TDoubleProcedure;

/**
 * {@code IIncDoubleProcedure}
 * <p>
 * Интерфейс процедуры <br/>
 */

public interface IIncDoubleProcedure extends TDoubleProcedure {
}
