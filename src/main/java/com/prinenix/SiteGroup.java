/*
 * Holds one site's display data for the grouped list: its name, address, month groups and whether
 * its row is expanded. getTotalTasks adds up the month totals. getMonthGroups returns the live
 * list, which SiteActivity sorts in place.
 */
package com.prinenix;

import java.util.ArrayList;
import java.util.List;

public class SiteGroup {
    private String siteName;
    private String siteAddress;
    private List<MonthGroup> monthGroups;
    private boolean isExpanded;

    public SiteGroup(String siteName, String siteAddress) {
        this.siteName = siteName;
        this.siteAddress = siteAddress;
        this.monthGroups = new ArrayList<>();
        this.isExpanded = false;
    }

    public String getSiteName() { return siteName; }
    public String getSiteAddress() { return siteAddress; }
    public List<MonthGroup> getMonthGroups() { return monthGroups; }
    public void addMonthGroup(MonthGroup monthGroup) { this.monthGroups.add(monthGroup); }
    public boolean isExpanded() { return isExpanded; }
    public void setExpanded(boolean expanded) { isExpanded = expanded; }

    /**
     * Returns zero for a site with no months.
     */
    public int getTotalTasks() {
        int total = 0;
        for (MonthGroup monthGroup : monthGroups) {
            total += monthGroup.getTotalTasks();
        }
        return total;
    }
}
