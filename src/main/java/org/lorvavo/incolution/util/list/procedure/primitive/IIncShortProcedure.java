package org.lorvavo.incolution.util.list.procedure.primitive;

import gnu.trove.procedure.TShortProcedure;

/**
 * {@code IIncShortProcedure}
 * <p>
 * Интерфейс процедуры <br/>
 */

public interface IIncShortProcedure extends TShortProcedure {
}
