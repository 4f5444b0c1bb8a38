/*
 * Generic contract for a paged CRUD service: load and save an editable form by key, delete by key,
 * and list rows filtered by a page selector.
 */
package br.gov.braretro.business.api;

import br.gov.braretro.common.listing.BasePageSeletor;

import com.obdelix.seriet10.common.business.exceptions.T10Exception;
import com.obdelix.seriet10.common.types.PageDTO;

import org.springframework.transaction.annotation.Transactional;

/**
 * FORM is both what load returns and what save accepts, while ROW_ITEM only appears in page
 * results.
 */
public interface ErpBaseCrudService<ROW_ITEM, FORM, KEY_TYPE, SELETOR extends BasePageSeletor> {

	FORM load(KEY_TYPE id);

	void save(FORM form) throws T10Exception;

	/**
	 * Only delete carries a transactional annotation.
	 */
	@Transactional
	void delete(KEY_TYPE id) throws T10Exception;

	PageDTO<ROW_ITEM> getPage(SELETOR pageSeletor);
}
