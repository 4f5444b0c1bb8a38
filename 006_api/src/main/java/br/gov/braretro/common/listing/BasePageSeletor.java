package br.gov.braretro.common.listing;

import java.io.Serializable;

/**
 * Base type of the listing page selectors that {@code ErpBaseCrudService.getPage} receives.
 */
public class BasePageSeletor implements Serializable {

	private static final long serialVersionUID = 1L;
}
