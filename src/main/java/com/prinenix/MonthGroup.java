/*
 * Holds one month's day groups under a display label and a separate key, with an expanded flag
 * that a list can flip; getTotalTasks sums the task lists of the days added so far.
 */
package com.prinenix;

import java.util.ArrayList;
import java.util.List;

public class MonthGroup {
    private String monthYear;
    private String monthYearKey;
    private List<DayGroup> dayGroups;
    /**
     * Starts false, so a new month shows collapsed until it is toggled.
     */
    private boolean isExpanded;

    public MonthGroup(String monthYear, String monthYearKey) {
        this.monthYear = monthYear;
        this.monthYearKey = monthYearKey;
        this.dayGroups = new ArrayList<>();
        this.isExpanded = false;
    }

    public String getMonthYear() { return monthYear; }
    public String getMonthYearKey() { return monthYearKey; }
    public List<DayGroup> getDayGroups() { return dayGroups; }
    public void addDayGroup(DayGroup dayGroup) { dayGroups.add(dayGroup); }
    public boolean isExpanded() { return isExpanded; }
    public void setExpanded(boolean expanded) { isExpanded = expanded; }

    /**
     * Sums each day's task count, so days with 3 and 2 tasks give 5, and a month with no days
     * gives 0.
     */
    public int getTotalTasks() {
        int total = 0;
        for (DayGroup day : dayGroups) {
            total += day.getTasks().size();
        }
        return total;
    }
}
