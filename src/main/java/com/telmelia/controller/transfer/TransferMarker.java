package com.telmelia.controller.transfer;

/**
 * Empty class with no fields or methods beyond the default constructor.
 */
public class TransferMarker {
	
	// marker class
}
