package app.adapters;

import model.CategoryItem;

/**
 * Receives a single CategoryItem through onCategoryClick (the name its implementers, the shop
 * activities, declare).
 */
public interface ResultCallback {

    void onCategoryClick(CategoryItem categoryItem);
}
