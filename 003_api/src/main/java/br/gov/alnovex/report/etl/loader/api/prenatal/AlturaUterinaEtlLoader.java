/*
 * Contract for the ETL to map requested citizen IDs to lists of dates.
 */
package br.gov.alnovex.report.etl.loader.api.prenatal;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AlturaUterinaEtlLoader {
    Map<Long, List<LocalDate>> loadByCoFatCidadaos(Collection<Long> coFatCidadaos);
}
