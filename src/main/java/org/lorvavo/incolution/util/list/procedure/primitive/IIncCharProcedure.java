package org.lorvavo.incolution.util.list.procedure.primitive;

/**
 * {@code IIncCharProcedure}
 * <p/>
 * Интерфейс процедуры <br/>
 */

public interface IIncCharProcedure {
  /**
   * Returning false asks the caller to stop iterating.
   */
  boolean execute(char value);
}
