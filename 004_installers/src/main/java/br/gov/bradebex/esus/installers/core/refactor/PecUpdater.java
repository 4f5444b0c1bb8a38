/*
 * Declares a public class with no fields, constructors or methods beyond the defaults.
 */
package br.gov.bradebex.esus.installers.core.refactor;

public class PecUpdater {

}
