/*
 * Shows a list of car-cleaning assignments as item_car_cleaning rows in a RecyclerView. The
 * constructor keeps the caller's list itself, and both updateTasks and deletion change that same
 * list in place. onBindViewHolder fills the text fields and colors the status button by state. It
 * also wires three actions: a row tap opens the detail screen, the edit button opens the edit
 * screen, and the remove button asks for confirmation, deletes the matching database entries and
 * then drops the row locally. setCleanerNames swaps the name map and redraws every row.
 */
package com.prinenix.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.prinenix.CarCleaningAssignment;
import com.prinenix.CarCleaningDetailActivity;
import com.prinenix.EditCarCleaningDetailActivity;
import com.prinenix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarCleaningAdapter extends RecyclerView.Adapter<CarCleaningAdapter.ViewHolder> {

    /**
     * This is the caller's own list when one was given, so removals and updates here are visible
     * to the caller as well.
     */
    private List<CarCleaningAssignment> assignmentList;
    private Map<String, String> cleanerNames; // Cache pour les noms des nettoyeurs
    /**
     * Static, so every adapter instance shares it and each constructor call overwrites it.
     */
    private static String user;
    /**
     * Index into colors, set from the row's state string in onBindViewHolder.
     */
    private int currentState = 0;
    private final String[] states = {"En attente", "En cours", "Terminé", "Annulé"};
    /**
     * Entries align with the switch in onBindViewHolder: index 0 colors "En attente", 1 "En
     * cours", 2 "Terminé" and 3 "Annulé".
     */
    String[] colors = {"#FFC107", "#03A9F4", "#4CAF50", "#ff5733"};

    /**
     * Holds the cleaned client name between the two null checks in onBindViewHolder.
     */
    String clientName;

    public CarCleaningAdapter(List<CarCleaningAssignment> assignmentList, String user) {
        this.assignmentList = assignmentList != null ? assignmentList : new ArrayList<>();
        this.cleanerNames = new HashMap<>();
        CarCleaningAdapter.user = user;
    }

    public void setCleanerNames(Map<String, String> cleanerNames) {
        this.cleanerNames = cleanerNames;
        notifyDataSetChanged();
    }

    public void updateTasks(List<CarCleaningAssignment> newTasks) {
        // Clearing comes first, so newTasks must not be the adapter's own list, or the result
        // would be empty; a null newTasks throws.
        assignmentList.clear();
        assignmentList.addAll(newTasks);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_car_cleaning, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CarCleaningAssignment assignment = assignmentList.get(position);

        if (assignment.getCarName() != null) {
            holder.carNameTextView.setText(assignment.getCarName());
        } else {
            holder.carNameTextView.setText("");
        }

        if (assignment.getNameClient() != null) {

            // Each run of carriage returns or line feeds becomes a single space, for example
            // "DUPONT\r\nJean" becomes "DUPONT Jean".
            clientName = assignment.getNameClient().replaceAll("[\\r\\n]+", " ").trim();
        }
        String prepends = "Notes : ";
        SpannableString spannable = new SpannableString(prepends + assignment.getNote());

        // Red covers the whole text, and bold covers characters 0 to 6, which is the label "Notes
        // :".
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.noteBody.setText(spannable);
        holder.carImmatriculationTextView.setText(assignment.getCarImmatriculation());
        holder.typePrestationTextView.setText(assignment.getPrestationType());
        if (assignment.getNameClient() != null) {
            // Example: "DUPONT jean" becomes "Dupont Jean". Empty pieces from doubled spaces are
            // skipped, so the spacing collapses.
            String[] words = clientName.split(" ");
            StringBuilder capitalized = new StringBuilder();

            for (String word : words) {
                if (!word.isEmpty()) {
                    capitalized.append(word.substring(0, 1).toUpperCase())
                            .append(word.substring(1).toLowerCase())
                            .append(" ");
                }
            }

            holder.clientNameTextView.setText(capitalized.toString().trim());
        } else {
            holder.clientNameTextView.setText("");
        }
        holder.clientPhoneTextView.setText(assignment.getNumberClient());

        // Switching on a String throws when the value is null, so every assignment needs a state
        // here.
        switch (assignment.getState()) {
            case "En attente":
                currentState = 0;
                break;
            case "En cours":
                currentState = 1;
                break;
            case "Terminé":
                currentState = 2;
                break;
            case "Annulé":
                currentState = 3;
                break;
        }
        holder.statusButtonView.setBackgroundColor(Color.parseColor(colors[currentState]));
        holder.statusButtonView.setText("Statut : " + assignment.getState());
        // getAgentName() must be non-null, because it is upper-cased without a check.
        holder.cleanerNameTextView.setText(assignment.getAgentName().toUpperCase());

        // Listeners are set again on every bind, so a recycled holder opens the assignment it
        // currently shows rather than an earlier one.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), CarCleaningDetailActivity.class);
            intent.putExtra("assignmentId", assignment.getId());
            v.getContext().startActivity(intent);
        });


        // findViewById returns null when the row layout lacks a view, so the edit and remove
        // actions are wired only where the button exists.
        if (holder.editButton != null) {
            holder.editButton.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), EditCarCleaningDetailActivity.class);
                intent.putExtra("assignmentId", assignment.getId());
                v.getContext().startActivity(intent);
            });
        }

        if (holder.removeButton != null) {
            holder.removeButton.setOnClickListener(v -> {
                new AlertDialog.Builder(v.getContext())
                        .setTitle("Confirmation de suppression")
                        .setMessage("Voulez-vous vraiment supprimer cette prestation : " + assignment.getSite() + " attribuée à " + assignment.getAgentName() + " ?")
                        .setPositiveButton("Oui", (dialog, which) -> {

                            String id = assignment.getId();

                            DatabaseReference ref = FirebaseDatabase.getInstance("https://your-project-id-default-rtdb.europe-west1.firebasedatabase.app/").getReference("tasks");
                            // Finds entries by their "id" child rather than by key, and every
                            // child that matches and deserializes is removed.
                            ref.orderByChild("id").equalTo(id).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    for (DataSnapshot child : snapshot.getChildren()) {
                                        CarCleaningAssignment task = child.getValue(CarCleaningAssignment.class);
                                        if (task != null) {
                                            // Suppression dans Firebase
                                            child.getRef().removeValue();
                                        }
                                    }
                                    // Suppression locale de la liste et mise à jour du RecyclerView
                                    for (int i = 0; i < assignmentList.size(); i++) {
                                        if (assignmentList.get(i).getId().equals(id)) {
                                            assignmentList.remove(i);
                                            notifyItemRemoved(i);
                                            break;
                                        }
                                    }
                                    // removeValue() calls are asynchronous, so this toast appears
                                    // before the database confirms the deletion.
                                    Toast.makeText(v.getContext(), "Suppresion de la prestation : " + assignment.getSite() + " attribué à " + assignment.getAgentName(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                    Toast.makeText(v.getContext(), "Échec suppression: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        })
                        .setNegativeButton("Annuler", (dialog, which) -> dialog.dismiss())
                        .show();
            });
        }

    }

    @Override
    public int getItemCount() {
        // The constructor already replaces a null list, so this guard only returns 0 when the list
        // is null.
        return assignmentList != null ? assignmentList.size() : 0;
    }

    /**
     * Caches the view lookups once per inflated row, so binding does no repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView noteBody, clientNameTextView,typePrestationTextView, clientPhoneTextView,carImmatriculationTextView,cleanerNameTextView, carNameTextView, locationTextView, cleaningDateTextView, siteTextView;
        Button removeButton, editButton, statusButtonView;
        ImageView carPhotoImageView;

        ViewHolder(View itemView) {
            super(itemView);

            noteBody = itemView.findViewById(R.id.note_body);
            clientNameTextView = itemView.findViewById(R.id.client_name);
            typePrestationTextView = itemView.findViewById(R.id.type_prestation);
            clientPhoneTextView = itemView.findViewById(R.id.client_phone);
            statusButtonView = itemView.findViewById(R.id.status);
            carImmatriculationTextView = itemView.findViewById(R.id.car_immatriculation);
            locationTextView = itemView.findViewById(R.id.address);
            siteTextView = itemView.findViewById(R.id.site);
            carNameTextView = itemView.findViewById(R.id.car_name);
            cleanerNameTextView = itemView.findViewById(R.id.cleaner_name);
            cleaningDateTextView = itemView.findViewById(R.id.cleaning_date);
            carPhotoImageView = itemView.findViewById(R.id.car_photo);
            
            // Either button can be null when the row layout lacks it, which is why
            // onBindViewHolder checks them.
            removeButton = itemView.findViewById(R.id.removeButtonTask);
            editButton = itemView.findViewById(R.id.editButtonTask);

        }
    }

}
