package br.gov.alnovex.report.etl.loader.api.bolsafamilia;

import java.time.Instant;
import java.util.Collection;
import java.util.Map;

/**
 * Loader de dados do Bolsa Família para o ETL do Report.
 */
public interface BolsaFamiliaEtlLoader {

    /**
     * Carrega os dados Bolsa Família por cidadão.
     *
     * @param coFatCidadaos IDs dos cidadãos a carregar.
     * @return mapa {@code coFatCidadao -> valor carregado}.
     */
    Map<Long, String> loadByCoFatCidadaos(Collection<Long> coFatCidadaos);

    /**
     * Retorna o instante da última importação vigente.
     */
    Instant ultimaImportacaoVigente();

    /**
     * Retorna, por cidadão, o instante das importações vigentes desde {@code watermark}.
     *
     * @param watermark instante a partir do qual as importações são consideradas
     * @return mapa {@code coFatCidadao -> instante da importação}.
     */
    Map<Long, Instant> loadImportacoesVigentesDesde(Instant watermark);
}
