/*
 * Selects whether the program runs as a console or a UI.
 */
package at.fhv.itb12.jm.ba2;

public enum Mode {

	CONSOLE,
	UI;
}
