package org.lorvavo.incolution.util.list.procedure.primitive;

import gnu.trove.procedure.TFloatProcedure;

/**
 * {@code IIncFloatProcedure}
 * <p>
 * Интерфейс процедуры <br/>
 */

public interface IIncFloatProcedure extends TFloatProcedure {
}
