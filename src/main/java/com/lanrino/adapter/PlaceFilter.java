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
                adapter.predictions = adapter.fetchPredictions(constraint.toString());

            // Assign the data to the FilterResults
            filterResults.values = adapter.predictions;
            filterResults.count = adapter.predictions == null ? 0 : adapter.predictions.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A zero count, including after a failed fetch, invalidates the view instead of redrawing
        // rows.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
