/*
 * Contract for the ETL to fetch pregnancy data keyed by citizen ID.
 */
package br.gov.alnovex.report.etl.loader.api.prenatal;

import br.gov.alnovex.report.etl.loader.api.prenatal.model.GestantePuerperaEtlDto;

import java.util.Collection;
import java.util.Map;

/**
 * Loader de dados de gestantes/puérperas por cidadão.
 */
public interface GestantePuerperaEtlLoader {

    /**
     * The map holds at most one DTO per citizen ID, carrying outcome date and gestational-age
     * source.
     */
    Map<Long, GestantePuerperaEtlDto> loadByCoFatCidadaos(Collection<Long> coFatCidadaos);
}
