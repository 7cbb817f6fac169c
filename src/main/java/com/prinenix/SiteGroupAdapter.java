/*
 * Shows each SiteGroup as a row that expands into months and, for each month, into days. The
 * nested month and day views are built by hand on every bind. Expansion state is stored in the
 * SiteGroup and MonthGroup objects: a tap flips the flag and calls notifyItemChanged, so the row
 * is rebuilt from it. Tapping a day opens AssignmentOrderByDateActivity for that site and date.
 */
package com.prinenix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SiteGroupAdapter extends RecyclerView.Adapter<SiteGroupAdapter.ViewHolder> {
    private String userEmail;
    private Context context;
    private List<SiteGroup> siteGroups;

    public SiteGroupAdapter(Context context, List<SiteGroup> siteGroups, String userEmail) {
        this.context = context;
        // A null list is replaced with an empty one, so getItemCount and updateSiteGroups work
        // before any data arrives.
        this.siteGroups = siteGroups != null ? siteGroups : new ArrayList<>();
        this.userEmail = userEmail;
    }

    public void updateSiteGroups(List<SiteGroup> newGroups) {
        // The list is kept by reference and refilled in place, so the caller's list changes too.
        // newGroups must not be this same list, because clearing first would leave nothing to add.
        siteGroups.clear();
        siteGroups.addAll(newGroups);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_site_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SiteGroup group = siteGroups.get(position);

        holder.siteNameTextView.setText(group.getSiteName());
        holder.siteAddressTextView.setText(group.getSiteAddress());
        // The count covers all months of the site, summed through MonthGroup.getTotalTasks.
        holder.taskCountTextView.setText(group.getTotalTasks() + " prestation(s)");

        // Gérer la flèche d'expansion
        if (group.isExpanded()) {
            // Rotation is set in both branches because a recycled holder keeps the rotation from
            // its previous site.
            holder.expandIcon.setRotation(180);
        } else {
            holder.expandIcon.setRotation(0);
        }

        // Gérer l'affichage des mois et jours
        holder.monthsContainer.removeAllViews();

        if (group.isExpanded()) {
            holder.monthsContainer.setVisibility(View.VISIBLE);

            for (MonthGroup monthGroup : group.getMonthGroups()) {
                // Créer la vue pour le mois
                View monthView = LayoutInflater.from(context).inflate(R.layout.item_month_nested, holder.monthsContainer, false);

                TextView monthText = monthView.findViewById(R.id.monthText);
                TextView taskCount = monthView.findViewById(R.id.taskCount);
                ImageView expandIcon = monthView.findViewById(R.id.expandIcon);
                LinearLayout daysContainer = monthView.findViewById(R.id.daysContainer);

                monthText.setText(monthGroup.getMonthYear());
                taskCount.setText(monthGroup.getTotalTasks() + " prestation(s)");

                if (monthGroup.isExpanded()) {
                    expandIcon.setRotation(180);
                } else {
                    expandIcon.setRotation(0);
                }

                // Gérer le clic sur le mois
                monthView.setOnClickListener(v -> {
                    // The month's expansion is stored on the MonthGroup, so it survives the
                    // rebuild. notifyItemChanged rebinds the whole site row, using the position
                    // captured when this row was bound.
                    monthGroup.setExpanded(!monthGroup.isExpanded());
                    notifyItemChanged(position);
                });

                // Afficher les jours si expanded
                daysContainer.removeAllViews();
                if (monthGroup.isExpanded()) {
                    daysContainer.setVisibility(View.VISIBLE);

                    for (DayGroup dayGroup : monthGroup.getDayGroups()) {
                        View dayView = LayoutInflater.from(context).inflate(R.layout.item_day, daysContainer, false);

                        TextView dayText = dayView.findViewById(R.id.dayText);
                        TextView siteCount = dayView.findViewById(R.id.siteCount);

                        dayText.setText(dayGroup.getDayDate());
                        siteCount.setText(dayGroup.getTasks().size() + " prestation(s)");

                        // Clic sur un jour spécifique
                        dayView.setOnClickListener(v -> {
                            // Passes the day's full date, the site name and the label shown in the
                            // row as extras.
                            Intent intent = new Intent(context, AssignmentOrderByDateActivity.class);
                            intent.putExtra("date", dayGroup.getFullDate());
                            intent.putExtra("siteName", group.getSiteName());
                            intent.putExtra("dayLabel", dayGroup.getDayDate());

                            context.startActivity(intent);
                            Log.d("SiteGroupAdapter", "Clicked on day: " + dayGroup.getFullDate() + ", Site: " + group.getSiteName());
                        });

                        daysContainer.addView(dayView);
                    }
                } else {
                    daysContainer.setVisibility(View.GONE);
                }

                holder.monthsContainer.addView(monthView);
            }
        } else {
            holder.monthsContainer.setVisibility(View.GONE);
        }

        // Gérer le clic sur le site
        holder.itemView.setOnClickListener(v -> {
            // The site's expansion is stored on the SiteGroup, so it survives scrolling and
            // rebinding. Collapsing a site keeps each month's own flag for the next time it is
            // expanded.
            group.setExpanded(!group.isExpanded());
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return siteGroups != null ? siteGroups.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView siteNameTextView, siteAddressTextView, taskCountTextView;
        ImageView expandIcon;
        LinearLayout monthsContainer;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            siteNameTextView = itemView.findViewById(R.id.siteName);
            siteAddressTextView = itemView.findViewById(R.id.siteAddress);
            taskCountTextView = itemView.findViewById(R.id.taskCount);
            expandIcon = itemView.findViewById(R.id.expandIcon);
            monthsContainer = itemView.findViewById(R.id.monthsContainer);
        }
    }
}
