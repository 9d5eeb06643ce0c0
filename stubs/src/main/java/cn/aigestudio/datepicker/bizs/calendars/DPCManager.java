package cn.aigestudio.datepicker.bizs.calendars;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the DatePicker library (cn.aigestudio.datepicker), which no registry here serves: the
 * days ("yyyy-M-d") whose cells get a decorated background.
 */
public class DPCManager {

    private static final DPCManager INSTANCE = new DPCManager();
    private final List<String> decorBG = new ArrayList<>();

    public static DPCManager getInstance() {
        return INSTANCE;
    }

    public void setDecorBG(List<String> dates) {
        decorBG.clear();
        decorBG.addAll(dates);
    }

    public boolean isDecorBG(String date) {
        return decorBG.contains(date);
    }
}
