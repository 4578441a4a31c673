package org.lorvavo.incolution.util.list.procedure.primitive;

/**
 * {@code IIncIntVoidProcedure}
 * <p>
 * Интерфейс процедуры в случае, когда assert _procedure.execute(value) == true <br/>
 */

public interface IIncIntVoidProcedure {
  /**
   * Called for each int value where the caller expects the matching boolean procedure would always
   * return true.
   */
  public void execute(int value);
}
