/*
 * Declares an empty validator class with no fields or methods.
 */
package br.gov.bradebex.esus.installers.core.refactor.validator;

public class PecEnvironmentValidator {
}
