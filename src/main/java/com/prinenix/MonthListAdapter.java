/*
 * Shows one row per month with its label and task total, and when a month is expanded, inflates
 * one row per day into that month's container. Tapping a day opens AssignmentOrderByDateActivity
 * with the day's full date and label. Tapping a month flips the expanded flag kept on its
 * MonthGroup and rebinds the row, so the open or closed state lives in the data and survives row
 * recycling.
 */
package com.prinenix;

import android.content.Context;
import android.content.Intent;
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

public class MonthListAdapter extends RecyclerView.Adapter<MonthListAdapter.ViewHolder> {
    private List<MonthGroup> monthGroups;
    private Context context;
    private String userEmail;

    public MonthListAdapter(Context context, List<MonthGroup> monthGroups, String userEmail) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount, clear and addAll work from the start.
        this.monthGroups = monthGroups != null ? monthGroups : new ArrayList<>();
        this.userEmail = userEmail;
    }

    /**
     * Empties and refills the list held since construction instead of replacing it, so a list the
     * caller passed to the constructor changes too; notifyDataSetChanged then rebinds every row.
     */
    public void updateMonthGroups(List<MonthGroup> newMonthGroups) {
        this.monthGroups.clear();
        this.monthGroups.addAll(newMonthGroups);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MonthGroup monthGroup = monthGroups.get(position);

        holder.monthTextView.setText(monthGroup.getMonthYear());
        holder.taskCountTextView.setText(monthGroup.getTotalTasks() + " prestation(s)");

        // Rotation de l'icône d'expansion
        if (monthGroup.isExpanded()) {
            // The icon turns upside down while the month is open and back to 0 degrees when
            // closed.
            holder.expandIcon.setRotation(180);
        } else {
            holder.expandIcon.setRotation(0);
        }

        // Nettoyer le conteneur des jours
        holder.daysContainer.removeAllViews();

        if (monthGroup.isExpanded()) {
            holder.daysContainer.setVisibility(View.VISIBLE);

            // Ajouter chaque groupe de jour
            for (DayGroup dayGroup : monthGroup.getDayGroups()) {
                View dayView = LayoutInflater.from(context)
                        .inflate(R.layout.item_day, holder.daysContainer, false);

                TextView dayTextView = dayView.findViewById(R.id.dayText);
                TextView siteCountTextView = dayView.findViewById(R.id.siteCount);

                dayTextView.setText(dayGroup.getDayDate());
                // The count is the day's task list size, shown with a "site(s)" label.
                siteCountTextView.setText(dayGroup.getTasks().size() + " site(s)");

                // Au clic sur un jour spécifique
                dayView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, AssignmentOrderByDateActivity.class);
                    // The receiving screen gets the full date under "date" and the short label
                    // under "dayLabel".
                    intent.putExtra("date", dayGroup.getFullDate());
                    intent.putExtra("dayLabel", dayGroup.getDayDate());
                    context.startActivity(intent);
                });

                holder.daysContainer.addView(dayView);
            }
        } else {
            holder.daysContainer.setVisibility(View.GONE);
        }

        // Au clic sur le mois (expansion/collapse)
        holder.itemView.setOnClickListener(v -> {
            // The new state is written to the model before notifyItemChanged re-runs
            // onBindViewHolder for this row, which then builds or hides the day rows to match.
            monthGroup.setExpanded(!monthGroup.isExpanded());
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return monthGroups != null ? monthGroups.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView monthTextView;
        TextView taskCountTextView;
        ImageView expandIcon;
        LinearLayout daysContainer;

        ViewHolder(View itemView) {
            super(itemView);
            monthTextView = itemView.findViewById(R.id.monthText);
            taskCountTextView = itemView.findViewById(R.id.taskCount);
            expandIcon = itemView.findViewById(R.id.expandIcon);
            daysContainer = itemView.findViewById(R.id.daysContainer);
        }
    }
}
