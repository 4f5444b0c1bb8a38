/*
 * Pairs a titled, weighted step with a callback that reports success; execute returns false when
 * no callback is set.
 */
package br.gov.bradebex.esus.installers.core.refactor.task.common;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@AllArgsConstructor
public class TaskStep {

	@FunctionalInterface
	public interface Executable {

		public boolean execute();
	}

	@Getter
	@Setter
	@NonNull
	private String title;

	@Getter
	@Setter
	@NonNull
	private double weight;

	@Getter
	@Setter
	@NonNull
	private Executable executable;

	public boolean execute() {
		return executable != null ? executable.execute() : false;
	}
}
