/*
 * Worker body for InitializationService: it imports the SMS history, then stops the service that
 * started it.
 */
package com.sydano.services;

class InitializationTask implements Runnable {
    final InitializationService service;

    InitializationTask(InitializationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.importSms();
        service.stopSelf();
    }
}
