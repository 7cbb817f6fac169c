/*
 * Shows a list of cleaning agents in a RecyclerView, one row per Cleaner with name, role and
 * email. Tapping a row opens TaskByCleanerActivity with that agent's email. The remove button is
 * shown only when the signed-in user matches Settings.adminId; after confirmation it deletes every
 * 'cleaner' database entry with that email, then drops the row from the local list. The
 * constructor stores the user in a static field that each view holder reads when it is created, so
 * the most recently built adapter decides button visibility for all holders.
 */
package com.prinenix;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.AgentViewHolder> {

    
    /**
     * The same list object the caller passed in, so a delete here also shrinks the caller's list.
     */
    private List<Cleaner> agentList;
    /**
     * Static so the static view holder can read it; it must be non-null when holders are created,
     * since the holder calls equals on it.
     */
    static String user;

    public AgentAdapter(List<Cleaner> agentList, String user) {
        this.agentList = agentList;
        AgentAdapter.user = user;
    }

    @Override
    public AgentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent, parent, false);
        return new AgentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AgentViewHolder holder, int position) {
        Cleaner agent = agentList.get(position);
        holder.nameTextView.setText(agent.getName());
        holder.roleTextView.setText(agent.getRole());
        holder.emailTextView.setText(agent.getEmail());

        // The opened screen receives this agent's email under the 'agent_email' key.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), TaskByCleanerActivity.class);
            intent.putExtra("agent_email", agent.getEmail());
            v.getContext().startActivity(intent);
        });
        holder.buttonRemove.setOnClickListener(v -> {
            // The email is read from the row's text view at click time, which holds the value
            // bound above for this agent.
            String emailUser = holder.emailTextView.getText().toString();
            Log.d("agent mail user : ",emailUser);
            new AlertDialog.Builder(v.getContext())
                    .setTitle("Confirmation de suppression")
                    .setMessage("Voulez-vous vraiment supprimer l'agent avec l'email : " + emailUser + " ?")
                    .setPositiveButton("Oui", (dialog, which) -> {
                        // Récupérer la référence à la base de données Firebase
                        DatabaseReference database = FirebaseDatabase.getInstance("https://rtdb-project.example/").getReference("cleaner");

                        // Requête pour trouver l'agent avec l'email spécifié
                        database.orderByChild("email").equalTo(emailUser)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        Log.d("datasnapshot", dataSnapshot.toString());
                                        // The query can match several entries with the same email,
                                        // and each one found is removed, not only the first.
                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                            Cleaner agent = postSnapshot.getValue(Cleaner.class);
                                            Log.d("agent email fetch ",agent.getEmail());

                                            if (agent != null) {
                                                // Supprimer l'agent trouvé
                                                postSnapshot.getRef().removeValue();
                                            }
                                        }
                                        // Supprimer l'agent de la liste locale
                                        for (int i=0;i<agentList.size();i++){
                                            // Only the first local entry with that email is
                                            // removed and its index reported, so just that row
                                            // animates out; with no local match the list is left
                                            // as it was.
                                            if (agentList.get(i).getEmail().equals(emailUser)){
                                                agentList.remove(i);
                                                notifyItemRemoved(i);
                                                break;
                                            }
                                        }
                                        // agent here is the row's Cleaner captured from
                                        // onBindViewHolder, because the loop variable of the same
                                        // name is out of scope; the toast shows even when the
                                        // query matched nothing.
                                        Toast.makeText(v.getContext(), "Suppresion de l'agent : " + agent.getName(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        // On a read failure nothing is removed, neither in the
                                        // database nor in the local list.
                                        Toast.makeText(v.getContext(), "Delete failed: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    })
                    .setNegativeButton("Annuler", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        });

    }

    @Override
    public int getItemCount() {
        return agentList.size();
    }

    // ViewHolder for each item view
    static class AgentViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView, roleTextView, emailTextView;
        Button buttonRemove;

        public AgentViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.agent_name);
            roleTextView = itemView.findViewById(R.id.agent_role);
            emailTextView = itemView.findViewById(R.id.agent_email);
            buttonRemove = itemView.findViewById(R.id.removeButtonAgent);
            String adminId = Settings.adminId;
            // Any user other than the admin id gets no remove button, and GONE makes the button
            // take no space in the row.
            if (!user.equals(adminId)) {
                buttonRemove.setVisibility(View.GONE);
            }
        }
    }
}
