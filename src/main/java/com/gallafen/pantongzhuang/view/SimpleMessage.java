/*
 * Two public fields, status and message, with no behavior.
 */
package com.gallafen.pantongzhuang.view;

/**
 * 只是简单的只包含状态和说明的返回实体
 */
public class SimpleMessage {
	public int status;
	public String message;
}
