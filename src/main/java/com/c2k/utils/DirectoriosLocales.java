/*
 * Declares a class whose main method is empty, so running it does nothing.
 */
package com.c2k.utils;

public class DirectoriosLocales {

	public static void main(String[] args) {
	}
}
