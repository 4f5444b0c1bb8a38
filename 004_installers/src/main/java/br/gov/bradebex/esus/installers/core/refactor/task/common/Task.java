/*
 * Defines a base for parameterized jobs made of ordered steps. Subclasses add their steps through
 * addSteps and supply validate; execute runs the steps in list order, stops at the first that
 * returns false, and recreates the errors map on each run.
 */
package br.gov.bradebex.esus.installers.core.refactor.task.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Task<E> {

	protected E params;

	protected Map<String, String> errors;

	protected List<TaskStep> steps;

	protected ProgressListener progressListener;

	public abstract boolean validate();
	
	protected abstract void addSteps();

	public Task(E params) {
		this.params = params;
		this.steps = new ArrayList<>();
		// addSteps runs inside the base constructor, before any subclass field initializers, so it
		// can rely only on params and steps.
		this.addSteps();
	}

	public boolean execute() {
		this.errors = new HashMap<>();

		for (TaskStep step : steps) {
			if (!step.execute()) {
				return false;
			}
		}

		return true;
	}

	/* getters and setters */

	public E getParams() {
		return params;
	}

	public Map<String, String> getErrors() {
		return errors;
	}

	public List<TaskStep> getSteps() {
		return steps;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setParams(E params) {
		this.params = params;
	}

	public void setErrors(Map<String, String> errors) {
		this.errors = errors;
	}

	public void setSteps(List<TaskStep> steps) {
		this.steps = steps;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
}
