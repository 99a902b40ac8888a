/*
 * Choices for handling an incoming item that matches an existing one.
 */
package com.telmelia.controller.transfer;

public enum TransferPolicy {
	ASK,
	REPLACE,
	RELINK,
	ADD_AS_NEW,
	SKIP;
}
