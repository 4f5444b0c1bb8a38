/*
 * Defines a fixed catalogue of cancer-screening form questions, covering a cytopathology block and
 * a mammography block. Each constant carries a numeric id, a Portuguese label and an answer kind
 * from RastreioCancerTipoPerguntaEnum. When the class initialises, it indexes every constant by id
 * into a static map, which getById reads. Static option sets then list the accepted
 * RastreioCancerPerguntaOpcaoEnum answers for cytopathology OPCAO questions, and
 * OPCOES_VALIDAS_POR_PERGUNTA_CITOPATOLOGICO joins each of those questions to its set. Callers can
 * resolve a stored id to a question and then check an answer against the allowed options.
 */
package br.gov.bradebex.esus.model.res.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Each constant's id runs from 0 to 102 with no gaps, in declaration order, so here the id equals
 * the ordinal. Lookups go through the id field, not the ordinal, so only the id values have to
 * stay stable and unique.
 */
public enum RastreioCancerPerguntaDbEnum {

    // # Citopatológico
    
    PERGUNTA_CITO_01_01(0, "Motivo do Exame", RastreioCancerTipoPerguntaEnum.OPCAO),
    /**
     * The digits in a constant's name give the form section and the item within it, for example
     * CITO_01_02 is section 01, item 02. The id is a separate running counter that carries on
     * across sections.
     */
    PERGUNTA_CITO_01_02(1, "Situação especial", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_01_03(2, "Fez exame preventivo anteriormente?", RastreioCancerTipoPerguntaEnum.OPCAO),
    /**
     * This question asks for a year but is typed DATA. An answer to it is therefore handled as a
     * date, not free text, by whatever reads getTipoPerguntaEnum.
     */
    PERGUNTA_CITO_01_04(3, "Ano em que realizou o último preventivo?", RastreioCancerTipoPerguntaEnum.DATA),
    PERGUNTA_CITO_01_05(4, "Usa DIU?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_01_06(5, "Está grávida?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_01_07(6, "Usa pílula anticoncepcional?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_01_08(7, "Usa hormônio / remédio para tratar a menopausa?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_01_09(8, "Já fez tratamento de radioterapia?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_01_10(9, "Data da última menstruação", RastreioCancerTipoPerguntaEnum.DATA),
    PERGUNTA_CITO_01_11(10, "Tem ou teve sangramento após relação sexual?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_01_12(11, "Tem ou teve algum sangramento após a menopausa? (não considerar o(s) sangramento(s) na vigência de reposição hormonal)", 
    		RastreioCancerTipoPerguntaEnum.OPCAO),

    /**
     * Section 02 of the cytopathology form follows. Its ids carry straight on from section 01, so
     * 11 is followed by 12.
     */
    PERGUNTA_CITO_02_01(12, "Inspeção do colo", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_CITO_02_02(13, "Sinais sugestivos de IST", RastreioCancerTipoPerguntaEnum.OPCAO),

    /**
     * DATA and TEXTO questions like these have no entry in the option map at the end of the class.
     * They take free values, not a fixed choice list.
     */
    PERGUNTA_CITO_03_01(14, "Data da coleta", RastreioCancerTipoPerguntaEnum.DATA),
    PERGUNTA_CITO_03_02(15, "Responsável (Nome)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_CITO_03_03(16, "Responsável (CNS)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_CITO_03_04(17, "Conselho (Número)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_CITO_03_05(18, "Conselho (Sigla)", RastreioCancerTipoPerguntaEnum.TEXTO),
    
    // # Mamografia

    PERGUNTA_MAMO_01_01(19, "Tem nódulo ou caroço na mama?", RastreioCancerTipoPerguntaEnum.OPCAO),
    /**
     * The mammography questions continue the cytopathology numbering from 19 instead of restarting
     * at 0. This keeps every id in the enum unique, which the id map built below depends on.
     */
    PERGUNTA_MAMO_01_02(20, "Apresenta risco elevado para câncer de mama?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_01_03(21, "Antes desta consulta, teve suas mamas examinadas por um profissional de saúde?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_01_04(22, "Fez mamografia alguma vez?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_01_05(23, "Quando fez a última mamografia?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_01_06(24, "Fez radioterapia na mama ou no plastrão?", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_01_07(25, "Ano da radioterapia na mama direita", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_01_08(26, "Ano da radioterapia na mama esquerda", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_01_09(27, "Fez cirurgia na mama?", RastreioCancerTipoPerguntaEnum.OPCAO),

    /**
     * Section 02 repeats one pattern per procedure: an OPCAO question, then TEXTO questions for
     * the right-side year and the left-side year. For example, ids 28, 29 and 30 are the
     * incisional biopsy answer, its right year and its left year.
     */
    PERGUNTA_MAMO_02_01(28, "Biópsia cirúrgica incisional", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_02(29, "Biópsia cirúrgica incisional (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_03(30, "Biópsia cirúrgica incisional (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_04(31, "Biópsia cirúrgica excisional", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_05(32, "Biópsia cirúrgica excisional (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_06(33, "Biópsia cirúrgica excisional (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_07(34, "Centralectomia", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_08(35, "Centralectomia (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_09(36, "Centralectomia (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_10(37, "Segmentectomia", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_11(38, "Segmentectomia (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_12(39, "Segmentectomia (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_13(40, "Dutectomia", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_14(41, "Dutectomia (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_15(42, "Dutectomia (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_16(43, "Mastectomia", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_17(44, "Mastectomia (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_18(45, "Mastectomia (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_19(46, "Mastectomia poupadora de pele", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_20(47, "Mastectomia poupadora de pele (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_21(48, "Mastectomia poupadora de pele (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_22(49, "Mastectomia poupadora de pele e complexo aréolo-papilar", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_23(50, "Mastectomia poupadora de pele e complexo aréolo-papilar (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_24(51, "Mastectomia poupadora de pele e complexo aréolo-papilar (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_25(52, "Linfadenectomia axilar", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_26(53, "Linfadenectomia axilar (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_27(54, "Linfadenectomia axilar (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_28(55, "Biópsia de linfonodo sentinela", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_29(56, "Biópsia de linfonodo sentinela (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_30(57, "Biópsia de linfonodo sentinela (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_31(58, "Reconstrução mamária", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_32(59, "Reconstrução mamária (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_33(60, "Reconstrução mamária (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_34(61, "Mastoplastia redutora", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_35(62, "Mastoplastia redutora (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_36(63, "Mastoplastia redutora (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_37(64, "Inclusão de implantes", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_02_38(65, "Inclusão de implantes (Ano direita)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_02_39(66, "Inclusão de implantes (Ano esquerda)", RastreioCancerTipoPerguntaEnum.TEXTO),

    /**
     * Section 03 holds two OPCAO questions. The option map at the end of the class covers only
     * cytopathology questions, so neither of them has an allowed-option set there.
     */
    PERGUNTA_MAMO_03_01(67, "Tipo de mamografia", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_03_02(68, "Mamografia de rastreamento", RastreioCancerTipoPerguntaEnum.OPCAO),

    /**
     * Sections 04 and 05 ask the same five questions, once for the right breast (ids 69–73) and
     * once for the left (ids 74–78). Which side is meant is only in the label and the section
     * number.
     */
    PERGUNTA_MAMO_04_01(69, "Lesão papilar (Mama direita)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_04_02(70, "Descarga papilar espontânea (Mama direita)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_04_03(71, "Linfonodo palpável (Mama direita)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_04_04(72, "Nódulo (Mama direita)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_04_05(73, "Espessamento (Mama direita)", RastreioCancerTipoPerguntaEnum.OPCAO),

    PERGUNTA_MAMO_05_01(74, "Lesão papilar (Mama esquerda)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_05_02(75, "Descarga papilar espontânea (Mama esquerda)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_05_03(76, "Linfonodo palpável (Mama esquerda)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_05_04(77, "Nódulo (Mama esquerda)", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_05_05(78, "Espessamento (Mama esquerda)", RastreioCancerTipoPerguntaEnum.OPCAO),

    /**
     * Sections 06 and 08 reuse the same labels, such as "Nódulo" at ids 79 and 91. A label
     * therefore does not identify a question on its own; use the id or the constant.
     */
    PERGUNTA_MAMO_06_01(79, "Nódulo", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_06_02(80, "Microcalcificações", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_06_03(81, "Assimetria focal", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_06_04(82, "Assimetria difusa", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_06_05(83, "Área densa", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_06_06(84, "Distorção focal", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_06_07(85, "Linfonodo axilar", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_06_08(86, "Avaliação da resposta de quimioterapia neoadjuvante", RastreioCancerTipoPerguntaEnum.OPCAO),

    /**
     * These four questions are grouped as section 07 under category labels, and each is answered
     * as a separate OPCAO value.
     */
    PERGUNTA_MAMO_07_01(87, "Categoria 0", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_07_02(88, "Categoria 3", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_07_03(89, "Categoria 4", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_07_04(90, "Categoria 5", RastreioCancerTipoPerguntaEnum.OPCAO),

    PERGUNTA_MAMO_08_01(91, "Nódulo", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_08_02(92, "Microcalcificações", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_08_03(93, "Assimetria focal", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_08_04(94, "Assimetria difusa", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_08_05(95, "Área densa", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_08_06(96, "Distorção focal", RastreioCancerTipoPerguntaEnum.OPCAO),
    PERGUNTA_MAMO_08_07(97, "Linfonodo axilar", RastreioCancerTipoPerguntaEnum.OPCAO),

    /**
     * The mammography closing block mirrors the cytopathology one at ids 14–18, with the same
     * kinds of responsible-person and council fields but different ids.
     */
    PERGUNTA_MAMO_09_01(98, "Data de solicitação", RastreioCancerTipoPerguntaEnum.DATA),
    PERGUNTA_MAMO_09_02(99, "Responsável (Nome)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_09_03(100, "Responsável (CNS)", RastreioCancerTipoPerguntaEnum.TEXTO),
    PERGUNTA_MAMO_09_04(101, "Conselho (Número)", RastreioCancerTipoPerguntaEnum.TEXTO),
    /**
     * The semicolon ends the constant list. Java requires enum constants to come before every
     * other member, so the fields and methods below are initialised after all constants exist.
     */
    PERGUNTA_MAMO_09_05(102, "Conselho (Sigla)", RastreioCancerTipoPerguntaEnum.TEXTO);

    /**
     * Built once when the class initialises, from values(), which already holds every constant at
     * that point. Collectors.toMap throws IllegalStateException on a duplicate key, so two
     * constants sharing an id would make class initialisation fail.
     */
    private static final Map<Integer, RastreioCancerPerguntaDbEnum> map = Arrays.stream(values()).collect(Collectors.toMap(RastreioCancerPerguntaDbEnum::getId, Function.identity()));

    /**
     * Finds a question by its id through the map. An id outside 0–102 returns null instead of
     * throwing, so callers must handle the null. An int argument is boxed to Integer and matched
     * by value.
     */
    public static RastreioCancerPerguntaDbEnum getById(Integer id) {
        return map.get(id);
    }

    /**
     * The id is the question's stable numeric key. It is final, and getById uses it as the map
     * key.
     */
    private final Integer id;
    /**
     * The label text shown for the question. The same text can belong to more than one constant.
     */
    private final String descricao;
    /**
     * The answer kind used in this enum: OPCAO, DATA or TEXTO. Only OPCAO questions can have an
     * entry in the allowed-option map.
     */
    private final RastreioCancerTipoPerguntaEnum tipoPerguntaEnum;

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public RastreioCancerTipoPerguntaEnum getTipoPerguntaEnum() {
        return tipoPerguntaEnum;
    }

    /**
     * Only the constant declarations above call this constructor. An enum constructor cannot read
     * the static map, because static fields are assigned after all constants are built.
     */
    private RastreioCancerPerguntaDbEnum(final Integer id, final String descricao, final RastreioCancerTipoPerguntaEnum tipoPerguntaEnum) {
        this.id = id;
        this.descricao = descricao;
        this.tipoPerguntaEnum = tipoPerguntaEnum;
    }

    /**
     * Allowed answers for question CITO_01_01. Set.of returns an unmodifiable set and throws
     * IllegalArgumentException if an element is listed twice, so a copy-paste duplicate here fails
     * class initialisation.
     */
    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_01 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.RASTREAMENTO,
            RastreioCancerPerguntaOpcaoEnum.REPETICAO,
            RastreioCancerPerguntaOpcaoEnum.SEGUIMENTO
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_02 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.PESSOA_VIVENDO_COM_HIV,
            RastreioCancerPerguntaOpcaoEnum.OUTRAS_SITUACOES_IMUNOSSUPRESSAO,
            RastreioCancerPerguntaOpcaoEnum.NUNCA_FEZ_PREVENTIVO_ANTERIORMENTE
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_03 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM_PAPANICOLAU,
            RastreioCancerPerguntaOpcaoEnum.NAO,
            RastreioCancerPerguntaOpcaoEnum.NAO_INFORMADO
    );

    /**
     * Sets 01_05 to 01_09 hold the same three options. They are separate Set.of instances, but
     * they compare equal under Set.equals.
     */
    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_05 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO,
            RastreioCancerPerguntaOpcaoEnum.NAO_SABE
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_06 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO,
            RastreioCancerPerguntaOpcaoEnum.NAO_SABE
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_07 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO,
            RastreioCancerPerguntaOpcaoEnum.NAO_SABE
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_08 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO,
            RastreioCancerPerguntaOpcaoEnum.NAO_SABE
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_09 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO,
            RastreioCancerPerguntaOpcaoEnum.NAO_SABE
    );

    /**
     * Questions 01_11 and 01_12 allow only two answers each, and each has its own combined
     * negative option rather than plain NAO.
     */
    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_11 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO_NAO_SABE_NAO_LEMBRA
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_01_12 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO_NAO_SABE_NAO_LEMBRA_NAO_ESTA_NA_MENOPAUSA
    );

    /**
     * The only set here with four options. Question 02_01 is validated against exactly these four
     * values.
     */
    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_02_01 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.NORMAL,
            RastreioCancerPerguntaOpcaoEnum.AUSENTE,
            RastreioCancerPerguntaOpcaoEnum.ALTERADO,
            RastreioCancerPerguntaOpcaoEnum.COLO_UTERO_NAO_VISUALIZADO
    );

    public static final Set<RastreioCancerPerguntaOpcaoEnum> PERGUNTA_OPCAO_02_02 = Set.of(
            RastreioCancerPerguntaOpcaoEnum.SIM,
            RastreioCancerPerguntaOpcaoEnum.NAO
    );

    /**
     * Map.entry and Map.ofEntries reject null keys and values with NullPointerException, and
     * ofEntries rejects duplicate keys with IllegalArgumentException. This map must stay below the
     * sets it references. Static fields are set in textual order, so a set declared after this
     * line would still be null here and initialisation would fail. Any question not listed,
     * including every mammography question and the cytopathology DATA and TEXTO questions, gets
     * null from get.
     */
    public static final Map<RastreioCancerPerguntaDbEnum, Set<RastreioCancerPerguntaOpcaoEnum>> OPCOES_VALIDAS_POR_PERGUNTA_CITOPATOLOGICO = Map.ofEntries(
            Map.entry(PERGUNTA_CITO_01_01, PERGUNTA_OPCAO_01_01),
            Map.entry(PERGUNTA_CITO_01_02, PERGUNTA_OPCAO_01_02),
            Map.entry(PERGUNTA_CITO_01_03, PERGUNTA_OPCAO_01_03),
            Map.entry(PERGUNTA_CITO_01_05, PERGUNTA_OPCAO_01_05),
            Map.entry(PERGUNTA_CITO_01_06, PERGUNTA_OPCAO_01_06),
            Map.entry(PERGUNTA_CITO_01_07, PERGUNTA_OPCAO_01_07),
            Map.entry(PERGUNTA_CITO_01_08, PERGUNTA_OPCAO_01_08),
            Map.entry(PERGUNTA_CITO_01_09, PERGUNTA_OPCAO_01_09),
            Map.entry(PERGUNTA_CITO_01_11, PERGUNTA_OPCAO_01_11),
            Map.entry(PERGUNTA_CITO_01_12, PERGUNTA_OPCAO_01_12),
            Map.entry(PERGUNTA_CITO_02_01, PERGUNTA_OPCAO_02_01),
            Map.entry(PERGUNTA_CITO_02_02, PERGUNTA_OPCAO_02_02)
    );
}
