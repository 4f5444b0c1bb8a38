/*
 * JPA entity for table TB_ATEND_PROF that holds only its primary key, column CO_SEQ_ATEND_PROF;
 * nothing generates the id, so callers set it.
 */
package br.gov.bradebex.esus.model.res;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TB_ATEND_PROF")
public class AtendimentoProfissional implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CO_SEQ_ATEND_PROF")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

}
