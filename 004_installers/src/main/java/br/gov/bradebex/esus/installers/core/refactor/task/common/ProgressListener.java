/*
 * Declares a single-method callback that receives a progress value and a title.
 */
package br.gov.bradebex.esus.installers.core.refactor.task.common;

@FunctionalInterface
public interface ProgressListener {

	public void onProgressChanged(int value, String title);
}
