/*
 * Installer entry point that passes its arguments straight to EsusEntryPoint.main.
 */
package br.gov.bradebex.esus.installers.installer;

import br.gov.bradebex.esus.installers.core.EsusEntryPoint;

public class Main {

	public static void main( final String[] args ) {
		
		EsusEntryPoint.main( args );
	}

}
