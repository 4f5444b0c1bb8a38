/*
 * Describes a team as a search result: an id, a name, an ine code, a cnes code and the name of its
 * health unit, all plain mutable fields set through setters. Value equality and hashing cover all
 * five fields, so two instances holding the same values are interchangeable in sets and as map
 * keys, while toString yields only the team formatted from ine and nome.
 */
package br.gov.alnovex.report.common.api.relatorios;

import br.gov.bradebex.esus.cds.common.api.formatter.EquipeFormatter;
import br.ufsc.bridge.metafy.Metafy;

@Metafy
public class DimensaoEquipeSearchDTO {

    private Long id;
    private String nome;
    private String ine;
    private String cnes;
    private String nomeUnidadeSaude;

    /**
     * Delegates to the shared team formatter with just ine and nome; id, cnes and the unit name
     * never appear in the text.
     */
    @Override
    public String toString() {
        return EquipeFormatter.formatEquipe(ine,nome);
    }

    public Long getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getIne() {
        return ine;
    }

    public String getCnes() {
        return cnes;
    }

    public String getNomeUnidadeSaude() {
        return nomeUnidadeSaude;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public void setIne(final String ine) {
        this.ine = ine;
    }

    public void setCnes(final String cnes) {
        this.cnes = cnes;
    }

    public void setNomeUnidadeSaude(final String nomeUnidadeSaude) {
        this.nomeUnidadeSaude = nomeUnidadeSaude;
    }

    /**
     * Fields are compared in the order id, nome, ine, cnes, nomeUnidadeSaude; two nulls count as
     * equal, while a null against a value does not.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DimensaoEquipeSearchDTO)) {
            return false;
        }
        final DimensaoEquipeSearchDTO other = (DimensaoEquipeSearchDTO) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$nome = this.getNome();
        final Object other$nome = other.getNome();
        if (this$nome == null ? other$nome != null : !this$nome.equals(other$nome)) {
            return false;
        }
        final Object this$ine = this.getIne();
        final Object other$ine = other.getIne();
        if (this$ine == null ? other$ine != null : !this$ine.equals(other$ine)) {
            return false;
        }
        final Object this$cnes = this.getCnes();
        final Object other$cnes = other.getCnes();
        if (this$cnes == null ? other$cnes != null : !this$cnes.equals(other$cnes)) {
            return false;
        }
        final Object this$nomeUnidadeSaude = this.getNomeUnidadeSaude();
        final Object other$nomeUnidadeSaude = other.getNomeUnidadeSaude();
        if (this$nomeUnidadeSaude == null ? other$nomeUnidadeSaude != null : !this$nomeUnidadeSaude.equals(other$nomeUnidadeSaude)) {
            return false;
        }
        return true;
    }

    /**
     * Overriding this in a subclass to accept only that subclass makes the check in equals fail in
     * both directions between the two types.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DimensaoEquipeSearchDTO;
    }

    /**
     * Uses the same five fields as equals so equal objects hash alike. Each step multiplies by 59
     * and adds the field's hash, or 43 for null; with every field null the result goes 102, 6061,
     * 357642, 21100921, 1244954382, and larger values wrap around silently in int arithmetic.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $nome = this.getNome();
        result = result * PRIME + ($nome == null ? 43 : $nome.hashCode());
        final Object $ine = this.getIne();
        result = result * PRIME + ($ine == null ? 43 : $ine.hashCode());
        final Object $cnes = this.getCnes();
        result = result * PRIME + ($cnes == null ? 43 : $cnes.hashCode());
        final Object $nomeUnidadeSaude = this.getNomeUnidadeSaude();
        result = result * PRIME + ($nomeUnidadeSaude == null ? 43 : $nomeUnidadeSaude.hashCode());
        return result;
    }
}
