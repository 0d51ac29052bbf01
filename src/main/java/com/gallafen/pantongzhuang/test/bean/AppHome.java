/*
 * Holds a home entry's name and uri as two plain strings.
 */
package com.gallafen.pantongzhuang.test.bean;

public class AppHome {
	public String name;
	public String uri;
	
}
