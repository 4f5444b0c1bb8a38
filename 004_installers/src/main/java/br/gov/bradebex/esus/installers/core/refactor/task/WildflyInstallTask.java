/*
 * An empty class: it has no fields and no methods.
 */
package br.gov.bradebex.esus.installers.core.refactor.task;

public class WildflyInstallTask {
}
