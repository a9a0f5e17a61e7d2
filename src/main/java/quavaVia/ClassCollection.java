/*
 * Wraps one object of any type in a Serializable holder and hands the same reference back.
 */
package quavaVia;

import java.io.Serializable;

public class ClassCollection<T> implements Serializable
{
	private T  myClassObj;
	
	public ClassCollection(T  classObject)
	{
		myClassObj = classObject;
	}
	
	public T  getMyClassObj()
	{
		return myClassObj;
	}
	
}
