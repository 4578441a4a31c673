package org.lorvavo.incolution.util.list.procedure.primitive;

import gnu.trove.procedure.TByteProcedure;

/**
 * {@code IIncByteProcedure}
 * <p>
 * Интерфейс процедуры <br/>
 */

public interface IIncByteProcedure extends TByteProcedure {
}
