/*
 * Declares one fixed integer, visible only within this class.
 */
package com.melritia.constant;

public class Const {

	
	public Const(){
		
	}
		private static final int GET_ONSELL_DATA_OK = 100;
}
