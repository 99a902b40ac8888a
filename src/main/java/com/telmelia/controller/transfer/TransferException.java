package com.telmelia.controller.transfer;

/**
 * exception for transferring items to another doc.
 */
public class TransferException extends Exception {
	
}
