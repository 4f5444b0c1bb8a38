package br.gov.bradebex.esus.model.res.prenatal;

/**
 * Where a pregnancy's gestational age was taken from.
 */
public enum FonteIdadeGestacionalEnum {
    /**
     * Renaming or reordering constants changes their name() and ordinal() values.
     */
    DUM,
    ULTRASSONOGRAFIA
}
