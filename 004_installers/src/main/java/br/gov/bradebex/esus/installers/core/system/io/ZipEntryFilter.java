/*
 * Predicate for zip entries, used by the zip extraction helpers in IO.
 */
package br.gov.bradebex.esus.installers.core.system.io;

import java.util.zip.ZipEntry;

@FunctionalInterface
public interface ZipEntryFilter {
	public boolean accept(ZipEntry entry);
}
