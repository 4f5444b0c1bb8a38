/*
 * Commons IO file filter that accepts a file when RegexUtils.extractGroups, given the stored regex
 * and the file's absolute path, returns non-null.
 */
package br.gov.bradebex.esus.installers.core.system.io;

import br.gov.bradebex.esus.installers.core.utils.RegexUtils;

import java.io.File;

import org.apache.commons.io.filefilter.AbstractFileFilter;

class RegexPathFilter extends AbstractFileFilter {
	private String regex;

	@Override
	public boolean accept(final File file) {
		return RegexUtils.extractGroups(regex, file.getAbsolutePath()) != null;
	}

	public RegexPathFilter(final String regex) {
		this.regex = regex;
	}
}
