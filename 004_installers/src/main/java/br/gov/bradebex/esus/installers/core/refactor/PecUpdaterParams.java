/*
 * Holds one private boolean, createBackup, which defaults to false and has no accessors.
 */
package br.gov.bradebex.esus.installers.core.refactor;

public class PecUpdaterParams {

    private boolean createBackup;

}
