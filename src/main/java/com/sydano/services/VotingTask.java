/*
 * Worker body for VotingService: it submits the votes, then stops the service.
 */
package com.sydano.services;

class VotingTask implements Runnable {
    final VotingService service;

    VotingTask(VotingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.submitVotes();
        service.stopSelf();
    }
}
