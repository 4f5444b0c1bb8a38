package br.gov.bradebex.esus.cds.common.api.datatype;

/**
 * Caminho de um campo de formulário num meta: o alias é o nome da propriedade, lida pelo getter.
 */
public class MetaField<T> {

	private final String alias;

	public MetaField(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	@SuppressWarnings("unchecked")
	public T getValue(Object form) {
		// Alias "numeroProntuario" gives "getNumeroProntuario"; an empty alias throws at
		// charAt(0). Only public getters are found.
		String getter = "get" + Character.toUpperCase(alias.charAt(0)) + alias.substring(1);
		try {
			return (T) form.getClass().getMethod(getter).invoke(form);
		} catch (ReflectiveOperationException e) {
			// Missing getter or a throwing getter both end here as IllegalArgumentException.
			throw new IllegalArgumentException("Cannot read " + alias + " of " + form.getClass().getName(), e);
		}
	}
}
