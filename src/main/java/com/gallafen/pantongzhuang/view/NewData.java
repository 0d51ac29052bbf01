/*
 * Wraps a single NewDataItem under data.
 */
package com.gallafen.pantongzhuang.view;

public class NewData {
	public NewDataItem data;
}
