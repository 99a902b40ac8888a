/*
 * Placeholder class in the controller package; it holds no members.
 */
package com.telmelia.controller;

public class ControllerStub {
}
