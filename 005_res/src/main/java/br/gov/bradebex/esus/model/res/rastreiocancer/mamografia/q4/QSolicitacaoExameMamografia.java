/*
 * Querydsl query type for SolicitacaoExameMamografia, giving typed paths to build queries over the
 * entity's id and its attendance. Every constructor ends in the three-argument one, which creates
 * the attendance path up front only when the supplied PathInits ask for it. Otherwise the
 * atendimentoProfissional() accessor builds that path on first call and caches it in the same
 * field.
 */
package br.gov.bradebex.esus.model.res.rastreiocancer.mamografia.q4;

import br.gov.bradebex.esus.model.res.q4.QAtendimentoProfissional;
import br.gov.bradebex.esus.model.res.rastreiocancer.mamografia.SolicitacaoExameMamografia;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

public class QSolicitacaoExameMamografia extends EntityPathBase<SolicitacaoExameMamografia> {

	private static final long serialVersionUID = 1831020475L;

	/**
	 * DIRECT2 marks direct relations for eager path creation two levels deep, so the shared static
	 * instance gets its attendance path built in the constructor.
	 */
	private static final PathInits INITS = PathInits.DIRECT2;

    public static final QSolicitacaoExameMamografia solicitacaoExameMamografia = new QSolicitacaoExameMamografia("solicitacaoExameMamografia");

    protected QAtendimentoProfissional atendimentoProfissional;

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public QSolicitacaoExameMamografia(String variable) {
        this(SolicitacaoExameMamografia.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QSolicitacaoExameMamografia(Path<? extends SolicitacaoExameMamografia> path) {
        // Takes type and metadata from an existing path and derives inits for that metadata from
        // the defaults.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QSolicitacaoExameMamografia(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QSolicitacaoExameMamografia(PathMetadata metadata, PathInits inits) {
        this(SolicitacaoExameMamografia.class, metadata, inits);
    }

    public QSolicitacaoExameMamografia(Class<? extends SolicitacaoExameMamografia> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The nested path receives the child inits for "atendimentoProfissional", so
        // initialization depth carries on into that entity's own relations.
        this.atendimentoProfissional = inits.isInitialized("atendimentoProfissional") ? new QAtendimentoProfissional(forProperty("atendimentoProfissional"), inits.get("atendimentoProfissional")) : null;
    }

    // Created on first access when the path inits did not initialize it
    public QAtendimentoProfissional atendimentoProfissional() {
        if (atendimentoProfissional == null) {
            atendimentoProfissional = new QAtendimentoProfissional(forProperty("atendimentoProfissional"));
        }
        return atendimentoProfissional;
    }

}
