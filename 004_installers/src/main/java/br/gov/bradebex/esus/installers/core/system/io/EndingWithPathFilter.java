/*
 * Commons IO file filter that accepts a file when its absolute path ends with the given text,
 * matching case exactly.
 */
package br.gov.bradebex.esus.installers.core.system.io;

import java.io.File;

import org.apache.commons.io.filefilter.AbstractFileFilter;

class EndingWithPathFilter extends AbstractFileFilter {
	private String filter;

	@Override
	public boolean accept(final File file) {
		return file.getAbsolutePath().endsWith(filter);
	}

	public EndingWithPathFilter(final String filter) {
		this.filter = filter;
	}
}
