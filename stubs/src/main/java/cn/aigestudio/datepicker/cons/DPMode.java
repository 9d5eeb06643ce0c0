package cn.aigestudio.datepicker.cons;

/**
 * Replaces the DatePicker library (cn.aigestudio.datepicker), which no registry here serves: how a
 * tap on a day picks it. SINGLE picks one day.
 */
public enum DPMode {
    SINGLE
}
