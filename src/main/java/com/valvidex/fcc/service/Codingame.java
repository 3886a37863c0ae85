/*
 * Declares a program entry point whose main method does nothing.
 */
package com.valvidex.fcc.service;

public class Codingame {

	public static void main(String args[]) {
	}
}
