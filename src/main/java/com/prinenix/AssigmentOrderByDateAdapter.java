/*
 * Shows cleaning assignments as rows labelled with a French-formatted date, and opens
 * SiteListActivity for a row's site and date on tap. updateTasks replaces the rows, diffing them
 * by id and content. The remove button, shown only to the admin, deletes every 'tasks' entry with
 * the row's id before removing the row locally. formatDateFrench turns a 'd-M-yyyy' string into a
 * capitalised French day label, or 'Aujourd’hui' for today, using java.time on API 26 and later
 * and SimpleDateFormat before that. As in the agent list, the user is held in a static field that
 * each view holder reads.
 */
package com.prinenix;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class AssigmentOrderByDateAdapter extends RecyclerView.Adapter<AssigmentOrderByDateAdapter.ViewHolder> {

    /**
     * Never null after construction, because a null argument is replaced with an empty list.
     */
    private List<CarCleaningAssignment> assignmentList;
    /**
     * Static so the static view holder can read it; each new instance overwrites it, and it must
     * be non-null when holders are created.
     */
    private static String user;

    public AssigmentOrderByDateAdapter(List<CarCleaningAssignment> assignmentList, String user) {
        this.assignmentList = assignmentList != null ? assignmentList : new ArrayList<>();
        AssigmentOrderByDateAdapter.user = user;
    }
    /**
     * The map is not read; the call only forces every row to rebind.
     */
    public void setCleanerNames(Map<String, String> cleanerNamesMap) {
        // Le nom du cleaner n'est pas affiché : on rafraîchit seulement la liste
        notifyDataSetChanged();
    }

    /**
     * Met à jour la liste des tâches en utilisant DiffUtil
     * pour des animations fluides et optimisées
     */

    public void updateTasks(List<CarCleaningAssignment> newTasks) {
        // The diff is computed before the list is cleared below, so the callbacks still see the
        // old contents. newTasks must therefore be a different list object, or clearing would
        // empty it too.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return assignmentList.size();
            }

            @Override
            public int getNewListSize() {
                return newTasks.size();
            }

            // Two rows count as the same item when their ids match; old ids must be non-null,
            // since equals is called on them.
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Comparer les IDs des tâches
                return assignmentList.get(oldItemPosition).getId()
                        .equals(newTasks.get(newItemPosition).getId());
            }

            // Items with matching ids are redrawn only when CarCleaningAssignment.equals reports a
            // difference.
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Comparer le contenu complet des tâches
                CarCleaningAssignment oldTask = assignmentList.get(oldItemPosition);
                CarCleaningAssignment newTask = newTasks.get(newItemPosition);
                return oldTask.equals(newTask);
            }
        });

        // Mettre à jour la liste
        assignmentList.clear();
        // The existing list is refilled rather than replaced, so anyone holding it sees the new
        // contents.
        assignmentList.addAll(newTasks);

        // Appliquer les changements avec animations
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_assignment_by_date, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Parses a day-month-year string with unpadded day and month, such as '5-3-' followed by a
     * four-digit year. It returns the French short weekday, two-digit day, short month and year,
     * with the first letter capitalised. On API 26 and later a bad string throws the unchecked
     * DateTimeParseException; only the older branch throws ParseException.
     */
    public static String formatDateFrench(String dateStr) throws ParseException {
        DateTimeFormatter inputFormatter;
        DateTimeFormatter outputFormatter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            inputFormatter = DateTimeFormatter.ofPattern("d-M-yyyy");
            outputFormatter = DateTimeFormatter.ofPattern("EEE dd MMM yyyy", Locale.FRENCH);
            // LocalDate.now() below reads the device clock in its default zone, so 'today' is the
            // local calendar day.
            LocalDate date = LocalDate.parse(dateStr, inputFormatter);

            // Si la date est aujourd'hui, retourner "Aujourd'hui"
            if (date.equals(LocalDate.now())) {
                return "Aujourd’hui";
            }

            String formatted = date.format(outputFormatter);
            // Première lettre en majuscule
            return formatted.substring(0, 1).toUpperCase() + formatted.substring(1);
        } else {
            SimpleDateFormat inFormat = new SimpleDateFormat("d-M-yyyy", Locale.FRENCH);
            SimpleDateFormat outFormat = new SimpleDateFormat("EEE dd MMM yyyy", Locale.FRENCH);

            Date date = inFormat.parse(dateStr);

            // Comparer avec aujourd'hui
            SimpleDateFormat sameDayFormat = new SimpleDateFormat("yyyyMMdd", Locale.FRENCH);

            // Formatting both dates as yyyyMMdd compares only the calendar day and ignores the
            // time of day.
            if (sameDayFormat.format(date).equals(sameDayFormat.format(new Date()))) {
                return "Aujourd’hui";
            }

            String formatted = outFormat.format(date);
            // Première lettre en majuscule
            return formatted.substring(0, 1).toUpperCase() + formatted.substring(1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CarCleaningAssignment assignment = assignmentList.get(position);
        Log.d("date de prestation :",assignment.getSite());
        String date= "";
        // On older devices a malformed stored date is rethrown unchecked, so binding that row
        // fails rather than showing a blank label.
        try {
            date = formatDateFrench(assignment.getDate());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        holder.dateTextView.setText(date);
        // The raw stored date, not the formatted label, is passed on as 'date'.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), SiteListActivity.class);
            intent.putExtra("site", assignment.getSite());
            intent.putExtra("date", assignment.getDate());
            v.getContext().startActivity(intent);
        });
        holder.buttonRemoveView.setOnClickListener(v -> {
            // Supprimer la tâche de la base de données Firebase
            String id = assignment.getId();
            // Récupérer la référence à la base de données Firebase
            DatabaseReference database = FirebaseDatabase.getInstance("https://rtdb-project.example/").getReference("tasks");

            // Requête pour trouver la tâche avec l'id spécifié
            database.orderByChild("id").equalTo(id)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.d("datasnapshot", dataSnapshot.toString());
                            // Every 'tasks' entry whose id field equals this row's id is deleted.
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                CarCleaningAssignment car = postSnapshot.getValue(CarCleaningAssignment.class);

                                if (car != null) {
                                    // Supprimer la tâche trouvée
                                    postSnapshot.getRef().removeValue();
                                }
                            }
                            // Supprimer la tâche de la liste locale
                            for (int i=0;i<assignmentList.size();i++){
                                // Objects.equals tolerates null ids; only the first matching row
                                // is removed and animated out.
                                if (Objects.equals(assignmentList.get(i).getId(), id)){
                                    assignmentList.remove(i);
                                    notifyItemRemoved(i);
                                    break;
                                }
                            }
                            // Uses the bound assignment's client name, and the toast shows even if
                            // the query matched nothing.
                            Toast.makeText(v.getContext(), "Suppresion de la prestation : " + assignment.getNameClient(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(v.getContext(), "Delete failed: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }

    @Override
    public int getItemCount() {
        return assignmentList != null ? assignmentList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView;
        Button buttonRemoveView;
        ViewHolder(View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.date);
            buttonRemoveView = itemView.findViewById(R.id.removeButton);
            String adminId = Settings.adminId;
            // Same rule as the agent list: only the admin id keeps the remove button.
            if (!user.equals(adminId)) {
                buttonRemoveView.setVisibility(View.GONE);
            }
        }
    }
}
