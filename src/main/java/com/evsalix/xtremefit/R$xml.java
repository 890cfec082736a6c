package com.evsalix.xtremefit;

/**
 * XML resource ids, again in the 0xPPTTEEEE layout: package 0x7F, type byte 0x05, entry in the low
 * 16 bits. They are inlined into callers like the style ids and must match the packaged resource
 * table.
 */
public final class R$xml
{
    /**
     * 2131034112 = 0x7F050000, entry 0. The ids below run without gaps up to 0x7F05000A.
     */
    public static final int exercise_details = 2131034112;
    public static final int exercise_pager_details = 2131034113;
    public static final int exercises = 2131034114;
    public static final int exercises_search = 2131034115;
    public static final int gallery_details = 2131034116;
    public static final int global_tracker = 2131034117;
    public static final int nutrition_details = 2131034118;
    public static final int preferences = 2131034119;
    public static final int programs = 2131034120;
    public static final int searchable = 2131034121;
    public static final int workouts_details = 2131034122;
}
