/*
 * AppTimerTask calls executor on every tick and calls doFinalize when a new callback replaces this
 * one.
 */
package fr.brivevio.procaisse.tasks;

public interface AppTimerRunnable {
	
	void executor();
	
	void doFinalize();

}
