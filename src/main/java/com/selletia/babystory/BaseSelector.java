/*
 * Base class for selectors whose onItemSelected hook does nothing until a subclass overrides it.
 */
package com.selletia.babystory;

public abstract class BaseSelector {
	protected void onItemSelected(int position)
	{
		
	}
}
