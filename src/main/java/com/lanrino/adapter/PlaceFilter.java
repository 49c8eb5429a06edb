package com.lanrino.adapter;

import android.widget.Filter;

class PlaceFilter extends Filter {
    final PlaceAutocompleteAdapter adapter;
    PlaceFilter(final PlaceAutocompleteAdapter adapter) {

        this.adapter = adapter;
    }

    /**
     * A null constraint returns empty results and leaves the previous predictions in the adapter.
     */
    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        if (constraint != null) {
            // Retrieve the autocomplete results.
            // Fetched on the filter's worker thread; publishResults hands them to the adapter on
            // the main thread.
            java.util.ArrayList<String> predictions = adapter.fetchPredictions(constraint.toString());

            // Assign the data to the FilterResults
            filterResults.values = predictions;
            filterResults.count = predictions == null ? 0 : predictions.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (constraint != null) {
            adapter.predictions = (java.util.ArrayList<String>) results.values;
        }
        // A zero count, including after a failed fetch, invalidates the view instead of redrawing
        // rows.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
