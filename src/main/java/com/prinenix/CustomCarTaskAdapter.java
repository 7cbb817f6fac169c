package com.prinenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * ArrayAdapter with resource 0 because getView() inflates item_car_task itself.
 */
public class CustomCarTaskAdapter extends ArrayAdapter<CarCleaningAssignment> {
    private List<CarCleaningAssignment> taskList;
    private List<Cleaner> cleanerList;

    // Constructor to initialize the adapter
    public CustomCarTaskAdapter(Context context, List<CarCleaningAssignment> taskList, List<Cleaner> cleanerList) {
        // The base class gets the same list, so the item count always follows taskList.
        super(context, 0, taskList);
        this.taskList = taskList;
        this.cleanerList = cleanerList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when given; only a null convertView triggers inflation.
        View view = convertView;

        // If the view is null, inflate a new one
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_car_task, parent, false);
        }

        // Get the current assignment
        CarCleaningAssignment assignment = taskList.get(position);

        // Get references to TextViews in the layout
        TextView carModelTextView = view.findViewById(R.id.car_model);
        TextView locationTextView = view.findViewById(R.id.location);
        TextView cleanerNameTextView = view.findViewById(R.id.cleaner_name);
        TextView taskDateTextView = view.findViewById(R.id.task_date);

        // Set the values to TextViews
        carModelTextView.setText(assignment.getCarName());
        locationTextView.setText("Location: " + assignment.getAddress());
        cleanerNameTextView.setText("Cleaner: " + assignment.getAgentName());
        // Fixed English labels are put before each value, and null values print as "null".
        taskDateTextView.setText("Date: " + assignment.getDate());

        return view;
    }

    // Utility method to find a cleaner whose name matches the given value
    private Cleaner findCleanerByName(String name) {
        // Returns the first match in list order.
        for (Cleaner cleaner : cleanerList) {
            if (cleaner.getName().equals(name)) {
                return cleaner;
            }
        }
        return null; // Return null if no cleaner is found
    }
}
