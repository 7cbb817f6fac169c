/*
 * Collects the assignments of one day under a day-of-month label and the full date; the task list
 * starts empty and grows through addTask. getTasks returns the live list, not a copy, so changes
 * made through it alter the group.
 */
package com.prinenix;

import java.util.ArrayList;
import java.util.List;

public class DayGroup {
    private String dayDate;   // jour du mois
    private String fullDate;  // date complète
    private List<CarCleaningAssignment> tasks;

    public DayGroup(String dayDate, String fullDate) {
        this.dayDate = dayDate;
        this.fullDate = fullDate;
        this.tasks = new ArrayList<>();
    }

    public String getDayDate() { return dayDate; }
    public String getFullDate() { return fullDate; }
    public List<CarCleaningAssignment> getTasks() { return tasks; }

    public void addTask(CarCleaningAssignment task) {
        tasks.add(task);
    }
}
