/*
 * JPA entity for one row of TB_SOL_EXAME_MAMOGRAFIA, pairing a sequence-generated id with the
 * professional attendance the mammography exam request belongs to.
 */
package br.gov.bradebex.esus.model.res.rastreiocancer.mamografia;

import br.gov.bradebex.esus.model.res.AtendimentoProfissional;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "TB_SOL_EXAME_MAMOGRAFIA")
public class SolicitacaoExameMamografia implements Serializable {

	private static final long serialVersionUID = 4319305470390645579L;

	/**
	 * One constant serves as both the generator's logical name and the database sequence name, so
	 * the two annotations below always refer to the same sequence.
	 */
	private static final String sequenceName = "SQ_TBSOLEXAMEMAMOGRAFIA_COSEQ";
	
	@Id
	@Column(name = "CO_SEQ_SOL_EXAME_MAMOGRAFIA")
	@SequenceGenerator(allocationSize = 1, sequenceName = sequenceName, name = sequenceName)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = sequenceName)
	private Long id;
	
	/**
	 * Lazy fetch loads the attendance only when it is first read inside an open persistence
	 * context; the non-null join column means a request cannot be stored without one.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CO_ATEND_PROF", nullable = false)
	private AtendimentoProfissional atendimentoProfissional;

	public Long getId() {
		return id;
	}

	public AtendimentoProfissional getAtendimentoProfissional() {
		return atendimentoProfissional;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setAtendimentoProfissional(final AtendimentoProfissional atendimentoProfissional) {
		this.atendimentoProfissional = atendimentoProfissional;
	}

}
