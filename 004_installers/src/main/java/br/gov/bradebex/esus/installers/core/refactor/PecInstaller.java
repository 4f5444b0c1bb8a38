/*
 * Declares PecInstaller as an empty class with no fields or methods.
 */
package br.gov.bradebex.esus.installers.core.refactor;

public class PecInstaller {
}
