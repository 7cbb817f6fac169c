/*
 * Binds a list of Conciergerie objects to rows inflated from item_conciergerie, showing name,
 * address and phone. Tapping a row opens SiteActivity with that conciergerie's id and name as
 * extras. The adapter keeps the list it was given, so the caller changes that list and then
 * notifies the adapter.
 */
package com.prinenix;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ConciergerieAdapter extends RecyclerView.Adapter<ConciergerieAdapter.ViewHolder> {

    private List<Conciergerie> conciergerieList;
    private Context context;

    /**
     * The context is used both to inflate rows and to start SiteActivity, so it must be able to
     * start activities.
     */
    public ConciergerieAdapter(Context context, List<Conciergerie> conciergerieList) {
        this.context = context;
        this.conciergerieList = conciergerieList;
    }

    @NonNull
    @Override
    public ConciergerieAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_conciergerie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConciergerieAdapter.ViewHolder holder, int position) {
        Conciergerie conciergerie = conciergerieList.get(position);

        holder.nameTextView.setText(conciergerie.getName());
        holder.addressTextView.setText(conciergerie.getAddress());
        holder.phoneTextView.setText(conciergerie.getPhone());

        // Gérer le clic sur un élément de la liste
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SiteActivity.class);
            intent.putExtra("conciergerieId", conciergerie.getId());
            intent.putExtra("conciergerieName", conciergerie.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return conciergerieList != null ? conciergerieList.size() : 0;
    }

    /**
     * Looks up the three TextViews once per inflated row so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView addressTextView;
        TextView phoneTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.textViewConciergerieName);
            addressTextView = itemView.findViewById(R.id.textViewConciergerieAddress);
            phoneTextView = itemView.findViewById(R.id.textViewConciergeriePhone);
        }
    }
}
