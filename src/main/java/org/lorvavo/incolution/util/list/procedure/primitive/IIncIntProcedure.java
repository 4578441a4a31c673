package org.lorvavo.incolution.util.list.procedure.primitive;

import gnu.trove.procedure.TIntProcedure;

/**
 * {@code IIncIntProcedure}
 * <p>
 * Интерфейс процедуры <br/>
 */

public interface IIncIntProcedure extends TIntProcedure {
}
