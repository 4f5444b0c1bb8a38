package br.gov.alnovex.report.etl.loader.api.prenatal.model;

import br.gov.bradebex.esus.model.res.prenatal.FonteIdadeGestacionalEnum;

import java.time.LocalDate;

/**
 * Dados de gestação carregados no ETL.
 *
 * @param dataDesfecho data do desfecho da gestação
 * @param fonteIdadeGestacional fonte da idade gestacional
 */
public record GestantePuerperaEtlDto(
    LocalDate dataDesfecho,
    FonteIdadeGestacionalEnum fonteIdadeGestacional
) {}
