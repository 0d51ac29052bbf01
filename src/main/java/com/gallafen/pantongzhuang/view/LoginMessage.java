/*
 * Result of a login request, holding an id, a status and a message.
 */
package com.gallafen.pantongzhuang.view;

public class LoginMessage {
	public int id;
	public int status;
	public String message;
}
