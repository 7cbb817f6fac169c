/*
 * Lists site entries, one per assignment, showing the site name and address. Tapping a row opens
 * either the per-site list or the by-date screen, depending on which activity hosts the adapter.
 * The remove button, shown only to the admin, deletes every "sites" node with that name and drops
 * the first matching row. The current user lives in a static field set by the constructor and read
 * by each ViewHolder, so an adapter must be built before its holders, and the most recently built
 * adapter's user applies to all of them.
 */
package com.prinenix;

import android.content.Context;
import android.content.Intent;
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SiteListAdapter extends RecyclerView.Adapter<SiteListAdapter.ViewHolder> {
    private List<CarCleaningAssignment> assignmentList;
    /**
     * Static because the static ViewHolder reads it; every adapter instance shares the same value.
     */
    private static String user;
    private Intent intent;

    private Context context;

    /**
     * A null list becomes an empty one; otherwise the caller's list object itself is stored, so
     * later changes to it show up here.
     */
    public SiteListAdapter(Context context, List<CarCleaningAssignment> assignments, String currentUser){
        if (assignments == null) {
            assignments = new ArrayList<>();
        }
        this.assignmentList = assignments;
        Log.d("car cleaning assgnment retrieve : ", assignmentList.toString());
        this.user = currentUser;
        this.context =context;
    }
    public void setCleanerNames(Map<String, String> names) {
        // Les noms ne sont pas utilisés ; rafraîchit seulement l'adaptateur
        notifyDataSetChanged();
    }

    /**
     * The diff is computed before the list is changed, because the callback reads the old contents
     * from assignmentList. Rows are matched by id and compared with equals. newTasks must be a
     * different list object from assignmentList, since clearing one would empty the other before
     * addAll.
     */
    public void updateTasks(List<CarCleaningAssignment> newTasks) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return assignmentList.size();
            }

            @Override
            public int getNewListSize() {
                return newTasks.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return assignmentList.get(oldItemPosition).getId()
                        .equals(newTasks.get(newItemPosition).getId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return assignmentList.get(oldItemPosition).equals(newTasks.get(newItemPosition));
            }
        });

        assignmentList.clear();
        assignmentList.addAll(newTasks);
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_site, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CarCleaningAssignment assignment = assignmentList.get(position);
        Log.d("prestation du jour :" , assignment.getSite());
        holder.siteTextView.setText(assignment.getSite());
        holder.addressTextView.setText(assignment.getAddress());

        holder.itemView.setOnClickListener(v -> {
            // The two targets expect different extra keys: the site list reads "site", the by-date
            // screen reads "siteName".
            if(context instanceof MainContainerActivity){
                this.intent = new Intent(v.getContext(), SiteListActivity.class);
                intent.putExtra("site",assignment.getSite());
                intent.putExtra("date",assignment.getDate());
            } else {
                this.intent =  new Intent(v.getContext(), AssignmentOrderByDateActivity.class);
                intent.putExtra("siteName",assignment.getSite());
                intent.putExtra("date",assignment.getDate());
            }
            v.getContext().startActivity(intent);
        });

        holder.buttonRemoveView.setOnClickListener(v -> {
            // The name is read from the row at click time, so the delete acts on whatever site the
            // row currently shows.
            String siteName = holder.siteTextView.getText().toString();
                FirebaseDatabase.getInstance("https://YOUR-PROJECT-ID-default-rtdb.europe-west1.firebasedatabase.app/")
                        .getReference("sites")
                        .orderByChild("name")
                        .equalTo(siteName)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                Log.d("datasnapshot" , dataSnapshot.toString());
                                // Every node whose name matches and that reads as an assignment is
                                // deleted in the database.
                                for (DataSnapshot dataSnapshotChildren : dataSnapshot.getChildren()) {
                                    CarCleaningAssignment site = dataSnapshotChildren.getValue(CarCleaningAssignment.class);
                                    if (site != null) {
                                        dataSnapshotChildren.getRef().removeValue();
                                    }
                                }
                                // Locally, only the first row with that site name is removed;
                                // further rows with the same name stay until the list is reloaded.
                                for (int i = 0; i < assignmentList.size(); i++) {
                                    if (assignmentList.get(i).getSite().equals(siteName)) {
                                        assignmentList.remove(i);
                                        notifyItemRemoved(i);
                                        break;
                                    }
                                }
                                Toast.makeText(v.getContext(), "Suppresion du site : " + siteName, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Handle possible errors
                                Toast.makeText(v.getContext(), "Delete failed: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                });
    }

    @Override
    public int getItemCount() {
        // Guards a null list, although the constructor never stores one.
        return assignmentList != null ? assignmentList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView siteTextView;
        TextView addressTextView;
        Button buttonRemoveView;
    /**
     * The remove button stays visible only when the static user equals the admin id, so user must
     * be set before any holder is created.
     */
    ViewHolder(@NonNull View itemView) {
            super(itemView);
            siteTextView = itemView.findViewById(R.id.site);
            addressTextView = itemView.findViewById(R.id.address);
            buttonRemoveView = itemView.findViewById(R.id.removeButton);
            String admin = Settings.adminId;
            if(!user.equals(admin)){
                buttonRemoveView.setVisibility(View.GONE);
            }
        }
    }
}
