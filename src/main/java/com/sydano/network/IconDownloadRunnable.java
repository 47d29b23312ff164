/*
 * Runs on its own thread, started by ColorSyncTask; for each icon name in order it builds the
 * density-specific URL and queues a download through ApiClient.
 */
package com.sydano.network;

class IconDownloadRunnable implements Runnable {
    final ColorSyncTask task;
    final String[] iconNames;

    IconDownloadRunnable(ColorSyncTask task, String[] iconNames) {
        this.task = task;
        this.iconNames = iconNames;
    }

    @Override
    public void run() {
        for (int i = 0; i < iconNames.length; i++) {
            String iconUrl = task.listener.colorStore.getDensityPath(iconNames[i]);
            task.listener.client.downloadIcon(iconUrl, iconNames[i]);
        }
    }
}
