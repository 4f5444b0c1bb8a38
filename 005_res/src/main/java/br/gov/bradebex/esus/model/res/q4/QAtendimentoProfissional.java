/*
 * Querydsl path type for the AtendimentoProfissional entity, built from path metadata so that
 * another query type can reach it as a property. Its single numeric path, id, gives predicates
 * such as "parent.atendimentoProfissional.id = 42".
 */
package br.gov.bradebex.esus.model.res.q4;

import br.gov.bradebex.esus.model.res.AtendimentoProfissional;

import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

public class QAtendimentoProfissional extends EntityPathBase<AtendimentoProfissional> {

	private static final long serialVersionUID = 1L;

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public QAtendimentoProfissional(PathMetadata metadata) {
        super(AtendimentoProfissional.class, metadata);
    }

    public QAtendimentoProfissional(PathMetadata metadata, PathInits inits) {
        super(AtendimentoProfissional.class, metadata, inits);
    }

}
