/*
 * Single-method interface for a unit of work run through execute.
 */
package com.telmelia.edition;

public interface Step
{
	void execute();
}
