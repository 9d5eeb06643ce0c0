package cn.aigestudio.datepicker.bizs.themes;

/**
 * Replaces the DatePicker library (cn.aigestudio.datepicker), which no registry here serves: holds
 * the theme that every calendar draws with.
 */
public class DPTManager {

    private static final DPTManager INSTANCE = new DPTManager();
    private DPTheme theme;

    public static DPTManager getInstance() {
        return INSTANCE;
    }

    public void initCalendar(DPTheme theme) {
        this.theme = theme;
    }

    public DPTheme getTheme() {
        return theme;
    }
}
