/*
 * Holds the header text of a section row in the schedule list.
 */
package br.com.eltazo.animonga;

public class ProgramacaoTitle {
	
	public String titleString = null;
	
	public ProgramacaoTitle () {

	}
		
}
