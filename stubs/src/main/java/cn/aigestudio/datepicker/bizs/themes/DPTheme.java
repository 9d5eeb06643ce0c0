package cn.aigestudio.datepicker.bizs.themes;

/**
 * Replaces the DatePicker library (cn.aigestudio.datepicker), which no registry here serves: the
 * calendar's colours.
 */
public abstract class DPTheme {

    /** Background of the days. */
    public abstract int colorBG();

    /** Circle behind the picked day. */
    public abstract int colorBGCircle();

    /** Background of the title row. */
    public abstract int colorTitleBG();

    /** Festival text. */
    public abstract int colorF();

    /** Day numbers. */
    public abstract int colorG();

    /** Holiday text. */
    public abstract int colorHoliday();

    /** Title text. */
    public abstract int colorTitle();

    /** Today's number. */
    public abstract int colorToday();

    /** Weekend day numbers. */
    public abstract int colorWeekend();
}
