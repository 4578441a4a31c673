package org.lorvavo.incolution.util.list.procedure;

/**
 * {@code IIncVoidProcedure}
 * <p/>
 * Интерфейс процедуры в случае, когда assert _procedure.execute(value) == true <br/>
 */

public interface IIncVoidProcedure<E> {
  /**
   * Called for each value where the caller expects the matching boolean procedure would always
   * return true.
   */
  public void execute(E value);
}
