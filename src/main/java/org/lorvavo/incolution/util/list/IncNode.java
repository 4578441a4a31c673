package org.lorvavo.incolution.util.list;

/**
 * One link in an IncLinkedList. Fields are package-private so the list rewires them directly;
 * outside code can only read them through the getters.
 */
public final class IncNode<T>
{
	IncNode<T> _next;
	IncNode<T> _prev;
	T _value;

	/**
	 * Creates an instance.
	 */
	IncNode()
	{

	}

	/**
	 * @return the _next
	 */
	public final IncNode<T> getNext()
	{
		return _next;
	}

	/**
	 * @return the _prev
	 */
	public final IncNode<T> getPrev()
	{
		return _prev;
	}

	/**
	 * @return the _value
	 */
	public final T getValue()
	{
		return _value;
	}
}
