package br.gov.bradebex.esus.installers.core.utils;

import java.io.FileReader;
import java.io.FileWriter;

import org.apache.commons.configuration2.INIConfiguration;

public class INIConfig extends INIConfiguration {

	private String section;

	/**
	 * Existing content is cleared first, so a failed read leaves the configuration empty. The
	 * reader is closed either way.
	 */
	public boolean load(String fileName) {
		clear();
		try (FileReader freader = new FileReader(fileName)) {
			read(freader);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The file is truncated and rewritten. Errors are printed, and false tells the caller that the
	 * file was not written.
	 */
	public boolean save(String fileName) {
		try (FileWriter fwriter = new FileWriter(fileName, false)) {
			write(fwriter);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A null section resets access to top-level keys and returns true. Otherwise it returns
	 * whether the section exists, though it is selected either way.
	 */
	public boolean selectSection(String section) {
		this.section = section;
		return (section != null) ? getSections().contains(section) : true;
	}

	// Keys are prefixed with the selected section; dots in the section name are doubled to escape them
	@Override
	protected Object getPropertyInternal(String key) {
		// For example, section "a.b" with key "k" is looked up as "a..b.k".
		String sectionKey = (section != null) ? section.replace(".", "..") + "." + key : key;
		return super.getPropertyInternal(sectionKey);
	}

	@Override
	protected void addPropertyInternal(String key, Object value) {
		String sectionKey = (section != null) ? section.replace(".", "..") + "." + key : key;
		super.addPropertyInternal(sectionKey, value);
	}

	@Override
	protected void setPropertyInternal(String key, Object value) {
		String sectionKey = (section != null) ? section.replace(".", "..") + "." + key : key;
		super.setPropertyInternal(sectionKey, value);
	}

	public String getSection() {
		return this.section;
	}
}
