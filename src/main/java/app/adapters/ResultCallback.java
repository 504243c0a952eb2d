package app.adapters;

import model.CategoryItem;

/**
 * Receives a single CategoryItem through onResult.
 */
public interface ResultCallback {

    void onResult(CategoryItem categoryItem);
}
