/*
 * Returns a fixed test string from its one method.
 */
package com.dalvelix.testjar;

public class TestJar {
	public String getTestString(){
		return "I am TestJarString";	
	}
}
