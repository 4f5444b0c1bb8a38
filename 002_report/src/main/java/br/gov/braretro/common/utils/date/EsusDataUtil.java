package br.gov.braretro.common.utils.date;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public final class EsusDataUtil {

    private EsusDataUtil() {
    }

    /**
     * @return the first day of the date's month at 00:00:00.000, in the default time zone.
     */
    public static Date getFirstDaytimeOfMonth(Date date) {
        // System default zone: the same Date may fall in another month on a host with another
        // zone.
        ZonedDateTime zdt = date.toInstant().atZone(ZoneId.systemDefault());
        // E.g. 21 Feb 01:00 gives 1 Feb 00:00 in the same zone.
        return Date.from(zdt.toLocalDate().withDayOfMonth(1).atStartOfDay(zdt.getZone()).toInstant());
    }

    /**
     * @return the whole months from {@code inicio} to {@code fim}; negative when {@code fim} is earlier.
     */
    public static int calcularMesesEntreDatas(Date inicio, Date fim) {
        ZoneId zone = ZoneId.systemDefault();
        // Whole months only: 1 Nov 2023 to 1 Feb 2024 is 3, 15 Nov to 14 Dec is 0. The long is
        // narrowed to int.
        return (int) ChronoUnit.MONTHS.between(inicio.toInstant().atZone(zone), fim.toInstant().atZone(zone));
    }
}
