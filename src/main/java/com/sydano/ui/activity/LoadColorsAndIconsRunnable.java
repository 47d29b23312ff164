/*
 * Reads the color list and the icon thumbnails from the editor's resource store into its fields,
 * and only then calls onPickerDataLoaded, so both fields are set before it runs.
 */
package com.sydano.ui.activity;

class LoadColorsAndIconsRunnable implements Runnable {

    final AddNewCategory category;

    LoadColorsAndIconsRunnable(AddNewCategory addNewCategory) {
        category = addNewCategory;
    }

    public void run() {

        category.colorCodes = category.resourceStore.listFiles("colors");
        category.iconList = category.resourceStore.loadThumbnails("icons");
        category.onPickerDataLoaded();
    }
}
