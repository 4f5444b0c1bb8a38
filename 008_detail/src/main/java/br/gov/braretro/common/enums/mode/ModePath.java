package br.gov.braretro.common.enums.mode;

/**
 * Mode a detail screen is opened in.
 */
public enum ModePath
{
    /**
     * ErpBaseDetailPath gives an empty title until a mode is set, then one title per mode.
     */
    APPEND,
    EDIT,
    VIEW
}
