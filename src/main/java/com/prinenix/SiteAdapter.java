/*
 * Shows a list of site names, each with a delete button that only the admin sees. The constructor
 * sets the static user field, and each view holder reads it to decide the button's visibility, so
 * an adapter must exist before any holder is created. All instances share the last user given. A
 * delete removes matching records from the "sites" node, then from the local list.
 */
package com.prinenix;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.SiteViewHolder> {
    private List<Site> siteList;
    private Site site;
    /**
     * Static, so it is shared by every SiteAdapter. The constructor overwrites it, and
     * SiteViewHolder reads it without needing an adapter reference.
     */
    static String user;

    public SiteAdapter(List<Site> siteList, String user) {
        this.siteList = siteList;
        this.user = user;
    }

    // Rafraîchit l'affichage de la liste
    public void updateTasks(List<CarCleaningAssignment> newTasks) {
        // Redraws every row from siteList as it currently stands.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_site, parent, false);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SiteViewHolder holder, int position) {
        // Overwritten on every bind, so it holds the most recently bound site, not the site a
        // given row shows.
        site = siteList.get(position);
        Log.d("site position : ", String.valueOf(position));
        holder.name.setText(site.getName());

        // Bouton de suppression (masqué si l'utilisateur n'est pas l'admin)
        if (holder.removeButton != null) {
            holder.removeButton.setOnClickListener(v -> {
                Log.d("valeur",v.toString());
                Log.d("site id : ",holder.name.getText().toString());
                String siteName = holder.name.getText().toString();
                // Matches by the name in the row's text at click time, so every record in "sites"
                // with exactly that name is deleted, not only the one this row came from.
                FirebaseDatabase.getInstance("https://appdata.example/").getReference("sites").orderByChild("name").equalTo(siteName).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            Site site = ds.getValue(Site.class);
                            Log.d("name site : ",siteName);
                            if (site != null) {
                                ds.getRef().removeValue(); // Supprime le site dans Firebase
                            }
                        }

                        // Supprimer également localement
                        for (int i = 0; i < siteList.size(); i++) {
                            if (siteList.get(i).getName().equals(siteName)) {
                                siteList.remove(i);
                                notifyItemRemoved(i);
                                break;
                            }
                        }

                        // Feedback utilisateur
                        Toast.makeText(v.getContext(), "Suppresion du site : " + siteName, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(v.getContext(), "Delete failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            });

        }
    }

    @Override
    public int getItemCount() {
        return siteList.size();
    }

    static class SiteViewHolder extends RecyclerView.ViewHolder {
        TextView name, address, idTextView;
        Button removeButton;

        public SiteViewHolder(@NonNull View itemView) {
            super(itemView);
            String adminId = Settings.adminId;
            name = itemView.findViewById(R.id.site);
            removeButton = itemView.findViewById(R.id.removeButton);

            // Rows for a non-admin hide the button; for the admin it stays visible. user must be
            // non-null here.
            if(!user.equals(adminId)){
                removeButton.setVisibility(View.GONE);
            }
        }
    }
}
