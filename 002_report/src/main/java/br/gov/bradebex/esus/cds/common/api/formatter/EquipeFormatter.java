package br.gov.bradebex.esus.cds.common.api.formatter;

public final class EquipeFormatter {

    private EquipeFormatter() {
    }

    /**
     * @return the team's display text, "INE - nome"; only the part given when the other is missing.
     */
    public static String formatEquipe(String ine, String nome) {
        // Null or empty ine returns nome unchanged, even if null; e.g. (null, "ESF") gives "ESF",
        // ("0001", "") gives "0001".
        if (ine == null || ine.isEmpty()) {
            return nome;
        }
        return (nome == null || nome.isEmpty()) ? ine : ine + " - " + nome;
    }
}
